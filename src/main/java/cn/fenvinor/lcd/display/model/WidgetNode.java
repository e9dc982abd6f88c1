/*
 * Base class for display widgets that adds a play duration, a UUID, an index and a name to Node.
 * Each instance gets a random UUID and a duration of 5 at construction; subclasses may change
 * these afterwards. The name passed to the constructor goes to Node, while mName is a separate
 * field that stays null until setName is called.
 */
package cn.fenvinor.lcd.display.model;

import java.util.UUID;

public class WidgetNode<Child extends Node> extends Node<Child> {
    private int mDuration;
    private String mUuid;
    private int mIndex;
    private String mName;

    public WidgetNode(String name) {
        super(name);
        initMember();
    }

    /**
     * Runs after super(name), so each widget starts with its own random UUID; setUuid can replace
     * it later.
     */
    private void initMember() {
        this.mUuid = UUID.randomUUID().toString();
        this.mDuration = 5;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}
