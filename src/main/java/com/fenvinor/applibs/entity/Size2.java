package com.fenvinor.applibs.entity;

import java.io.Serializable;

/**
 * This class is immutable, and equality is by width and height. hashCode is consistent with
 * equals, so equal sizes hash the same in hash-based collections.
 */
public final class Size2 implements Serializable {
    private final int height;
    private final int width;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object obj) {
        boolean val = false;
        if (obj == null) {
            val = false;
        } else if (this == obj) {
            val = true;
        } else if (obj instanceof Size2) {
            Size2 sz = (Size2) obj;
            val = this.width == sz.width
                    && this.height == sz.height;
        }
        return val;
    }

    @Override
    public int hashCode() {
        return 31 * this.width + this.height;
    }

    @Override
    public String toString() {
        // The format is "width * height", for example "64 * 32".
        return this.width + " * " + this.height;
    }
}
