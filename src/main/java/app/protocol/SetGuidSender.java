/*
 * Sends a new GUID to a control card by building a SET_GUID packet and passing it to a CardSender
 * for the card's IP address.
 */
package app.protocol;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.model.ResultMsg;

/**
 * 发送GUID相关命令给控制卡.
 * 传入控制卡对象和GUID即可发送GUID给控制卡.
 *
 */
public class SetGuidSender {
    public SetGuidSender() {
    }

    /**
     * 发送GUID到控制卡,重置设备标识码.
     *
     * @param card 目标控制卡
     * @param guid GUID值
     * @return 发送结果
     */
    public ResultMsg sendSetGuid(AbstractCard card,byte[]guid) {
        //构建待发送的数据包对象
        Packet.Builder builder = new Packet.Builder();
        // The GUID bytes go in as the payload, and the card's id is set as the device code.
        Packet pkt = builder.setCommand(Command.SET_GUID).setPayload(guid).setDeviceCode(card.getCardId())
                .setExtended(false).build();
        // A new CardSender is made for each call, and its send result is returned as is.
        CardSender cardSender = new CardSender(card.getIpAddress());
        return cardSender.send(pkt);
    }


}
