/*
 * Shows an invite row with a count bound as an Integer. A tap opens the invite screen, or plays an
 * intro video if the intro has not been marked as shown. That flag is read from the first-run
 * flags once, when the holder is built.
 */
package com.dallatix.friday.module.main.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.invite.InviteActivity;
import com.dallatix.friday.module.startup.PlayIntroVideoActivity;
import com.dallatix.friday.service.FridayService;

public class InviteHolder extends BaseViewHolder<Integer> {

    private Context context;

    /**
     * Starts from the first-run flag and is set locally on the first tap, so later taps on this
     * same holder open InviteActivity without reading the flag again.
     */
    private boolean invitedOnce;

    private LinearLayout inviteLayout;
    private TextView remainingCountView;

    public InviteHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();

        inviteLayout = itemView.findViewById(R.id.linearLayout_invite);
        remainingCountView = itemView.findViewById(R.id.textView_left_friends_position_count);

        invitedOnce = FridayService.getFirstRunFlags().isInviteIntroVideoShown();

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a holder whose intro is not yet shown plays the intro video
                // instead of opening the invite screen.
                if (invitedOnce) {
                    InviteActivity.launch(itemView.getContext());
                } else {
                    invitedOnce = true;
                    PlayIntroVideoActivity.startIntroVideo(context, 1);
                }
            }
        });
    }

    @Override
    public void bind(Integer data, int position, int total) {
        super.bind(data, position, total);
        // The bound Integer is shown as its decimal value, after super.bind runs with the same
        // arguments.
        remainingCountView.setText(String.valueOf(data));
    }
}
