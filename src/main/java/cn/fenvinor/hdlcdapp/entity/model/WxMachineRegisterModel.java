/*
 * Plain record of four public string fields; toString prints each one quoted, for example
 * machineId='x', which suits logging.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class WxMachineRegisterModel {

    public String machineId;

    public String wechatOpenid;

    public String system;

    public String information;


    @Override
    public String toString() {
        return "WxMachineRegisterModel{" +
                "machineId='" + machineId + '\'' +
                ", wechatOpenid='" + wechatOpenid + '\'' +
                ", system='" + system + '\'' +
                ", information='" + information + '\'' +
                '}';
    }

}
