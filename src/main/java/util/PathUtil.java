package util;

import cn.fenvinor.hdlcdapp.HDApplication;

/**
 * Paths written as "res://<relative path>" name a file under the app's working root.
 */
public final class PathUtil {
    private static final String RESOURCE_PREFIX = "res://";

    private PathUtil() {
    }

    public static boolean isResourcePath(String path) {
        return path != null && path.startsWith(RESOURCE_PREFIX);
    }

    public static String toLocalPath(String path) {
        if (!isResourcePath(path)) {
            return path;
        }
        return FileUtil.getRootDir(HDApplication.getContext()) + "/" + path.substring(RESOURCE_PREFIX.length());
    }
}
