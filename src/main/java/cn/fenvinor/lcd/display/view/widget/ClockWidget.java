/*
 * Shows an animated clock face through a ClockRenderer that redraws on a loop. Each draw pass
 * draws at the host scale, then asks for the next pass 100 ms later, which gives at most 10 frames
 * per second. The node given to setModel reaches the renderer only when onUpdateData binds it.
 * pause stops the loop through the paused flag and cancels the base-class timer. resume and
 * resumeSilently restart it with one invalidate and schedule the timeout again.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Canvas;

import effect.ClockRenderer;

import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class ClockWidget extends WidgetView<ClockNode> {

    private ClockNode model;
    private ClockRenderer clockRenderer = new ClockRenderer();

    public ClockWidget(Context context, HostContract host) {
        super(context, host);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 模拟动画效果
        if (paused) {
            return;
        }
        //固定最大刷新率10
        clockRenderer.draw(canvas, host.getScale());
        postInvalidateDelayed(100);
    }

    @Override
    public void onUpdateData() {
        if (model != null) {
            clockRenderer.bind(model);
        }
    }

    @Override
    public void pause() {
        super.pause();
        cancelTimer();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void resume() {
        super.resume();
        //触发一次刷新
        invalidate();
        scheduleTimeout();
    }

    @Override
    public void resumeSilently(int startAt) {
        super.resumeSilently(startAt);
        invalidate();
        scheduleTimeout();
    }

    @Override
    public boolean acceptsNode(WidgetNode widget) {
        return widget instanceof ClockNode;
    }

    @Override
    public ClockNode getModel() {
        return model;
    }

    @Override
    public void setModel(ClockNode model) {
        this.model = model;
    }
}
