/*
 * Keeps the app-side state of a SimpleColorCard: settings groups for timed switching, brightness
 * and screen hardware, plus version, protocol and storage figures. sync lets AbstractCard read its
 * own keys, passes the nested "card" object to ScreenParams, reads the version and space keys, and
 * then checks the card's communication GUID. Each settings class can be filled from JSON through
 * its own sync or from a view model through syncFromModel. In every JSON sync, only keys that are
 * present overwrite a field. The small enums turn the integers kept in JSON and fields into named
 * modes and back.
 */
package com.fenvinor.applibs.entity.model.simplecolor;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import util.EnumUtils;

import app.display.text.CalendarUtils;
import app.protocol.GuidUtils;
import app.protocol.SetGuidSender;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.CardModel;
import com.fenvinor.applibs.entity.enumeration.CardType;
import com.fenvinor.applibs.entity.model.BrightModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import text.VersionNames;

/**
 * Built from a card ID alone, so every settings object holds its defaults until sync runs; the
 * card model used by correctDeviceId and isXR809Series comes from AbstractCard.
 */
public class SimpleColorCard extends AbstractCard {

    private static final String TAG = "SimpleColorCard";

    /**
     * getIntValue returns the ordinal, so NORMAL is 0 and CROSS is 1, which are the same numbers
     * mapIntToValue reads back.
     */
    public enum ScreenType {
        NORMAL,//常规屏
        CROSS;//交叉屏

        /**
         * Any value other than 1, including negatives, falls back to NORMAL.
         */
        static ScreenType mapIntToValue(final int value) {
            switch (value) {
                case 1:
                    return SimpleColorCard.ScreenType.CROSS;
                default:
                    return SimpleColorCard.ScreenType.NORMAL;
            }
        }

        int getIntValue() {
            return ordinal();
        }
    }

    /**
     * The ordinals 0, 1 and 2 match the numbers mapIntToValue accepts, so getIntValue and
     * mapIntToValue round-trip.
     */
    public enum PlayMode {
        DEFAULT,//默认
        BUTTON_CTL,//按键控制
        SWITCH;//开关机时间控制

        /**
         * Values other than 1 and 2, such as 3 or -1, map to DEFAULT.
         */
        static PlayMode mapIntToValue(final int value) {
            switch (value) {
                case 1:
                    return SimpleColorCard.PlayMode.BUTTON_CTL;
                case 2:
                    return SimpleColorCard.PlayMode.SWITCH;
                default:
                    return SimpleColorCard.PlayMode.DEFAULT;
            }
        }

        int getIntValue() {
            return ordinal();
        }
    }

    /**
     * 8   级灰度
     */
    public enum GrayMode {
        OneBit(1),
        TwoBit(2),
        ThreeBit(3),
        FourBit(4),
        FiveBit(5),
        SixBit(6),
        SevenBit(7),
        EightBit(8);

        /**
         * The bit count, which is one more than the ordinal: OneBit is ordinal 0 but value 1, and
         * EightBit is ordinal 7 but value 8.
         */
        private int mIntValue;

