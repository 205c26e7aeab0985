/*
 * Runs in the background for one user id: it fetches the user's info synchronously, deletes the
 * matching NewFriend row, then posts a NewFriendEvent. The steps run in that order, so if the info
 * fetch throws, the row is not deleted and no event is posted.
 */
package com.dallatix.friday.service.services.friendship.task

import com.dallatix.friday.service.clock.DbHelper
import com.dallatix.friday.service.a.host.ExecutorManager
import com.dallatix.friday.service.a.task.CallableTask
import com.dallatix.friday.service.db.NewFriend
import com.dallatix.friday.service.services.auth.UserInfoTask
import com.dallatix.friday.service.services.friendship.event.NewFriendEvent
import org.greenrobot.eventbus.EventBus

class FriendSaveTask(engine: ExecutorManager, private val userId: String) : CallableTask<Void?>(engine, false) {
    @Throws(Exception::class)
    override fun doInBackground(): Void? {
        return saveFriend()
    }

    @Throws(Exception::class)
    protected fun saveFriend(): Void? {
        UserInfoTask(executorManager, userId, null).executeSync()
        DbHelper.delete(NewFriend(userId))
        EventBus.getDefault().post(NewFriendEvent(userId))
        return null
    }
}
