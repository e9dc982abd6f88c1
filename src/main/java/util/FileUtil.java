package util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * The app's folders (its working root and its cache) and plain file chores.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The app's working root, where programs are converted for sending (a send empties it first):
     * a folder of its own in the external files folder, or in the internal one when there is none,
     * apart from the stored programs and downloads.
     */
    public static String getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is unavailable.
        File root = new File(dir != null ? dir : context.getFilesDir(), "send");
        // The result of mkdirs is not checked; the path is returned either way.
        root.mkdirs();
        return root.getAbsolutePath();
    }

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes what the folder holds; the folder itself stays. */
    public static void clearDirectory(String path) {
        // listFiles gives null for a missing path or a file, and then nothing is deleted.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /** Bytes held by the app's cache folder. */
    public static long getCacheSize(Context context) {
        return sizeOf(context.getCacheDir());
    }

    /**
     * Empties the cache folder on a worker thread, then sends the handler message 8 with arg1 100
     * (done).
     */
    public static void clearCache(Handler handler, Context context) {
        final String cacheDir = getCacheDir(context);
        // Deleting may take long, so it runs off the calling thread. The message is sent from the
        // worker.
        new Thread(() -> {
            clearDirectory(cacheDir);
            // what 8, arg1 100, arg2 0.
            handler.sendMessage(Message.obtain(handler, 8, 100, 0));
        }).start();
    }

    private static long sizeOf(File file) {
        // A missing path is neither file nor listable, so it counts 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first, because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Failures are ignored; what cannot be deleted stays.
        file.delete();
    }
}
