/*
 * Holds a card's screen layout, signal polarities, network, brightness, program and status values
 * as plain fields, each with a getter and a setter that only return or overwrite it with no
 * checks, so the ranges and codes in the field notes are kept only by callers. Fields default to
 * zero, false or null, except lineRemove, ssFileId and scanFrequence. Separate helpers turn ints
 * into big-endian byte arrays and back, and pack 0/1 flags into bits and back. Neither they nor
 * the instance methods getInt and getShort read any field, so a caller filling the model from raw
 * bytes converts first and then calls the setters.
 */
package com.fenvinor.applibs.entity.model;

/**
 * 实时同步所用数据
 */
@SuppressWarnings("unused")
public class CardSyncModel {

    //  纯色、归正模组以16位、非归正模组为8位
    private int nScreenType;
    // 数据极性  白极性为0  黑极性为1
    private int nDataPolarity;
    // OE极性   低电平OE为0  高电平OE为1
    private int nOEPolarity;
    //锁存极性     下降沿有效为0  上升沿有效为1
    private int nLockingPolarity;
    //数据镜像  没有数据镜像为0  有数据镜像为1
    private int nDataMirror;
    //屏幕宽  16位时单位为word、8位时单位是byte
    private int nScreenWidth;
    //屏幕高  16位时单位为word、8位时单位是byte
    private int nScreenHeight;
    //显示色彩   0-6  用3个bit 表示
    private int nScreenColor;
    //总共灰度等级  数值很难超过255 用1个byte表示
    private int nScreenGray;
    //扫描频率 1byte
    private int nRefreshFrequency;
    //分割图1宽
    private int nTopWidth;
    //分割图1高
    private int nTopHeight;
    //分割图1x坐标
    private int nTopx;
    //分割图1y坐标
    private int nTopy;
    //分割图2宽
    private int nBottomWidth;
    //分割图2高
    private int nBottomHeight;
    //分割图2x坐标
    private int nBottomX;
    //分割图2y坐标
    private int nBottomY;
    //分割图3宽
    private int nCenterWidth;
    //分割图3高
    private int nCenterHeight;
    //分割图3x坐标
    private int nCenterX;
    //分割图3y坐标
    private int nCenterY;

    //以下部分重要参数

    //硬件上的UDP端口
    private int nUDPPort;
    //硬件上的TCP端口
    private int nTCPPort;
    //硬件IP地址
    private String strCardIp;
    //硬件MAC地址
    private String strCardMAC;
    //硬件网关
    private String strCardGate;
    //硬件子网掩码
    private String strCardMask;
    // "滚动模组行屏闪"数字值：  0-255 需转换到 0.0-25.5
    private int lineRemove = 80;
    // 已加载或下载到 "进度条设置" 控件上的文件ID
    private String ssFileId = "";
    // 条屏扫描频率设定的值：1-30
    private int scanFrequence = 1;
    // 是否记住上一次播放的节目
    private boolean isRememberLastProgram;
    //亮度模式
    private int nBrightnessMode;
    //自定义亮度值0-100
    private int nCustomBrightValue;
    //是否分段调节亮度
    private boolean bUseTimerSwitch;
    //亮度分段是否启用
    private boolean[] bArrUseBright;
    //亮度分段时间
    private int[] nArrBrightTime;
    //亮度分段值
    private int[] nArrBrightValue;
    /**
     * curWidth/curHeight and singleWidth/singleHeight are independent pairs; no method here
     * derives one from the other or from nScreenWidth and nScreenHeight, so each holds only what
     * its setter was given.
     */
    private int curWidth, curHeight;
    private int singleWidth, singleHeight;
    //UDP：0 TCP：1  IDC_COMBO_IP_MODE
    private int nIPMode;
    /**
     * The card status values from nCardTime to strCardName have no unit or format fixed here; the
     * ints start at 0 and the strings at null until set.
     */
    private int nCardTime;
    private int nCardTemperature;
    private int nCardHumidity;
    private int nCardType;
    private String strCardID;
    private String strVersion;
    private String strProductionDate;
    private String strCardName;
    //nPlayModel  0：正常模式 1 ：校正模式 2：校时间模式
    private int nPlayModel;
    //nCurPlayProgramIndex- 当前播放的节目编号
    private int nCurPlayProgramIndex;
    // 节目总数
    private int nProgramCount;

