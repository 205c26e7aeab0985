/*
 * Owns the cursor behind a list and hands off the cursor it replaces. setQuery swaps the current
 * cursor, parks the old one in a one-slot queue for pollQuery, and then notifies the listener.
 */
package com.dallatix.friday.base.adapter;

import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.g.a_2;

import java.util.concurrent.LinkedBlockingQueue;

public class CursorManager<T extends a_2> {

	private static final String TAG = CursorManager.class.getSimpleName();

	private final String name;
	private b_2<T> cursor;
	private LinkedBlockingQueue<b_2<T>> queue;
	private OnChangeListener listener;

	public CursorManager() {
		this(null);
	}

	public CursorManager(String name) {
		this.name = name != null ? TAG + "(" + name + ")" : TAG;
		queue = new LinkedBlockingQueue<>(1);
	}

	public void setListener(OnChangeListener listener) {
		this.listener = listener;
	}

	private void notifyListener() {
		if (listener != null)
			listener.onChanged();
	}

	public b_2<T> pollQuery() {
		return queue.poll();
	}

	public void setQuery(b_2<T> query) {
		swapQuery(query);
		notifyListener();
	}

	// Hand the previous cursor to the queue; close it if the queue is already full.
	private void swapQuery(b_2<T> query) {
		// Example: setQuery(A) then setQuery(B) queues A. A later setQuery(C) with no poll in
		// between finds the slot full, so B is released with d() and close(). Passing the current
		// cursor again swaps nothing, though setQuery still notifies.
		b_2<T> oldCursor = this.cursor;
		if (query != oldCursor) {
			this.cursor = query;
			if (oldCursor != null) {
				if (!queue.offer(oldCursor)) {
					oldCursor.d();
					oldCursor.close();
				}
			}
		}
	}

	public void refresh() {
		if (cursor != null) {
			cursor.e();
			notifyListener();
		}
	}

	public void close() {
		if (cursor != null) {
			cursor.close();
		}
	}

	public int getCount() {
		// A null cursor counts as empty, and the value from h() is narrowed to int.
		return cursor == null ? 0 : (int) cursor.h();
	}

	public T getItem(int i) {
		return cursor.a(i);
	}

	public static interface OnChangeListener {
		public void onChanged();
	}
}
