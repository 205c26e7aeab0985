/*
 * Shows one UserInfo as a list row with a round avatar and a display name. Tapping the avatar
 * opens FriendCardActivity for the bound user's key. bind stores the model in a field, so the
 * click listener, which is created once in the constructor, reads whichever user the recycled row
 * currently holds.
 */
package com.dallatix.friday.module.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.module.friend.FriendCardActivity;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.util2.ImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendViewHolder extends BaseViewHolder<UserInfo> {
    private UserInfo friend;

    private CircleImageView avatarImage;
    private TextView nameText;

    public FriendViewHolder(View itemView) {
        super(itemView);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.circleImageView_avatar);
        nameText = (TextView) itemView.findViewById(R.id.textView_name);

        // The listener reads friend at click time, so it depends on bind having run at least once.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendCardActivity.start(itemView.getContext(), friend.key);
            }
        });

    }

    @Override
    public void bind(UserInfo model, int viewType, int position) {
        friend = model;

        // When avatarUrl equals the URL that UrlUtils builds from an empty file name, a color
        // resource is loaded instead of a remote image. model and avatarUrl must be non-null here.
        if (model.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
            ImageLoader.load(R.color.red1, avatarImage, ImageOptions.avatarOptions);
        } else {
            ImageLoader.load(model.avatarUrl, avatarImage, ImageOptions.avatarOptions);
        }
        nameText.setText(model.getDisplayTitle());
    }
}
