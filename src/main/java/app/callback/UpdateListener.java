/*
 * Callback with a single no-argument onUpdate notification.
 */
package app.callback;

public interface UpdateListener {
    void onUpdate();
}
