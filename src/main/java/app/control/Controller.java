/*
 * Abstract base holding one Listener that can receive float values, text, a completion signal and
 * integer codes.
 */
package app.control;

public abstract class Controller {

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onValue(float value);
        void onText(String text);
        void onDone();
        void onCode(int code);
    }
}
