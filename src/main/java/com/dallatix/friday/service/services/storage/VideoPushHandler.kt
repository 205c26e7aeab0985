/*
 * Handles only videoPushSubscription push events: for a non-null message it posts a new
 * ServiceStub on the default EventBus, without using the message text. Other events are ignored.
 */
package com.dallatix.friday.service.services.storage

import com.dallatix.friday.service.services.leancloud.PushReceiver
import com.dallatix.friday.service.services.stub.ServiceStub
import org.greenrobot.eventbus.EventBus

class VideoPushHandler : PushReceiver.PushListener {
    override fun onPushReceived(channel: String?, peer: String?, pushEvent: PushReceiver.PushEvent,
                                message: String?) {
        if (pushEvent != PushReceiver.PushEvent.videoPushSubscription) {
            return
        }
        message?.let { EventBus.getDefault().post(ServiceStub()) }
    }
}
