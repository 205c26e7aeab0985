package com.dallatix.friday.service.services.session.cleanup

import android.content.Context
import com.dallatix.friday.client.api.FridayClient
import com.dallatix.friday.service.clock.ServerClock
import com.dallatix.friday.service.a.check.CallExecutor
import com.dallatix.friday.service.a.host.ExecutorManager
import com.dallatix.friday.service.a.task.CallableTask
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class ServerTimeSyncTask(engine: ExecutorManager, private val context: Context) : CallableTask<Void?>(engine, false) {

    @Throws(CallExecutor.CallException::class)
    override fun doInBackground(): Void? {
        return syncServerTime()
    }

    @Throws(CallExecutor.CallException::class)
    protected fun syncServerTime(): Void? {
        try {
            // The class lock keeps overlapping syncs from interleaving fetch and set, so they
            // apply in order.
            synchronized(ServerTimeSyncTask::class.java) {
                val timestamp = CallExecutor.execute(FridayClient.getChannelService().getTime()).timestamp
                ServerClock.setServerTime(Date(timestamp))
            }
        } finally {
            // Cleared even when the call throws, so a failed sync doesn't block later startSync
            // calls.
            syncFlag.set(false)
        }
        return null
    }

    companion object {

        /**
         * True while a sync task is pending or running.
         */
        private var syncFlag = AtomicBoolean(false)

        fun startSync(engine: ExecutorManager, context: Context) {
            // Only the caller that flips the flag from false submits, so concurrent calls start
            // one task.
            if (!syncFlag.getAndSet(true)) {
                ServerTimeSyncTask(engine, context).submit()
            }
        }
    }
}
