/*
 * Static entry points that pass comparison and the natural-order comparator on to Comparisons.
 */
package app.ordering;

import java.util.Comparator;

public final class Ordering  extends ComparisonsBase {

    public static <T extends Comparable<?>> int compare(T x, T y) {
        return Comparisons.compareValues(x, y);
    }

    //自然排序
    public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        return Comparisons.naturalOrder();
    }
}
