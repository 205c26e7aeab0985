/*
 * Reacts only to xlemojiMessage push events by posting the message text as an EmojiName on the
 * default EventBus; any other event, or a null message, is ignored.
 */
package com.dallatix.friday.service.services.emoji

import com.dallatix.friday.service.services.emoji.payload.EmojiName
import com.dallatix.friday.service.services.leancloud.PushReceiver
import org.greenrobot.eventbus.EventBus

class XlemojiPushHandler : PushReceiver.PushListener {
    override fun onPushReceived(channel: String?, peer: String?, pushEvent: PushReceiver.PushEvent,
                                message: String?) {
        if (pushEvent != PushReceiver.PushEvent.xlemojiMessage) {
            return
        }
        message?.let { EventBus.getDefault().post(EmojiName(it)) }
    }
}
