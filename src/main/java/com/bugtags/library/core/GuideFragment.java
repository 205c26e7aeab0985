/*
 * Shows the guide layout and advances the fragment navigator when its OK button is tapped.
 */
package com.bugtags.library.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import io.bugtags.ui.R;

public class GuideFragment extends BaseFragment {
  @Override protected int getLayoutId() {
    return R.layout.btg_fragment_guide;
  }

  @Override protected void initViews(ViewGroup root, Bundle saveInstanceState) {
    root.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        navigator.next();
      }
    });
  }
}
