/*
 * Holds one show flag for the widget menu, fixed at construction; the only constructor always
 * overwrites the field's false initializer.
 */
package cn.fenvinor.hdlcdapp.entity.event;

/**
 * @describe: 切换控件菜单显示状态
 */
public class WidgetMenuToggleEvent {

    private boolean mWidgetMenuShowFlag=false;

    public WidgetMenuToggleEvent(boolean widgetMenuShowFlag) {
        mWidgetMenuShowFlag = widgetMenuShowFlag;
    }

    public boolean isWidgetMenuShowFlag() {
        return mWidgetMenuShowFlag;
    }
}
