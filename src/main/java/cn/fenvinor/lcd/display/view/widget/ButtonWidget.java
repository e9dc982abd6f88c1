/*
 * Draws an animated button by passing the canvas and the host scale to a ButtonRenderer on every
 * draw pass. Each pass then posts another invalidate 100 ms later, so the view keeps redrawing
 * itself until paused is set. setModel only stores the node, and onUpdateData binds it to the
 * renderer, so it must run after setModel. Pausing cancels the base-class timer, while resuming
 * forces one invalidate to restart the draw loop and schedules the base-class timeout.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Canvas;

import effect.ButtonRenderer;

import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class ButtonWidget extends WidgetView<ButtonNode> {

    private ButtonNode model;
    private ButtonRenderer buttonRenderer = new ButtonRenderer();

    public ButtonWidget(Context context, HostContract host) {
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
        buttonRenderer.draw(canvas, host.getScale());
        postInvalidateDelayed(100);
    }


    @Override
    public void onUpdateData() {
        // With no model set yet, the renderer keeps whatever it was last bound to.
        if (model != null) {
            buttonRenderer.bind(model);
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
        return widget instanceof ButtonNode;
    }

    @Override
    public ButtonNode getModel() {
        return model;
    }

    @Override
    public void setModel(ButtonNode model) {
        this.model = model;
    }
}
