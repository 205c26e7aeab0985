/*
 * Binds WebViewFragment's progress bar, container and WebView fields to the views with matching
 * IDs, and nulls them again on unbind.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.webViewProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_web_view, "field 'webViewProgressBar'", ProgressBar.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_container, "field 'containerLayout'", LinearLayout.class);
    target.contentWebView = Utils.findRequiredViewAsType(source, R.id.webView_content, "field 'contentWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    // target is cleared before the fields, so unbind drops the binding's link to the fragment and
    // should run only once.
    this.target = null;

    target.webViewProgressBar = null;
    target.containerLayout = null;
    target.contentWebView = null;
  }
}
