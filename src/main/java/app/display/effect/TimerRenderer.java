/*
 * Draws a time text centred on the canvas. TimeTextFormatter builds the text from the wall clock
 * and a target time. applyNode copies the mode, target, formatter settings and an optional font
 * from a TimerNode. draw rebuilds a StaticLayout on every call, so the text follows the clock
 * without further updates.
 */
package app.display.effect;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.display.font.TypefaceManager;
import app.display.text.TimeTextFormatter;
import cn.fenvinor.hdlcdapp.HDApplication;

import cn.fenvinor.lcd.display.model.TimerNode;

public class TimerRenderer implements Renderer {
    private final TimeTextFormatter formatter;

    private int timeMode;
    private final TextPaint textPaint = new TextPaint();
    private long targetTime;

    public TimerRenderer() {
        textPaint.setTextSize(36f);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        formatter = new TimeTextFormatter();
    }

    public void applyNode(TimerNode node) {

        timeMode = node.getTimeMode();
        targetTime = node.getTargetTime();
        formatter.setFontSize(node.getFontSize());
        formatter.setTextColor(node.getTextColor());
        formatter.setTimeColor(node.getTimeColor());
        formatter.setFormat(node.getFormat());
        String fontName = node.getFontName();
        // An empty or null font name leaves the typeface from an earlier call, or the default, in
        // place.
        if (!TextUtils.isEmpty(fontName)) {
            Typeface typeface = TypefaceManager.getInstance(HDApplication.getContext()).getTypeface(fontName);
            textPaint.setTypeface(typeface);
        }

    }

    @Override
    public void draw(Canvas canvas, float progress) {
        long currentTime;
        long targetTime;
        // Mode 0 passes (now, target) to the formatter. Any other mode swaps them to (target,
        // now).
        if (this.timeMode == 0) {
            currentTime = System.currentTimeMillis();
            targetTime = this.targetTime;
        } else {
            currentTime = this.targetTime;
            targetTime = System.currentTimeMillis();
        }

        CharSequence txt = formatter.format(currentTime, targetTime, progress);
        // When the formatter returns null, nothing is drawn for this frame.
        if (txt == null) {
            return;
        }

        StaticLayout layout = new StaticLayout(txt, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        // Centres the layout vertically. A 100-pixel canvas with a 40-pixel layout shifts it down
        // 30; horizontal centring comes from ALIGN_CENTER over the full canvas width.
        canvas.translate(0.0f, ((float) (canvas.getHeight() - layout.getHeight())) / 2.0f);
        layout.draw(canvas);
    }
}
