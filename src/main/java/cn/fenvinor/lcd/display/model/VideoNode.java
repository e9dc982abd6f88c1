/*
 * Holds the settings of a video widget, serialized under the tag name "Video": a video path, a
 * preview path, a width and height, an aspect-ratio flag and an integer resource id. The
 * constructor sets the inherited duration to 0, and videoNodeCopy builds a fresh node from these
 * fields.
 */
package cn.fenvinor.lcd.display.model;

import serialize.TagName;

@TagName(tagName = "Video")
public class VideoNode extends WidgetNode {
    private String mVideoPath;

    private int mWidth;
    private int mHeight;
    private boolean mKeepAspectRatio = false;

    private String mPreviewPath;
    private int mWebResId;

    public VideoNode() {
        super("Video");
        // Overrides the duration of 5 that the WidgetNode constructor assigns, so a new video node
        // starts with 0.
        setDuration(0);
    }

    public int getHeight() {
        return mHeight;
    }

    public String getPreviewPath() {
        return mPreviewPath;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public int getWebResId() {
        return mWebResId;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isKeepAspectRatio() {
        return mKeepAspectRatio;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setKeepAspectRatio(boolean mKeepAspectRatio) {
        this.mKeepAspectRatio = mKeepAspectRatio;
    }

    public void setPreviewPath(String mPreviewPath) {
        this.mPreviewPath = mPreviewPath;
    }

    public void setVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    public void setWebResId(int mWebResId) {
        this.mWebResId = mWebResId;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * Copies only the six fields declared in this class. The copy is built through the
     * constructor, so it gets a new random UUID and duration 0 whatever this node holds, and the
     * inherited name and index are left unset.
     */
    public VideoNode videoNodeCopy() {
        VideoNode videoNode = new VideoNode();
        videoNode.setVideoPath(mVideoPath);
        videoNode.setKeepAspectRatio(mKeepAspectRatio);
        videoNode.setWidth(mWidth);
        videoNode.setHeight(mHeight);
        videoNode.setPreviewPath(mPreviewPath);
        videoNode.setWebResId(mWebResId);
        return videoNode;
    }
}
