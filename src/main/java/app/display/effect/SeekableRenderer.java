/*
 * A Renderer that can also be moved to a given int value.
 */
package app.display.effect;

public interface SeekableRenderer extends Renderer {
    void seekTo(int value);
}
