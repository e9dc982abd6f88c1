package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Thumbnails kept in memory by file path, up to an eighth of the app's heap; the least recently
 * used go first.
 */
public class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // Budget in KB to match sizeOf: a 256 MB heap gives 262144 KB / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in KB, the same unit as maxKb; integer division counts a bitmap under 1
                // KB as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String path) {
        return path == null ? null : cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }
}
