// Replacement for io.bugtags.ui.view.tag.TagCloudView, doing the real work: the layer over the
// screenshot that holds the tags. A tap on free space asks to place a tag there, a tap on a tag
// reports that tag.
package io.bugtags.ui.view.tag;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bugtags.library.core.TagView;

import java.util.ArrayList;
import java.util.List;

public class TagCloudView extends FrameLayout {
    private final List<TagView> tagViews = new ArrayList<TagView>();
    private TagManipulator tagManipulator;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagManipulator(TagManipulator tagManipulator) {
        this.tagManipulator = tagManipulator;
    }

    public List<TagView> getTagViews() {
        return tagViews;
    }

    /**
     * Adds a tag whose anchor (the ripple's centre) sits at x, y.
     */
    public TagView addTag(int x, int y, String text, int iconRes, int priorityIconRes) {
        final TagView tagView = new TagView(getContext());
        tagView.setRippleDrawables(iconRes, priorityIconRes);
        tagView.setText(text);
        tagView.measureLeftTagWidth(text, getWidth() - x);
        Point offset = tagView.getAnchorOffset();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = x - offset.x;
        params.topMargin = y - offset.y;
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagManipulator != null) {
                    tagManipulator.onTagClicked(tagView);
                }
            }
        });
        addView(tagView, params);
        tagViews.add(tagView);
        return tagView;
    }

    public void removeTag(TagView tagView) {
        removeView(tagView);
        tagViews.remove(tagView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && tagManipulator != null) {
            tagManipulator.onTagPlaced((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    public interface TagManipulator {
        void onTagClicked(TagView tag);

        void onTagPlaced(int x, int y);
    }
}
