/*
 * Lays out a tag as a ripple marker and a single-line text label side by side: ripple first for
 * DIR_LEFT, text first otherwise. An ImageTag is kept in step with what is shown. Callers call
 * measureLeftTagWidth or measureRightTagWidth to set the width cap that onMeasure then applies to
 * the text. onMeasure sizes the view as ripple width plus text width, by text height. onLayout
 * places the children and writes the ripple centre into the ImageTag, and getAnchorPos gives that
 * same centre in parent coordinates.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.bugtags.ui.R;

/**
 * 支持左右不同布局样式
 *left display:
 *   [touch ripple image] text     display center vertical
 *
 * right display:
 *   text [touch ripple image]     display center vertical
 */
public class TagView extends ViewGroup {

    public static final int DIR_LEFT = 0;
    public static final int DIR_RIGHT = 1;

    /**
     * Side length in pixels of the ripple child. Its layout params are fixed to this value, so its
     * measured width and height always equal rippleSize.
     */
    private int rippleSize;

    private TagRippleView rippleView;
    private TextView textView;
    /**
     * Background resource ids applied to the text for each direction; both are 0 until
     * setBackgroundRes is called.
     */
    private int leftBackground;
    private int rightBackground;
    /**
     * Replaced by a fresh ImageTag in init or by setData. setText, setDir and onLayout write into
     * it.
     */
    private ImageTag mData;

    private int dir;
    /**
     * Upper bound on the text height in every text measurement, read from resources in init.
     */
    private int maxTextHeight;
    /**
     * Width cap that onMeasure applies to the text. It is 0 until a measure...TagWidth call sets
     * it, so measurements before that give the text zero width.
     */
    private int maxTextWidth;
    public void setData(ImageTag data) {
        this.mData = data;
    }

    public ImageTag getData() {
        return( mData);
    }

    public TagView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // In the layout editor no children are created, so the child fields stay null.
        if (isInEditMode()) {
            return;
        }