    /**
     * Their accessors pass these raw bytes through unchanged; as byte they hold -128..127, so a
     * caller reading one as unsigned must mask it with 0xff, as the static helpers do.
     */
    private byte byte1, byte2, byte3, byte4, byte5, byte6, byte7;

    /**
     * The array reference is stored and returned as is and is null until set, so editing the array
     * after setnButtonUsage also changes this model's contents.
     */
    private int[] nButtonUsage;

    /**
     * An int, not a boolean, so any value passes through its accessors.
     */
    private int bUse138;

    private int nCurDeviceStatus;
    private int nBootuUpTime;
    private int nShutDownTime;

    /**
     * Read and written through getCLK and setCLK, whose capitalised names differ from the field's.
     */
    private int clk;

    private int clkWidth;
    /**
     * Two baud-rate slots kept as given; nothing limits them to standard rates.
     */
    private int nBaudRate0;
    private int nBaudRate1;


    // 单位：word
    public static int byteArrayToInt(byte[] b) {
        // Each byte is masked to 0..255 before its shift. Example: {1, 2, 3} gives 66051.
        return (b[0] & 0xff) << 16 |
                (b[1] & 0xff) << 8 |
                (b[2] & 0xff) << 0;
    }

    // 单位：word
    public static int byteArray3ToInt(byte[] b) {
        // Each byte is shifted first and then masked, because & binds looser than <<; the mask
        // drops the sign-extended ones of a negative byte, so the result matches byteArrayToInt.
        // Example: {(byte) 0xFF, 0, 1} gives 0xFF0000 | 1 = 16711681. Only indexes 0 to 2 are
        // read, so a shorter array throws ArrayIndexOutOfBoundsException.
        return b[0] << 16 & 0xff0000 |
                b[1] << 8 & 0x00ff00 |
                b[2] << 0 & 0x0000ff;
    }

    /**
     * Keeps only the low 16 bits, big-endian. Example: 300 gives {1, 44}; 70000 (0x11170) gives
     * {0x11, 0x70}, losing the top bit. getShortResult(res[0], res[1]) reads the pair back as a
     * signed short.
     */
    public static byte[] intTo2Bytes(int value) {
        byte[] res = new byte[2];
        res[0] = (byte) ((value >> 8) & 0xff);
        res[1] = (byte) (value & 0xff);
        return res;
    }

    /**
     * Big-endian low 24 bits, the inverse of byteArrayToInt and byteArray3ToInt for 0..16777215.
     * Example: 66051 gives {1, 2, 3}; -1 gives three 0xFF bytes, which read back as 16777215
     * rather than -1.
     */
    public static byte[] intTo3Byte(int value) {
        byte[] res = new byte[3];
        res[0] = (byte) ((value >> 16) & 0xff);
        res[1] = (byte) ((value >> 8) & 0xff);
        res[2] = (byte) ((value >> 0) & 0xff);
        return res;
    }

    //高8位在前
    public static byte[] intToByteArray1(int value) {
        // Example: 258 gives {0, 0, 1, 2}. getInt(res[0], res[1], res[2], res[3]) restores any
        // int, negatives included, since all 32 bits are kept.
        return new byte[]{
                (byte) ((value >> 24) & 0xff),
                (byte) ((value >> 16) & 0xff),
                (byte) ((value >> 8) & 0xff),
                (byte) (value & 0xff)
        };
    }

    /**
     * b3 is the most significant byte, and masking each byte with 0xff stops a negative byte's
     * sign extension from filling the higher bits. Example: getInt(0, 0, 1, (byte) 0x80) is 384,
     * where an unmasked b0 would make the whole result -128. It reads no field, though it is an
     * instance method.
     */
    public int getInt(byte b3, byte b2, byte b1, byte b0) {
        return (((b3 & 0xff) << 24) |
                ((b2 & 0xff) << 16) |
                ((b1 & 0xff) << 8) |
                ((b0 & 0xff) << 0));
    }

