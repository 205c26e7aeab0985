/*
 * Shows the splash layout and adds no state or listeners of its own. It inflates fragment_splash
 * without attaching it to the container.
 */
package com.dallatix.friday.module.startup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;

public class SplashFragment extends BaseFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_splash, container, false);
  }
}
