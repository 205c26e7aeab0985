// Stand-in for the platform interface com.android.internal.util.Predicate, which Android 8.1 and
// earlier carried and later releases (and so Robolectric's android-all) no longer have; Fresco
// 1.5.0 names it in its caches (MemoryCache.removeAll, AndroidPredicates).
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
