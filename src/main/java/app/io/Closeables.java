/*
 * Closes a resource without losing an exception already in flight: with a main exception, any
 * close failure is attached to it as suppressed; without one, the close failure propagates. A null
 * resource is ignored.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {

    public static final void closeWithSuppressed(final Closeable c, final Throwable main) {
        try {
            if (c != null) {
                if (main == null) {
                    c.close();
                } else {
                    try {
                        c.close();
                    } catch (Throwable suppressed) {
                        main.addSuppressed(suppressed);
                    }
                }
            }
        } catch (IOException e) {
            // Reached only when main is null, because the inner catch takes every Throwable; the
            // IOException leaves without being declared or wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
