/*
 * Brings the cached conversation list in line with the server on a background task, doing either a
 * full or an incremental pass. A companion flag set by requestSync selects the full pass once.
 * Otherwise only changed extras are fetched, and conversations with no cached row are loaded by
 * id. Both passes write through DbHelper transactions, run UserInfoListTask for partner ids and
 * then post ConversationListUpdatedEvent. FetchBatchTask runs for conversations with resourceType
 * 0 that were fetched. syncConversations catches network failures, still posts the event and shows
 * a toast through the service handler; other exceptions propagate.
 */
package com.dallatix.friday.service.services.conversation

import android.widget.Toast
import com.dallatix.friday.client.api.FridayClient
import com.dallatix.friday.client.api2.ConversationApi
import com.dallatix.friday.client.entity.conversation.HttpConversationExtra
import com.dallatix.friday.service.FridayService
import com.dallatix.friday.service.clock.DbHelper
import com.dallatix.friday.service.clock.TimeProvider
import com.dallatix.friday.service.a.check.CallExecutor
import com.dallatix.friday.service.a.host.ExecutorManager
import com.dallatix.friday.service.a.task.CallableTask
import com.dallatix.friday.service.conversation.ConversationEntity
import com.dallatix.friday.service.conversation.ConversationExtra
import com.dallatix.friday.service.conversation.ConversationExtraAdapter
import com.dallatix.friday.service.conversation.ConversationTable
import com.dallatix.friday.service.services.auth.UserInfoListTask
import com.dallatix.friday.service.services.conversationevent.ConversationListUpdatedEvent
import com.dallatix.friday.service.services.shots.FetchBatchTask
import com.raizlabs.android.dbflow.f.a.g
import com.raizlabs.android.dbflow.f.a.r
import com.raizlabs.android.dbflow.f.a.t
import com.raizlabs.android.dbflow.kotlinextensions.a
import org.greenrobot.eventbus.EventBus
import java.io.IOException

class ConversationSyncTask(engine: ExecutorManager) : CallableTask<Void?>(engine, false) {

    companion object {
        /**
         * Set by requestSync and cleared by the next syncConversations, so several requests made
         * before one sync lead to a single full pass.
         */
        private var syncInProgress = false

        fun requestSync() {
            syncInProgress = true
        }

        // Returns the pending flag and clears it.
        private fun consumeFlag(): Boolean {
            val flag = syncInProgress
            syncInProgress = false
            return flag
        }
    }

    /**
     * Both are read when the task is constructed, so a run syncs for the user who was current when
     * the task was built.
     */
    private val currentUserId = FridayService.getAccountService().getUserId()
    private val conversationApi: ConversationApi = FridayClient.getCommentService()

    override fun doInBackground(): Void? {
        return syncConversations()
    }

    protected fun syncConversations(): Void? {
        // Locking on the class object means two instances never run a pass at the same time, and
        // each run reads the flag exactly once.
        synchronized(ConversationSyncTask::class.java) {
            try {
                // The flag is consumed before the network calls, so a full sync that fails with a
                // network error falls back to incremental next time unless requestSync is called
                // again.
                if (consumeFlag()) {
                    syncAllConversations()
                } else {
                    syncIncrementalConversations()
                }
            } catch (e1: Exception) {
                // CallExecutor wraps a failed call's IOException in a NetworkException; the clock
                // throws IOException itself until it is synced.
                if (e1 !is IOException && e1 !is CallExecutor.NetworkException) throw e1
                // Posted on failure as well as on success, so a listener waiting for this event
                // gets it either way.
                EventBus.getDefault().post(ConversationListUpdatedEvent())
                // The toast is handed to the service handler's thread instead of being shown from
                // this background worker.
                FridayService.getInstance()
                    .handler
                    .post(NetworkErrorToastRunnable)
            }
        }
        return null
    }

