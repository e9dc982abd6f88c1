/*
 * Declares a static applyScale whose body is empty, so calling it has no effect.
 */
package app.control;

public final class Scaling {

    public static void applyScale(Controller.Listener listener, float factor) {
    }
}
