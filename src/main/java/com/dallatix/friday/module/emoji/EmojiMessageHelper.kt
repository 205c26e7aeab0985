/*
 * Loads emoji messages for one peer into a first-in, first-out queue and batches the emojis sent
 * to that peer, tied to the activity lifecycle. On each resume it fetches records after the stored
 * cursor, sorts them by seq, queues them, marks the conversation read up to the newest seq and
 * then tells the listener. Callers drain the queue with peekMessage and pollMessage. Outgoing
 * emojis collect in pendingEmojis and are sent by queueEmoji, by the delayed flushTask on the
 * handler, or on pause.
 */
package com.dallatix.friday.module.emoji

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Handler
import com.dallatix.friday.ServiceCallback
import com.dallatix.friday.base.BaseActivity
import com.dallatix.friday.service.FridayService
import com.dallatix.friday.service.emoji.MessageRecord
import java.net.HttpURLConnection
import java.util.LinkedList

class EmojiMessageHelper(
        private val activity: BaseActivity,
        private val handler: Handler,
        private val peerId: String
) : LifecycleObserver {
    // Set when a load is requested while another one is still running.
    private var resumeRequested = false
    /**
     * True while a fetch is running and cleared in onDone, so a second load cannot start at the
     * same time.
     */
    private var loading = false
    private val delayMillis = 1_000L
    private val batchSize = 10
    private val messages = LinkedList<MessageRecord>()
    private val pendingEmojis = LinkedList<Pair<String, Int>>()
    private val flushTask = Runnable { sendPendingEmojis() }

    var listener: Callback? = null
    /**
     * Highest seq loaded so far; -1 means nothing has been loaded yet and is sent to the service
     * as null.
     */
    var cursor = -1L

    interface Callback {
        fun onMessagesLoaded()
    }

    init {
        // Registering here is what makes onActivityPause and onActivityResume run.
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        sendPendingEmojis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        loadMessages()
    }

    fun loadMessages() {
        if (loading) {
            resumeRequested = true
        } else {
            loading = true
            FridayService.getEmojiService().fetchEmojiMessages(peerId, if (cursor == -1L) null else cursor, object : ServiceCallback<List<MessageRecord>>(activity) {
                override fun onSuccess(result: List<MessageRecord>) {
                    if (result.isNotEmpty()) {
                        // Sorts by ascending seq, so seqs 7, 3, 5 enter the queue as 3, 5, 7 and
                        // the cursor becomes 7.
                        val sorted = result.sortedWith(TimeComparator())
                        cursor = sorted.last().seq
                        sorted.forEach {
                            messages.offer(it)
                        }
                        FridayService.getEmojiService().markConversationRead(peerId, cursor, object : ServiceCallback<Void>(activity) {})
                        listener?.onMessagesLoaded()
                    }
                }

                override fun handleHttpError(i: Int, reason: String, message: String): Boolean {
                    // A 404 is reported as handled instead of being passed to the base handler.
                    return if (i == HttpURLConnection.HTTP_NOT_FOUND) {
                        true
                    } else {
                        super.handleHttpError(i, reason, message)
                    }
                }

                override fun onDone() {
                    super.onDone()
                    loading = false
                    // A load that was requested during this fetch runs now and starts from the
                    // updated cursor.
                    if (resumeRequested) {
                        loadMessages()
                    }
                    resumeRequested = false
                }
            })
        }
    }

    fun peekMessage(): MessageRecord? {
        return messages.peek()
    }

    fun pollMessage(): MessageRecord? {
        return messages.poll()
    }

    fun hasMessages(): Boolean {
        return messages.size != 0
    }

    // Sends at once when the batch is full, otherwise after a short delay.
    fun queueEmoji(emojiId: String, index: Int) {
        pendingEmojis.add(Pair(emojiId, index))
        handler.removeCallbacks(flushTask)
        // The 10th queued emoji sends everything at once; each earlier call restarts the
        // one-second timer, so the delay counts from the latest call.
        if (pendingEmojis.size >= batchSize) {
            flushTask.run()
        } else {
            handler.postDelayed(flushTask, delayMillis)
        }
    }

    private fun sendPendingEmojis() {
        FridayService.getEmojiService().sendEmojiMessages(peerId, pendingEmojis, object : ServiceCallback<MessageRecord>(activity) {})
        pendingEmojis.clear()
    }

    class TimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as MessageRecord).seq.compareTo((o2 as MessageRecord).seq)
        }
    }
}
