package frame;

import android.graphics.Bitmap;

/**
 * Numbered bitmaps (frames) for a slideshow, decoded on demand; only a few near the current one
 * are kept.
 */
public interface FrameSource {

    /**
     * Makes frame index and the count frames after it ready (wrapping past the last frame).
     */
    void setFrameState(int index, int count);

    /**
     * Frames are numbered from 0 to this count minus 1.
     */
    int getFrameCount();

    /**
     * Frees the decoded bitmap of a frame; it is decoded again when asked for.
     */
    void recycleFrame(int index);

    /**
     * The frame's bitmap, or null when it can't be decoded.
     */
    Bitmap getFrame(int index);

    /**
     * Frees every decoded bitmap.
     */
    void clear();

    /**
     * Replaces the files and size; DefaultRenderer frees its decoded bitmaps first, since indices
     * then name other files.
     */
    void setConfig(FrameConfig config);
}
