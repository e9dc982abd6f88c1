/*
 * Holds one area's geometry, look, button settings and soft-splice data, with its widgets kept in
 * order as inherited children. areaNodeCopy builds a detached version of the area.
 * getAreaContainVideoCount feeds isVideoArea, which ProgramNode counts over its areas, while
 * isSupportSpliceScreen decides from the type alone. Setters store values as given; nothing here
 * checks ranges or keeps the frame inside the screen.
 */
package cn.fenvinor.lcd.display.model;

import android.graphics.Color;

import serialize.TagName;

import java.util.HashMap;

/**
 * A rectangle of a program (screen units) that plays its widgets one after another. The type tells
 * what the area was made for: 0 blank, 1 images, 2 videos, 3 e-watch, 4 text, 5 clock, 6 web page,
 * 7 weather, 8 timer, 9 QR code, 10 live stream, 11 button, 12 HDMI-in. A button area (11) also
 * carries the button's look and the area/page its click changes.
 */
@TagName(tagName = "Area")
public class AreaNode extends WidgetNode<WidgetNode> {

    /**
     * Decides isVideoArea and isSupportSpliceScreen; the other type numbers are only stored here.
     */
    private int mType;
    /**
     * Position and size are in the program's screen units. setFrame and setRect write all four at
     * once.
     */
    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;
    /**
     * Area background, fully transparent by default. It is separate from mBgColor, which is the
     * button fill.
     */
    private int mBackgroundColor = Color.TRANSPARENT;
    /** 图片/视频区域: 切换动画、轮播 */
    private boolean mMotion;
    private boolean mCarousel;

    /** 按钮区域 */
    private String mText = "按钮";
    /**
     * The button look defaults match ButtonNode's defaults, so a new button area and a new button
     * widget start out alike.
     */
    private int mFontSize = 32;
    private int mColor = Color.WHITE;
    private int mBgColor = 0xFF1E88E5;
    private int mStrokeColor = Color.WHITE;
    private int mStrokeWidth;
    private int mCornerRadius;
    /** 点击后切换的区域，以及切换方式 "prev"、"next" 或 "#n" */
    private String mAreaUuid;
    private String mPosition;
    private String mUrl;
    /** 标签名 -> 区域 uuid */
    private HashMap<String, String> mTabNameList = new HashMap<>();

    /** 软拼接: 本块在整个区域中的比例，以及整个区域的尺寸 */
    private AreaRectF mSplitRect;
    private int mSoftImageWidth;
    private int mSoftImageHeight;

    public AreaNode() {
        super("Area");
    }

    /**
     * Copies the area's settings and its widgets. Image and video widgets are copied (keeping their
     * duration and name), other widgets are shared.
     */
    public AreaNode areaNodeCopy() {
        // The copy starts from the constructor's defaults and then every field is overwritten. A
        // field added to the class must also be copied here, or the copy keeps its default.
        AreaNode areaNode = new AreaNode();
        areaNode.setName(getName());
        // The uuid is kept, so the copy and the original carry the same identity and a lookup by
        // uuid matches either.
        areaNode.setUuid(getUuid());
        areaNode.setDuration(getDuration());
        areaNode.setIndex(getIndex());
        areaNode.mType = mType;
        areaNode.setFrame(mX, mY, mWidth, mHeight);
        areaNode.mBackgroundColor = mBackgroundColor;
        areaNode.mMotion = mMotion;
        areaNode.mCarousel = mCarousel;
        areaNode.mText = mText;
        areaNode.mFontSize = mFontSize;
        areaNode.mColor = mColor;
        areaNode.mBgColor = mBgColor;
        areaNode.mStrokeColor = mStrokeColor;
        areaNode.mStrokeWidth = mStrokeWidth;
        areaNode.mCornerRadius = mCornerRadius;
        areaNode.mAreaUuid = mAreaUuid;
        areaNode.mPosition = mPosition;
        areaNode.mUrl = mUrl;
        // A new map, so adding or removing tab names on the copy leaves the original's map
        // untouched.
        areaNode.mTabNameList = new HashMap<>(mTabNameList);
        // The same AreaRectF object is set on both areas, so writing its left, top, right or
        // bottom through one area shows in the other.
        areaNode.mSplitRect = mSplitRect;
        areaNode.mSoftImageWidth = mSoftImageWidth;
        areaNode.mSoftImageHeight = mSoftImageHeight;
        // Children keep their order. Only ImageNode and VideoNode children get a new object; any
        // other widget, such as a ClockNode, is the same instance in both areas.
        for (WidgetNode child : children) {
            WidgetNode copy = child;
            if (child instanceof ImageNode) {
                copy = ((ImageNode) child).imageNodeCopy();
            } else if (child instanceof VideoNode) {
                copy = ((VideoNode) child).videoNodeCopy();
            }
            // This identity test is true only for the image or video copies made above. Their
            // duration and name are written onto them after the copy call.
            if (copy != child) {
                copy.setDuration(child.getDuration());
                copy.setName(child.getName());
            }
            areaNode.addChild(copy);
        }
        return areaNode;
    }

    /**
     * Number of video widgets in this area.
     */
    public int getAreaContainVideoCount() {
        int count = 0;
        for (WidgetNode child : children) {
            if (child instanceof VideoNode) {
                count++;
            }
        }
        return count;
    }

    /**
     * A video area is one made for videos or one that holds a video.
     */
    public boolean isVideoArea() {
        // For example, a type 1 image area holding one VideoNode returns true, and an empty type 2
        // area also returns true.
        return mType == 2 || getAreaContainVideoCount() > 0;
    }

    /**
     * Image and video areas can be cut across soft-splice tiles; the others must fit in one tile.
     */
    public boolean isSupportSpliceScreen() {
        // Only types 1 and 2 pass. An image area holding a video still counts; a text area (4)
        // does not.
        return mType == 1 || mType == 2;
    }

    public void setFrame(int x, int y, int width, int height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Same as setFrame: both names write the same four fields.
     */
    public void setRect(int x, int y, int width, int height) {
        setFrame(x, y, width, height);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getX() {
        return mX;
    }

    public void setX(int x) {
        this.mX = x;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        this.mY = y;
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

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public boolean getMotion() {
        return mMotion;
    }

    public void setMotion(boolean motion) {
        this.mMotion = motion;
    }

    public boolean getCarousel() {
        return mCarousel;
    }

    public void setCarousel(boolean carousel) {
        this.mCarousel = carousel;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public void setFontSize(int fontSize) {
        this.mFontSize = fontSize;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.mStrokeWidth = strokeWidth;
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.mCornerRadius = cornerRadius;
    }

    public String getAreaUuid() {
        return mAreaUuid;
    }

    public void setAreaUuid(String areaUuid) {
        this.mAreaUuid = areaUuid;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        this.mPosition = position;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public HashMap<String, String> getTabNameList() {
        return mTabNameList;
    }

    public void setTabNameList(HashMap<String, String> tabNameList) {
        this.mTabNameList = tabNameList;
    }

    public AreaRectF getSplitRect() {
        return mSplitRect;
    }

    public void setSplitRect(AreaRectF splitRect) {
        this.mSplitRect = splitRect;
    }

    public int getSoftImageWidth() {
        return mSoftImageWidth;
    }

    public void setSoftImageWidth(int softImageWidth) {
        this.mSoftImageWidth = softImageWidth;
    }

    public int getSoftImageHeight() {
        return mSoftImageHeight;
    }

    public void setSoftImageHeight(int softImageHeight) {
        this.mSoftImageHeight = softImageHeight;
    }
}
