/*
 * Animates the change from one bitmap to the next. start records the frame index and params. Each
 * draw then advances an internal clock and, while elapsed time is below duration, renders effects
 * 1 to 15 (slides, wipes, stripes, fade) at a progress from 0 to 1. After that it shows the new
 * frame alone until holdEnd. Bitmaps are fetched lazily through the Callback, which is also told
 * once when the hold begins and once when holdEnd passes. The bitmap from the previous start is
 * kept and drawn around or beneath the new one.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.SystemClock;

public class TransitionEffect implements SeekableRenderer {

    public interface Callback {
        void onHoldStart();

        void onTransitionEnd();

        Bitmap getFrame(int i);
    }

    private Callback callback;
    private boolean centerCrop;
    private int duration;
    private int effectType;
    private long lastFrameTime;
    /**
     * -1 means no frame yet, so the first start always counts as a frame change, even for index 0.
     */
    private int bitmapIndex = -1;
    private Bitmap currentBitmap;
    private int holdEnd;
    /**
     * Copied into suppressPrev by start before applyParams reads the new params. The flag in force
     * for a transition is therefore the one given on the preceding start.
     */
    private boolean nextSuppressPrev;
    /**
     * 0 is idle and draw does nothing; 1 is the transition, 2 the hold, 3 ended. Checking for
     * changes makes each callback fire once per phase entry.
     */
    private int phase;
    /**
     * Saved from centerCrop before applyParams replaces it, so the outgoing bitmap keeps the fit
     * it was shown with.
     */
    private boolean prevCenterCrop;
    private Bitmap previousBitmap;
    private boolean slideMode;
    private boolean suppressPrev;
    /**
     * Milliseconds since the current start or seek, advanced by draw.
     */
    private int elapsedTime;
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    private final Paint paint = new Paint();
    private final Path clipPath = new Path();

    private Bitmap getPreviousBitmap() {
        return previousBitmap;
    }

    private int randomEffectType() {
        // Picks one of the effects 1..15; an effect type of 100 asks for this.
        return (int) (Math.random() * 15.0d + 1.0d);
    }

    private void applyParams(TransitionParams p) {
        effectType = p.getEffectType();
        // Type 100 is replaced by a fresh random pick on every start, so each frame may get a
        // different effect.
        if (effectType == 100) {
            effectType = randomEffectType();
        }
        duration = p.getDuration();
        holdEnd = p.getHoldEnd();
        nextSuppressPrev = p.isSuppressPrev();
        centerCrop = p.isCenterCrop();
    }

    /**
     * Types outside 0 to 15 draw nothing while the transition runs; the hold phase still shows the
     * frame.
     */
    private void drawEffect(Canvas canvas, float progress) {
        switch (effectType) {
            case 0:
                drawCurrentFull(canvas);
                return;
            case 1:
                drawSlideLeft(canvas, progress);
                return;
            case 2:
                drawSlideRight(canvas, progress);
                return;
            case 3:
                drawSlideUp(canvas, progress);
                return;
            case 4:
                drawSlideDown(canvas, progress);
                return;
            case 5:
                drawWipeFromRight(canvas, progress);
                return;
            case 6:
                drawWipeFromLeft(canvas, progress);
                return;
            case 7:
                drawWipeFromBottom(canvas, progress);
                return;
            case 8:
                drawWipeFromTop(canvas, progress);
                return;
            case 9:
                drawVerticalCenterWipe(canvas, progress);
                return;
            case 10:
                drawVerticalCloseWipe(canvas, progress);
                return;
            case 11:
                drawHorizontalCenterWipe(canvas, progress);
                return;
            case 12:
                drawHorizontalCloseWipe(canvas, progress);
                return;
            case 13:
                drawVerticalStripes(canvas, progress);
                return;
            case 14:
                drawHorizontalStripes(canvas, progress);
                return;
            case 15:
                fadeIn(canvas, progress);
                return;
            default:
                break;
        }
    }

    /**
     * Two bars grow from the left and right edges toward the centre. On an 800-pixel width at
     * progress 0.5, they cover 0 to 200 and 600 to 800.
     */
    private void drawHorizontalCloseWipe(Canvas canvas, float progress) {
        float width = canvas.getWidth() * progress / 2.0f;
        float right = canvas.getWidth() - ((canvas.getWidth() * progress) / 2.0f);
        clipPath.reset();
        clipPath.addRect(0.0f, 0.0f, width, canvas.getHeight(), Path.Direction.CCW);
        clipPath.addRect(right, 0.0f, canvas.getWidth(), canvas.getHeight(), Path.Direction.CCW);
        drawClipped(canvas, clipPath);
    }

    /**
     * The vertical version of the closing wipe: bars grow from the top and bottom edges toward the
     * middle.
     */
    private void drawVerticalCloseWipe(Canvas canvas, float progress) {
        float height = canvas.getHeight() * progress / 2.0f;
        float bottom = canvas.getHeight() - ((canvas.getHeight() * progress) / 2.0f);
        clipPath.reset();
        clipPath.addRect(0.0f, 0.0f, canvas.getWidth(), height, Path.Direction.CCW);
        clipPath.addRect(0.0f, bottom, canvas.getWidth(), canvas.getHeight(), Path.Direction.CCW);
        drawClipped(canvas, clipPath);
    }

    private void drawWipeFromTop(Canvas canvas, float progress) {
        float height = canvas.getHeight() * progress;
        clipPath.reset();
        clipPath.addRect(0.0f, 0.0f, canvas.getWidth(), height, Path.Direction.CCW);
        drawClipped(canvas, clipPath);
    }

    private void drawWipeFromRight(Canvas canvas, float progress) {
        float left = canvas.getWidth() - (canvas.getWidth() * progress);
        clipPath.reset();
        clipPath.addRect(left, 0.0f, canvas.getWidth(), canvas.getHeight(), Path.Direction.CCW);
        drawClipped(canvas, clipPath);
    }

    private void drawWipeFromLeft(Canvas canvas, float progress) {
        float width = canvas.getWidth() * progress;
        clipPath.reset();
        clipPath.addRect(0.0f, 0.0f, width, canvas.getHeight(), Path.Direction.CCW);
        drawClipped(canvas, clipPath);
    }

    private void drawWipeFromBottom(Canvas canvas, float progress) {
        float top = canvas.getHeight() - (canvas.getHeight() * progress);
        clipPath.reset();
        clipPath.addRect(0.0f, top, canvas.getWidth(), canvas.getHeight(), Path.Direction.CCW);
        drawClipped(canvas, clipPath);
    }

    private void drawCurrentAt(Canvas canvas, float dx, float dy) {
        drawBitmap(canvas, getCurrentBitmap(), dx, dy, centerCrop, 255);
    }

    private void drawCurrentWithAlpha(Canvas canvas, int alpha) {
        drawBitmap(canvas, getCurrentBitmap(), 0.0f, 0.0f, centerCrop, alpha);
    }

    /**
     * The previous bitmap is drawn only outside the clip and the current one only inside it. With
     * suppressPrev set, the area outside keeps whatever the canvas already held.
     */
    private void drawClipped(Canvas canvas, Path clip) {
        if (!suppressPrev) {
            canvas.save();
            canvas.clipPath(clip, Region.Op.DIFFERENCE);
            drawPrevious(canvas, 0.0f, 0.0f);
            canvas.restore();
        }
        canvas.save();
        canvas.clipPath(clip, Region.Op.INTERSECT);
        drawCurrentAt(canvas, 0.0f, 0.0f);
        canvas.restore();
    }

    private void fadeIn(Canvas canvas, float progress) {
        if (!suppressPrev) {
            drawPrevious(canvas, 0.0f, 0.0f);
        }
        // Alpha rises linearly: progress 0.4 gives 102.
        drawCurrentWithAlpha(canvas, (int) (255.0f * progress));
    }

    /**
     * Eight stripes of width/8 each grow from their left edge. Width 800 gives 100-pixel stripes,
     * and at progress 0.3 each stripe covers its first 30 pixels.
     */
    private void drawVerticalStripes(Canvas canvas, float progress) {
        int stripeSize = canvas.getWidth() / 8;
        this.clipPath.reset();
        for (int i = 0; i < 8; i++) {
            clipPath.addRect((float) (i * stripeSize), 0.0f, (i + progress) * stripeSize, canvas.getHeight(), Path.Direction.CCW);
        }
        drawClipped(canvas, clipPath);
    }

    private void drawBitmap(Canvas canvas, Bitmap b, float dx, float dy, boolean centerCrop, int alpha) {
        // A missing or recycled bitmap is skipped rather than drawn.
        if (b == null || b.isRecycled()) {
            return;
        }
        srcRect.set(0, 0, b.getWidth(), b.getHeight());
        // Fits the whole bitmap inside the canvas with its aspect ratio kept and centres it. A
        // 1600x600 bitmap on an 800x600 canvas is wider in ratio, so it becomes 800x300 at top
        // 150.
        if (centerCrop) {
            float scaleHeight;
            float scaleWidth;
            float ratioCanvas = ((float) canvas.getWidth()) / ((float) canvas.getHeight());
            float ratioBitmap = ((float) b.getWidth()) / ((float) b.getHeight());
            if (ratioCanvas < ratioBitmap) {
                scaleWidth = (float) canvas.getWidth();
                scaleHeight = scaleWidth / ratioBitmap;
            } else {
                scaleHeight = (float) canvas.getHeight();
                scaleWidth = ratioBitmap * scaleHeight;
            }
            float left = ((((float) canvas.getWidth()) - scaleWidth) / 2.0f) + dx;
            float top = ((((float) canvas.getHeight()) - scaleHeight) / 2.0f) + dy;
            dstRect.set(left, top, left + scaleWidth, top + scaleHeight);
        } else {
            // Without the flag, the bitmap is stretched to fill the canvas exactly, shifted by dx
            // and dy.
            dstRect.set(dx, dy, dx + ((float) canvas.getWidth()), dy + ((float) canvas.getHeight()));
        }
        // Reset clears any alpha from an earlier call, so each bitmap gets only the alpha passed
        // in.
        this.paint.reset();
        this.paint.setAlpha(alpha);
        canvas.drawBitmap(b, srcRect, dstRect, paint);
    }

    /**
     * The new frame enters from the top. In slide mode the old frame moves down with it; otherwise
     * the old frame stays still and is clipped to the part not yet covered.
     */
    private void drawSlideDown(Canvas canvas, float progress) {
        float dy = canvas.getHeight() * progress;
        if (!suppressPrev) {
            if (slideMode) {
                drawPrevious(canvas, 0.0f, dy);
            } else {
                canvas.save();
                canvas.clipRect(0.0f, dy, (float) canvas.getWidth(), (float) canvas.getHeight());
                drawPrevious(canvas, 0.0f, 0.0f);
                canvas.restore();
            }
        }
        drawCurrentAt(canvas, 0.0f, dy - ((float) canvas.getHeight()));
    }

    /**
     * The new frame enters from the right. On an 800-pixel width at progress 0.25, it is drawn at
     * x 600 and the old frame at x -200, or clipped to 0 to 600 when slideMode is off.
     */
    private void drawSlideLeft(Canvas canvas, float progress) {
        float dx = canvas.getWidth() * progress;
        if (!suppressPrev) {
            if (slideMode) {
                drawPrevious(canvas, -dx, 0.0f);
            } else {
                canvas.save();
                canvas.clipRect(0.0f, 0.0f, ((float) canvas.getWidth()) - dx, (float) canvas.getHeight());
                drawPrevious(canvas, 0.0f, 0.0f);
                canvas.restore();
            }
        }
        drawCurrentAt(canvas, (((float) canvas.getWidth()) - dx) + 0.0f, 0.0f);
    }

    /**
     * The new frame enters from the left edge; the old frame moves right with it or is clipped to
     * the uncovered right part.
     */
    private void drawSlideRight(Canvas canvas, float progress) {
        float dx = canvas.getWidth() * progress;
        if (!suppressPrev) {
            if (slideMode) {
                drawPrevious(canvas, dx, 0.0f);
            } else {
                canvas.save();
                canvas.clipRect(dx, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
                drawPrevious(canvas, 0.0f, 0.0f);
                canvas.restore();
            }
        }
        drawCurrentAt(canvas, dx - ((float) canvas.getWidth()), 0.0f);
    }

    /**
     * The new frame enters from the bottom; the old frame moves up with it or is clipped to the
     * uncovered top part.
     */
    private void drawSlideUp(Canvas canvas, float progress) {
        float dy = canvas.getHeight() * progress;
        if (!suppressPrev) {
            if (slideMode) {
                drawPrevious(canvas, 0.0f, -dy);
            } else {
                canvas.save();
                canvas.clipRect(0.0f, 0.0f, (float) canvas.getWidth(), ((float) canvas.getHeight()) - dy);
                drawPrevious(canvas, 0.0f, 0.0f);
                canvas.restore();
            }
        }
        drawCurrentAt(canvas, 0.0f, (((float) canvas.getHeight()) - dy) + 0.0f);
    }

    private void drawHorizontalCenterWipe(Canvas canvas, float progress) {
        float left = (((float) canvas.getWidth()) / 2.0f) - ((((float) canvas.getWidth()) * progress) / 2.0f);
        float right = (((float) canvas.getWidth()) / 2.0f) + ((progress * ((float) canvas.getWidth())) / 2.0f);
        clipPath.reset();
        clipPath.addRect(left, 0.0f, right, canvas.getHeight(), Path.Direction.CCW);
        drawClipped(canvas, clipPath);
    }

    private void drawVerticalCenterWipe(Canvas canvas, float progress) {
        float top = (((float) canvas.getHeight()) / 2.0f) - ((((float) canvas.getHeight()) * progress) / 2.0f);
        float bottom = (((float) canvas.getHeight()) / 2.0f) + ((progress * ((float) canvas.getHeight())) / 2.0f);
        clipPath.reset();
        clipPath.addRect(0.0f, top, canvas.getWidth(), bottom, Path.Direction.CCW);
        drawClipped(canvas, clipPath);
    }

    private void drawPrevious(Canvas canvas, float dx, float dy) {
        drawBitmap(canvas, getPreviousBitmap(), dx, dy, prevCenterCrop, 255);
    }

    private void drawCurrentFull(Canvas canvas) {
        drawCurrentAt(canvas, 0.0f, 0.0f);
    }

    private void drawHorizontalStripes(Canvas canvas, float progress) {
        int stripeSize = canvas.getHeight() / 8;
        this.clipPath.reset();
        for (int i = 0; i < 8; i++) {
            clipPath.addRect(0.0f, (float) (i * stripeSize), (float) canvas.getWidth(), (i + progress) * stripeSize, Path.Direction.CCW);
        }
        drawClipped(canvas, clipPath);
    }

    /**
     * Fetched through the callback on first use and cached until the next start clears it, so
     * setCallback must come before the first draw.
     */
    private Bitmap getCurrentBitmap() {
        if (currentBitmap == null) {
            currentBitmap = callback.getFrame(bitmapIndex);
        }
        return currentBitmap;
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    public void setSlideMode(boolean slide) {
        slideMode = slide;
    }

    public void start(int frameIndex, TransitionParams p) {
        // Restarting with the same index keeps the earlier previous bitmap and flags, so only the
        // params and timing are refreshed.
        if (bitmapIndex != frameIndex) {
            bitmapIndex = frameIndex;
            previousBitmap = currentBitmap;
            suppressPrev = nextSuppressPrev;
            prevCenterCrop = centerCrop;
        }
        applyParams(p);
        currentBitmap = null;
        // A zero timestamp makes the next draw see a huge delta and resync the clock instead of
        // counting it.
        lastFrameTime = 0;
        elapsedTime = 0;
        phase = 1;
    }

    /**
     * Returns to idle: draw stops rendering, and the next start is treated as a frame change with
     * no previous bitmap.
     */
    public void reset() {
        bitmapIndex = -1;
        previousBitmap = null;
        currentBitmap = null;
        lastFrameTime = 0;
        elapsedTime = 0;
        phase = 0;
    }

    @Override
    public void draw(Canvas canvas, float fraction) {
        if (phase != 0) {
            long now = SystemClock.elapsedRealtime();
            long deltaTime = now - lastFrameTime;
            // Gaps above 3000 ms or negative ones, including the first draw after start or seek,
            // restart the clock with no time added. A long pause therefore cannot skip the
            // transition.
            if (deltaTime <= 3000 && deltaTime >= 0) {
                lastFrameTime += deltaTime;
            } else {
                lastFrameTime = now;
                deltaTime = 0;
            }
            elapsedTime = (int) (elapsedTime + deltaTime);
            // With a duration of 0 this is never true, so the transition is skipped and nothing
            // divides by zero. When holdEnd is not above duration, the hold is skipped and
            // onTransitionEnd fires right after the transition.
            if (elapsedTime < duration) {
                if (phase != 1) {
                    phase = 1;
                }
                drawEffect(canvas, (float) elapsedTime / duration);
            } else if (elapsedTime < holdEnd) {
                drawCurrentFull(canvas);
                if (phase != 2) {
                    phase = 2;
                    callback.onHoldStart();
                }
            } else {
                drawCurrentFull(canvas);
                if (phase != 3) {
                    phase = 3;
                    callback.onTransitionEnd();
                }
            }
        }
    }

    /**
     * Sets the position directly; clearing lastFrameTime stops the next draw from adding real time
     * on top.
     */
    @Override
    public void seekTo(int timeMs) {
        lastFrameTime = 0;
        elapsedTime = timeMs;
        phase = 1;
    }

    /**
     * Total milliseconds for one frame, counted from the start of its transition.
     */
    public int getHoldEnd() {
        return holdEnd;
    }
}
