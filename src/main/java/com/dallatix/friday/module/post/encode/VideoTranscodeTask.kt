/*
 * process first creates an empty temporary mp4 in the cache directory and stores its path in
 * outputFilePath, which transcode gives ffmpeg as its output. transcode starts ffmpeg
 * asynchronously, turns its time= lines into a percentage and records a failure from its
 * callbacks. It blocks the calling thread until onFinish, then rethrows that failure. Only after a
 * successful transcode does uploadVideo run, and every error is shown through setErrorMessage
 * before it is rethrown.
 */
package com.dallatix.friday.module.post.encode

import com.dallatix.friday.module.post.MediaProcessingService
import com.dallatix.friday.module.post.media.MediaInfo2
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern

/**
 * Cuts the chosen range (start and length in seconds) out of a video, re-encodes it to H.264 at
 * width 720 and uploads it through PhotoToVideoTask's upload.
 */
class VideoTranscodeTask(
        taskId: Int,
        service: MediaProcessingService,
        mediaInfo: MediaInfo2
) : PhotoToVideoTask(taskId, service, mediaInfo) {

    companion object {
        /**
         * Takes the encoded time from ffmpeg progress lines; "time=00:00:01.50" gives 1.5 s.
         */
        private val timeProgressPattern = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)")
    }

    private fun transcode() {
        val range = mediaInfo.range
        // -y lets ffmpeg overwrite the file createTempFile has already made; without it, ffmpeg
        // would not replace the existing output without asking.
        val cmdList = mutableListOf("-y")
        // A negative start means no range was chosen: the whole clip is kept.
        if (range.start >= 0 && range.end > 0) {
            // Locale.US keeps a decimal point, so 1.5 becomes "1.500" even where the default
            // locale writes a comma. range.end goes to -t, the duration.
            cmdList += arrayOf("-ss", String.format(Locale.US, "%.3f", range.start), "-t", String.format(Locale.US, "%.3f", range.end))
        }
        // h=-2 keeps the aspect ratio with an even height, which yuv420p needs.
        cmdList += arrayOf(
                "-i", mediaInfo.uri.replace("file://", ""),
                "-c:v", "libx264",
                "-profile:v", "main",
                "-level", "3.1",
                "-preset", "faster",
                "-pix_fmt", "yuv420p",
                "-vf", "scale='w=720:h=-2:flags=lanczos'",
                "-c:a", "aac",
                "-threads", Runtime.getRuntime().availableProcessors().toString(),
                outputFilePath
        )
        Timber.d("FFMPEG CMD: $cmdList")

        // ffmpeg reports on the main thread; this worker thread waits for onFinish.
        val latch = CountDownLatch(1)
        // Filled on ffmpeg's callback thread and read only after latch.await, which orders the
        // write before the read.
        val errors = ArrayList<TranscodeException>()
        val ffmpeg = FFmpeg.getInstance(context)
        try {
            ffmpeg.execute(cmdList.toTypedArray(), object : ExecuteBinaryResponseHandler() {
                override fun onProgress(s: String?) {
                    val matcher = timeProgressPattern.matcher(s ?: "")
                    // Skipped when range.end is not positive, since the percentage divides by it.
                    // With range.end 6, time=00:00:03.00 gives 3 / 6 * 100 = 50.
                    if (matcher.find() && range.end > 0) {
                        val seconds = matcher.group(1).toInt() * 3600 + matcher.group(2).toInt() * 60 +
                                matcher.group(3).toFloat()
                        showProgress(100, (seconds / range.end * 100).toInt())
                    }
                }

                override fun onFailure(s: String?) {
                    Timber.d("FFMPEG: onFailure() - $s")
                    errors += TranscodeException("转码失败")
                }

                override fun onFinish() {
                    latch.countDown()
                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            // Clears the busy process so a later task can start; this one still fails.
            ffmpeg.killRunningProcesses()
            throw TranscodeException("内部错误，转码进程被占用")
        }
        latch.await()
        if (errors.isNotEmpty()) {
            // When several failures were recorded, only the first message is reported.
            throw errors.first()
        }
    }

    override fun process() {
        setStatusText("正在转码，请耐心等待……")
        showIndeterminateProgress()
        try {
            val outputFile = File.createTempFile("friday_", ".mp4", context.cacheDir)
            outputFile.deleteOnExit()
            // Must be set before transcode, which appends it as ffmpeg's last argument.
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

    private class TranscodeException(message: String) : Exception(message)
}
