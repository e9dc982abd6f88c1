/*
 * Spins its drawable without end by rotating the canvas a few degrees per frame and requesting
 * another draw.
 */
package cn.fenvinor.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 加载中动画
 */

public class HDLoadingView extends AppCompatImageView {
    private float angle;

    public HDLoadingView(Context context) {
        super(context);
    }

    public HDLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates around the center and draws the drawable at its own bounds. The angle steps 6
        // degrees per frame up to 360 and then wraps to 0. invalidate asks for the next frame each
        // time.
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }
        if (angle < 360) {
            angle += 6;
        } else {
            angle = 0;
        }
        invalidate();
    }
}
