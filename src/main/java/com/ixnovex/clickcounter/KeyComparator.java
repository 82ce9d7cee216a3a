/*
 * Orders kotlin Pair values by their first element, cast to Long, so chart buckets sort by key
 * ascending.
 */
package com.ixnovex.clickcounter;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class KeyComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues((Long)((Pair)first).getFirst(), (Long)((Pair)second).getFirst());
    }
}
