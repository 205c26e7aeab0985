/*
 * Turns one still photo into a short 8 fps H.264 video and uploads it, as a single EncodeTask run.
 * process moves through three stages in a fixed order: it reads the size and rotation and rejects
 * extreme aspect ratios, transcodes with FFmpeg into a temp file in the cache directory, then
 * uploads that file through the storage service. Each stage sets a status text and, on failure, an
 * error message, so the failure notification from run names the stage that failed. FFmpeg and the
 * upload both report through callbacks, so each stage blocks on a CountDownLatch and then rethrows
 * the first error that was recorded.
 */
package com.dallatix.friday.module.post.encode

import android.graphics.BitmapFactory
import com.dallatix.friday.module.post.MediaProcessingService
import com.dallatix.friday.module.post.media.MediaInfo2
import com.dallatix.friday.service.FridayService
import com.dallatix.friday.service.a.task.CallbackTask
import com.dallatix.friday.service.db.snapshot.PendingShot
import com.dallatix.friday.util.ImageUtils
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern

/**
 * Open so that subclasses can reuse the protected uploadVideo and outputFilePath.
 */
open class PhotoToVideoTask(
        taskId: Int,
        service: MediaProcessingService,
        mediaInfo: MediaInfo2
) : MediaProcessingService.EncodeTask(taskId, service, mediaInfo) {

    /**
     * Each holds -1 until readDimensions fills it.
     */
    private var width = -1
    private var height = -1
    private var rotation = -1
    /**
     * Set in process just before transcode; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var outputFilePath: String

    companion object {
        /**
         * Matches FFmpeg progress lines such as "frame=  12"; group 1 holds the frame count.
         */
        private val frameProgressPattern = Pattern.compile("frame=\\s*(\\d+)")

        private fun updateProgress(task: PhotoToVideoTask, maxProgress: Int, progress: Int) {
            task.showProgress(maxProgress, progress)
        }
    }

    /**
     * Allowed width-to-height ratio, with both ends allowed; 1080x1920 gives 0.5625 and passes,
     * while 400x1200 gives 0.33 and fails.
     */
    private var aspectRatioRange = 0.4F to 2.8F

    private fun readDimensions() {
        val options = BitmapFactory.Options()
        // Only the bounds are decoded, so no pixel buffer is allocated even for large photos.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(mediaInfo.uri.replace("file://", ""), options)
        width = options.outWidth
        height = options.outHeight
        rotation = ImageUtils.readRotation(mediaInfo.uri.replace("file://", ""))
    }

    private fun checkAspectRatio() {
        // Uses the stored pixel size; rotation is not applied before the check.
        val aspectRatio = width.toFloat() / height
        if (aspectRatio < aspectRatioRange.first || aspectRatio > aspectRatioRange.second) {
            throw AspectRatioException("视频宽高比超出限制")
        }
    }

    private fun transcode() {
        // range.end is in seconds. For example, 2.5 s gives 2500 ms and 20 frames at 8 fps,
        // which is the denominator for progress percentages.
        val durationInMillis = (mediaInfo.range.end * 1000).toLong()
        // The result is truncated: 2.45 s gives 2450 ms and 19.6 frames, which becomes 19.
        val frames = (durationInMillis / 1000.0f * 8).toLong()
        // Loops the image as a 1 fps input and writes 8 fps for the duration, with a keyframe at
        // least every 8 frames; the scale filter sets the width to 720 and picks an even height
        // that keeps the aspect ratio.
        val cmdList = mutableListOf(
                "-y",
                "-r", "1",
                "-loop", "1",
                "-i", mediaInfo.uri.replace("file://", ""),
                "-r", "8",
                "-t", String.format(java.util.Locale.US, "%.3f", durationInMillis / 1000.0f),
                "-c:v", "libx264",
                "-x264-params", "keyint=8:min-keyint=4",
                "-profile:v", "main",
                "-level", "3.1",
                "-preset", "faster",
                "-tune", "stillimage",
                "-pix_fmt", "yuv420p",
                "-vf", "scale='w=720:h=-2:flags=lanczos'",
                "-threads", Runtime.getRuntime().availableProcessors().toString()
        )

        // A nonzero rotation is stored in the stream's metadata; the pixels are not turned.
        if (rotation != 0) {
            cmdList += arrayOf(
                    "-metadata:s:v:0", "rotate=$rotation"
            )
        }
        // The output path must come last, because FFmpeg treats the final argument as the output
        // file.
        cmdList += outputFilePath

        Timber.d("FFMPEG CMD: $cmdList")

        val latch = CountDownLatch(1)
        // The latch is released only in onFinish, so the wait ends there on both success and
        // failure.
        val errors = ArrayList<TranscodeException>()

        val ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(context)
        try {
            ffmpeg.execute(cmdList.toTypedArray(), object : com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler() {
                override fun onSuccess(s: String?) {
                    Timber.d("FFMPEG: " + "onSuccess() - " + s)
                }

                override fun onStart() {
                    Timber.d("FFMPEG: " + "onStart()")
                }

                override fun onProgress(s: String?) {
                    Timber.d("FFMPEG: " + "onProgress() - " + s)
                    val frameProgressMatcher = frameProgressPattern.matcher(s)
                    if (frameProgressMatcher.find()) {
                        val value = frameProgressMatcher.group(1).toLong()
                        // Percent of the expected frames; frame=10 out of 20 gives 50.
                        updateProgress(this@PhotoToVideoTask, 100, (value.toFloat() / frames * 100).toInt())
                    }
                }

                override fun onFailure(s: String?) {
                    Timber.d("FFMPEG: " + "onFailure() - " + s)
                    errors += TranscodeException("转码失败")
                }

                override fun onFinish() {
                    Timber.d("FFMPEG: " + "onFinish()")
                    latch.countDown()
                }
            })
        } catch (e: com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException) {
            // Another command holds the shared FFmpeg instance; it is killed and this task fails
            // instead of waiting.
            ffmpeg.killRunningProcesses()
            throw TranscodeException("内部错误，转码进程被占用")
        }

        // Blocks the service's worker thread until onFinish runs.
        latch.await()
        if (errors.isNotEmpty()) {
            throw errors.first()
        }
    }

    protected fun uploadVideo() {
        val errors = ArrayList<UploadException>()
        val latch = CountDownLatch(1)
        // Sends the transcoded file with the post's description and friend ids; the PendingShot
        // result is not used.
        FridayService.getStorageService().uploadFile(File(outputFilePath),
                mediaInfo.description,
                mediaInfo.friendIds, object : CallbackTask.TaskCallback<PendingShot?> {
            override fun onSuccess(result: PendingShot?) {
                latch.countDown()
            }

            // The latch is not counted down here, so the wait goes on until onSuccess or
            // onFailure.
            override fun onStale(value: PendingShot?) {
                // Do nothing
            }

            override fun onProgress(numerator: Long, denominator: Long) {
                // 3 MB sent out of 12 MB gives 25.
                updateProgress(this@PhotoToVideoTask, 100, (numerator.toFloat() / denominator * 100).toInt())
            }

            override fun onFailure(throwable: Throwable?) {
                errors += UploadException("上传失败")
                latch.countDown()
            }
        })
        latch.await()
        if (errors.isNotEmpty()) {
            throw errors.first()
        }
    }

    override fun process() {
        setStatusText("正在解析文件……")
        showIndeterminateProgress()
        try {
            readDimensions()
            checkAspectRatio()
        } catch (e: AspectRatioException) {
            // An aspect ratio error keeps its own message, and any other parsing error gets the
            // generic one; both are rethrown so that run shows the failure.
            setErrorMessage(e.message ?: "")
            throw e
        } catch (t: Throwable) {
            setErrorMessage("文件解析失败")
            throw t
        }

        setStatusText("正在转码，请耐心等待……")
        showIndeterminateProgress()
        try {
            // createTempFile throws IOException if the file cannot be made, and that maps to the
            // temp file message; deleteOnExit removes the file only when the process exits.
            val outputFile = File.createTempFile("friday_", ".mp4", context.cacheDir)
            outputFile.deleteOnExit()
            outputFilePath = outputFile.path
            transcode()
        } catch (e: IOException) {
            setErrorMessage("无法创建临时文件")
            throw e
        } catch (e: TranscodeException) {
            setErrorMessage(e.message ?: "")
            throw e
        }

        setStatusText("正在上传……")
        showIndeterminateProgress()
        try {
            uploadVideo()
        } catch (e: UploadException) {
            setErrorMessage(e.message ?: "")
            throw e
        }
    }

    /**
     * Separate exception types let process tell which stage failed; UploadException is protected
     * for subclasses that call uploadVideo.
     */
    private class TranscodeException(message: String) : Exception(message)
    protected class UploadException(message: String) : Exception(message)
    private class AspectRatioException(message: String) : Exception(message)
}
