/*
 * Shows a WeatherNode through a WeatherRenderer. onUpdateData hands the renderer the node and the
 * current scale, then invalidates. Each draw passes the scale again. The widget redraws every 100
 * ms only while the renderer reports overflowing content, so static content is drawn once. While
 * paused nothing is drawn and no redraw is posted.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Canvas;

import app.display.effect.WeatherRenderer;

import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

/**
 * Shows a weather node through its renderer; without weather data it shows the node's waiting
 * text. Redraws ten times a second while a single line scrolls.
 */
public class WeatherWidget extends WidgetView<WeatherNode> {

    private WeatherNode model;
    private final WeatherRenderer weatherRenderer = new WeatherRenderer();

    public WeatherWidget(Context context, HostContract host) {
        super(context, host);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (paused) {
            return;
        }
        // save and restore keep any transform or clip the renderer applies from reaching later
        // drawing on this canvas.
        canvas.save();
        weatherRenderer.draw(canvas, host.getScale());
        canvas.restore();
        // Content that fits is drawn once with no repost; only overflowing content keeps the 100
        // ms loop alive.
        if (weatherRenderer.isOverflowing()) {
            postInvalidateDelayed(100);
        }
    }

    @Override
    public void onUpdateData() {
        // With no model the renderer is left as it was and no redraw is requested.
        if (model != null) {
            // The renderer gets the scale both here, when the data changes, and on every draw.
            weatherRenderer.setWeather(model, host.getScale());
            invalidate();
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
        super.resumeSilently(startAt);
        invalidate();
        scheduleTimeout();
    }

    @Override
    public boolean acceptsNode(WidgetNode widget) {
        return widget instanceof WeatherNode;
    }

    @Override
    public WeatherNode getModel() {
        return model;
    }

    @Override
    public void setModel(WeatherNode model) {
        this.model = model;
    }
}
