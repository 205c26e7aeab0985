/*
 * Feeds a RecyclerView with three fixed rows ahead of the conversations: a header at position 0, a
 * notification row at 1 and a friend-message title at 2, with conversation rows from position 3
 * on. getItemViewType maps positions to view types, and onCreateViewHolder maps those types to
 * holders. setItems and setSelectedIndex replace state and rebind every row. Recycle, attach and
 * detach events are passed on to any holder that is a BaseViewHolder.
 */
package com.dallatix.friday.module.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.dallatix.friday.base.BaseViewHolder
import com.dallatix.friday.module.main.home.ConvHeaderHolder
import com.dallatix.friday.module.main.home.ConversationHolder
import com.dallatix.friday.module.main.home.FriendMsgTitleHolder
import com.dallatix.friday.module.main.home.NotificationHolder
import com.dallatix.friday.service.conversation.ConversationItem

class ConversationListAdapter constructor(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val headerType = -1
        private val myConvType = 0
        private val friendMsgType = 1
        private val otherType = 2
    }

    private var items: ArrayList<ConversationItem> = ArrayList()
    private var selectedIndex = 0

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            headerType -> ConvHeaderHolder.create(context, parent)
            myConvType -> NotificationHolder.create(context, parent)
            friendMsgType -> FriendMsgTitleHolder.create(context, parent)
            else -> ConversationHolder.create(context, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is NotificationHolder) {
            // The notification row gets the selected index and the full row count, with the fixed
            // rows included.
            holder.bind(selectedIndex, i, itemCount)
        } else if (holder is ConversationHolder) {
            // Turns an adapter position into an index into items; for example, position 5 binds
            // items[2].
            holder.bind(items[i - 3], i - 3, items.size)
        }
    }

    // Header, own conversation and friend message rows come first; the last one only with items.
    override fun getItemCount(): Int {
        return items.size + if (items.size > 0) 3 else 2
    }

    override fun getItemViewType(i: Int): Int {
        return when (i) {
            0 -> headerType
            1 -> myConvType
            2 -> friendMsgType
            else -> otherType
        }
    }

    /**
     * The fixed rows take the three largest Long values, and conversation ids are an Int hash
     * widened to Long, so the two can never collide.
     */
    override fun getItemId(i: Int): Long {
        return when (i) {
            0 -> Long.MAX_VALUE
            1 -> Long.MAX_VALUE - 1
            2 -> Long.MAX_VALUE - 2
            else -> items[i - 3].id.hashCode().toLong()
        }
    }

    fun setItems(items: List<ConversationItem>) {
        // Copies the list, so later changes to the caller's list do not show until setItems is
        // called again.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is BaseViewHolder<*>) {
            holder.onRecycled()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is BaseViewHolder<*>) {
            holder.onAttached()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is BaseViewHolder<*>) {
            holder.onDetached()
        }
    }
}
