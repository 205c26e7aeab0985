/*
 * Handles only friendshipFollow push events by passing the message as a name to the database
 * service's loadByName; any other event, or a null message, does nothing.
 */
package com.dallatix.friday.service.services.friendship

import com.dallatix.friday.service.FridayService
import com.dallatix.friday.service.services.leancloud.PushReceiver

class FriendshipPushHandler : PushReceiver.PushListener {
    override fun onPushReceived(channel: String?, peer: String?, pushEvent: PushReceiver.PushEvent,
                                message: String?) {
        if (pushEvent != PushReceiver.PushEvent.friendshipFollow) {
            return
        }
        message?.let {
            FridayService.getDatabaseService().loadByName(message!!)
        }
    }
}
