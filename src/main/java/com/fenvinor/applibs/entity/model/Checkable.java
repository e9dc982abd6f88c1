/*
 * Lets a type expose a checked flag that can be read and set.
 */
package com.fenvinor.applibs.entity.model;

public interface Checkable {
    public boolean isChecked();
    public void setChecked(boolean isChecked);
}
