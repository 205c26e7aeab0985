/*
 * Image view that shows one of twelve time icons, chosen by how much time is left until expiresMs
 * as measured by TimeProvider. Setting expiresMs or attaching to a window recomputes the icon.
 * While the view is detached, updates are skipped and onAttachedToWindow catches up. The measured
 * size is always DensityUtils width and height, whatever the parent asks. Drawables are cached in
 * a companion map that every instance shares.
 */
package com.dallatix.friday.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.google.common.primitives.Ints
import com.dallatix.friday.R
import com.dallatix.friday.service.clock.TimeProvider
import com.dallatix.friday.util2.DensityUtils

class TimeReminderView : ImageView {

    /**
     * At -1, or at any time already past, leftTime is negative and no icon is shown.
     */
    var expiresMs: Long = -1
        set(value) {
            field = value
            updateDrawable()
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        setImageDrawable(null)
        scaleType = ScaleType.CENTER
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                View.MeasureSpec.makeMeasureSpec(DensityUtils.width,
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DensityUtils.height,
                        View.MeasureSpec.EXACTLY)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateDrawable()
    }

    /**
     * The image is cleared here directly because the setter's update is skipped while the view is
     * detached.
     */
    fun reset() {
        expiresMs = -1
        setImageDrawable(null)
    }

    fun updateDrawable() {
        // windowToken is null while detached, so nothing is set here until onAttachedToWindow
        // calls this again with the latest expiresMs.
        if (windowToken != null) {
            setImageDrawable(computeDrawable())
        }
    }

    // One icon per two hours of remaining time, cached per resource id.
    private fun computeDrawable(): Drawable? {
        val leftTime = expiresMs - TimeProvider.currentMillis()
        if (leftTime < 0) {
            return null
        }
        val hourDiff = leftTime / (1000f * 60 * 60)
        // Example: with 5 hours left, hourDiff is 5.0, which gives index 2 and the third icon. At
        // 24 hours or more, the index is clamped to 11, the last icon.
        val idx = Ints.constrainToRange((hourDiff / 2).toInt(), 0,
                timeIcons.size - 1)
        val resId = timeIcons!![idx]
        var ret: Drawable? = drawableCache!![resId]
        if (ret == null) {
            ret = resources.getDrawable(resId)
            drawableCache!!.put(resId, ret)
        }
        return ret
    }

    companion object {

        private val timeIcons = listOf(
                R.drawable.icon_time1,
                R.drawable.icon_time2,
                R.drawable.icon_time3,
                R.drawable.icon_time4,
                R.drawable.icon_time5,
                R.drawable.icon_time6,
                R.drawable.icon_time7,
                R.drawable.icon_time8,
                R.drawable.icon_time9,
                R.drawable.icon_time10,
                R.drawable.icon_time11,
                R.drawable.icon_time12)
        /**
         * Keyed by resource id, so each icon is loaded once, and that same Drawable instance is
         * handed to every view.
         */
        private val drawableCache = emptyMap<Int, Drawable>().toMutableMap()
    }
}
