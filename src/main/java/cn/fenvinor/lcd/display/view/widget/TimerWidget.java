/*
 * Draws a TimerNode through a TimerRenderer and reposts a redraw every 100 ms while not paused.
 * onUpdateData copies the node's settings into the renderer. pause cancels the base timer, and
 * resume or resumeSilently invalidate to start the drawing loop again and schedule the timeout.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Canvas;

import app.display.effect.TimerRenderer;

import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

/**
 * Same redraw loop as the clock widget, drawing a timer renderer.
 */
public class TimerWidget extends WidgetView<TimerNode> {

    private TimerNode model;
    private final TimerRenderer timerRenderer = new TimerRenderer();

    public TimerWidget(Context context, HostContract host) {
        super(context, host);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Returning before the repost ends the 100 ms loop while paused; the invalidate in resume
        // starts it again.
        if (paused) {
            return;
        }
        // The host scale is passed on every frame, so the renderer always draws at the current
        // scale.
        timerRenderer.draw(canvas, host.getScale());
        postInvalidateDelayed(100);
    }

    @Override
    public void onUpdateData() {
        // Without a model the renderer keeps whatever settings it had before.
        if (model != null) {
            timerRenderer.applyNode(model);
        }
    }

    @Override
    public void pause() {
        super.pause();
        cancelTimer();
    }

    @Override
    public void resume() {
        super.resume();
        invalidate();
        scheduleTimeout();
    }

    @Override
    public void resumeSilently(int startAt) {
        // startAt is only handed to the superclass; this view keeps no position of its own.
        super.resumeSilently(startAt);
        invalidate();
        scheduleTimeout();
    }

    @Override
    public boolean acceptsNode(WidgetNode widget) {
        return widget instanceof TimerNode;
    }

    @Override
    public TimerNode getModel() {
        return model;
    }

    @Override
    public void setModel(TimerNode model) {
        this.model = model;
    }
}
