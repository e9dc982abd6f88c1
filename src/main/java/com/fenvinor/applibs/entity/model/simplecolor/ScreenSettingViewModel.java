/*
 * Holds the settings for one screen driven by a simple-color card: screen size and identity passed
 * up to ScreenSettingModel, gray and color modes, an optional card and file paths, loaded file
 * data and id, single-unit dimensions, and a nested hardware-setting object. Callers pick a
 * constructor for the fields they have, then fill the rest through setters. A
 * HardWareSettingViewModel is built separately and attached with setHardWareSettingViewModel,
 * because no constructor creates one. getDataProperty turns a stored integer back into a polarity
 * value.
 */
package com.fenvinor.applibs.entity.model.simplecolor;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.enumeration.DataProperty;
import com.fenvinor.applibs.entity.model.ScreenSettingModel;

import java.io.Serializable;
import java.util.List;

public class ScreenSettingViewModel extends ScreenSettingModel {

    /**
     * Serializable holder of polarity flags and timing integers. Of the DEFAULT_ constants, only
     * DEFAULT_PRIORITYTYPE is applied as a field initialiser. The other constants are public for
     * callers to use, while the remaining int fields start at 0.
     */
    public static class HardWareSettingViewModel implements Serializable {
        public static final int DEFAULT_SCANFREQUENCE = 1;
        public static final int DEFAULT_CLOCKFREQUENCE = 1;
        public static final int DEFAULT_LINEREMOVE = 80;
        public static final int DEFAULT_PRIORITYTYPE = 1;
        public static final int DEFAULT_ICTYPE = 0;
        public static final int DEFAULT_MEMORYSIZE = 1;

        /**
         * Starts at DEFAULT_PRIORITYTYPE (1), so an object built with the no-arg or nine-argument
         * constructor reports priority 1 until setPriorityType or the twelve-argument constructor
         * changes it.
         */
        private int priorityType = DEFAULT_PRIORITYTYPE;
        /**
         * All five DataProperty fields stay null after the no-arg constructor until their setters
         * are called, so readers must handle null.
         */
        private DataProperty dataPolarity;
        private DataProperty OEPolarity;
        private DataProperty lockMemeryPolarity;
        private DataProperty CLKPolarity;
        private DataProperty dataMirrorPolarity;
        private boolean isUsing138;
        private int clockFrequence;
        private int lineRemove;
        private int scanFrequence;
        private int memorySize;
        private int icType;

        public HardWareSettingViewModel() {
        }

        /**
         * Leaves three fields at their initial values: memorySize and icType stay 0, and
         * priorityType stays 1. For example, new HardWareSettingViewModel(p, p, p, p, p, false, 2,
         * 80, 1) gives getMemorySize() == 0, getIcType() == 0 and getPriorityType() == 1.
         */
        public HardWareSettingViewModel(DataProperty dataPolarity,
                                        DataProperty OEPolarity,
                                        DataProperty lockMemeryPolarity,
                                        DataProperty CLKPolarity,
                                        DataProperty dataMirrorPolarity,
                                        boolean isUsing138,
                                        int clockFrequence,
                                        int lineRemove,
                                        int scanFrequence) {
            this.dataPolarity = dataPolarity;
            this.OEPolarity = OEPolarity;
            this.lockMemeryPolarity = lockMemeryPolarity;
            this.CLKPolarity = CLKPolarity;
            this.dataMirrorPolarity = dataMirrorPolarity;
            this.isUsing138 = isUsing138;
            this.clockFrequence = clockFrequence;
            this.lineRemove = lineRemove;
            this.scanFrequence = scanFrequence;
        }

        /**
         * Assigns every field, so the priorityType argument replaces the default of 1, and
         * memorySize and icType take the given values instead of 0.
         */
        public HardWareSettingViewModel(DataProperty dataPolarity,
                                        DataProperty OEPolarity,
                                        DataProperty lockMemeryPolarity,
                                        DataProperty CLKPolarity,
                                        DataProperty dataMirrorPolarity,
                                        boolean isUsing138,
                                        int clockFrequence,
                                        int lineRemove,
                                        int scanFrequence,
                                        int memorySize,
                                        int priorityType,
                                        int icType
                                        ) {
            this.dataPolarity = dataPolarity;
            this.OEPolarity = OEPolarity;
            this.lockMemeryPolarity = lockMemeryPolarity;
            this.CLKPolarity = CLKPolarity;
            this.dataMirrorPolarity = dataMirrorPolarity;
            this.isUsing138 = isUsing138;
            this.clockFrequence = clockFrequence;
            this.lineRemove = lineRemove;
            this.scanFrequence = scanFrequence;
            this.memorySize = memorySize;
            this.priorityType = priorityType;
            this.icType = icType;
        }

