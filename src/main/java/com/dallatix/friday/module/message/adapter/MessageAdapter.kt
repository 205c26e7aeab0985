/*
 * Shows a header row and then the messages from getItem in a RecyclerView. Position 0 is always
 * the header and uses the shot type. Every later position i shows message i - 1, and its view type
 * comes from the message type and, for text, from whether the current user sent it.
 * onCreateViewHolder turns each view type into its holder, and onBindViewHolder binds by holder
 * class, passing the message index and a count that leaves out the header.
 */
package com.dallatix.friday.module.message.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dallatix.friday.R
import com.dallatix.friday.base.adapter.BaseRecyclerAdapter
import com.dallatix.friday.module.message.holder.LikeMessageHolder
import com.dallatix.friday.module.message.holder.ScreenshotHolder
import com.dallatix.friday.module.message.holder.SharedTextHolder
import com.dallatix.friday.module.message.holder.ShotMessageHolder
import com.dallatix.friday.module.message.holder.TextMessageHolder
import com.dallatix.friday.module.message.holder.TimestampHolder
import com.dallatix.friday.service.FridayService
import com.dallatix.friday.service.conversation.Message2
import com.dallatix.friday.service.model.user.UserInfo
import com.dallatix.friday.service.services.event.MessageCodec

class MessageAdapter constructor(context: Context) : BaseRecyclerAdapter<Message2>(context) {

    companion object {
        private val typeShot = 0
        private val typeLike = 1
        private val typeLeftMsg = 2
        private val typeRightMsg = 3
        private val typeScreenshot = 4
        private val typeUnknown = -1
    }

    /**
     * Read once when the adapter is built; text messages whose senderId matches it use the
     * right-message layout.
     */
    private val selfId = FridayService.getAccountService().getUserId()
    private var headerTitle: String? = null
    /**
     * Given to like and screenshot holders only when they are created, so a later setListener does
     * not reach holders that already exist.
     */
    private var listener: UserInfo? = null

    init {
        setHasStableIds(true);
    }

    /**
     * Rebinds every row, since the header at position 0 shows this title.
     */
    fun setHeaderTitle(header: String?) {
        headerTitle = header
        notifyDataSetChanged()
    }

    fun setListener(userInfo: UserInfo?) {
        listener = userInfo
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            typeShot -> ShotMessageHolder(LayoutInflater.from(context).inflate(R.layout.msg_item_shot, parent, false))
            typeLike -> LikeMessageHolder(LayoutInflater.from(context).inflate(R.layout.msg_item_like, parent, false), listener)
            typeLeftMsg -> TextMessageHolder(LayoutInflater.from(context).inflate(R.layout.msg_item_left_msg, parent, false))
            typeRightMsg -> SharedTextHolder(LayoutInflater.from(context).inflate(R.layout.msg_item_right_msg, parent, false))
            typeScreenshot -> ScreenshotHolder(LayoutInflater.from(context).inflate(R.layout.msg_item_screenshot, parent, false), listener)
            else -> TimestampHolder(LayoutInflater.from(context).inflate(R.layout.msg_item_unknown, parent, false))
        }
    }

    // Position 0 is the header; messages start at position 1.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (i == 0) {
            (holder as ShotMessageHolder).bind(headerTitle, i, itemCount)
        } else {
            val message = getItem(i - 1)
            // Counts messages only: with 4 messages, itemCount is 5, messageCount is 4, and
            // position 3 binds message index 2.
            val messageCount = itemCount - 1
            when (holder) {
                is LikeMessageHolder -> holder.bind(message, i - 1, messageCount)
                is TextMessageHolder -> holder.bind(message, i - 1, messageCount)
                is SharedTextHolder -> holder.bind(message, i - 1, messageCount)
                is ScreenshotHolder -> holder.bind(message, i - 1, messageCount)
                is TimestampHolder -> holder.bind(message, i - 1, messageCount)
            }
        }
    }

    override fun getItemCount(): Int {
        // Adds the header row, so an empty message list still gives one row.
        return super.getItemCount() + 1
    }

    override fun getItemViewType(i: Int): Int {
        return if (i == 0) {
            typeShot
        } else {
            val message = getItem(i - 1);
            // Like and screenshot are checked before text; any other message type gets
            // typeUnknown, which onCreateViewHolder handles in its else branch.
            if (message.type == MessageCodec.typeLike) {
                typeLike
            } else if (message.type == MessageCodec.typeScreenshot) {
                typeScreenshot
            } else if (message.type == MessageCodec.typeText) {
                if (selfId == message.senderId) typeRightMsg else typeLeftMsg
            } else {
                typeUnknown
            }
        }
    }

    override fun getItemId(i: Int): Long {
        return if (i == 0) {
            // The header id is Long.MAX_VALUE, which an Int hash widened to Long can never equal.
            Long.MAX_VALUE
        } else {
            getItem(i - 1).key.hashCode().toLong()
        }
    }
}