    /**
     * Same computation as getShortResult but needs an instance. The cast keeps 16 bits, so a high
     * b1 gives a negative value: (byte) 0x80 and 1 yield -32767.
     */
    public short getShort(byte b1, byte b0) {
        return (short) (((b1 & 0xff) << 8) | ((b0 & 0xff) << 0));
    }

    /**
     * Static twin of getShort, usable without a CardSyncModel; masking the result with 0xffff
     * gives the unsigned 0..65535 reading.
     */
    public static short getShortResult(byte b1, byte b0) {
        return (short) (((b1 & 0xff) << 8) | ((b0 & 0xff) << 0));
    }

    //0 没有  1 有
    public static int getBinaryResult(byte[] data) {
        // Packs three flags into bits 0, 1 and 2, with data[0] lowest. Example: {1, 0, 1} gives 5.
        // Elements are ORed after only a byte mask, so they must be 0 or 1: a 2 in data[0] would
        // set bit 1 and collide with data[1].
        return (data[0] & 0xff) |
                ((data[1] & 0xff) << 1) |
                ((data[2] & 0xff) << 2);
    }

    /**
     * Splits the low six bits of num into one byte each, least significant first, with every
     * element 0 or 1. Example: 37 (binary 100101) gives {1, 0, 1, 0, 0, 1}; bits above bit 5 are
     * dropped, so 100 gives the same array as 36.
     */
    public static byte[] getSixBinaryToIntResult(int num) {
        byte[] result = new byte[6];
        for (int i = 0; i < 6; i++) {
            result[i] = (byte) ((num >> i) & 0x01);
        }
        return result;
    }


    /**
     * Inverse of getSixBinaryToIntResult: element i adds 2^i only when it equals exactly 1, so any
     * other value, such as 2 or -1, counts as 0. Example: {1, 0, 1, 0, 0, 1} gives 37. The array
     * needs at least six elements.
     */
    public static int getSixBinaryResult(byte[] data) {
        int result = 0;
        if (1 == data[0]) {
            result = result + 1;
        }
        if (1 == data[1]) {
            result = result + 2;
        }
        if (1 == data[2]) {
            result = result + 4;
        }
        if (1 == data[3]) {
            result = result + 8;
        }
        if (1 == data[4]) {
            result = result + 16;
        }
        if (1 == data[5]) {
            result = result + 32;
        }
        return result;
    }

    public byte getByte1() {
        return byte1;
    }

    public void setByte1(byte byte1) {
        this.byte1 = byte1;
    }

    public byte getByte2() {
        return byte2;
    }

    public void setByte2(byte byte2) {
        this.byte2 = byte2;
    }

    public byte getByte3() {
        return byte3;
    }

    public void setByte3(byte byte3) {
        this.byte3 = byte3;
    }

    public byte getByte4() {
        return byte4;
    }

    public void setByte4(byte byte4) {
        this.byte4 = byte4;
    }

    public byte getByte5() {
        return byte5;
    }

    public void setByte5(byte byte5) {
        this.byte5 = byte5;
    }

    public byte getByte6() {
        return byte6;
    }

    public void setByte6(byte byte6) {
        this.byte6 = byte6;
    }

    public byte getByte7() {
        return byte7;
    }

    public void setByte7(byte byte7) {
        this.byte7 = byte7;
    }

    /**
     * No clamping: values outside 0-255 are kept as given.
     */
    public int getLineRemove() {
        return lineRemove;
    }

    public void setLineRemove(int lineRemove) {
        this.lineRemove = lineRemove;
    }

    /**
     * Starts as an empty string rather than null, but setSsFileId accepts null and the getter then
     * returns it.
     */
    public String getSsFileId() {
        return ssFileId;
    }

    public void setSsFileId(String ssFileId) {
        this.ssFileId = ssFileId;
    }

