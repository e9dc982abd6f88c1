/*
 * Paints a ButtonNode over the whole canvas, with the node's sizes multiplied by the scale passed
 * to draw; bind must come first, as draw does nothing without a node.
 */
package effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.display.effect.Renderer;
import cn.fenvinor.lcd.display.model.ButtonNode;

/**
 * Draws a button node: a rounded rectangle in its background colour with its stroke, and its text
 * centred on one line.
 */
public class ButtonRenderer implements Renderer {

    private ButtonNode node;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public void bind(ButtonNode node) {
        this.node = node;
    }

    @Override
    public void draw(Canvas canvas, float scale) {
        if (node == null) {
            return;
        }
        float stroke = node.getStrokeWidth() * scale;
        float radius = node.getCornerRadius() * scale;
        // The rectangle is inset by half the stroke because a stroke is drawn centred on the edge;
        // a 4 px stroke keeps 2 px inside each side.
        rect.set(stroke / 2f, stroke / 2f, canvas.getWidth() - stroke / 2f, canvas.getHeight() - stroke / 2f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(node.getBackgroundColor());
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (stroke > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(node.getStrokeColor());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        String text = node.getText();
        if (text != null) {
            // Style goes back to FILL because the stroke pass left the shared paint in STROKE.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(node.getTextColor());
            paint.setTextSize(Math.max(1, node.getTextSize() * scale));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so this baseline centres the glyph box: height 40, ascent -12
            // and descent 3 give (40 + 12 - 3) / 2 = 24.5.
            canvas.drawText(text, canvas.getWidth() / 2f, (canvas.getHeight() - fm.ascent - fm.descent) / 2f, paint);
        }
    }
}