        setClipChildren(false);
        mData = new ImageTag();
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView);
        }

        rippleSize = getResources().getDimensionPixelSize(R.dimen.btg_tag_ripple_size);
        maxTextHeight = getResources().getDimensionPixelOffset(R.dimen.btg_tag_height_max);

        if(rippleView == null) {
            rippleView = new TagRippleView(getContext());
            // A fixed rippleSize square, so measureChild always gives the ripple exactly that
            // size.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(rippleSize, rippleSize);
            addView(rippleView, layoutParams);
        }
        requestLayout();
    }

    public int getDir() {
        return dir;
    }

    /**
     * 设置显示的文本，并同步到mData中。
     * @param text 显示的文本
     */
    public void setText(String text) {
        // The ImageTag text is updated only when the label exists.
        if (textView != null) {
            textView.setText(text);
            mData.setText(text);
        }
        requestLayout();
    }

    /**
     * 右侧布局的宽度计算。
     * @param str 需要计算的mText
     * @param maxWidth 拖拽时view允许伸长到的父窗口位置
     * @return 文本测量后的宽度
     */
    public int measureRightTagWidth(String str, int maxWidth) {
        int w = 0;
        if(textView != null) {
            // The shown text is saved, swapped for str during measuring, and put back afterwards.
            String srcStr = (String) textView.getText();
            textView.setText(str);

            // The space left for the text is maxWidth minus this view's left edge and the ripple's
            // laid-out width. For example, 1000 - (200 + 40) = 760. The ripple width is 0 before
            // the first layout.
            maxWidth -= getLeft() + rippleView.getWidth();
            Logger.log("measureRightTagWidth : getLeft: ", getLeft(), " mTextView.getWidth(): ", textView.getWidth());
            Logger.log("maxW: ", maxWidth);
            // The label uses default wrap-content params, so the exact height spec acts as an
            // at-most limit of maxTextHeight.
            measureChild(textView, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxTextHeight, MeasureSpec.EXACTLY));
            w = textView.getMeasuredWidth();

            textView.setText(srcStr);
            // Stored so the next onMeasure caps the text at this width.
            maxTextWidth = maxWidth;
        }
        return w;
    }

    /**
     * 左侧布局的宽度计算。
     * @param str 需要计算的mText
     * @param maxWidth 拖拽时view允许伸长到的父窗口位置
     * @return 文本测量后的宽度
     */
     public int measureLeftTagWidth(String str, int maxWidth) {
        // Runs the same steps as measureRightTagWidth, so the result does not depend on which side
        // the ripple sits.
        int w = 0;
        if(textView != null) {
            String srcStr = (String) textView.getText();
            textView.setText(str);

            maxWidth -= getLeft() + rippleView.getWidth();
            Logger.log("measureLeftTagWidth : getWidth(): ", getWidth(), " getLeft(): ", getLeft(), " mRippleView.getWidth():", rippleView.getWidth());
            Logger.log("maxW: ", maxWidth);
            measureChild(textView, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxTextHeight, MeasureSpec.EXACTLY));
            w = textView.getMeasuredWidth();

            textView.setText(srcStr);
            maxTextWidth = maxWidth;
        }
        return w;
    }

    public Point getAnchorPos() {
        Point p = new Point();
        // For DIR_LEFT the anchor is half a ripple in from the left edge; otherwise it is half a
        // ripple in from the right edge. With rippleSize 40, left 100 and right 300, this gives
        // 120 or 280.
        if(dir == DIR_LEFT) {
            p.x = getLeft() + getAnchorOffset().x;
        }else {
            p.x = getRight() - getAnchorOffset().x;
        }
        // Vertical centre, the same height at which onLayout centres the ripple.
        p.y = getTop() + getMeasuredHeight() / 2;

        return p;
    }

    public Point getAnchorOffset() {
        // Half the ripple size on both axes, which is the ripple's centre because it is measured
        // at exactly rippleSize.
        return(new Point(rippleSize / 2, rippleSize / 2));
    }

    public void setRippleDrawables(int foregroundDrawableId, int rippleDrawableId) {
        if(rippleView != null) {
            // Each call loads new drawables, and the ripple view then rebuilds its images and
            // restarts its animations.
            rippleView.setDrawables(getResources().getDrawable(foregroundDrawableId), getResources().getDrawable(rippleDrawableId));
        }
        requestLayout();
    }

    public void setBackgroundRes(int left, int right) {
        leftBackground =left;
        rightBackground =right;
        // Only the background for the current direction is applied now; setDir switches between
        // the two later.
        textView.setBackgroundResource(dir == DIR_LEFT ? leftBackground : rightBackground);
        requestLayout();
    }

    public void setDir(int dir) {
        this.dir =dir;
        textView.setBackgroundResource(this.dir == DIR_LEFT ? leftBackground : rightBackground);
        // Keeps the ImageTag direction in step. The children change sides in onLayout, which reads
        // dir.
        mData.setDir(dir);
    }

    public void toggleDir() {
        setDir(dir == DIR_LEFT ? DIR_RIGHT : DIR_LEFT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int ws = MeasureSpec.getSize(widthMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);
        int hs = MeasureSpec.getSize(heightMeasureSpec);

        Logger.log("onMeasure: wm:", wm, " ws: ", ws, " hm:", hm, " hs:", hs);

        if(rippleView != null) {
            // The ripple's fixed-size params make its measured size rippleSize whatever specs are
            // passed.
            measureChild(rippleView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxTextHeight, MeasureSpec.AT_MOST));
        }
        if(textView != null && rippleView != null) {
            // Text width is capped by the last measure...TagWidth result, and height by
            // maxTextHeight.
            measureChild(textView, MeasureSpec.makeMeasureSpec(maxTextWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxTextHeight, MeasureSpec.EXACTLY));
        }
        //onMeasure onLayout 是成对调用，不要重复设置mText字段

        if (rippleView != null && textView != null ) {
            // The view is ripple plus text wide and as tall as the text, e.g. 40 + 120 by 48 gives
            // 160x48. The incoming specs do not limit this size.
            setMeasuredDimension(rippleView.getMeasuredWidth() + textView.getMeasuredWidth(), textView.getMeasuredHeight());
            Logger.log("measure result: mw: ", getMeasuredWidth(), " mh: ", getMeasuredHeight());
        }else {
            // Reached only when the children were not created, as in edit mode.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public TagRippleView getRippleView() {
        return rippleView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.log("onLayout: changed: ", changed, " l:", l, " t:", t, " r:", r, " b: ", b);
        int tw = textView.getMeasuredWidth();
        int th = textView.getMeasuredHeight();
        Logger.log("tw:", tw, " th:", th);

        int rw = rippleView.getMeasuredWidth();
        int rh = rippleView.getMeasuredHeight();
        int yCenter = getMeasuredHeight() / 2;
        Logger.log("rw:", rw, " rh:", rh);

        // The ripple is centred vertically and the text starts at the top. mData gets the ripple
        // centre in local coordinates. With rw 40, tw 120 and height 48, DIR_LEFT gives (20, 24)
        // and DIR_RIGHT gives (140, 24).
        if(dir == DIR_LEFT) {
            rippleView.layout(0, yCenter - rh / 2, rw, yCenter - rh / 2 + rh);
            mData.setX(rw / 2).setY(yCenter);
            textView.layout(rw, 0, tw + rw, th);
        }else {
            rippleView.layout(tw, yCenter - rh / 2, tw + rw, yCenter - rh / 2 + rh);
            mData.setX(tw + rw / 2).setY(yCenter);
            textView.layout(0, 0, tw, th);
        }
    }
}