    public int getScanFrequence() {
        return scanFrequence;
    }

    /**
     * Values outside the 1-30 range noted on the field are stored unchanged.
     */
    public void setScanFrequence(int scanFrequence) {
        this.scanFrequence = scanFrequence;
    }

    /**
     * Pairs with setRememberLastProgram, not a setIsRememberLastProgram; both act on the same
     * field, which is false by default.
     */
    public boolean getIsRememberLastProgram(){
        return isRememberLastProgram;
    }

    public void setRememberLastProgram(boolean rememberLastProgram) {
        isRememberLastProgram = rememberLastProgram;
    }

    public int getnScreenType() {
        return nScreenType;
    }

    /**
     * Stores the value unchecked, and no other field changes with it, so the width and height
     * units are not adjusted when the type switches between 16 and 8 bit.
     */
    public void setnScreenType(int nScreenType) {
        this.nScreenType = nScreenType;
    }

    public int getnDataPolarity() {
        return nDataPolarity;
    }

    public void setnDataPolarity(int nDataPolarity) {
        this.nDataPolarity = nDataPolarity;
    }

    public int getnOEPolarity() {
        return nOEPolarity;
    }

    public void setnOEPolarity(int nOEPolarity) {
        this.nOEPolarity = nOEPolarity;
    }

    public int getnLockingPolarity() {
        return nLockingPolarity;
    }

    public void setnLockingPolarity(int nLockingPolarity) {
        this.nLockingPolarity = nLockingPolarity;
    }

    public int getnDataMirror() {
        return nDataMirror;
    }

    public void setnDataMirror(int nDataMirror) {
        this.nDataMirror = nDataMirror;
    }

    public int getnScreenWidth() {
        return nScreenWidth;
    }

    public void setnScreenWidth(int nScreenWidth) {
        this.nScreenWidth = nScreenWidth;
    }

    public int getnScreenHeight() {
        return nScreenHeight;
    }

    public void setnScreenHeight(int nScreenHeight) {
        this.nScreenHeight = nScreenHeight;
    }

    public int getnScreenColor() {
        return nScreenColor;
    }

    public void setnScreenColor(int nScreenColor) {
        this.nScreenColor = nScreenColor;
    }

    public int getnScreenGray() {
        return nScreenGray;
    }

    /**
     * Stored as a full int; the one-byte limit in the field note is not enforced.
     */
    public void setnScreenGray(int nScreenGray) {
        this.nScreenGray = nScreenGray;
    }

    public int getnRefreshFrequency() {
        return nRefreshFrequency;
    }

    public void setnRefreshFrequency(int nRefreshFrequency) {
        this.nRefreshFrequency = nRefreshFrequency;
    }

    public int getnBrightnessMode() {
        return nBrightnessMode;
    }

    public void setnBrightnessMode(int nBrightnessMode) {
        this.nBrightnessMode = nBrightnessMode;
    }

    public int getnCustomBrightValue() {
        return nCustomBrightValue;
    }

    /**
     * Values outside 0-100 are stored as given.
     */
    public void setnCustomBrightValue(int nCustomBrightValue) {
        this.nCustomBrightValue = nCustomBrightValue;
    }

    public boolean getbUseTimerSwitch() {
        return bUseTimerSwitch;
    }

    public void setbUseTimerSwitch(boolean bUseTimerSwitch) {
        this.bUseTimerSwitch = bUseTimerSwitch;
    }

    public boolean[] getbArrUseBright() {
        return bArrUseBright;
    }

    /**
     * The three brightness-segment arrays are set separately and may differ in length or be null;
     * nothing here keeps them aligned index by index.
     */
    public void setbArrUseBright(boolean[] bArrUseBright) {
        this.bArrUseBright = bArrUseBright;
    }

    public int[] getnArrBrightTime() {
        return nArrBrightTime;
    }

    public void setnArrBrightTime(int[] nArrBrightTime) {
        this.nArrBrightTime = nArrBrightTime;
    }

    public int[] getnArrBrightValue() {
        return nArrBrightValue;
    }

