/*
 * Stand-in for the framework's internal com.android.internal.util.Predicate, an interface that
 * Fresco 1.5's memory caches implement and that android-all 15 no longer has.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
