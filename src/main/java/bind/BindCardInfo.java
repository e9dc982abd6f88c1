/*
 * Holds one card-to-tile binding as plain fields with getters and setters. It uses default Java
 * serialization so it can be stored inside the play task. The id, name, model and firmware fields
 * describe the bound card, cardPosition names its tile, and the rest carry the time-sync settings.
 */
package bind;

import java.io.Serializable;

/**
 * A card bound to one tile of a soft-splice screen, with the time-sync settings sent to it.
 * Stored in the play task (PlayTaskNode.getLCSoftScreenBindCardInfoList).
 */
public class BindCardInfo implements Serializable {
    private String cardId;
    private String cardName;
    private String cardModel;
    /**
     * A primitive int that starts at 0, so an unset position cannot be told apart from tile 0.
     */
    private int cardPosition;
    private String firmwareVersion;
    private boolean auto;
    /**
     * Kept as a plain string; nothing here parses it or checks its format.
     */
    private String dateTime;
    private String ntpHost;
    private boolean multiScreenSync;
    /**
     * Boxed so it can be null when unset, unlike the primitive flags; unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer syncInterDevice;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardModel() {
        return cardModel;
    }

    public void setCardModel(String cardModel) {
        this.cardModel = cardModel;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public boolean getAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getNtpHost() {
        return ntpHost;
    }

    public void setNtpHost(String ntpHost) {
        this.ntpHost = ntpHost;
    }

    public boolean isMultiScreenSync() {
        return multiScreenSync;
    }

    public void setMultiScreenSync(boolean multiScreenSync) {
        this.multiScreenSync = multiScreenSync;
    }

    public Integer getSyncInterDevice() {
        return syncInterDevice;
    }

    public void setSyncInterDevice(Integer syncInterDevice) {
        this.syncInterDevice = syncInterDevice;
    }
}
