/*
 * Queues media posts for background encoding and upload, with one notification per task. Callers
 * use enqueue, which assigns a task id, starts the service with that id and a serialized
 * MediaInfo2, and posts a waiting notification. The service handles intents one at a time in
 * onHandleIntent, picks an EncodeTask subclass by media type and runs it. Every notification for a
 * task uses the task id as its tag and 1000 as its id, so each update replaces the one before.
 * CancelBroadcastReceiver removes that notification and records the id in a shared set, which
 * onHandleIntent checks before it starts any work.
 */
package com.dallatix.friday.module.post

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.dallatix.friday.R
import com.dallatix.friday.module.main.MainActivity
import com.dallatix.friday.module.post.encode.PhotoToVideoTask
import com.dallatix.friday.module.post.encode.TextCardVideoTask
import com.dallatix.friday.module.post.encode.VideoTranscodeTask
import com.dallatix.friday.module.post.media.MediaInfo2
import timber.log.Timber
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class MediaProcessingService : IntentService("MediaProcessingService") {

    private lateinit var notificationManager: NotificationManager

    companion object {

        /**
         * Incremented before each use, so ids start at 1; it lives only in memory and starts again
         * at 0 in a new process.
         */
        private var taskCounter = 0

        private var extraMediaInfoKey = "com.dallatix.friday.EXTRA_MEDIA_INFO"
        private var extraTaskIdKey = "com.dallatix.friday.EXTRA_TASK_ID"

        /**
         * Backed by a ConcurrentHashMap because the receiver adds ids on the main thread while
         * onHandleIntent removes them on the worker thread.
         */
        private val canceledTaskIds = Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())

        fun enqueue(context: Context, mediaInfo: MediaInfo2) {
            val intent = Intent(context, MediaProcessingService::class.java)
            // The intent and the waiting notification read the counter after the increment, so
            // both carry the same id.
            taskCounter++
            intent.putExtra(extraTaskIdKey, taskCounter)
            intent.putExtra(extraMediaInfoKey, mediaInfo)
            context.startService(intent)
            // Display a notification
            showQueuedNotification(context, taskCounter)
        }

        /**
         * Shared base for every notification in this flow; it starts ongoing, and only the success
         * and failure notifications turn that off.
         */
        private fun buildNotificationBuilder(context: Context): NotificationCompat.Builder {
            val nb = NotificationCompat.Builder(context)
            nb.setSmallIcon(R.drawable.ic_notification)
            nb.setContentTitle("发布短视频")
            nb.setCategory("progress")
            nb.setOngoing(true)
            return nb
        }

        private fun showQueuedNotification(context: Context, taskId: Int) {
            val nb = buildNotificationBuilder(context)
            nb.setContentText("正在等待处理……")
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The same tag and id pair that EncodeTask and CancelBroadcastReceiver use, so they
            // can replace or remove this notification.
            nm.notify(taskId.toString(), 1000, nb.build())
        }
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            // A missing extra gives -1, which the check below rejects.
            val taskId = intent.getIntExtra(extraTaskIdKey, -1)
            val mediaInfo = intent.getSerializableExtra(extraMediaInfoKey) as MediaInfo2?
            if (taskId < 0 || mediaInfo == null) {
                Timber.w("Invalid data got: $taskId, $mediaInfo")
                return
            }
            // remove both tests for the mark and clears it, so each cancel skips a task once and
            // the set does not keep growing.
            if (canceledTaskIds.remove(taskId)) {
                Timber.d("Skip canceled task #$taskId")
                return
            }
            // Used as an expression with no else branch, so these branches must cover every
            // MediaType value.
            val task: EncodeTask = when (mediaInfo.type) {
                MediaInfo2.MediaType.Photo -> PhotoToVideoTask(taskId, this, mediaInfo)
                MediaInfo2.MediaType.Video -> VideoTranscodeTask(taskId, this, mediaInfo)
                MediaInfo2.MediaType.Text -> TextCardVideoTask(taskId, this, mediaInfo)
            }
            // Runs synchronously on the worker thread; run catches every Throwable, so one failed
            // task does not stop later queued intents.
            task.run()
        }
    }

    /**
     * Base for one job: subclasses implement process and report through the status, progress and
     * error setters, while run wraps process in preparing, success and failure notifications.
     */
    abstract class EncodeTask(
            private val taskId: Int,
            private val service: MediaProcessingService,
            protected val mediaInfo: MediaInfo2) {

        private val notificationManager: NotificationManager =
                service.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        /**
         * Read each time a notification is built, so setStatusText shows only on the next progress
         * call.
         */
        private var statusText: String = ""
        /**
         * Left empty, the failure notification shows only the generic failure text.
         */
        private var errorMessage: String = ""

        protected val context: Context get() = service.applicationContext

        protected fun setStatusText(text: String) {
            statusText = text
        }

        private fun buildNotificationBuilder(): NotificationCompat.Builder {
            val nb = MediaProcessingService.buildNotificationBuilder(service.applicationContext)
            nb.setContentText(statusText)
            return nb
        }

        private fun postNotification(notification: Notification) {
            notificationManager.notify(taskId.toString(), 1000, notification)
        }

        protected fun showProgress(maxProgress: Int, progress: Int) {
            val nb = buildNotificationBuilder()
            // For example, showProgress(100, 42) draws a bar 42 percent full.
            nb.setProgress(maxProgress, progress, false)
            postNotification(nb.build())
        }

        protected fun showIndeterminateProgress() {
            val nb = buildNotificationBuilder()
            // A max and progress of 0 with indeterminate set to true shows a moving bar with no
            // fraction.
            nb.setProgress(0, 0, true)
            postNotification(nb.build())
        }

        protected fun setErrorMessage(error: String) {
            errorMessage = error
        }

        private fun showPreparingNotification() {
            postNotification(buildNotificationBuilder()
                    .setContentText("正在准备处理……").build())
        }

        private fun showSuccessNotification() {
            val nb = buildNotificationBuilder()
            nb.setContentText("发布成功！服务器处理完成后即可查看。")
            // Clearing ongoing and setting auto cancel lets the user swipe away the final
            // notification or clear it by tapping.
            nb.setOngoing(false)
            nb.setAutoCancel(true)

            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with
            // that code, so only the newest notification's intent stays valid.
            nb.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
            postNotification(nb.build())
        }

        private fun showFailureNotification() {
            val nb = buildNotificationBuilder()
            if (errorMessage.isEmpty()) {
                nb.setContentText("发布失败")
            } else {
                nb.setContentText("发布失败：$errorMessage")
            }
            nb.setOngoing(false)
            nb.setAutoCancel(true)

            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            nb.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
            postNotification(nb.build())
        }

        @Throws(IOException::class)
        protected abstract fun process()

        /**
         * Any Throwable from process ends in the failure notification and a log entry; nothing is
         * rethrown to the service.
         */
        fun run() {
            try {
                showPreparingNotification()
                process()
                showSuccessNotification()
            } catch (t: Throwable) {
                showFailureNotification()
                Timber.e(t, "Processing failed")
            }
        }
    }

    /**
     * Cancels the task's notification and marks its id; a task already running is not stopped,
     * because onHandleIntent reads the mark only before a task starts.
     */
    class CancelBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("onReceive with intent $intent")
            val taskId = intent.getIntExtra(extraTaskIdKey, -1)
            if (taskId >= 0) {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(taskId.toString(), 1000)
                canceledTaskIds.add(taskId)
            }
        }
    }
}
