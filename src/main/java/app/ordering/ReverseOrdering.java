/*
 * Singleton comparator giving descending order by swapping the arguments to compareTo; reversing
 * it returns NaturalOrdering.INSTANCE.
 */
package app.ordering;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class ReverseOrdering implements Comparator {

    public static final ReverseOrdering INSTANCE = new ReverseOrdering();

    private ReverseOrdering() {
    }


    public int compare(Comparable<Object> a, Comparable<Object> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // Swapping a and b flips the sign: comparing 1 with 2 gives a positive result, which puts
        // 2 first.
        return b.compareTo(a);
    }

    @Override
    public int compare(Object a, Object b) {
        return compare((Comparable) a, (Comparable) b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return NaturalOrdering.INSTANCE;
    }
}
