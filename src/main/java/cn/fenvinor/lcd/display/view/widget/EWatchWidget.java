/*
 * Draws a digital clock with a DigitalClockRenderer that repaints every 100 ms while the widget is
 * not paused. onUpdateData copies the node's display settings into the renderer one by one, so the
 * node given to setModel must be set before it runs. Each draw pass queues the next one, and pause
 * breaks this chain through the paused flag and the base-class timer. resume and resumeSilently
 * start it again with a single invalidate.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import app.display.effect.DigitalClockRenderer;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class EWatchWidget extends WidgetView<EWatchNode> {

    private EWatchNode model;
    private DigitalClockRenderer watchRenderer = new DigitalClockRenderer();

    public EWatchWidget(Context context, HostContract host) {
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
        watchRenderer.draw(canvas, host.getScale());
        postInvalidateDelayed(100);
    }

    @Override
    public void onUpdateData() {
        Log.d("ClockWidget", "onUpdateData::" );
        watchRenderer.setSize(model.getTextSize());
        watchRenderer.setLitColor(model.getTextColor());
        watchRenderer.setStrokeColor(model.getStrokeColor());
        watchRenderer.setUnlitColor(model.getBaseColor());
        watchRenderer.setFormat(model.getStyle());
        watchRenderer.setGravity(model.getAlignment());
        watchRenderer.setMargin(model.getPadding());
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
        return widget instanceof EWatchNode;
    }

    @Override
    public EWatchNode getModel() {
        return model;
    }

    @Override
    public void setModel(EWatchNode model) {
        this.model = model;
    }
}
