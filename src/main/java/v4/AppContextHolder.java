package v4;

import java.util.LinkedHashSet;
import java.util.Set;

import w4.Registrable;

/**
 * The registry that app singletons add themselves to (app.bootstrap.InstanceRegistrar). The app's
 * context itself is HDApplication.getContext().
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static final class Registry {
        private static final Set<Registrable> REGISTERED = new LinkedHashSet<>();

        private Registry() {
        }

        /** Adds the instance once; registering it again changes nothing. */
        public static synchronized void register(Registrable instance) {
            REGISTERED.add(instance);
        }
    }
}