    public void setnArrBrightValue(int[] nArrBrightValue) {
        this.nArrBrightValue = nArrBrightValue;
    }

    public int getCurWidth() {
        return curWidth;
    }

    public void setCurWidth(int curWidth) {
        this.curWidth = curWidth;
    }

    public int getCurHeight() {
        return curHeight;
    }

    public void setCurHeight(int curHeight) {
        this.curHeight = curHeight;
    }

    public int getSingleWidth() {
        return singleWidth;
    }

    public void setSingleWidth(int singleWidth) {
        this.singleWidth = singleWidth;
    }

    public int getSingleHeight() {
        return singleHeight;
    }

    public void setSingleHeight(int singleHeight) {
        this.singleHeight = singleHeight;
    }

    public int getnIPMode() {
        return nIPMode;
    }

    /**
     * 0 means UDP and 1 means TCP per the field note; any other value is stored too.
     */
    public void setnIPMode(int nIPMode) {
        this.nIPMode = nIPMode;
    }

    public int getnCardTime() {
        return nCardTime;
    }

    public void setnCardTime(int nCardTime) {
        this.nCardTime = nCardTime;
    }

    public int getnCardTemperature() {
        return nCardTemperature;
    }

    public void setnCardTemperature(int nCardTemperature) {
        this.nCardTemperature = nCardTemperature;
    }

    public int getnCardHumidity() {
        return nCardHumidity;
    }

    public void setnCardHumidity(int nCardHumidity) {
        this.nCardHumidity = nCardHumidity;
    }

    public int getnCardType() {
        return nCardType;
    }

    public void setnCardType(int nCardType) {
        this.nCardType = nCardType;
    }

    public String getStrCardID() {
        return strCardID;
    }

    public void setStrCardID(String strCardID) {
        this.strCardID = strCardID;
    }

    public String getStrVersion() {
        return strVersion;
    }

    public void setStrVersion(String strVersion) {
        this.strVersion = strVersion;
    }

    public String getStrProductionDate() {
        return strProductionDate;
    }

    public void setStrProductionDate(String strProductionDate) {
        this.strProductionDate = strProductionDate;
    }

    public String getStrCardName() {
        return strCardName;
    }

    public void setStrCardName(String strCardName) {
        this.strCardName = strCardName;
    }

    public int getnPlayModel() {
        return nPlayModel;
    }

    /**
     * The field note gives 0 to 2, but any int is accepted.
     */
    public void setnPlayModel(int nPlayModel) {
        this.nPlayModel = nPlayModel;
    }

    public int getnCurPlayProgramIndex() {
        return nCurPlayProgramIndex;
    }

    /**
     * Nothing checks this index against nProgramCount.
     */
    public void setnCurPlayProgramIndex(int nCurPlayProgramIndex) {
        this.nCurPlayProgramIndex = nCurPlayProgramIndex;
    }

    public int getnProgramCount() {
        return nProgramCount;
    }

    public void setnProgramCount(int nProgramCount) {
        this.nProgramCount = nProgramCount;
    }

    public int[] getnButtonUsage() {
        return nButtonUsage;
    }

    public void setnButtonUsage(int[] nButtonUsage) {
        this.nButtonUsage = nButtonUsage;
    }

    public int getbUse138() {
        return bUse138;
    }

    public void setbUse138(int bUse138) {
        this.bUse138 = bUse138;
    }

    public int getnCurDeviceStatus() {
        return nCurDeviceStatus;
    }

    public void setnCurDeviceStatus(int nCurDeviceStatus) {
        this.nCurDeviceStatus = nCurDeviceStatus;
    }

    public int getnBootuUpTime() {
        return nBootuUpTime;
    }

    public void setnBootuUpTime(int nBootuUpTime) {
        this.nBootuUpTime = nBootuUpTime;
    }

    public int getnShutDownTime() {
        return nShutDownTime;
    }

    public void setnShutDownTime(int nShutDownTime) {
        this.nShutDownTime = nShutDownTime;
    }

