/*
 * Shows a fraction as a blue bar along the bottom edge, drawn over a translucent dark background,
 * with a centred white percentage label. setProgress clamps the value, builds the label and
 * measures it into textBounds. onDraw uses those bounds to centre the text and makes the bar as
 * long as the view width times the fraction.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class LinearPercentProgressView extends View {
    private float progress;
    private int barHeight;
    private Paint barPaint;
    private String progressText;
    private Paint textPaint;
    private RectF barRect;
    private Rect textBounds;

    public LinearPercentProgressView(Context context) {
        this(context, null);
    }

    public LinearPercentProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearPercentProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#B2000000"));

        float scale = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // 5 dp converted to pixels and rounded to the nearest: a density of 2.0 gives 10 px.
        barHeight = (int) (5 * scale + 0.5f);
        barPaint = new Paint();
        barPaint.setColor(Color.parseColor("#FF3399FF"));
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeJoin(Paint.Join.MITER);
        barPaint.setStrokeCap(Paint.Cap.BUTT);

        textPaint = new Paint();
        textPaint.setTextSize(13 * scaledDensity);
        textPaint.setColor(0xFFFFFFFF);

        barRect = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Drawn only once setProgress has run, since the text is null until then.
        if (progressText != null) {
            // Centring uses the measured text box. With a height of 100 and text 20 high, the
            // baseline lands at y 60.
            canvas.drawText(progressText, (viewWidth - textBounds.width()) / 2, (viewHeight + textBounds.height()) / 2, textPaint);
        }

        // The bar runs from the left edge to width times progress, so 0.4 of 300 px is 120 px.
        // Before setProgress it has zero length.
        barRect.set(0, viewHeight - barHeight, viewWidth * progress, viewHeight);
        canvas.drawRect(barRect, barPaint);
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(float progress) {
        this.progress = progress;
        this.progress = progress;
        // The value is clamped to between 0.01 and 1, so once set the bar never vanishes. The
        // label truncates: 0.456 shows 45%, and 1.5 shows 100%.
        if (this.progress < 0.01) {
            this.progress = 0.01f;
        }
        if (this.progress > 1) {
            this.progress = 1;
        }
        progressText = String.valueOf((int) (this.progress * 100)) + "%";
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        invalidate();
    }
}
