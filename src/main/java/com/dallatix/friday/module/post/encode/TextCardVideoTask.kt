/*
 * The constructor gives PhotoToVideoTask a copy of mediaInfo whose uri points at
 * text_card_<taskId>.png in the cache directory, so the photo pipeline would read a file that does
 * not exist yet. process therefore runs drawCard first: it parses the original text uri kept in
 * textUri and writes the PNG to that path. Only then does it call super.process.
 */
package com.dallatix.friday.module.post.encode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.graphics.Color
import com.dallatix.friday.module.post.MediaProcessingService
import com.dallatix.friday.module.post.media.MediaInfo2
import java.io.File
import java.io.FileOutputStream

/**
 * Draws a text card ("text:///?text=<text>&color=<colour resource id>") into a 720x1280 image,
 * then encodes and uploads that image the way a photo is.
 */
class TextCardVideoTask(
        taskId: Int,
        service: MediaProcessingService,
        mediaInfo: MediaInfo2
) : PhotoToVideoTask(taskId, service,
        mediaInfo.copy(uri = "file://" + File(service.cacheDir, "text_card_$taskId.png").path)) {

    /**
     * The constructor parameter shadows the inherited mediaInfo here, so this keeps the original
     * text uri. Everywhere else in the class, mediaInfo is the PNG copy.
     */
    private val textUri = mediaInfo.uri

    override fun process() {
        setStatusText("正在生成文字卡片……")
        showIndeterminateProgress()
        try {
            drawCard()
        } catch (t: Throwable) {
            setErrorMessage("文字卡片生成失败")
            throw t
        }
        super.process()
    }

    private fun drawCard() {
        // The text is not escaped in the uri, so the colour is taken from the last "&color=".
        val query = textUri.substringAfter("?text=")
        val text = query.substringBeforeLast("&color=")
        // For a query of "a&color=b&color=5" the text is "a&color=b" and the colour is 5. A
        // non-numeric colour throws, and process reports that failure.
        val colorRes = query.substringAfterLast("&color=").toInt()

        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(context.resources.getColor(colorRes))
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = 64F
        val layout = StaticLayout(text, paint, 640, Layout.Alignment.ALIGN_CENTER, 1.2F, 0F, false)
        // Centres the text block. 40 + 640 + 40 fills the 720 width, and a layout 300 high starts
        // at (1280 - 300) / 2 = 490.
        canvas.translate(40F, (1280 - layout.height) / 2F)
        layout.draw(canvas)

        // Writes to the path the superclass was given, with the scheme prefix stripped.
        FileOutputStream(mediaInfo.uri.replace("file://", "")).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        bitmap.recycle()
    }
}
