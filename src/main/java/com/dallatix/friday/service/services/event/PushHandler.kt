/*
 * Reacts to conversation-message pushes by flushing pending conversation sync. When the payload
 * has exactly three comma-separated parts, it also posts a pending-update event carrying the first
 * part. Other push events and null payloads are ignored.
 */
package com.dallatix.friday.service.services.event

import com.dallatix.friday.service.FridayService
import com.dallatix.friday.service.services.conversationevent.ConversationPendingUpdateEvent
import com.dallatix.friday.service.services.leancloud.PushReceiver
import org.greenrobot.eventbus.EventBus

class PushHandler: PushReceiver.PushListener {

    override fun onPushReceived(userName: String?, groupName: String?,
                                pushEvent: PushReceiver.PushEvent, payload: String?) {
        if (PushReceiver.PushEvent.conversationMessage == pushEvent && payload != null) {
            FridayService.getShotService().flushPending()
            val payloadSplit = payload.split(",")
            if (payloadSplit.size == 3) {
                EventBus.getDefault().post(ConversationPendingUpdateEvent(payloadSplit.first()))
            }
        }
    }
}
