package tools;

import java.io.File;

/**
 * Whether a storage folder can be used.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    public static boolean isAvailable(File dir) {
        // Null and missing folders give false before canWrite is asked.
        return dir != null && dir.exists() && dir.canWrite();
    }
}
