/*
 * Binds a RecyclerView to the rows of a cursor held by a CursorManager. The item count and items
 * come from that manager, and every change it reports triggers notifyDataSetChanged. Callers swap
 * in a new query with setQuery and can take back the displaced cursor with getQuery. They must
 * call close to release the current one.
 */
package com.dallatix.friday.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.g.a_2;

import java.lang.ref.WeakReference;

public abstract class BaseRecyclerAdapter<T extends a_2> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Named after the concrete subclass, so each adapter type labels its own manager.
	 */
	private CursorManager<T> dataManager = new CursorManager<>(getClass().getSimpleName());

	private WeakReference<Context> contextRef;

	public BaseRecyclerAdapter(Context context) {
		super();
		dataManager.setListener(
				new CursorManager.OnChangeListener() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}
				}
		);
		// Held weakly, so getContext returns null once the context has been collected.
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	public int getItemCount() {
		return dataManager.getCount();
	}

	public T getItem(int position) {
		return dataManager.getItem(position);
	}

	public Context getContext() {
		return contextRef.get();
	}

	protected LayoutInflater getInflater() {
		return LayoutInflater.from(contextRef.get());
	}

	public b_2<T> getQuery() {
		return dataManager.pollQuery();
	}

	public void setQuery(b_2<T> query) {
		dataManager.setQuery(query);
		notifyDataSetChanged();
	}

	public void refresh() {
		dataManager.refresh();
	}

	public void close() {
		dataManager.close();
	}
}
