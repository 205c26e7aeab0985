/*
 * Hosts the text-post editor. It shows EditTextContentFragment and switches the window in and out
 * of fullscreen depending on how much of the root view the post frame fills. A global layout
 * listener measures the frame after every layout pass and calls setFullscreen. setFullscreen
 * changes the window flags only when the wanted state differs from the current one.
 */
package com.dallatix.friday.module.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.post.fragment.EditTextContentFragment;
import com.dallatix.friday.util2.DensityUtils;

public class PostTextActivity extends BaseActivity {

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PostTextActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.frameLayout_post_text)
    FrameLayout postTextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_text);

        replaceFragmentDefaultAnim(EditTextContentFragment.class, false);

        // Leave fullscreen while the soft keyboard takes up part of the window
        postTextLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Example: a 1920 px root over a 1000 px frame gives a gap of 920 px. That is
                // above the 200 dp threshold converted to pixels, so fullscreen is turned off.
                int heightDiff = postTextLayout.getRootView().getHeight() - postTextLayout.getHeight();
                if (heightDiff > DensityUtils.dpToPx(200.0F)) {
                    setFullscreen(false);
                }
                else {
                    setFullscreen(true);
                }
            }
        });


    }

    public void setFullscreen(boolean fullscreen) {
        // Setting the flags lays the window out again, which calls the layout listener again.
        if (fullscreen == ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)) {
            return;
        }

        // After a change, exactly one of FULLSCREEN and FORCE_NOT_FULLSCREEN is set, so the two
        // flags do not ask for opposite states at once.
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
