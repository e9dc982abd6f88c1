package cn.fenvinor.view.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose fling speed is scaled by a factor (below 1 flings travel less far).
 */
public class CustomRecyclerView extends RecyclerView {
    private float flingScale = 1f;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public void setFlingScale(float flingScale) {
        this.flingScale = flingScale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Scales both velocities before flinging. Example: a factor of 0.5 turns 4000 px/s into
        // 2000. The cast truncates toward zero.
        return super.fling((int) (velocityX * flingScale), (int) (velocityY * flingScale));
    }
}
