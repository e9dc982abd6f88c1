/*
 * Comparison helpers behind Ordering: a null-first compare of two values and a shared
 * natural-order comparator.
 */
package app.ordering;

import java.util.Comparator;

/**
 * Comparisons behind Ordering: nulls sort first, the natural order is NaturalOrdering.
 */
final class Comparisons {

    private Comparisons() {
    }

    @SuppressWarnings("unchecked")
    static <T extends Comparable<?>> int compareValues(T a, T b) {
        // The same reference, including two nulls, compares equal; a null sorts before any value,
        // so compareValues(null, "a") is -1.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    @SuppressWarnings("unchecked")
    static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        // Returns the one shared NaturalOrdering, cast to the element type the caller asks for.
        return (Comparator<T>) NaturalOrdering.INSTANCE;
    }
}