    /**
     * The three split regions are twelve independent ints; nothing here checks that a region fits
     * inside the screen or that regions do not overlap.
     */
    public int getnTopWidth() {
        return nTopWidth;
    }

    public void setnTopWidth(int nTopWidth) {
        this.nTopWidth = nTopWidth;
    }

    public int getnTopHeight() {
        return nTopHeight;
    }

    public void setnTopHeight(int nTopHeight) {
        this.nTopHeight = nTopHeight;
    }

    /**
     * Top uses lower-case x and y in its accessor names, while Bottom and Center use upper-case.
     */
    public int getnTopx() {
        return nTopx;
    }

    public void setnTopx(int nTopx) {
        this.nTopx = nTopx;
    }

    public int getnTopy() {
        return nTopy;
    }

    public void setnTopy(int nTopy) {
        this.nTopy = nTopy;
    }

    public int getnBottomWidth() {
        return nBottomWidth;
    }

    public void setnBottomWidth(int nBottomWidth) {
        this.nBottomWidth = nBottomWidth;
    }

    public int getnBottomHeight() {
        return nBottomHeight;
    }

    public void setnBottomHeight(int nBottomHeight) {
        this.nBottomHeight = nBottomHeight;
    }

    public int getnBottomX() {
        return nBottomX;
    }

    public void setnBottomX(int nBottomX) {
        this.nBottomX = nBottomX;
    }

    public int getnBottomY() {
        return nBottomY;
    }

    public void setnBottomY(int nBottomY) {
        this.nBottomY = nBottomY;
    }

    public int getnCenterWidth() {
        return nCenterWidth;
    }

    public void setnCenterWidth(int nCenterWidth) {
        this.nCenterWidth = nCenterWidth;
    }

    public int getnCenterHeight() {
        return nCenterHeight;
    }

    public void setnCenterHeight(int nCenterHeight) {
        this.nCenterHeight = nCenterHeight;
    }

    public int getnCenterX() {
        return nCenterX;
    }

    public void setnCenterX(int nCenterX) {
        this.nCenterX = nCenterX;
    }

    public int getnCenterY() {
        return nCenterY;
    }

    public void setnCenterY(int nCenterY) {
        this.nCenterY = nCenterY;
    }

    public int getnUDPPort() {
        return nUDPPort;
    }

    /**
     * Any int is kept; nothing limits it to the 0-65535 port range.
     */
    public void setnUDPPort(int nUDPPort) {
        this.nUDPPort = nUDPPort;
    }

    public int getnTCPPort() {
        return nTCPPort;
    }

    public void setnTCPPort(int nTCPPort) {
        this.nTCPPort = nTCPPort;
    }

    public String getStrCardIp() {
        return strCardIp;
    }

    /**
     * IP, MAC, gateway and mask are free-form strings; no format check happens here.
     */
    public void setStrCardIp(String strCardIp) {
        this.strCardIp = strCardIp;
    }

    public String getStrCardMAC() {
        return strCardMAC;
    }

    public void setStrCardMAC(String strCardMAC) {
        this.strCardMAC = strCardMAC;
    }

    public String getStrCardGate() {
        return strCardGate;
    }

    public void setStrCardGate(String strCardGate) {
        this.strCardGate = strCardGate;
    }

    public String getStrCardMask() {
        return strCardMask;
    }

    public void setStrCardMask(String strCardMask) {
        this.strCardMask = strCardMask;
    }

    public int getnBaudRate0() {
        return nBaudRate0;
    }

    public void setnBaudRate0(int nBaudRate0) {
        this.nBaudRate0 = nBaudRate0;
    }

    public int getnBaudRate1() {
        return nBaudRate1;
    }

    public void setnBaudRate1(int nBaudRate1) {
        this.nBaudRate1 = nBaudRate1;
    }

    public int getCLK() {
        return clk;
    }

    public void setCLK(int clk) {
        this.clk = clk;
    }

    public int getClkWidth() {
        return clkWidth;
    }

    public void setClkWidth(int clkWidth) {
        this.clkWidth = clkWidth;
    }

}
