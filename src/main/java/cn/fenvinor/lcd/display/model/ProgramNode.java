/*
 * Describes one program: its screen size, background image, colour and music, and the rules for
 * when it plays, with its areas as ordered children. The constructor seeds the schedule from the
 * current local day, and programNodeCopy duplicates the settings. Layout work goes through a main
 * ScreenNode built on demand from the area list, so getAllScreens, onScreenSizeChanged and
 * correctAreaFrame reach the very area objects the program holds. getVideoAreaCount and
 * isPlayByWeek are derived from the areas and the weekday flags.
 */
package cn.fenvinor.lcd.display.model;

import android.graphics.Color;

import serialize.TagName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One program of a play task. Its children are the areas of the main screen; a second display's
 * areas live in the sub screens. It carries the background and when it plays: for a duration
 * (seconds), between two dates (epoch ms), between two times of day (seconds) and on chosen
 * weekdays.
 */
@TagName(tagName = "Program")
public class ProgramNode extends WidgetNode<AreaNode> {

    /**
     * Program size, in the same screen units as AreaNode frames. It is also the size given to the
     * main screen.
     */
    private int mWidth;
    private int mHeight;
    private String mBackgroundImage;
    /**
     * The background defaults to Color.BLACK, unlike areas, whose background starts transparent.
     */
    private int mBackgroundColor = Color.BLACK;
    private String mBackgroundMusic;
    private String mBackgroundMusicName;

    private boolean mPlayByDuration;
    private boolean mPlayByDate;
    /**
     * Milliseconds since the epoch. The constructor sets them to the local start and end of the
     * day the node was built.
     */
    private long mStartDate;
    private long mEndDate;
    private boolean mPlayByTime;
    /**
     * Seconds after midnight. The default range of 0 to 86399 spans the whole day, 00:00:00 to
     * 23:59:59.
     */
    private int mStartTime;
    private int mEndTime = 24 * 3600 - 1;
    /**
     * All seven days default to true, which makes isPlayByWeek false for a new program.
     */
    private boolean mPlayOnMonday = true;
    private boolean mPlayOnTuesday = true;
    private boolean mPlayOnWednesday = true;
    private boolean mPlayOnThursday = true;
    private boolean mPlayOnFriday = true;
    private boolean mPlayOnSaturday = true;
    private boolean mPlayOnSunday = true;

    /** 编辑时显示哪块屏幕：0 主屏，1 副屏 */
    private int mScreenIndex;
    /**
     * getSubScreens returns this same list, so callers add and remove sub screens on it directly.
     */
    private List<ScreenNode> mSubScreens = new ArrayList<>();

    /**
     * A new program plays 30 seconds when played by duration, and from today 00:00:00 to
     * 23:59:59 when played by date.
     */
    public ProgramNode() {
        super("Program");
        setDuration(30);
        // Calendar.getInstance uses the device's default time zone and the current instant, so the
        // day is the local today at construction time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mStartDate = calendar.getTimeInMillis();
        // (24 * 3600 - 1) * 1000 is 86,399,000 ms, computed in int without overflow and then
        // widened to long. With the start at local midnight, the end lands at 23:59:59.000 of the
        // same day.
        mEndDate = mStartDate + (24 * 3600 - 1) * 1000;
    }

    /**
     * Copies the program's settings without its areas and sub screens.
     */
    public ProgramNode programNodeCopy() {
        // Runs the constructor, which sets a duration of 30 and today's dates, then overwrites
        // each of them. The copy therefore keeps the original's schedule, not today's. Any new
        // field must be added here, or the copy keeps the constructor default.
        ProgramNode programNode = new ProgramNode();
        programNode.setName(getName());
        // The uuid is kept, so the copy and the original share an identity.
        programNode.setUuid(getUuid());
        programNode.setDuration(getDuration());
        programNode.setIndex(getIndex());
        programNode.mWidth = mWidth;
        programNode.mHeight = mHeight;
        programNode.mBackgroundImage = mBackgroundImage;
        programNode.mBackgroundColor = mBackgroundColor;
        programNode.mBackgroundMusic = mBackgroundMusic;
        programNode.mBackgroundMusicName = mBackgroundMusicName;
        programNode.mPlayByDuration = mPlayByDuration;
        programNode.mPlayByDate = mPlayByDate;
        programNode.mStartDate = mStartDate;
        programNode.mEndDate = mEndDate;
        programNode.mPlayByTime = mPlayByTime;
        programNode.mStartTime = mStartTime;
        programNode.mEndTime = mEndTime;
        programNode.mPlayOnMonday = mPlayOnMonday;
        programNode.mPlayOnTuesday = mPlayOnTuesday;
        programNode.mPlayOnWednesday = mPlayOnWednesday;
        programNode.mPlayOnThursday = mPlayOnThursday;
        programNode.mPlayOnFriday = mPlayOnFriday;
        programNode.mPlayOnSaturday = mPlayOnSaturday;
        programNode.mPlayOnSunday = mPlayOnSunday;
        programNode.mScreenIndex = mScreenIndex;
        return programNode;
    }

