/*
 * Integer rectangle given by origin x, y and width, height; the no-argument constructor leaves all
 * four at zero.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
