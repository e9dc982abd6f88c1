/*
 * Integer width and height; the no-argument constructor leaves both at zero.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
