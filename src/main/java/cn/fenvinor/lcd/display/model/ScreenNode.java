/*
 * Keeps a screen's display id and pixel size, and owns its AreaNode children, serialized under the
 * "Screen" tag. setScreenSize is the resizing path. It captures the previous size and stores the
 * new one. onScreenSizeChanged then scales every child area by the width and height ratios and
 * passes each through correctAreaRect so it fits inside the new bounds. setWidth and setHeight
 * only store a value and leave the children untouched.
 */
package cn.fenvinor.lcd.display.model;

import android.util.Log;

import serialize.TagName;

@TagName(tagName = "Screen")
public class ScreenNode extends Node<AreaNode> {

    private int mDisplayId;
    private int mHeight;
    private int mWidth;

    public ScreenNode() {
        super("Screen");
    }



    // Clamps the area's rectangle into the screen bounds and logs it when anything was adjusted.
    private void correctAreaRect(AreaNode areaNode, int screenWidth, int screenHeight) {
        boolean changed = false;
        if (areaNode.getX() < 0 || areaNode.getX() >= screenWidth) {
            areaNode.setX(0);
            changed = true;
        }
        if (areaNode.getWidth() <= 0 || areaNode.getWidth() > screenWidth) {
            areaNode.setWidth(screenWidth);
            changed = true;
        }
        if (areaNode.getY() < 0 || areaNode.getY() >= screenHeight) {
            areaNode.setY(0);
            changed = true;
        }
        if (areaNode.getHeight() <= 0 || areaNode.getHeight() > screenHeight) {
            areaNode.setHeight(screenHeight);
            changed = true;
        }
        // The origin and extent checks above run first, so these overflow checks use corrected
        // values; for example x=100 and width=1920 on a 1920-wide screen keeps x and trims width
        // to 1820.
        if (areaNode.getX() + areaNode.getWidth() > screenWidth) {
            areaNode.setWidth(screenWidth - areaNode.getX());
            changed = true;
        }
        if (areaNode.getY() + areaNode.getHeight() > screenHeight) {
            areaNode.setHeight(screenHeight - areaNode.getY());
            changed = true;
        }
        if (changed) {
            Log.d("Ling", "correctAreaRect: (" + areaNode.getX() + ", " + areaNode.getY() + ", " + areaNode.getWidth() + ", " + areaNode.getHeight() + ")");
        }
    }

    public int getDisplayId() {
        return this.mDisplayId;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public int getWidth() {
        return this.mWidth;
    }

    /**
     * The two axes are scaled independently, so aspect ratio is not preserved: going from
     * 1920x1080 to 960x1080 halves x and width but keeps y and height, and Math.round takes each
     * result to the nearest pixel.
     */
    public void onScreenSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        float scaleY;
        float scaleX;
        float ratio = 1.0f;
        // A zero or negative old size, such as the initial zero fields before the first
        // setScreenSize, gives scale 1, so the areas are only clamped to the new size.
        if (oldWidth > 0 && oldHeight > 0) {
            float widthRatio = ((float) newWidth) / ((float) oldWidth);
            ratio = ((float) newHeight) / ((float) oldHeight);
            scaleY = ratio;
            scaleX = widthRatio;
        } else {
            scaleY = 1.0f;
            scaleX = 1.0f;
        }
        for (int index = 0; index < childCount(); index++) {
            AreaNode child = getChild(index);
            child.setX(Math.round(((float) child.getX()) * scaleX));
            child.setY(Math.round(((float) child.getY()) * scaleY));
            child.setWidth(Math.round(((float) child.getWidth()) * scaleX));
            child.setHeight(Math.round(((float) child.getHeight()) * scaleY));
            correctAreaRect(child, newWidth, newHeight);
        }
    }

    public void setDisplayId(int displayId) {
        this.mDisplayId = displayId;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * The old values must be read before the fields are overwritten, because onScreenSizeChanged
     * computes its ratios from them.
     */
    public void setScreenSize(int width, int height) {
        int oldWidth = this.mWidth;
        int oldHeight = this.mHeight;
        this.mWidth = width;
        this.mHeight = height;
        onScreenSizeChanged(oldWidth, oldHeight, this.mWidth, this.mHeight);
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
