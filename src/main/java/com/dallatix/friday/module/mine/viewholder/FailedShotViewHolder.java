/*
 * Row for one failed shot, showing a cover thumbnail, a description and two buttons. The buttons
 * post a delete or retry event with the shot's key on the app event bus. Their listeners are set
 * once in the constructor and read the shot field when clicked, so a recycled row always sends the
 * key of the shot bound most recently.
 */
package com.dallatix.friday.module.mine.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.mine.model.DeleteShotEvent;
import com.dallatix.friday.module.mine.model.RetryShotEvent;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.db.snapshot.ShotDetail;

public class FailedShotViewHolder extends BaseViewHolder<ShotDetail> {

    private ImageView thumbnailView;
    private TextView descriptionView;
    private ImageButton cancelButton;
    private ImageButton retryButton;

    private ShotDetail shot;

    public FailedShotViewHolder(View view) {
        super(view);
        thumbnailView = (ImageView) view.findViewById(R.id.imageView_video);
        cancelButton = (ImageButton) view.findViewById(R.id.imageButton_cancel);
        retryButton = (ImageButton) view.findViewById(R.id.imageButton_retry);
        descriptionView = (TextView) view.findViewById(R.id.textView_description);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shot field is read at click time, so a click needs bind to have stored a
                // non-null shot first.
                FridayApplication.eventBus.post(new DeleteShotEvent(shot.key));
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FridayApplication.eventBus.post(new RetryShotEvent(shot.key));
            }
        });
    }

    @Override
    public void bind(ShotDetail data, int position, int listSize) {
        this.shot = data;
        // Uses the default drawable when there is no shot or the shot has no cover URL.
        if (shot != null && shot.coverUrl != null) {
            ImageLoader.load(shot.coverUrl,thumbnailView);
        } else {
            ImageLoader.load(R.drawable.ic_default_avatar,thumbnailView);
        }
        // A null item shows an empty description and does not throw.
        descriptionView.setText(data != null ? data.description : "");
    }

}
