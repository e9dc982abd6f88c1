/*
 * Describes a text widget serialized under the "Text" tag: its content, font, colour, style flags,
 * packed alignment and enter-effect timing. mAlignment holds horizontal alignment in its low byte
 * and vertical alignment in its high byte. The get/set pair for each axis reads or replaces one
 * byte and keeps the other. getSpannable turns the content and style fields into a styled
 * Spannable whose spans cover the whole text.
 */
package cn.fenvinor.lcd.display.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import serialize.FieldName;
import serialize.TagName;

import java.util.List;

@TagName(tagName = "Text")
public class TextNode extends WidgetNode {

    private String mHtml;

    /**
     * Both lists are marked ignore = true in FieldName and are only read and written through their
     * plain getters and setters.
     */
    @FieldName(ignore = true)
    private List<ImageSize> mImageSizeList;
    @FieldName(ignore = true)
    private List<String> mPreviewImages;

    private int mTextHeight;
    private int mTextWidth;

    /** 文本内容 */
    private String mText = "文本";
    /** 字体名称 */
    private String mFontName = "宋体";
    /** 字体大小 */
    private int mTextSize = 72;
    /** 字体颜色 */
    private int mTextColor = Color.RED;
    /** 字体背景色 */
    private int mBackgroundColor = Color.TRANSPARENT;
    /** 字体加粗 */
    private boolean mBold = false;
    /** 字体斜体 */
    private boolean mItalic = false;
    /** 字体下划线 */
    private boolean mUnderline = false;
    /** 空心字 */
    private boolean mHollow = false;
    /** 文本对齐
     * 低8位代表水平对齐，有左中右三种；
     * 高8位代表垂直对齐，有上中下三种； */
    private int mAlignment = 769;
    /** Web字体名称，可写多个，以,分隔*/
    private String mWebFontName = "宋体,SimSun";

    /** 进入特效, 101~104 为连续移入特效 */
    private int mEffectType = 0;
    /** 进入特效播放时间 */
    private int mEnterTime = 3;
    /** 停留时间 */
    private int mDisplayTime = 5;
    /** 移动速度，默认 5 */
    private int mMoveSpeed = 5;
    /** 首尾连接，默认是 */
    private boolean mEndToEnd = true;
    /** 清除底屏，默认否 */
    private boolean mClearScreen = false;



    public TextNode() {
        super("Text");
    }