        GrayMode(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Searches the eight constants by stored value, so 5 gives FiveBit, while 0, 9 or any
         * other unmatched value gives OneBit.
         */
        public static GrayMode mapIntToValue(final int value) {
            for (GrayMode mode : GrayMode.values()) {
                if (value == mode.getIntValue()) {
                    return mode;
                }
            }
            return SimpleColorCard.GrayMode.OneBit;
        }

        public int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * Here the stored value equals the ordinal, from 0 to 2.
     */
    public enum ColorMode {
        SINGLE(0),//单色
        DOUBLE(1),//双色
        RGB(2);//full color

        private int mIntValue;

        ColorMode(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Unmatched values such as 3 or -1 fall back to SINGLE.
         */
        public static ColorMode mapIntToValue(final int value) {
            for (ColorMode mode : ColorMode.values()) {
                if (value == mode.getIntValue()) {
                    return mode;
                }
            }
            return SimpleColorCard.ColorMode.SINGLE;
        }

        public int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * Both times are seconds since midnight, as the arithmetic in intToCalendar and syncFromModel
     * shows. As a non-static inner class, each instance holds a reference to its enclosing
     * SimpleColorCard.
     */
    public class SwitchParams implements Serializable {
        protected boolean mEnable;
        protected int mSwitchOnTime, mSwitchOffTime;

        public SwitchParams() {
            this(false, 28800, 82800);//08:00 and 23:00

        }

        public SwitchParams(boolean enable, int onTime, int offTime) {
            mEnable = enable;
            mSwitchOnTime = onTime;
            mSwitchOffTime = offTime;
        }


        public boolean getEnable() {
            return mEnable;
        }

        public int getSwitchOnTime() {
            return mSwitchOnTime;
        }

        public int getSwitchOffTime() {
            return mSwitchOffTime;
        }

        public Calendar getSwitchOnCalendar() {
            return intToCalendar(mSwitchOnTime);
        }

        public Calendar getSwitchOffCalendar() {
            return intToCalendar(mSwitchOffTime);
        }

        /**
         * Starts from the current date and time and replaces the hour and minute. For example,
         * 30600 gives 30600 / 3600 = 8 and (30600 % 3600) / 60 = 30, which is 08:30. Seconds are
         * set to 0, so any seconds kept by syncFromModel are dropped here, and milliseconds keep
         * whatever value getInstance produced.
         */
        public Calendar intToCalendar(int time) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, time / 3600);
            calendar.set(Calendar.MINUTE, (time % 3600) / 60);
            calendar.set(Calendar.SECOND, 0);

            return calendar;
        }

        /**
         * A key that is absent keeps the current value. A value of the wrong type throws
         * JSONException, which is logged and skips the remaining keys, while fields already
         * assigned keep their new values.
         */
        public void sync(@NonNull JSONObject jsonObject) {
            try {
                if (jsonObject.has("mEnable")) {
                    mEnable = jsonObject.getBoolean("mEnable");
                }

                if (jsonObject.has("mSwitchOnTime")) {
                    mSwitchOnTime = jsonObject.getInt("mSwitchOnTime");
                }

                if (jsonObject.has("mSwitchOffTime")) {
                    mSwitchOffTime = jsonObject.getInt("mSwitchOffTime");
                }
            } catch (JSONException e) {
                Log.d("Error", e.getMessage());
            }
        }

        /**
         * A null model changes nothing; otherwise both open and close Calendars must be non-null.
         * Times are turned back into seconds of day, including seconds, so 23:00:00 becomes 23 *
         * 3600 = 82800.
         */
        protected void syncFromModel(TimeSwitchViewModel viewModel) {
            if (null != viewModel) {
                mEnable = viewModel.getIsEnable();
                Calendar onTime = viewModel.getOpenTime();
                mSwitchOnTime = onTime.get(Calendar.HOUR_OF_DAY) * 3600 + onTime.get(Calendar.MINUTE) * 60 +
                        onTime.get(Calendar.SECOND);

                Calendar offTime = viewModel.getCloseTime();
                mSwitchOffTime = offTime.get(Calendar.HOUR_OF_DAY) * 3600 + offTime.get(Calendar.MINUTE) * 60 +
                        offTime.get(Calendar.SECOND);
            }
        }

    }

    /**
     * Holds a default brightness value and three slots, each pairing an enable flag, a value and a
     * time in seconds taken from CalendarUtils.secondsOfDay.
     */
    public class BrightNessParams implements Serializable {
        /**
         * The raw type code as stored in JSON; getBrightType turns it into a
         * BrightModel.BrightType.
         */
        private int brightType;

        private int defaultBrightValue;

        private boolean isFirstBrightEnable;

        private boolean isSecondBrightEnable;

        private boolean isThirdBrightEnable;

        private int firstBrightValue;

        private int secondBrightValue;

        private int thirdBrightValue;

        private int firstBrightTimeSeconds;

        private int secondBrightTimeSeconds;

        private int thirdBrightTimeSeconds;

        public BrightModel.BrightType getBrightType() {
            // 0 gives Default, 1 gives Auto, and every other value, including negatives, gives
            // ByTimePeriod.
            return brightType == 0 ? BrightModel.BrightType.Default : brightType == 1 ? BrightModel.BrightType.Auto : BrightModel.BrightType.ByTimePeriod;
        }

        public int getFirstBrightValue() {
            return firstBrightValue;
        }

        public int getSecondBrightValue() {
            return secondBrightValue;
        }

        public int getThirdBrightValue() {
            return thirdBrightValue;
        }

        public int getDefaultBrightValue() {
            return defaultBrightValue;
        }

        public boolean getIsFirstBrightEnableEnable() {
            return isFirstBrightEnable;
        }

        public boolean getIsSecondBrightEnable() {
            return isSecondBrightEnable;
        }

        public boolean getIsThirdBrightEnable() {
            return isThirdBrightEnable;
        }

        public int getFirstBrightTimeSeconds() {
            return firstBrightTimeSeconds;
        }

        public int getSecondBrightTimeSeconds() {
            return secondBrightTimeSeconds;
        }

        public int getThirdBrightTimeSeconds() {
            return thirdBrightTimeSeconds;
        }

        /**
         * Follows the same present-key rule as SwitchParams.sync, but catches any Exception, so a
         * bad value skips the later keys and is only logged.
         */
        public void sync(@NonNull JSONObject jsonObject) {
            try {
                if (jsonObject.has("brightType")) {
                    brightType = jsonObject.getInt("brightType");
                }

                if (jsonObject.has("defaultBrightValue")) {
                    defaultBrightValue = jsonObject.getInt("defaultBrightValue");
                }

                if (jsonObject.has("isFirstBrightEnable")) {
                    isFirstBrightEnable = jsonObject.getBoolean("isFirstBrightEnable");
                }

                if (jsonObject.has("isSecondBrightEnable")) {
                    isSecondBrightEnable = jsonObject.getBoolean("isSecondBrightEnable");
                }

                if (jsonObject.has("isThirdBrightEnable")) {
                    isThirdBrightEnable = jsonObject.getBoolean("isThirdBrightEnable");
                }

                if (jsonObject.has("firstBrightValue")) {
                    firstBrightValue = jsonObject.getInt("firstBrightValue");
                }

                if (jsonObject.has("secondBrightValue")) {
                    secondBrightValue = jsonObject.getInt("secondBrightValue");
                }

                if (jsonObject.has("thirdBrightValue")) {
                    thirdBrightValue = jsonObject.getInt("thirdBrightValue");
                }

                if (jsonObject.has("firstBrightTimeSeconds")) {
                    firstBrightTimeSeconds = jsonObject.getInt("firstBrightTimeSeconds");
                }

                if (jsonObject.has("secondBrightTimeSeconds")) {
                    secondBrightTimeSeconds = jsonObject.getInt("secondBrightTimeSeconds");
                }

                if (jsonObject.has("thirdBrightTimeSeconds")) {
                    thirdBrightTimeSeconds = jsonObject.getInt("thirdBrightTimeSeconds");
                }

            } catch (Exception e) {
                Log.d("Error", e.getMessage());
            }
        }

        /**
         * Expects the view model's list to hold at least three items. Items 0, 1 and 2 fill the
         * first, second and third slots, and any further items are ignored. The default value
         * comes from the view model's own percent.
         */
        protected void syncFromModel(BrightSettingsViewModel viewModel) {
            if (null != viewModel) {
                //亮度设置
                defaultBrightValue = viewModel.getPercent();

                List<BrightSettingsViewModel.BrightItemViewModel> items = viewModel.getViewModels();

                BrightSettingsViewModel.BrightItemViewModel firstBrightItem = items.get(0);
                BrightSettingsViewModel.BrightItemViewModel secondBrightItem = items.get(1);
                BrightSettingsViewModel.BrightItemViewModel thirdBrightItem = items.get(2);

                isFirstBrightEnable = firstBrightItem.getIsEnable();
                isSecondBrightEnable = secondBrightItem.getIsEnable();
                isThirdBrightEnable = thirdBrightItem.getIsEnable();

                firstBrightValue = firstBrightItem.getPercent();
                secondBrightValue = secondBrightItem.getPercent();
                thirdBrightValue = thirdBrightItem.getPercent();

                // A single Calendar is reused for all three conversions. This works because each
                // secondsOfDay result is stored before the next setTime.
                Calendar time = Calendar.getInstance();
                time.setTime(firstBrightItem.getTime());
                firstBrightTimeSeconds = CalendarUtils.secondsOfDay(time);
                time.setTime(secondBrightItem.getTime());
                secondBrightTimeSeconds = CalendarUtils.secondsOfDay(time);
                time.setTime(thirdBrightItem.getTime());
                thirdBrightTimeSeconds = CalendarUtils.secondsOfDay(time);

            }
        }
    }

    /**
     * Screen hardware and geometry stored as plain integers. The polarity fields hold ordinals of
     * the view model's enums, colorMode holds a ColorMode value, and grayMode holds a GrayMode bit
     * count.
     */
    public class ScreenSettingParams implements Serializable {
        private String filePath;//屏显文件路径

        private int dataProperty;//数据极性
        private int OEProperty;//OE极性
        private int lockProperty;//Lock极性
        private int clkProperty;//CLK极性

        private int dataMirrorPolarity;//数据镜像

        private boolean isUsing138Code;//是否使用138译码
        private int memorySize;//存储芯片容量
        private int lineRemove;//处理行数
        private int priorityType;// 优先显示类型
        private int clokcFrequence;// 移位时钟时钟频率
        private int scanFrequence;//可变扫描频率
        private int ICType;//主控芯片


        private int colorMode;//颜色模式, 0单色1双色2全彩
        private int grayMode;// 颜色深度
        private int width;//全局宽度
        private int height;//全局高度

        private int singleWidth;//单片宽度
        private int singleHeight;//单片高度

        public int getColorMode() {
            return colorMode;
        }

        public int getGrayMode() {
            return grayMode;
        }

        public int getDataProperty() {
            return dataProperty;
        }

        public int getOEProperty() {
            return OEProperty;
        }

        public int getLockProperty() {
            return lockProperty;
        }

        public int getClkProperty() {
            return clkProperty;
        }

        public boolean isUsing138Code() {
            return isUsing138Code;
        }

        public int getMemorySize() {
            return memorySize;
        }

        public int getLineRemove() {
            return lineRemove;
        }

        public int getPriorityType() {
            return priorityType;
        }

        public int getClokcFrequence() {
            return clokcFrequence;
        }

        public int getScanFrequence() {
            return scanFrequence;
        }

        public int getICType() {
            return ICType;
        }

        public int getSingleWidth() {
            return singleWidth;
        }

        public int getSingleHeight() {
            return singleHeight;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Leaves every field at its Java default: a null path, zero numbers and false flags.
         */
        public ScreenSettingParams() {

        }

        /**
         * The arguments pass height before width. singleWidth and singleHeight are not parameters,
         * so they stay 0.
         */
        public ScreenSettingParams(String filePath, int dataProperty, int OEProperty, int lockProperty, int clkProperty, int dataMirrorPolarity, boolean isUsing138Code, int memorySize, int lineRemove, int priorityType, int clokcFrequence, int scanFrequence, int ICType, int height, int width, int colorMode, int grayMode) {
            this.filePath = filePath;
            this.dataProperty = dataProperty;
            this.OEProperty = OEProperty;
            this.lockProperty = lockProperty;
            this.clkProperty = clkProperty;
            this.dataMirrorPolarity = dataMirrorPolarity;
            this.isUsing138Code = isUsing138Code;
            this.memorySize = memorySize;
            this.lineRemove = lineRemove;
            this.priorityType = priorityType;
            this.clokcFrequence = clokcFrequence;
            this.scanFrequence = scanFrequence;
            this.ICType = ICType;
            this.height = height;
            this.width = width;
            this.colorMode = colorMode;
            this.grayMode = grayMode;
        }

        /**
         * has() is checked before each optInt, so fallbacks such as 80 for lineRemove apply only
         * when the key exists but its value cannot be read as a number. An absent key keeps the
         * current value. getString and getInt, used for filePath, colorMode and grayMode, throw on
         * a bad type and end the method early through the catch.
         */
        public void sync(@NonNull JSONObject jsonObject) {
            try {
                if (jsonObject.has("filePath")) {
                    filePath = jsonObject.getString("filePath");
                }

                if (jsonObject.has("dataProperty")) {
                    dataProperty = jsonObject.optInt("dataProperty", 0);
                }

                if (jsonObject.has("OEProperty")) {
                    OEProperty = jsonObject.optInt("OEProperty", 0);

                }
                if (jsonObject.has("lockProperty")) {
                    lockProperty = jsonObject.optInt("lockProperty", 0);

                }
                if (jsonObject.has("clkProperty")) {
                    clkProperty = jsonObject.optInt("clkProperty", 0);

                }
                if (jsonObject.has("dataMirrorPolarity")) {
                    dataMirrorPolarity = jsonObject.optInt("dataMirrorPolarity", 0);

                }
                if (jsonObject.has("isUsing138Code")) {
                    isUsing138Code = jsonObject.optBoolean("isUsing138Code", true);

                }

                if (jsonObject.has("memorySize")) {
                    memorySize = jsonObject.optInt("memorySize", 1);

                }
                if (jsonObject.has("lineRemove")) {
                    lineRemove = jsonObject.optInt("lineRemove", 80);

                }

                if (jsonObject.has("priorityType")) {
                    priorityType = jsonObject.optInt("priorityType", 1);

                }

                if (jsonObject.has("clokcFrequence")) {
                    clokcFrequence = jsonObject.optInt("clokcFrequence", 6);

                }
                if (jsonObject.has("scanFrequence")) {
                    scanFrequence = jsonObject.optInt("scanFrequence", 1);

                }
                if (jsonObject.has("ICType")) {
                    ICType = jsonObject.optInt("ICType", 0);

                }

                if (jsonObject.has("width")) {
                    width = jsonObject.optInt("width", 0);

                }
                if (jsonObject.has("height")) {
                    height = jsonObject.optInt("height", 0);

                }

                if (jsonObject.has("colorMode")) {
                    // The JSON number is resolved to a ColorMode constant through
                    // EnumUtils.getEnumByIndex, and the field stores that constant's getIntValue,
                    // which for ColorMode equals the ordinal.
                    colorMode = EnumUtils.getEnumByIndex(ColorMode.class, jsonObject.getInt("colorMode")).getIntValue();
                }

                if (jsonObject.has("grayMode")) {
                    // The field holds the resolved constant's bit count, from 1 to 8, not its
                    // position in the enum.
                    grayMode = EnumUtils.getEnumByIndex(GrayMode.class, jsonObject.getInt("grayMode")).getIntValue();
                }

                if (jsonObject.has("singleWidth")) {
                    singleWidth = jsonObject.optInt("singleWidth", 0);

                }
                if (jsonObject.has("singleHeight")) {
                    singleHeight = jsonObject.optInt("singleHeight", 0);

                }
            } catch (JSONException e) {
                Log.d("Error", e.getMessage());
            }

        }

        /**
         * A null view model changes nothing. Path, size and color fields are copied whenever the
         * view model is present, but the hardware block is copied only when the nested hardware
         * view model exists; otherwise the earlier hardware values stay.
         */
        protected void syncFromModel(ScreenSettingViewModel screenSettingViewModel) {
            if (null != screenSettingViewModel) {
                filePath = screenSettingViewModel.getFilePath();

                width = screenSettingViewModel.getWidth();
                height = screenSettingViewModel.getHeight();

                colorMode = screenSettingViewModel.getColorMode().getIntValue();
                grayMode = screenSettingViewModel.getGrayMode().getIntValue();

                singleHeight = screenSettingViewModel.getSingleHeight();
                singleWidth = screenSettingViewModel.getSingleWidth();

                ScreenSettingViewModel.HardWareSettingViewModel hardWareSettingViewModel = screenSettingViewModel.getHardWareSettingViewModel();

                if (null != hardWareSettingViewModel) {
                    //硬件设置
                    clkProperty = hardWareSettingViewModel.getCLKPolarity().ordinal();
                    dataProperty = hardWareSettingViewModel.getDataPolarity().ordinal();

                    OEProperty = hardWareSettingViewModel.getOEPolarity().ordinal();
                    lockProperty = hardWareSettingViewModel.getLockMemeryPolarity().ordinal();

                    dataMirrorPolarity = hardWareSettingViewModel.getDataMirrorPolarity().ordinal();

                    isUsing138Code = hardWareSettingViewModel.getisUsing138();
                    memorySize = hardWareSettingViewModel.getMemorySize();

                    lineRemove = hardWareSettingViewModel.getLineRemove();

                    priorityType = hardWareSettingViewModel.getPriorityType();
                    clokcFrequence = hardWareSettingViewModel.getClockFrequence();
                    scanFrequence = hardWareSettingViewModel.getScanFrequence();
                    ICType = hardWareSettingViewModel.getIcType();
                }

            }
        }
    }

    /**
     * The protocol version reported by the card. It stays 0 until sync reads a value, so
     * isSupportDeviceLock is false until then.
     */
    private int mProtocolVersion;
    private int mAvailableSpace;

    /**
     * Each settings object is created once per card and changed in place by sync and
     * syncFromModel, so the getters return the live instances.
     */
    private BrightNessParams mBrightnessParams = new BrightNessParams();
    private SwitchParams mSwitchParams = new SwitchParams();
    private ScreenSettingParams mScreenSettingParams = new ScreenSettingParams();
    private ScreenParams mScreenParams = new ScreenParams();
    private String mVersion;//表示屏卡的软件版本号
    private String mRawVersion;//表示屏卡的软件原始版本号
    private String mXR809ChipID;

    /**
     * Elapsed-realtime timestamp of the last GUID write attempt. It starts at 0.
     */
    private long mLastWriteGuidTime;
    /**
     * Number of GUID writes started by this card object.
     */
    private int mWriteGuidCount;
    /**
     * Handle to the last write thread, used to avoid starting a second write while one is running.
     */
    private Thread mWriteGuidThread;

    public SimpleColorCard(String cardId) {
        super(CardType.SIMPLE_COLOR, cardId);
    }

    /**
     * Runs at the end of every sync. It checks the cheap guards first, then whether the card ID
     * parsed as a GUID is valid for the model id, and only then starts a background write of a new
     * GUID.
     */
    private void correctDeviceId() {
        // elapsedRealtime counts from boot and ignores wall-clock changes. Because the timestamp
        // starts at 0, repair is also skipped while the device has been up for under 60 seconds.
        final long current = SystemClock.elapsedRealtime();
        //60秒内防止修复操作
        if (current - mLastWriteGuidTime < 60000) {
            return;
        }

        //修复次数超过10次后不再修复
        if (mWriteGuidCount > 10) {
            // The check passes for counts 0 through 10, and the count rises once per started
            // write, so at most eleven writes are started for each card object.
            return;
        }

        CardModel cardModel = getModel();
        if (cardModel == null) {
            return;
        }

        // The model id is narrowed to short, which keeps only its low 16 bits; for example, 65537
        // becomes 1.
        final short id = (short) cardModel.getId();
        byte[] guid = GuidUtils.stringToGuid(getCardId());
        //判断设备通讯ID是否有效
        if (GuidUtils.isGuidValid(guid, id)) {
            //当前ID没问题不需要修复
            return;
        }

        //修复操作正在执行中
        if (mWriteGuidThread != null && mWriteGuidThread.isAlive()) {
            return;
        }

        Log.d(TAG, "detect device guid invalid, write new guid.");
        // The timestamp and count are updated before the thread starts, so the 60-second window
        // runs from the start of each attempt, whatever its outcome.
        mLastWriteGuidTime = SystemClock.elapsedRealtime();
        mWriteGuidCount++;

        //在后台线程写入新的GUID
        final SimpleColorCard card = this;
        // The write runs off the calling thread, and its reply state is only logged. A failed
        // write is therefore tried again only by a later sync, once the guards allow it.
        mWriteGuidThread = new Thread(() -> {
            byte guidData[] = GuidUtils.generateGuid(id);
            SetGuidSender sender = new SetGuidSender();
            int state = sender.sendSetGuid(card, guidData).getReplyState();

            Log.d(TAG, "setDeviceGuid: " + state);
        });
        mWriteGuidThread.start();
    }

    public int getAvailableSpace() {
        return mAvailableSpace;
    }

    public BrightNessParams getBrightnessParams() {
        return mBrightnessParams;
    }

    /**
     * Reads the mode from ScreenParams, not from ScreenSettingParams.
     */
    public ColorMode getColorMode() {
        return getScreenParams().getColorMode();

    }

    public ScreenParams getScreenParams() {
        return mScreenParams;
    }

    public ScreenSettingParams getScreenSettingParams() {
        return mScreenSettingParams;
    }

    public int getColorModeValue() {
        return getColorMode().getIntValue();
    }

    /**
     * Unknown values fall back to SINGLE through ColorMode.mapIntToValue.
     */
    public ColorMode getColorModeByValue(int colorModeVal) {
        return ColorMode.mapIntToValue(colorModeVal);
    }

    public int getGrayModeValueByEnum(SimpleColorCard.GrayMode grayModeValue) {
        return grayModeValue.getIntValue();
    }

    /**
     * Unmatched values fall back to OneBit.
     */
    public SimpleColorCard.GrayMode getGrayModebyValue(int value) {
        return SimpleColorCard.GrayMode.mapIntToValue(value);
    }


    public int getGrayModeValue() {
        return getGrayMode().getIntValue();
    }

    public SimpleColorCard.GrayMode getGrayMode() {
        return getScreenParams().getGrayMode();
    }

    public int getPlayModeValue() {
        return getPlayMode().getIntValue();
    }

    public SimpleColorCard.PlayMode getPlayMode() {
        return getScreenParams().getPlayMode();
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    public String getRawVersion() {
        return mRawVersion;
    }

    /**
     * 获取屏卡状态, 状态值为0时返回2
     */
    @Override
    public int getScreenStatus() {
        int status = mScreenParams.getScreenStatusVal();
        if (status == 0) {
            status = 2;
        }
        return status;
    }

    public SimpleColorCard.ScreenType getScreenType() {
        return getScreenParams().getScreenType();
    }

    public int getScreenTypeValue() {
        return getScreenType().getIntValue();
    }

    public SwitchParams getSwitchParams() {
        return mSwitchParams;
    }

    @Override
    public String getVersion() {
        // Returns "--" until a sync has read sc_version.
        return null == mVersion ? "--" : mVersion;
    }

    public String getXR809ChipID() {
        return mXR809ChipID;
    }

    @Override
    public boolean isSupportDeviceLock() {
        // True only when the card has reported a positive protocol version.
        return mProtocolVersion > 0;
    }

    public boolean isXR809Series() {
        // Requires the card's model to be a SimpleColorCardModel. Any other model type makes the
        // cast throw ClassCastException, and a null model throws NullPointerException.
        SimpleColorCardModel cardModel = (SimpleColorCardModel) mCardModel;
        return cardModel.isXR809Card();
    }

    @Override
    public void sync(@NonNull JSONObject jsonObject) {
        // The base class reads its own keys first; the keys specific to this card are in the
        // nested "card" object.
        super.sync(jsonObject);

        try {
            //card
            if (jsonObject.has("card")) {

                JSONObject jsonObjectCard = jsonObject.getJSONObject("card");


                // If ScreenParams.sync throws, the catch below skips all the version and space
                // keys.
                mScreenParams.sync(jsonObjectCard);

                //sc_version
                if (jsonObjectCard.has("sc_version")) {
                    mRawVersion = jsonObjectCard.getString("sc_version");
                    // The raw string is kept unchanged, and a display form is derived from it by
                    // getDisplayVersionName.
                    mVersion = getDisplayVersionName(mRawVersion);
                }

                //protocolVersion
                if (jsonObjectCard.has("protocolVersion")) {
                    mProtocolVersion = jsonObjectCard.getInt("protocolVersion");
                }

                //availableSpace
                if (jsonObjectCard.has("availableSpace")) {
                    mAvailableSpace = jsonObjectCard.getInt("availableSpace");
                }

                if (jsonObjectCard.has("XR809ChipID")) {
                    mXR809ChipID = jsonObjectCard.getString("XR809ChipID");
                }
            }
        } catch (Exception e) {
            // Any exception, including a "card" value that is not an object, is printed. Fields
            // read before it keep their new values, and correctDeviceId still runs afterwards.
            e.printStackTrace();
        }

        //检测并修复屏卡通讯ID
        correctDeviceId();
    }

    /**
     * Keeps the part from the first uppercase V up to the first slash, trims it and passes it to
     * VersionNames.normalize. For "abV1.2/x ", the V at index 2 gives "V1.2/x ", and the slash at
     * index 4 then gives "V1.2".
     */
    private String getDisplayVersionName(String version) {
        //从"V"开始截取, 去掉"/"及其后面的内容

        String ver = version;
        int start = ver.indexOf("V");
        // The test is > 0: a V already at index 0 needs no cut, and -1, meaning no V, keeps the
        // whole string.
        if (start > 0) {
            ver = ver.substring(start);
        }

        int end = ver.indexOf("/");
        // In the same way, a slash at index 0 or no slash at all leaves the string whole.
        if (end > 0) {
            ver = ver.substring(0, end);
        }

        // Removes spaces left at either end after the cuts.
        ver = ver.trim();

        return VersionNames.normalize(ver);
    }
}
