/*
 * An image view that spins its drawable around the view center while animating, turning 6 degrees
 * per frame. onDraw calls invalidate on itself to request the next frame. setAnimating resets the
 * angle to zero whether it starts or stops the spin.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends androidx.appcompat.widget.AppCompatImageView {
    private float angle;
    private boolean animating = false;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable is drawn here instead of through super.onDraw, so the rotation applies to
        // it.
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }

        if (animating) {
            // Example: at 60 frames per second, 60 × 6 = 360 degrees, one full turn each second.
            angle += 6;
            invalidate();
        }
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        angle = 0;
        invalidate();
    }
}
