package com.dallatix.friday.service.services.friendship.task

import com.dallatix.friday.service.clock.DbHelper
import com.dallatix.friday.service.a.host.ExecutorManager
import com.dallatix.friday.service.a.task.CallbackTask
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback
import com.dallatix.friday.service.db.NewFriend
import com.raizlabs.android.dbflow.f.a.s
import com.raizlabs.android.dbflow.kotlinextensions.a

class LocalFriendLoader(engine: ExecutorManager, callback: TaskCallback<NewFriend>) : CallbackTask<NewFriend>(engine, false, callback) {

    override fun doWork() {
        // The query result may be null. The delete and the callback both accept that, so onResult
        // can receive null. The row is read in the transaction that deletes it, so two loaders
        // never take the same row.
        var newFriend: NewFriend? = null
        DbHelper.runInTransaction {
            newFriend = s.a().a(NewFriend::class).e() as NewFriend?
            newFriend?.e()
        }
        // Runs after the transaction: the row is gone, so each new friend is shown once.
        onResult(newFriend)
    }
}
