/*
 * Shows one emoji in a grid cell by pointing a SimpleDraweeView at a bundled asset image. The view
 * is looked up once in the constructor. bind only builds the address from the item's fileName and
 * sets it; it ignores position and total count.
 */
package com.dallatix.friday.module.emoji.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.emoji.item.EmojiItem;

public class EmojiItemViewHolder extends BaseViewHolder<EmojiItem> {

  private Context context;
  private EmojiItem item;
  private SimpleDraweeView imageView;

  public EmojiItemViewHolder(View parent) {
    super(parent);

    this.context = parent.getContext();
    imageView = (SimpleDraweeView) parent.findViewById(R.id.simpleDraweeView_emoji);
  }

  @Override
  public void bind(EmojiItem item, int position, int totalCount) {
    this.item = item;

    // Joins the asset scheme with emoji_default/ and the file name, so the image comes from the
    // app's bundled assets and remoteUrl is not used.
    Uri uri = new Uri.Builder().scheme("asset")
        .path("emoji_default/" + item.fileName)
        .build();

    imageView.setImageURI(uri);
  }
}
