/*
 * Decodes frames from the configured paths only when asked and caches them by index; setFrameState
 * preloads a window of frames, recycleFrame and clear free them, and setConfig drops the whole
 * cache before switching files. Decoding reads the image bounds first, then picks a sample size.
 */
package frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FrameSource over image files: each frame is decoded at the smallest power-of-two reduction that
 * still covers the configured size.
 */
public class DefaultRenderer implements FrameSource {

    private FrameConfig config = new FrameConfig();
    private final SparseArray<Bitmap> frames = new SparseArray<>();

    @Override
    public void setFrameState(int index, int count) {
        int frameCount = getFrameCount();
        if (frameCount == 0) {
            return;
        }
        // Loads count + 1 frames from index on, wrapping, but never more than exist: five frames,
        // index 3 and count 2 load 3, 4 and 0; frames outside the window stay cached until
        // recycleFrame or clear frees them.
        for (int i = 0; i <= count && i < frameCount; i++) {
            getFrame((index + i) % frameCount);
        }
    }

    @Override
    public int getFrameCount() {
        return config.getPaths().size();
    }

    @Override
    public void recycleFrame(int index) {
        Bitmap bitmap = frames.get(index);
        frames.remove(index);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public Bitmap getFrame(int index) {
        if (index < 0 || index >= getFrameCount()) {
            return null;
        }
        Bitmap bitmap = frames.get(index);
        // A bitmap recycled elsewhere is decoded again rather than returned.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = decode(config.getPaths().get(index));
            if (bitmap != null) {
                frames.put(index, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void clear() {
        for (int i = 0; i < frames.size(); i++) {
            frames.valueAt(i).recycle();
        }
        frames.clear();
    }

    @Override
    public void setConfig(FrameConfig config) {
        // Cached bitmaps belong to the old paths, so they are freed before the new config is used.
        clear();
        this.config = config;
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sampleSize = 1;
        if (config.getWidth() > 0 && config.getHeight() > 0) {
            // Doubles the sample size while halving once more still covers both sides: a 4000×3000
            // image for 1000×700 goes 1, 2, 4 and decodes at 1000×750; a zero width or height
            // keeps full size.
            while (options.outWidth / (sampleSize * 2) >= config.getWidth()
                    && options.outHeight / (sampleSize * 2) >= config.getHeight()) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decodeFile(path, options);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
