/*
 * Manufacturer name constants, each with its own letter case, so equals comparisons must match the
 * text exactly.
 */
package cn.fenvinor.hdlcdapp.entity.enumeration;

//手机生产厂商参数
public class PhoneManufacturer {
    public static final String HUAWEI="HUAWEI";
    public static final String SAMSUNG="samsung";
    public static final String OPPO="OPPO";
    public static final String VIVO="vivo";
    public static final String XIAOMI="Xiaomi";
}
