/*
 * Generic ordered tree node: a fixed tag plus a list of children of type Child, which subclasses
 * bind to their own child node type. getChild returns null for an out-of-range index, while
 * insertChild passes the index straight to the list.
 */
package cn.fenvinor.lcd.display.model;

import serialize.FieldName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Node<Child extends Node>  implements Serializable {

    @FieldName(name = "children")
    protected List<Child> children = new ArrayList<>();
    protected final String mTag;

    public Node(String tag) {
        this.mTag = tag;
    }

    public void addChild(Child child) {
        children.add(child);
    }

    public int childCount() {
        return children.size();
    }

    public Child getChild(int index) {
        if (index >= 0 && index < children.size()) {
            return children.get(index);
        }
        return null;
    }

    public String getTag() {
        return mTag;
    }

    public int indexOf(Child node) {
        return children.indexOf(node);
    }

    public void insertChild(int index, Child node) {
        children.add(index, node);
    }

    /**
     * Does nothing if either index is out of range. toIndex counts positions after the removal:
     * [A, B, C] moving 0 to 2 removes A to get [B, C], then inserts at 2 for [B, C, A].
     */
    public void moveChild(int fromIndex, int toIndex) {
        if (fromIndex >= 0 && fromIndex < children.size()) {
            if (toIndex >= 0 && toIndex < children.size()) {
                Child child = children.remove(fromIndex);
                children.add(toIndex, child);
            }
        }
    }

    public void removeAllChild() {
        children.clear();
    }

    public void removeChild(Child child) {
        children.remove(child);
    }
}