    private fun syncAllConversations() {
        // If either call throws, nothing has been written yet, so the cached list stays as it was.
        val httpQueryGroup =
            CallExecutor.executeAndCheck(conversationApi.getConversations(currentUserId, group = true), true)
        val httpQueryBroadcast =
            CallExecutor.executeAndCheck(conversationApi.getConversations(currentUserId, broadcast = true), true)
        val allConversations = ArrayList<ConversationEntity>()
        val ids = ArrayList<String>()
        for (result in arrayOf(httpQueryGroup, httpQueryBroadcast)) {
            // A conversation present in both responses is added twice: its id goes twice to
            // getConversationExtras, and it is saved twice.
            ids.addAll(result.body()!!.map { it.id })
            val newRemoteNewWorlds = result.body()!!.map { ConversationEntity.fromHttpConversation(it) }
            allConversations.addAll(newRemoteNewWorlds)
        }
        val extras = ArrayList<HttpConversationExtra>()
        // Skipped when both responses are empty, so no extras request is made with an empty id
        // list.
        if (ids.isNotEmpty())
            extras.addAll(
                CallExecutor.execute(
                    conversationApi.getConversationExtras(ids)
                )
            )
        val extraEntities = extras.map { ConversationExtra.fromHttpExtra(it) }

        // Only conversations with resourceType 0 add their resourceId; for example, types [0, 1,
        // 0] give two ids.
        val shotsEntities = allConversations.filter { it.resourceType == 0 }.map { it.resourceId }

        val fetchBatchTask = FetchBatchTask(executorManager, false, shotsEntities)
        fetchBatchTask.executeSync()
        // The partners' profiles (only those not stored) come before the conversations that the
        // inbox joins them to.
        UserInfoListTask(executorManager, false, allConversations.map { it.peerId }).executeSync()

        // Read before any database write, so a clock that is not yet synced fails the pass with
        // nothing changed.
        val syncTime = TimeProvider.fetchAuthenticMillis()
        // Everything in this block commits together, and the event below is posted only after it
        // returns.
        DbHelper.runInTransaction(Runnable {
            g.a(
                ConversationEntity::class.java,
                ConversationExtra::class.java
            )
            allConversations.forEach { it.save() }
            extraEntities.forEach { it.save() }
        })
        EventBus.getDefault().post(ConversationListUpdatedEvent())

        // Runs after the event is posted, so a listener that reloads at once may still see expired
        // rows until the delete below commits.
        val expiredRows = t(ConversationTable.idProperty).a(ConversationEntity::class)
            .a(ConversationTable.expiresProperty.d(syncTime) as r)
            .d()
        val toDeleteIdLists = expiredRows.map { it.key }
        // Drop conversations whose expires value is older than this sync's start time, with their extras.
        if (toDeleteIdLists.isNotEmpty()) {
            DbHelper.runInTransaction(Runnable {
                val deletedEntities =
                    a(ConversationEntity::class).a(ConversationTable.idProperty.a(toDeleteIdLists) as r)
                deletedEntities.m()
                val deletedExtras =
                    a(ConversationExtra::class).a(ConversationExtraAdapter.idColumn.a(toDeleteIdLists) as r)
                deletedExtras.m()
            })
        }
    }

    private fun syncIncrementalConversations() {
        // Incremental sync: fetch the extras, then load any conversations not yet cached locally.
        val httpQueryUpdates =
            CallExecutor.executeAndCheck(conversationApi.getConversationExtras(changed = true), true)
        val idEntityList = httpQueryUpdates.body()!!.map { ConversationExtra.fromHttpExtra(it) }
        // The body is mapped before this check; in the not-modified case the extras are saved
        // without looking for uncached conversations.
        if (CallExecutor.isNotModified(httpQueryUpdates)) {
            DbHelper.runInTransaction(Runnable { idEntityList.forEach { it.save() } })
        } else {
            val idLists = idEntityList.map { it.key }
            val cachedConversationIdList = t(ConversationTable.idProperty).a(ConversationEntity::class)
                .a(ConversationTable.idProperty.a(idLists) as r)
                .d()

            val cachedIds = cachedConversationIdList.map { it.key }
            // Keeps the server ids that have no cached row, in idLists order; for example, ids [a,
            // b, c] with cached [b] give [a, c].
            val selectedIdList = idLists.subtract(cachedIds).toList()

            if (selectedIdList.isNotEmpty()) {
                // If this request fails, it throws before any extra from this pass is saved.
                val conversationList = CallExecutor.execute(
                    conversationApi.getConversationsByIds(*selectedIdList.toTypedArray())
                ).map { ConversationEntity.fromHttpConversation(it) }

                // In this branch, conversations and extras commit in one transaction, so extras
                // are never stored ahead of the conversations just fetched.
                DbHelper.runInTransaction(Runnable {
                    conversationList.forEach { it.save() }
                    idEntityList.forEach { it.save() }
                })

                val shotsEntities = conversationList.filter { it.resourceType == 0 }.map { it.resourceId }
                val fetchBatchTask = FetchBatchTask(executorManager, false, shotsEntities)
                fetchBatchTask.executeSync()
            } else {
                // Every listed id already has a cached row, so only the extras are updated.
                DbHelper.runInTransaction(Runnable {
                    idEntityList.forEach { it.save() }
                })
            }
        }
        // Every stored partner's profile is there before the inbox reloads, also one that no row
        // held and that was swept on resume (AccountService).
        val peerIds = t(ConversationTable.peerIdProperty).a(ConversationEntity::class).d().map { it.peerId }
        UserInfoListTask(executorManager, false, peerIds).executeSync()
        // Posted after every incremental path that completes without a network error.
        EventBus.getDefault().post(ConversationListUpdatedEvent())
    }

    /**
     * One stateless instance is reused for every failed sync.
     */
    private object NetworkErrorToastRunnable : Runnable {
        override fun run() {
            Toast.makeText(
                FridayService.getApplication().applicationContext,
                "网络错误，无法刷新会话列表",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
