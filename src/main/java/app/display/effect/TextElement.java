/*
 * Holds one string with its size, colour and typeface, applies them to a caller's Paint, and
 * measures or draws the text. Both measure and drawText overwrite the paint's size, colour and
 * typeface, so its earlier settings are lost. getTextWidth and getTextHeight stay zero until
 * measure has run.
 */
package app.display.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextElement {

    private int textSize;
    private int textColor;
    private Typeface typeface;
    private float textWidth;
    private float textHeight;
    private String text;




    public TextElement(String str) {
        // A null argument becomes an empty string, so measureText and drawText never receive null.
        text = str == null ? "" : str;
    }

    public void drawText(Canvas canvas, Paint paint, float left, float top) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }else{
            paint.setTypeface(Typeface.DEFAULT);
        }
        // Font ascent is negative, so subtracting it moves the baseline below top, making top the
        // top edge of the text. With ascent -30 and top 10, the baseline is at 40.
        canvas.drawText(text, left, top - paint.getFontMetrics().ascent, paint);
    }

    public float getTextHeight() {
        return textHeight;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public void measure(Paint paint) {
        paint.setTextSize(this.textSize);
        paint.setColor(this.textColor);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }else{
            paint.setTypeface(Typeface.DEFAULT);
        }
        this.textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height spans ascent to descent. For example, ascent -30 and descent 8 give 38.
        this.textHeight = fm.descent - fm.ascent;
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

}
