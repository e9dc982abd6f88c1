/*
 * Holds the display settings of one image widget serialized under the "Image" tag: where the image
 * and its preview come from, how it enters and is scaled, and flags for GIF, web and original
 * sources. A new node shows for a duration of 5, with effect type 0 and enter time 3.
 * imageNodeCopy builds a separate node with the same image settings.
 */
package cn.fenvinor.lcd.display.model;

import serialize.TagName;

@TagName(tagName = "Image")
public class ImageNode extends WidgetNode {
    /**
     * Both paths start null until a setter fills them.
     */
    private String mImagePath;
    private String mPreviewPath;
    /**
     * Defaults are no aspect-ratio lock, effect type 0, enter time 3 and keeping the previous
     * image; the GIF flag and image index start at false and 0.
     */
    private boolean mKeepAspectRatio = false;
    private boolean mGif;
    private int mImageIndex;
    private int mEffectType = 0;
    private int mEnterTime = 3;
    private boolean mClearLastImage = false;
    private boolean isOriginal = false;

    private boolean mIsWeb;
    private int mWebResId;

    public ImageNode() {
        super("Image");
        setDuration(5);
    }

    public int getEffectType() {
        return mEffectType;
    }

    public int getEnterTime() {
        return mEnterTime;
    }

    public int getImageIndex(){
        return mImageIndex;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getPreviewPath() {
        return mPreviewPath;
    }

    public int getWebResId() {
        return mWebResId;
    }

    /**
     * Returns a new node carrying every image field of this one. Duration and other inherited
     * widget settings are not carried over, so the copy keeps the constructor's duration of 5
     * whatever the source was set to.
     */
    public ImageNode imageNodeCopy(){
        ImageNode imageNode = new ImageNode();
        imageNode.setImagePath(mImagePath);
        imageNode.setKeepAspectRatio(mKeepAspectRatio);
        imageNode.setGif(mGif);
        imageNode.setWeb(mIsWeb);
        imageNode.setWebResId(mWebResId);
        imageNode.setPreviewPath(mPreviewPath);
        imageNode.setEffectType(mEffectType);
        imageNode.setEnterTime(mEnterTime);
        imageNode.setClearLastImage(mClearLastImage);
        imageNode.setImageIndex(mImageIndex);
        imageNode.setOriginal(isOriginal);
        return imageNode;
    }

    public boolean isClearLastImage() {
        return mClearLastImage;
    }

    public boolean isGif() {
        return mGif;
    }

    public boolean isKeepAspectRatio() {
        return mKeepAspectRatio;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public boolean isWeb() {
        return mIsWeb;
    }

    public void setClearLastImage(boolean mClearLastImage) {
        this.mClearLastImage = mClearLastImage;
    }

    public void setEffectType(int mEffectType) {
        this.mEffectType = mEffectType;
    }

    public void setEnterTime(int mEnterTime) {
        this.mEnterTime = mEnterTime;
    }

    public void setGif(boolean mGif) {
        this.mGif = mGif;
    }

    public void setImageIndex(int mImageIndex) {
        this.mImageIndex = mImageIndex;
    }

    public void setImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public void setKeepAspectRatio(boolean mKeepAspectRatio) {
        this.mKeepAspectRatio = mKeepAspectRatio;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public void setPreviewPath(String mPreviewPath) {
        this.mPreviewPath = mPreviewPath;
    }

    public void setWeb(boolean mIsWeb) {
        this.mIsWeb = mIsWeb;
    }

    public void setWebResId(int mWebResId) {
        this.mWebResId = mWebResId;
    }
}
