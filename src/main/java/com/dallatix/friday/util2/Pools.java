/*
 * Groups the pool types. ObjectPool only fixes the support library's SimplePool to the given
 * maximum size.
 */
package com.dallatix.friday.util2;

/**
 * Object pools.
 */
public class Pools {

    /**
     * Keeps up to maxPoolSize released objects for reuse; acquire returns null when it is empty.
     */
    public static class ObjectPool<T> extends android.support.v4.util.Pools.SimplePool<T> {

        public ObjectPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
