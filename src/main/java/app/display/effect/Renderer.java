/*
 * Contract for anything that paints a frame onto a canvas, given the screen density.
 */
package app.display.effect;

import android.graphics.Canvas;

public interface Renderer {

    void draw(Canvas canvas, float density);

}
