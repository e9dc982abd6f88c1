/*
 * Draws a TextNode's styled text with a StaticLayout built in screen units. The layout is scaled
 * onto the view by the host's scale and clipped to the view bounds. It is cached and rebuilt only
 * when onUpdateData has cleared it or the width in screen units changes. Continuous effects take
 * their offset from the time elapsed since startTime. They keep redrawing every 30 ms until
 * paused. Nothing is drawn until setModel has given a model.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.display.font.TypefaceManager;

import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.model.enums.EffectType;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

/**
 * Draws a text node in screen units scaled to the preview, placed by its vertical alignment.
 * The continuous effects move the text in without end: 101 to the left, 102 to the right, 103 up
 * and 104 down, at the node's speed; hollow text is drawn as outlines.
 */
public class TextWidget extends WidgetView<TextNode> {

    private TextNode model;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached layout; null forces dispatchDraw to rebuild it before drawing.
     */
    private StaticLayout layout;
    /**
     * Screen-unit width the cached layout was built for; a different width triggers a rebuild.
     */
    private int layoutWidth;
    /**
     * Base of the scroll offset in elapsedRealtime ms; reset by onUpdateData and backdated by
     * resumeSilently.
     */
    private long startTime;

    public TextWidget(Context context, HostContract host) {
        super(context, host);
    }

    /**
     * Applies the node's font and hollow or fill style to the shared paint, then lays out the text
     * at the given screen-unit width.
     */
    private void buildLayout(int width) {
        layoutWidth = width;
        textPaint.setTypeface(TypefaceManager.getInstance(getContext()).getTypeface(model.getFontName()));
        textPaint.setStyle(model.isHollow() ? Paint.Style.STROKE : Paint.Style.FILL);
        CharSequence text = model.getSpannable();
        int lineWidth = width;
        int effect = model.getEffectType();
        if (effect == EffectType.MOVE_LEFT_CONTINUOUS || effect == EffectType.MOVE_RIGHT_CONTINUOUS) {
            // Moving sideways the text stays on one line.
            lineWidth = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)));
        }
        // Spacing multiplier 1 and extra 0 keep the font's own line height. For sideways scrolling
        // the width is the measured text width rounded up, e.g. 250.3 becomes 251.
        layout = new StaticLayout(text, textPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (model == null) {
            return;
        }
        float scale = host.getScale();
        // A zero or negative scale would make the unit conversions below meaningless, so only the
        // children are drawn.
        if (scale <= 0) {
            return;
        }
        // View size converted back to screen units, e.g. 640 px at scale 0.5 gives 1280. The width
        // is kept at least 1 for StaticLayout; the height is not clamped.
        int width = Math.max(1, Math.round(getWidth() / scale));
        int height = Math.round(getHeight() / scale);
        if (layout == null || layoutWidth != width) {
            buildLayout(width);
        }
        canvas.save();
        // Clips in pixels before scaling, so text moving past the edges is cut at the view bounds.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.scale(scale, scale);
        float dx = 0;
        float dy;
        // Any value other than top or bottom centres the block. E.g. height 100 with layout height
        // 40 gives dy 30 when centred and 60 at the bottom. A layout taller than the view gives a
        // negative dy.
        switch (model.getVerticalAlign()) {
            case cn.fenvinor.lcd.display.model.enums.TextAlignment.ALIGN_TOP:
                dy = 0;
                break;
            case cn.fenvinor.lcd.display.model.enums.TextAlignment.ALIGN_BOTTOM:
                dy = height - layout.getHeight();
                break;
            default:
                dy = (height - layout.getHeight()) / 2f;
                break;
        }
        if (model.isContinuousEffect()) {
            // Screen units per second grow with the speed setting.
            float moved = (SystemClock.elapsedRealtime() - startTime) / 1000f * model.getMoveSpeed() * 20;
            // moved is seconds times speed times 20, e.g. 2.5 s at speed 3 gives 150 units.
            int effect = model.getEffectType();
            if (effect == EffectType.MOVE_LEFT_CONTINUOUS || effect == EffectType.MOVE_RIGHT_CONTINUOUS) {
                // One full pass: the text enters at one edge and leaves fully past the other
                // before wrapping. E.g. width 200, layout 100 and moved 350 give offset 50, so dx
                // is 150 moving left or -50 moving right.
                float span = width + layout.getWidth();
                float offset = moved % span;
                dx = effect == EffectType.MOVE_LEFT_CONTINUOUS ? width - offset : offset - layout.getWidth();
            } else {
                float span = height + layout.getHeight();
                float offset = moved % span;
                dy = effect == EffectType.MOVE_UP_CONTINUOUS ? height - offset : offset - layout.getHeight();
            }
        }
        canvas.translate(dx, dy);
        layout.draw(canvas);
        canvas.restore();
        // Reposts a redraw every 30 ms only for continuous effects and only while not paused, so
        // pausing ends the loop.
        if (model.isContinuousEffect() && !paused) {
            postInvalidateDelayed(30);
        }
    }

    @Override
    public void onUpdateData() {
        // Clearing the layout makes the next draw pick up new text, font and style, and the scroll
        // restarts from its starting edge.
        layout = null;
        startTime = SystemClock.elapsedRealtime();
        invalidate();
    }

    @Override
    public void pause() {
        super.pause();
        cancelTimer();
    }

    @Override
    public void resume() {
        super.resume();
        // Draws again so the redraw loop, which stopped while paused, can start once more.
        invalidate();
        scheduleTimeout();
    }

    @Override
    public void resumeSilently(int startAt) {
        super.resumeSilently(startAt);
        // Backdates the start so the scroll continues as if startAt ms had already played; e.g.
        // startAt 1000 at speed 1 starts 20 units in.
        startTime = SystemClock.elapsedRealtime() - startAt;
        invalidate();
        scheduleTimeout();
    }

    @Override
    public boolean acceptsNode(WidgetNode widget) {
        return widget instanceof TextNode;
    }

    @Override
    public TextNode getModel() {
        return model;
    }

    @Override
    public void setModel(TextNode model) {
        this.model = model;
    }
}