        public DataProperty getCLKPolarity() {
            return CLKPolarity;
        }

        public int getClockFrequence() {
            return clockFrequence;
        }

        public DataProperty getDataMirrorPolarity() {
            return dataMirrorPolarity;
        }

        public DataProperty getDataPolarity() {
            return dataPolarity;
        }

        public int getIcType() {
            return icType;
        }

        public int getLineRemove() {
            return lineRemove;
        }

        public DataProperty getLockMemeryPolarity() {
            return lockMemeryPolarity;
        }

        public int getMemorySize() {
            return memorySize;
        }

        public DataProperty getOEPolarity() {
            return OEPolarity;
        }

        public int getPriorityType() {
            return priorityType;
        }

        public int getScanFrequence() {
            return scanFrequence;
        }

        /**
         * Read side of isUsing138; its write side is setUsing138.
         */
        public boolean getisUsing138() {
            return isUsing138;
        }

        public void setCLKPolarity(DataProperty CLKPolarity) {
            this.CLKPolarity = CLKPolarity;
        }

        public void setClockFrequence(int clockFrequence) {
            this.clockFrequence = clockFrequence;
        }

        public void setDataMirrorPolarity(DataProperty dataMirrorPolarity) {
            this.dataMirrorPolarity = dataMirrorPolarity;
        }

        public void setDataPolarity(DataProperty dataPolarity) {
            this.dataPolarity = dataPolarity;
        }

        public void setIcType(int icType) {
            this.icType = icType;
        }

        public void setLineRemove(int lineRemove) {
            this.lineRemove = lineRemove;
        }

        public void setLockMemeryPolarity(DataProperty lockMemeryPolarity) {
            this.lockMemeryPolarity = lockMemeryPolarity;
        }

        public void setMemorySize(int memorySize) {
            this.memorySize = memorySize;
        }

        public void setOEPolarity(DataProperty OEPolarity) {
            this.OEPolarity = OEPolarity;
        }

        /**
         * Overwrites the default of 1 with any value, without a range check.
         */
        public void setPriorityType(int priorityType) {
            this.priorityType = priorityType;
        }

        public void setScanFrequence(int scanFrequence) {
            this.scanFrequence = scanFrequence;
        }

        public void setUsing138(boolean isUsing138) {
            this.isUsing138 = isUsing138;
        }

    }

    /**
     * Set only by the constructors that take a file argument; there is no setter, so it cannot
     * change after construction.
     */
    private String filePath;
    /**
     * Has no constructor parameter; it is null until setCreateFilePath is called.
     */
    private String createFilePath;
    /**
     * Assigned only by the constructor that takes an AbstractCard, and null otherwise.
     */
    private AbstractCard card;
    private SimpleColorCard.GrayMode grayMode;
    private SimpleColorCard.ColorMode colorMode;
    private HardWareSettingViewModel hardWareSettingViewModel;
    /**
     * Stored by reference in setFiles and returned as-is by getHardWareFiles, so changes a caller
     * makes to the list are seen here.
     */
    private List<HardwareFile> files;

    private String fileId;
    /**
     * The array reference is kept as given in setFileData, not copied, and getFileData hands back
     * that same array.
     */
    private byte[] fileData;
    private int fileIdType;
    /**
     * Only the no-arg constructor gives singleHeight and singleWidth a value (8). Every other
     * constructor leaves both at 0 until the setters run.
     */
    private int singleHeight;
    private int singleWidth;
    public AbstractCard getCard() {
        return card;
    }

    public SimpleColorCard.ColorMode getColorMode() {
        return colorMode;
    }

    public String getCreateFilePath() {
        return createFilePath;
    }

