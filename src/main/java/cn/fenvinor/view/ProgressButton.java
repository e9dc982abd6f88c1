/*
 * A text button whose outline is a pill shape four radii wide and two high, traced in a progress
 * color over a gray copy of the same outline. onMeasure derives the radius and the two end-cap
 * ovals, then calls computeSegments. computeSegments splits the outline into five cumulative
 * lengths: the right half of the top edge, the right arc, the bottom edge, the left arc and the
 * left half of the top edge. onDraw moves the origin to the center, draws the background, and
 * calls drawStages, which draws every earlier segment whole plus the part of the current segment
 * that the progress covers. setProgress and setText redraw through a Handler message on the looper
 * the view was built on.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ProgressButton extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Full perimeter of the outline, equal to segmentEnds[4]; set by computeSegments.
     */
    double totalLength;
    float radius;
    RectF rightArc, leftArc;
    private int maxProgress = 1;
    private int progress;
    private int unfinishedColor = Color.parseColor("#AFAFAF");
    private int progressColor = Color.parseColor("#2EAEFF");

    private Paint paint;
    String text;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (text != null) {
                    setText(text);
                }
                invalidate();
            }
        }
    };

    /**
     * Cumulative length at which each of the five outline segments ends, in drawing order.
     */
    private double[] segmentEnds = new double[5];

    enum ProgressStage {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE
    }

    /**
     * Turns progress on a 0–100 scale into a length along the outline and returns the first stage
     * whose end covers it. Example: radius 10 gives ends 10, 41.4, 61.4, 92.8 and 102.8, so
     * progress 50 gives length 51.4 and stage THREE. If no end covers the length, the default ONE
     * is kept.
     */
    private ProgressStage getStage(int progress) {
        Double d = totalLength * progress / 100;
        ProgressStage stage = ProgressStage.ONE;
        for (int i = 0; i < segmentEnds.length; i++) {
            if (d <= segmentEnds[i]) {
                stage = ProgressButton.ProgressStage.values()[i];
                break;
            }
        }

        return stage;
    }

    private void drawStages(int progress, Canvas canvas, Paint paint) {
        double drawLength;
        ProgressStage stage = getStage(progress);
        // The float cast avoids integer division, which would make every progress below
        // maxProgress equal zero.
        drawLength = totalLength * (progress / (float) maxProgress);

        // Coordinates are relative to the view center because onDraw translated the canvas. The
        // path starts at top center (0, -radius) and runs right.
        if (stage == ProgressStage.ONE) {
            float y = -radius;
            canvas.drawLine(0, y, (float) drawLength, y, paint);
        }

        if (stage == ProgressStage.TWO) {
            canvas.drawLine(0, -radius, radius, -radius, paint);
            drawLength = drawLength - segmentEnds[0];
            // Dividing the arc length by the full circumference gives a fraction of a turn;
            // multiplied by 360, it is the clockwise sweep from the top of the right cap.
            double angle = drawLength / (Math.PI * 2 * radius);
            canvas.drawArc(rightArc, -90, (float) angle * 360, false, paint);
        }

        if (stage == ProgressStage.THREE) {
            canvas.drawLine(0, -radius, radius, -radius, paint);
            canvas.drawArc(rightArc, -90, 180, false, paint);
            float w = (float) (drawLength - segmentEnds[1]);
            // The bottom edge runs from its right end leftward by the distance covered past the
            // end of the right arc.
            canvas.drawLine(radius, radius, radius - w, radius, paint);
        }

        if (stage == ProgressStage.FOUR) {
            canvas.drawLine(0, -radius, radius, -radius, paint);
            canvas.drawArc(rightArc, -90, 180, false, paint);
            canvas.drawLine(radius, radius, -radius, radius, paint);
            drawLength = drawLength - segmentEnds[2];
            double angle = drawLength / (Math.PI * 2 * radius);
            // The left cap sweeps clockwise from 90 degrees (its bottom) up toward its top.
            canvas.drawArc(leftArc, 90, (float) angle * 360, false, paint);
        }

        if (stage == ProgressStage.FIVE) {
            canvas.drawLine(0, -radius, radius, -radius, paint);
            canvas.drawArc(rightArc, -90, 180, false, paint);
            canvas.drawLine(radius, radius, -radius, radius, paint);
            canvas.drawArc(leftArc, 90, 180, false, paint);
            float w = (float) (drawLength - segmentEnds[3]);
            // The last piece runs along the top edge from its left end at x = -radius back toward
            // the center where the path began.
            canvas.drawLine(-radius, -radius, w - radius, -radius, paint);
        }
    }

    /**
     * For a shape 2r high and 4r wide, the straight parts total 4r (r and r on the top edge, 2r on
     * the bottom) and each semicircle is πr long.
     */
    private void computeSegments(double radius) {
        totalLength = 0;
        //第1阶段
        segmentEnds[0] = radius;
        //第2阶段
        segmentEnds[1] = segmentEnds[0] + Math.PI * radius;
        //第3阶段
        segmentEnds[2] = segmentEnds[1] + 2 * radius;
        //第4阶段
        segmentEnds[3] = segmentEnds[2] + Math.PI * radius;
        //第5阶段
        segmentEnds[4] = segmentEnds[3] + radius;
        totalLength = segmentEnds[4];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        //背景
        paint.setColor(unfinishedColor);
        // A 4r by 2r rectangle with corner radius r gives the same pill shape that drawStages
        // traces.
        RectF rect = new RectF(-2 * radius, -radius, 2 * radius, radius);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(progressColor);
        paint.setStrokeWidth(4);
        drawStages(progress, canvas, paint);
        canvas.restore();
        // Called after restore so the text is drawn in normal coordinates, on top of the outline.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller of half the height and a quarter of the width, so a shape 4r wide
        // still fits; both are integer divisions.
        radius = Math.min(getMeasuredHeight() / 2, getMeasuredWidth() / 4);
        // Subtracting 2 leaves room for half of the 4px stroke at the outer edges.
        radius = radius - 2;
        rightArc = new RectF(0, -radius, 2 * radius, radius);
        leftArc = new RectF(-2 * radius, -radius, 0, radius);
        computeSegments(radius);
    }

    public ProgressButton(Context context      ) {
        this(context, null);
    }

    public ProgressButton(Context context,  AttributeSet attrs ){
        this(context, attrs, 0);
    }

    public ProgressButton(Context context,  AttributeSet attrs, int defStyleAttr ){
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        setGravity(Gravity.CENTER);
        setMaxProgress(100);
    }

    public void setMaxProgress(int maxProgress){
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress){
        this.progress = progress;
        // The redraw goes through the handler rather than calling invalidate directly.
        handler.sendEmptyMessage(0);
    }

    public void setText(String text){
        this.text = text;
        // Keeps a copy so the handler can reapply it; this String overload is the one the handler
        // calls.
        super.setText(text);
    }
}
