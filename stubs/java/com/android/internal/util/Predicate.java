// Replacement for the platform interface that Fresco 1.5.0 uses and Android 15 no longer has
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
