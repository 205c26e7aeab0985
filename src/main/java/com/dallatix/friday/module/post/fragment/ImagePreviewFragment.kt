/*
 * Shows a single still image full-screen behind the PreviewListener contract, so a preview screen
 * can treat it like a video page. setUri stores the address and loads it, and onViewCreated loads
 * again once the drawee exists. After each load the progress callback is told a duration of -1,
 * since an image has no timeline.
 */
package com.dallatix.friday.module.post.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.dallatix.friday.R
import com.dallatix.friday.base.BaseFragment
import com.dallatix.friday.module.post.PostPreviewActivity.PreviewListener
import com.dallatix.friday.module.post.media.TimeRange

open class ImagePreviewFragment : BaseFragment(), PreviewListener {

    private lateinit var draweeView: SimpleDraweeView
    private var uriString: String? = null
    private var callback: PreviewListener.ProgressListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The drawee is built in code rather than inflated, and fills its parent.
        draweeView = SimpleDraweeView(context)
        draweeView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return draweeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        draweeView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        draweeView.hierarchy.setPlaceholderImage(R.color.black)
        loadImage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cast selects the String overload of setImageURI, so the image is dropped when the
        // view goes away.
        draweeView.setImageURI(null as String?)
        callback = null
    }

    override fun setUri(uri: String?) {
        uriString = uri
        loadImage()
    }

    override fun pause() {
        // do nothing
    }

    override fun play() {
        // do nothing
    }

    override fun setCallback(callback: PreviewListener.ProgressListener?) {
        this.callback = callback
    }

    override fun getDuration2(): Float {
        // A value of -1 means there is no playable length; loadImage passes it on to the callback.
        return -1F
    }

    override fun setRange(range: TimeRange?) {
        // do nothing
    }

    private fun loadImage() {
        if (uriString != null) {
            draweeView.setImageURI(uriString)
            callback?.setDuration(getDuration2())
        }
    }
}
