// Replacement for DBFlow's FlowCursorList, doing the real work.
package com.raizlabs.android.dbflow.d;

import com.raizlabs.android.dbflow.f.a.ModelQueriable;
import com.raizlabs.android.dbflow.f.a.x;
import com.raizlabs.android.dbflow.g.b.j;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/** The rows of a query, read from its open cursor on demand; built with {@link a_2}. */
public class b_2<T> {
    private final Class<T> table;
    private final x<T> query;
    private final boolean cacheModels;
    private final Map<Integer, T> cache = new HashMap<>();
    private j cursor;

    b_2(a_2<T> builder) {
        this.table = builder.table;
        this.query = builder.query;
        this.cacheModels = builder.cacheModels;
        this.cursor = query.cursor();
    }

    /** getItem(position) */
    public T a(int position) {
        if (cacheModels && cache.containsKey(position)) {
            return cache.get(position);
        }
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        T model = (T) com.raizlabs.android.dbflow.config.FlowManager.retrievalAdapter(table).load(cursor);
        if (cacheModels) {
            cache.put(position, model);
        }
        return model;
    }

    /** getCount() */
    public long h() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /** isEmpty() */
    public boolean g() {
        return h() == 0;
    }

    /** iterator() */
    public Iterator<T> c() {
        return new Iterator<T>() {
            private int position;

            @Override
            public boolean hasNext() {
                return position < h();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return a(position++);
            }
        };
    }

    /** clearCache() */
    public void d() {
        cache.clear();
    }

    /** refresh(): runs the query again. */
    public void e() {
        close();
        cursor = query.cursor();
    }

    public void close() {
        cache.clear();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /** Builder of a cursor list. */
    public static class a_2<T> {
        final Class<T> table;
        x<T> query;
        /**
         * False unless set, where DBFlow's builder caches models by default.
         */
        boolean cacheModels;

        public a_2(Class<T> table) {
            this.table = table;
        }

        /** The query whose rows the list holds. */
        public a_2<T> a(ModelQueriable<T> queriable) {
            this.query = queriable instanceof x ? (x<T>) queriable : ((com.raizlabs.android.dbflow.f.a.h<T>) queriable).i();
            return this;
        }

        /** Keep loaded models, so each row is loaded once. */
        public a_2<T> a(boolean cacheModels) {
            this.cacheModels = cacheModels;
            return this;
        }

        /** build() */
        public b_2<T> a() {
            return new b_2<>(this);
        }
    }
}
