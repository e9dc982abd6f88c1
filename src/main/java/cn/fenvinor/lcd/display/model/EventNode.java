package cn.fenvinor.lcd.display.model;

/**
 * One row of a button's event list: the page position it goes to, whether it is selected and
 * whether it may be dragged to another place. The "add" cell of the list is a row of its own.
 */
public class EventNode {

    /**
     * ADD is the list's "add" cell; COMMON is a real event row.
     */
    public enum CellType {
        ADD,
        COMMON
    }

    private int mPosition;
    private boolean mSelectState;
    /**
     * Every row may be dragged by default, and nothing here turns it off.
     */
    private boolean mCanLongPressDrag = true;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public boolean isSelectState() {
        return mSelectState;
    }

    public void setSelectState(boolean selectState) {
        this.mSelectState = selectState;
    }

    public boolean isCanLongPressDrag() {
        return mCanLongPressDrag;
    }
}