    /**
     * Uses no instance state. An index equal to HighPolarity.ordinal() returns HighPolarity, and
     * every other int returns LowPolarity, including negatives or values past the enum's size, so
     * no exception is thrown for bad input.
     */
    public DataProperty getDataProperty(int index){
        if (index == DataProperty.HighPolarity.ordinal()){
            return DataProperty.HighPolarity;
        }else{
            return DataProperty.LowPolarity;
        }
    }

    public byte[] getFileData() {
        return fileData;
    }

    public String getFileId() {
        return fileId;
    }

    public int getFileIdType() {
        return fileIdType;
    }

    public String getFilePath() {
        return filePath;
    }

    public SimpleColorCard.GrayMode getGrayMode() {
        return grayMode;
    }

    /**
     * Returns null until setFiles is called, since no constructor fills the list.
     */
    public List<HardwareFile> getHardWareFiles() {
        return files;
    }

    /**
     * Returns null until setHardWareSettingViewModel is called.
     */
    public HardWareSettingViewModel getHardWareSettingViewModel() {
        return hardWareSettingViewModel;
    }

    public int getSingleHeight() {
        return singleHeight;
    }

    public int getSingleWidth() {
        return singleWidth;
    }

    public void setCreateFilePath(String createFilePath) {
        this.createFilePath = createFilePath;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileIdType(int fileIdType) {
        this.fileIdType = fileIdType;
    }

    public void setFiles(List<HardwareFile> files) {
        this.files = files;
    }

    /**
     * Stores the given object by reference, so later setter calls on that object change what
     * getHardWareSettingViewModel returns.
     */
    public void setHardWareSettingViewModel(HardWareSettingViewModel hardWareSettingViewModel) {
        this.hardWareSettingViewModel = hardWareSettingViewModel;
    }

    public void setSingleHeight(int singleHeight) {
        this.singleHeight = singleHeight;
    }

    public void setSingleWidth(int singleWidth) {
        this.singleWidth = singleWidth;
    }

    /**
     * Defaults to a 256 by 32 screen (width then height, matching the screenWidth, screenHeight
     * order of the other constructors), one-bit gray, single color and 8 by 8 single units. Card
     * and file path stay null.
     */
    public ScreenSettingViewModel() {
        super(256, 32);
        grayMode = SimpleColorCard.GrayMode.OneBit;
        colorMode = SimpleColorCard.ColorMode.SINGLE;
        singleHeight = 8;
        singleWidth = 8;
    }

    /**
     * Sets only size and modes. Card, file path and file data are null, and singleHeight and
     * singleWidth are 0.
     */
    public ScreenSettingViewModel(int screenWidth, int screenHeight, SimpleColorCard.GrayMode grayModel, SimpleColorCard.ColorMode colorMode) {
        super(screenWidth, screenHeight);
        this.grayMode = grayModel;
        this.colorMode = colorMode;
    }

    /**
     * Like the size-and-modes constructor, but it also stores the card and the path passed as file
     * in filePath.
     */
    public ScreenSettingViewModel(AbstractCard card, String file, int screenWidth, int screenHeight, SimpleColorCard.GrayMode grayModel, SimpleColorCard.ColorMode colorMode) {
        super(screenWidth, screenHeight);
        this.grayMode = grayModel;
        this.colorMode = colorMode;
        this.card = card;
        this.filePath = file;
    }

    /**
     * Passes name, id and card type to the parent together with the size. filePath and card stay
     * null here.
     */
    public ScreenSettingViewModel(String screenName, String screenId, String cardType, int screenWidth, int screenHeight, SimpleColorCard.GrayMode grayModel, SimpleColorCard.ColorMode colorMode) {
        super(screenName, screenId, cardType, screenWidth, screenHeight);
        this.grayMode = grayModel;
        this.colorMode = colorMode;
    }

    /**
     * Same as the constructor before it, but it also records the file argument as filePath.
     */
    public ScreenSettingViewModel(String screenName, String screenId, String cardType, int screenWidth, int screenHeight, SimpleColorCard.GrayMode grayModel, SimpleColorCard.ColorMode colorMode, String file) {
        super(screenName, screenId, cardType, screenWidth, screenHeight);
        this.grayMode = grayModel;
        this.colorMode = colorMode;
        this.filePath = file;
    }

}
