/*
 * Acts as a facade for shot conversations: most public methods build one task on the engine from
 * BaseService and submit it, and results come back through the supplied TaskCallback. Lifecycle
 * hooks add the push handler and this screenshot listener, then remove both on pause.
 * notifyScreenshot and cancelScreenshot put start and end flags keyed by conversation id, and
 * onScreenshot sends a screenshot notice for a flagged conversation.
 */
package com.dallatix.friday.service.services.event

import android.content.Context
import android.os.Handler
import com.dallatix.friday.service.FridayService
import com.dallatix.friday.service.conversation.ConversationEntity
import com.dallatix.friday.service.conversation.ConversationExtra
import com.dallatix.friday.service.conversation.ConversationItem
import com.dallatix.friday.service.conversation.Message2
import com.dallatix.friday.service.timeflag.TimeFlagCategory
import com.dallatix.friday.service.a.host.ExecutorManager
import com.dallatix.friday.service.a.task.CallbackTask
import com.dallatix.friday.service.services.BaseService
import com.dallatix.friday.service.services.conversation.ConversationListTask
import com.dallatix.friday.service.services.conversation.ConversationSyncTask
import com.dallatix.friday.service.services.conversation.FetchUnreadCount
import com.dallatix.friday.service.services.conversation.GetConversationMessagesTask
import com.dallatix.friday.service.services.conversation.GetConversationTask
import com.dallatix.friday.service.services.conversation.GetMissingMessagesCountTask
import com.dallatix.friday.service.services.conversation.LoadShotConversations
import com.dallatix.friday.service.services.conversation.MarkConversationRead
import com.dallatix.friday.service.services.conversation.SendMessage
import com.dallatix.friday.service.services.conversation.ShotSumLoader
import com.dallatix.friday.service.services.conversationevent.Placeholder
import com.dallatix.friday.service.services.leancloud.PushReceiver
import com.dallatix.friday.service.services.screenshot.ScreenshotDetector
import com.raizlabs.android.dbflow.d.b_2
import com.raizlabs.android.dbflow.f.a.g
import org.greenrobot.eventbus.EventBus

