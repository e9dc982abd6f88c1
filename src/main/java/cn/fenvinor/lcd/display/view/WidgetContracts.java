package cn.fenvinor.lcd.display.view;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.WidgetNode;

/**
 * What the preview views ask of the screen view that hosts them, and the model binding of each
 * view.
 */
public final class WidgetContracts {

    private WidgetContracts() {
    }

    /**
     * Implemented by the screen view. Widgets read their scale from it on every draw.
     */
    public interface HostContract {
        PlayTaskNode getPlayTask();

        /** Pixels per screen unit. */
        float getScale();

        int getScreenWidth();

        int getScreenHeight();

        AreaNode findAreaOfWidget(WidgetNode widget);
    }

    public interface WidgetContract<T> {
        T getModel();

        void setModel(T model);
    }
}
