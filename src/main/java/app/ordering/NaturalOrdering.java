/*
 * Singleton comparator that orders Comparable values ascending and rejects null arguments through
 * Kotlin's parameter checks. reversed hands back ReverseOrdering's singleton, whose reversed
 * returns this one.
 */
package app.ordering;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class  NaturalOrdering implements Comparator {
    //返回一个自然排序
    public static final NaturalOrdering INSTANCE = new NaturalOrdering();

    private NaturalOrdering() {
    }


    public int compare(Comparable<Object> a, Comparable<Object> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    @Override
    public int compare(Object a, Object b) {
        // The raw overload casts both arguments, so a value that isn't Comparable throws
        // ClassCastException.
        return compare((Comparable) a, (Comparable) b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return ReverseOrdering.INSTANCE;
    }
}