    /**
     * Maps the low byte of mAlignment: 1 gives ALIGN_NORMAL, 2 gives ALIGN_OPPOSITE and 3 gives
     * ALIGN_CENTER. Any other value, including 0, falls back to ALIGN_NORMAL. With the default 769
     * (0x301) the low byte is 1, giving ALIGN_NORMAL.
     */
    private Layout.Alignment getLayoutAlignment() {
        switch (mAlignment & 0xFF) {
            case 1:
                return Layout.Alignment.ALIGN_NORMAL;
            case 2:
                return Layout.Alignment.ALIGN_OPPOSITE;
            case 3:
                return Layout.Alignment.ALIGN_CENTER;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    public int getAlignment() {
        return mAlignment;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getDisplayTime() {
        return mDisplayTime;
    }

    public int getEffectType() {
        return mEffectType;
    }

    public int getEnterTime() {
        return mEnterTime;
    }

    public String getFontName() {
        return mFontName;
    }

    public int getHorizontalAlign() {
        return mAlignment & 0xFF;
    }

    public String getHtml() {
        return mHtml;
    }

    public List<ImageSize> getImageSizeList() {
        return mImageSizeList;
    }

    public int getMoveSpeed() {
        return mMoveSpeed;
    }

    public List<String> getPreviewImages() {
        return mPreviewImages;
    }

    /**
     * Builds a new builder on each call from the current field values, so later setter calls do
     * not change a Spannable already returned. The size, colour and optional bold, italic and
     * underline spans each run from index 0 to the text length. When both bold and italic are set,
     * two separate StyleSpans are attached.
     */
    public Spannable getSpannable() {
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        // AbsoluteSizeSpan with a single int treats mTextSize as pixels. SPAN_EXCLUSIVE_INCLUSIVE
        // lets characters appended at the end take the style, while text inserted before index 0
        // does not.
        builder.setSpan(new AbsoluteSizeSpan(getTextSize()), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getTextColor()), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (isBold()) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (isItalic()) {
            builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (isUnderline()) {
            builder.setSpan(new UnderlineSpan(), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Only the alignment span is INCLUSIVE_INCLUSIVE, so text inserted at either end stays
        // inside the aligned paragraph.
        builder.setSpan(new AlignmentSpan.Standard(getLayoutAlignment()), 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder;
    }

    public String getText() {
        return mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextHeight() {
        return mTextHeight;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public int getTextWidth() {
        return mTextWidth;
    }

    /**
     * Returns the high byte still in place, not shifted down: the default 769 gives 0x300 (768),
     * not 3. setVerticalAlign expects a value in the same shifted form.
     */
    public int getVerticalAlign() {
        return mAlignment & 0xFF00;
    }

    public String getWebFontName() {
        return mWebFontName;
    }

    public boolean isBold() {
        return mBold;
    }

    public boolean isClearScreen() {
        return mClearScreen;
    }

    /**
     * True only for effect types 101, 102, 103 and 104; every other value, including the default
     * 0, gives false.
     */
    public boolean isContinuousEffect() {
        return mEffectType == 101
                || mEffectType == 102
                || mEffectType == 103
                || mEffectType == 104;
    }

    public boolean isEndToEnd() {
        return mEndToEnd;
    }

    public boolean isHollow() {
        return mHollow;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public boolean isUnderline() {
        return mUnderline;
    }

    public void setAlignment(int alignment) {
        mAlignment = alignment;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setBold(boolean bold) {
        this.mBold = bold;
    }

    public void setClearScreen(boolean clearScreen) {
        mClearScreen = clearScreen;
    }

    public void setDisplayTime(int displayTime) {
        this.mDisplayTime = displayTime;
    }

    public void setEffectType(int effectType) {
        this.mEffectType = effectType;
    }

    public void setEndToEnd(boolean endToEnd) {
        mEndToEnd = endToEnd;
    }

    public void setEnterTime(int enterTime) {
        this.mEnterTime = enterTime;
    }

    public void setFontName(String fontName) {
        this.mFontName = fontName;
    }

    public void setHollow(boolean hollow) {
        this.mHollow = hollow;
    }

    /**
     * The new value is ORed in without masking, so it must fit in 0..0xFF; for example setting 3
     * on 769 keeps 0x300 and gives 0x303 (771).
     */
    public void setHorizontalAlign(int horizontalAlign) {
        mAlignment = (mAlignment & 0xFF00) | horizontalAlign;
    }

    public void setHtml(String html) {
        this.mHtml = html;
    }

    public void setImageSizeList(List<ImageSize> imageSizeList) {
        this.mImageSizeList = imageSizeList;
    }

    public void setItalic(boolean italic) {
        this.mItalic = italic;
    }

    public void setMoveSpeed(int moveSpeed) {
        this.mMoveSpeed = moveSpeed;
    }

    public void setPreviewImages(List<String> previewImages) {
        this.mPreviewImages = previewImages;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public void setTextHeight(int textHeight) {
        this.mTextHeight = textHeight;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setTextWidth(int textWidth) {
        mTextWidth = textWidth;
    }

    public void setUnderline(boolean underline) {
        this.mUnderline = underline;
    }

    /**
     * Keeps the low byte and ORs in the argument as given, so pass a value whose low byte is zero
     * and that is already shifted, like 0x100; a value such as 1 would change the horizontal byte
     * instead.
     */
    public void setVerticalAlign(int verticalAlign) {
        mAlignment = (mAlignment & 0xFF) | verticalAlign;
    }

    public void setWebFontName(String webFontName) {
        this.mWebFontName = webFontName;
    }

}
