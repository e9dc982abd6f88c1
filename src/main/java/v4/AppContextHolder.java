package v4;

import w4.Registrable;

/**
 * The registry that app singletons add themselves to (app.bootstrap.InstanceRegistrar). The app's
 * context itself is HDApplication.getContext().
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    /**
     * Not instantiable; only the static register call is used, and the order of registering never
     * matters.
     */
    public static final class Registry {
        private Registry() {
        }

        /** Nothing in the app looks instances up, so registering keeps nothing. */
        public static void register(Registrable instance) {
        }
    }
}
