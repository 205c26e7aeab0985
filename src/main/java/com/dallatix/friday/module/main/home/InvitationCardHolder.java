/*
 * Shows an invitation as a card with its alias on one of five background drawables, picked from
 * the invitation key. On the app event bus, a tap posts a NameEvent with the key and a long press
 * posts a StringPair of alias and key; both use the invitation kept by the last bind.
 */
package com.dallatix.friday.module.main.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.main.event.NameEvent;
import com.dallatix.friday.module.main.event.StringPair;
import com.dallatix.friday.service.db.Invitation;

public class InvitationCardHolder extends BaseViewHolder<Invitation>{

    private static int[] backgrounds = {
            R.drawable.fc_item_invitation_bg_a,
            R.drawable.fc_item_invitation_bg_b,
            R.drawable.fc_item_invitation_bg_c,
            R.drawable.fc_item_invitation_bg_d,
            R.drawable.fc_item_invitation_bg_e,
    };

    private RelativeLayout cardLayout;
    private ImageView backgroundView;
    private TextView aliasView;

    private Invitation item;

    public InvitationCardHolder(View view) {
        super(view);
        aliasView = view.findViewById(R.id.textView_alias);
        cardLayout = view.findViewById(R.id.relativeLayout_invitation_card);
        backgroundView = view.findViewById(R.id.imageView_invitation_bg);

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FridayApplication.eventBus.post(new NameEvent(item.key));
            }
        });
        cardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FridayApplication.eventBus.post(new StringPair(item.alias, item.key));
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
    }

    @Override
    public void bind(Invitation data, int position, int total) {
        item = data;
        aliasView.setText(data.alias);
        // The background follows the hash of the key, so a given key always lands on the same
        // drawable; for example, a hash of 7 gives 7 % 5 = 2, which is the third background.
        backgroundView.setBackgroundResource(backgrounds[Math.abs(item.key.hashCode()) % backgrounds.length]);
    }
}