class ShotService(engine: ExecutorManager, handler: Handler)
    : BaseService(engine, handler), ScreenshotDetector.ScreenshotListener {
    val selfShotType = "0"
    /**
     * Sent as the content of screenshot notices from onScreenshot, while the message type itself
     * stays typeScreenshot.
     */
    private val othersShotType = "1"
    /**
     * One instance is kept so the same listener object can be added to PushReceiver and later
     * removed.
     */
    private val pushHandler: PushReceiver.PushListener = PushHandler()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ConversationSyncTask.requestSync()
    }

    override fun onStart() {
        super.onStart()
        // Registers here only when the account token is valid; onResume registers again without
        // that check.
        if (FridayService.getAccountService().isTokenValid()) {
            PushReceiver.addListener(pushHandler)
            FridayService.getScreenshotService().getScreenshotDetector().addListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        PushReceiver.addListener(pushHandler)
        FridayService.getScreenshotService().getScreenshotDetector().addListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Removing on pause stops push and screenshot handling until the next start or resume adds
        // the listeners back.
        PushReceiver.removeListener(pushHandler)
        FridayService.getScreenshotService().getScreenshotDetector().removeListener(this)
    }

    override fun onStop() {
        super.onStop()

        g.a(ConversationEntity::class.java,
                ConversationExtra::class.java,
                Message2::class.java
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        ConversationSyncTask.requestSync()
    }

    fun clearDatabase() {
        // Deletes nothing here; it only requests a conversation sync.
        ConversationSyncTask.requestSync()
    }

    /**
     * Builds a ConversationSyncTask on this service's engine and submits it right away;
     * PushHandler calls this on each conversation push.
     */
    fun flushPending() {
        ConversationSyncTask(engine).submit()
    }

    fun syncAll() {
        FetchUnreadCount(engine).submit()
    }

    /**
     * offset is passed unchanged to the task for paging.
     */
    fun loadSelfShots(offset: Int, callback: CallbackTask.TaskCallback<List<ConversationItem>>) {
        ConversationListTask(engine, ConversationListTask.ListType.selfShots, offset, callback).submit()
    }

    fun loadOthersShots(offset: Int, callback: CallbackTask.TaskCallback<List<ConversationItem>>) {
        ConversationListTask(engine, ConversationListTask.ListType.othersShots, offset, callback).submit()
    }

    fun countAllShots(callback: CallbackTask.TaskCallback<Int>) {
        ShotSumLoader(engine, ShotSumLoader.SumScope.All, callback).submit()
    }

    fun countSelfShots(callback: CallbackTask.TaskCallback<Int>) {
        ShotSumLoader(engine, ShotSumLoader.SumScope.SelfShots, callback).submit()
    }

    /**
     * previousResult and loadMore go unchanged to GetConversationMessagesTask, and the callback
     * receives the same type as previousResult, so one result can be passed into the next call.
     */
    fun loadConversation(convId: String,
                         previousResult: b_2<Message2>?,
                         loadMore: Boolean,
                         callback: CallbackTask.TaskCallback<b_2<Message2>>) {

        GetConversationMessagesTask(engine, convId, previousResult, loadMore, callback).submit()
    }

    fun sendText(convId: String, text: String, callback: CallbackTask.TaskCallback<Void?>) {
        val type = MessageCodec.typeText
        SendMessage(engine, convId, type, text, callback).submit()
    }

    /**
     * callback may be null here, unlike in sendText; onScreenshot passes othersShotType as
     * screenshotPosition.
     */
    fun sendScreenshotNotice(convId: String, screenshotPosition: String, callback: CallbackTask.TaskCallback<Void?>?) {
        val type = MessageCodec.typeScreenshot
        SendMessage(engine, convId, type, screenshotPosition, callback).submit()
    }

    /**
     * Delivers one ConversationEntity for convId through GetConversationTask, not a list of
     * messages.
     */
    fun loadMessages(convId: String,
                     callback: CallbackTask.TaskCallback<ConversationEntity>) {

        GetConversationTask(engine, convId, callback).submit()
    }

    fun markConversationRead(convId: String) {
        MarkConversationRead(engine, convId).submit()
    }

    fun loadShotDetail(shotId: String, callback: CallbackTask.TaskCallback<List<ConversationItem>>) {
        LoadShotConversations(engine, shotId, callback).submit()

    }

    fun countUnreadShots(callback: CallbackTask.TaskCallback<Int>) {
        GetMissingMessagesCountTask(engine, callback).submit()
    }

    /**
     * Only SCREENSHOT_CONV screenshots send a notice, and tag is used as the conversation id,
     * matching the convId given to notifyScreenshot as the flag tag.
     */
    override fun onScreenshot(category: TimeFlagCategory?, time: Long, tag: String) {
        if (category == TimeFlagCategory.SCREENSHOT_CONV) {
            // Goes through FridayService's shot service rather than this instance. Success posts a
            // Placeholder event; progress, failure and stale results are ignored.
            FridayService.getShotService().sendScreenshotNotice(tag, othersShotType, object: CallbackTask.TaskCallback<Void?> {
                override fun onSuccess(result: Void?) {
                    EventBus.getDefault().post(Placeholder())
                }

                override fun onProgress(current: Long, total: Long) {
                }

                override fun onFailure(error: Throwable) {

                }

                override fun onStale(result: Void?) {
                }
            })
        }
    }

    fun notifyScreenshot(convId: String) {
        // Flag times are whole epoch seconds from the device clock, not ServerClock: integer
        // division turns 12345678 ms into 12345.
        FridayService.getScreenshotService().getScreenshotDetector().addStartFlag(TimeFlagCategory.SCREENSHOT_CONV,
                System.currentTimeMillis().div(1000L), convId)
    }

    fun cancelScreenshot(convId: String) {
        // Adds the matching end flag for convId, timestamped in seconds the same way as
        // notifyScreenshot.
        FridayService.getScreenshotService().getScreenshotDetector().addEndFlag(TimeFlagCategory.SCREENSHOT_CONV,
                System.currentTimeMillis().div(1000L), convId)
    }
}
