/*
 * Lazily creates one InstanceRegistrar with double-checked locking and passes that same object to
 * AppContextHolder.Registry on each register call.
 */
package app.bootstrap;

import v4.AppContextHolder;

public final class InstanceRegistrar implements w4.Registrable {

    /* singleton instance */
    private static volatile w4.Registrable instance;

    private InstanceRegistrar() {
    }

    public static void register() {
        if (instance == null) {
            synchronized (w4.Registrable.class) {
                if (instance == null) {
                    instance = new InstanceRegistrar();
                }
            }
        }
        // Runs on every call, not just the first, so repeated calls pass the same instance again.
        AppContextHolder.Registry.register(instance);
    }
}
