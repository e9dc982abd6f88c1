/*
 * Decides whether an object counts as empty: null, a zero-length string or array, or an empty
 * collection, map or Android sparse container. Any other object yields false, whatever its own
 * notion of emptiness.
 */
package util;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Utility Class For Object
 */

public final class ObjectUtils {

    /**
     * object is null or not
     * 校验是否为空（null，""，空数组或空集合）
     *
     * @param obj object
     * @return {@code true}: yes<br> {@code false}: no
     */
    public static boolean isEmpty(final Object obj) {
        if (obj == null) {
            return true;
        }

        // The length is checked through toString, so any CharSequence of length zero counts.
        if ((obj instanceof CharSequence) && obj.toString().length() == 0) {
            return true;
        }

        // Array.getLength works for primitive arrays too, so int[0] counts as empty.
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }

        if ((obj instanceof Collection<?>) && ((Collection<?>) obj).isEmpty()) {
            return true;
        }

        if ((obj instanceof Map<?, ?>) && ((Map<?, ?>) obj).isEmpty()) {
            return true;
        }

        if ((obj instanceof SimpleArrayMap<?, ?>)
                && ((SimpleArrayMap<?, ?>) obj).isEmpty()) {
            return true;
        }

        if ((obj instanceof SparseArray<?>)
                && ((SparseArray<?>) obj).size() == 0) {
            return true;
        }

        if ((obj instanceof SparseBooleanArray)
                && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }

        if ((obj instanceof SparseIntArray)
                && ((SparseIntArray) obj).size() == 0) {
            return true;
        }

        // The SDK guards skip these platform classes on releases older than their API level: 18
        // here and 16 below.
        if (Build.VERSION.SDK_INT >= 18
                && (obj instanceof SparseLongArray)
                && ((SparseLongArray) obj).size() == 0) {
            return true;
        }

        // The androidx LongSparseArray and the platform one below are distinct classes, so both
        // are tested.
        if ((obj instanceof LongSparseArray<?>)
                && ((LongSparseArray<?>) obj).size() == 0) {
            return true;
        }

        return Build.VERSION.SDK_INT >= 16
                && (obj instanceof android.util.LongSparseArray<?>)
                && ((android.util.LongSparseArray<?>) obj).size() == 0;

    }
}