    /**
     * The main screen (display 0, the program's size, holding a copy of the program's area list;
     * the editor adds each new main-screen area to both) followed by the sub screens.
     */
    public List<ScreenNode> getAllScreens() {
        List<ScreenNode> screens = new ArrayList<>();
        // A new main ScreenNode is built on every call, so setting its width, height or display id
        // has no lasting effect. The sub screens are the stored objects themselves.
        screens.add(getMainScreen());
        screens.addAll(mSubScreens);
        return screens;
    }

    private ScreenNode getMainScreen() {
        ScreenNode screen = new ScreenNode();
        screen.setDisplayId(0);
        screen.setWidth(mWidth);
        screen.setHeight(mHeight);
        // A new ArrayList of the same AreaNode objects. Adding or removing areas on the screen's
        // list does not touch the program's list, but changing an area's frame does.
        screen.children = new ArrayList<>(children);
        return screen;
    }

    /**
     * Scales the areas from the old screen size to the new one and clamps them into it.
     */
    public void onScreenSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Works on a throwaway main screen, yet the areas it changes are the program's own, so the
        // result sticks. Sub screens are not resized here, and mWidth and mHeight are left for the
        // caller to update.
        getMainScreen().onScreenSizeChanged(oldWidth, oldHeight, newWidth, newHeight);
    }

    /**
     * Clamps every area into a screen of the given size without scaling.
     */
    public void correctAreaFrame(int screenWidth, int screenHeight) {
        // Passes 0 by 0 as the old size and the screen size as the new one, reusing the resize
        // path.
        getMainScreen().onScreenSizeChanged(0, 0, screenWidth, screenHeight);
    }

    /**
     * Number of areas that are video areas.
     */
    public int getVideoAreaCount() {
        int count = 0;
        // Each area counts once, however many videos it holds. For example, a type 2 area with no
        // widgets, a type 1 area with two VideoNodes and a type 4 area with no video give 2.
        for (AreaNode areaNode : children) {
            if (areaNode.isVideoArea()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Played on chosen weekdays only when some weekday is left out.
     */
    public boolean isPlayByWeek() {
        // True as soon as any day is false, including when all seven are false. It is false only
        // when all seven are true.
        return !(mPlayOnMonday && mPlayOnTuesday && mPlayOnWednesday && mPlayOnThursday
                && mPlayOnFriday && mPlayOnSaturday && mPlayOnSunday);
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public String getBackgroundImage() {
        return mBackgroundImage;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public String getBackgroundMusic() {
        return mBackgroundMusic;
    }

    public void setBackgroundMusic(String backgroundMusic) {
        this.mBackgroundMusic = backgroundMusic;
    }

    public String getBackgroundMusicName() {
        return mBackgroundMusicName;
    }

    public void setBackgroundMusicName(String backgroundMusicName) {
        this.mBackgroundMusicName = backgroundMusicName;
    }

    public boolean isPlayByDuration() {
        return mPlayByDuration;
    }

    public void setPlayByDuration(boolean playByDuration) {
        this.mPlayByDuration = playByDuration;
    }

    public boolean isPlayByDate() {
        return mPlayByDate;
    }

    public void setPlayByDate(boolean playByDate) {
        this.mPlayByDate = playByDate;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public void setStartDate(long startDate) {
        this.mStartDate = startDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public void setEndDate(long endDate) {
        this.mEndDate = endDate;
    }

    public boolean isPlayByTime() {
        return mPlayByTime;
    }

    public void setPlayByTime(boolean playByTime) {
        this.mPlayByTime = playByTime;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setStartTime(int startTime) {
        this.mStartTime = startTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public void setEndTime(int endTime) {
        this.mEndTime = endTime;
    }

    public boolean isPlayOnMonday() {
        return mPlayOnMonday;
    }

    public void setPlayOnMonday(boolean playOnMonday) {
        this.mPlayOnMonday = playOnMonday;
    }

    public boolean isPlayOnTuesday() {
        return mPlayOnTuesday;
    }

    public void setPlayOnTuesday(boolean playOnTuesday) {
        this.mPlayOnTuesday = playOnTuesday;
    }

    public boolean isPlayOnWednesday() {
        return mPlayOnWednesday;
    }

    public void setPlayOnWednesday(boolean playOnWednesday) {
        this.mPlayOnWednesday = playOnWednesday;
    }

    public boolean isPlayOnThursday() {
        return mPlayOnThursday;
    }

    public void setPlayOnThursday(boolean playOnThursday) {
        this.mPlayOnThursday = playOnThursday;
    }

    public boolean isPlayOnFriday() {
        return mPlayOnFriday;
    }

    public void setPlayOnFriday(boolean playOnFriday) {
        this.mPlayOnFriday = playOnFriday;
    }

    public boolean isPlayOnSaturday() {
        return mPlayOnSaturday;
    }

    public void setPlayOnSaturday(boolean playOnSaturday) {
        this.mPlayOnSaturday = playOnSaturday;
    }

    public boolean isPlayOnSunday() {
        return mPlayOnSunday;
    }

    public void setPlayOnSunday(boolean playOnSunday) {
        this.mPlayOnSunday = playOnSunday;
    }

    public int getScreenIndex() {
        return mScreenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.mScreenIndex = screenIndex;
    }

    public List<ScreenNode> getSubScreens() {
        return mSubScreens;
    }
}
