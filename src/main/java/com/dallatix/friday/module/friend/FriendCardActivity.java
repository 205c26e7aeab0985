/*
 * Hosts FriendInfoCardFragment for one friend and passes along the friend id the activity was
 * started with as the fragment's argument. On Lollipop and later, content is laid out behind the
 * system bars. The system UI flags are applied in onCreate and again in onResume.
 */
package com.dallatix.friday.module.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.friend.fragment.FriendInfoCardFragment;

public class FriendCardActivity extends BaseActivity {

    private boolean immersive = false;
    private View decorView;

    /**
     * The id travels under the same extra key that onCreate reads back and copies into the
     * fragment's arguments.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, FriendCardActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_FRIEND_ID", id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_action);

        // Picks the branch in applySystemUiFlags: on Lollipop and later it adds the stable and
        // fullscreen layout flags; on older releases it clears the fullscreen flags.
        immersive = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        decorView = getWindow().getDecorView();
        applySystemUiFlags();

        Bundle bundle = new Bundle();
        bundle.putString("com.dallatix.friday.EXTRA_FRIEND_ID", getIntent().getStringExtra("com.dallatix.friday.EXTRA_FRIEND_ID"));
        // The bundle is staged before the fragment is created, because the fragment reads the
        // friend id back from its arguments.
        setPendingArgs(bundle);
        replaceFragmentDefaultAnim(FriendInfoCardFragment.class, false);
    }

    private void applySystemUiFlags() {
        int uiOptions = decorView.getSystemUiVisibility();
        if (immersive)
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        else
            uiOptions &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the layout flags are in force each time this screen returns
        // to the foreground.
        applySystemUiFlags();
    }
}
