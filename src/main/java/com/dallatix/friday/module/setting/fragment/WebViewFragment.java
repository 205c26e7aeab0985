/*
 * Shows one of a fixed set of web pages in a WebView with a progress bar. The caller picks a
 * PresetPage through the fragment arguments; onStart maps it to a URL and loads it, and
 * ProgressChromeClient fills and then hides the bar. onDestroy empties and pauses the WebView
 * before releasing it.
 */
package com.dallatix.friday.module.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;

import java.util.HashMap;

public class WebViewFragment extends BaseFragment {

    /**
     * Pages a caller can request, each passed to this fragment as a Serializable argument.
     */
    public enum PresetPage {
        PRESET_LICENSE,
        PRESET_INTRODUCTION,
        PRESET_Q_A
    }

    /**
     * Every PresetPage needs an entry; the lookup in onStart() has no fallback for a missing one.
     */
    private static final HashMap<PresetPage, String> presetUrls = new HashMap<>();

    static {
        presetUrls.put(PresetPage.PRESET_LICENSE, "http://www.app-site.example/terms.html");
        presetUrls.put(PresetPage.PRESET_INTRODUCTION, "http://www.app-site.example/introduction.html");
        presetUrls.put(PresetPage.PRESET_Q_A, "http://www.app-site.example/questions.html");
    }

    @BindView(R.id.progressBar_web_view)
    ProgressBar webViewProgressBar;
    @BindView(R.id.linearLayout_container)
    LinearLayout containerLayout;
    @BindView(R.id.webView_content)
    WebView contentWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        PresetPage presetPage = (PresetPage) getArguments().getSerializable("com.dallatix.which.EXTRA_PRESET");
        // A missing argument falls back to the introduction page.
        if (presetPage == null) presetPage = PresetPage.PRESET_INTRODUCTION;

        String url = presetUrls.get(presetPage);
        contentWebView.setWebChromeClient(new ProgressChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        contentWebView.setWebViewClient(new WebViewClient());
        contentWebView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        contentWebView.clearHistory();
        // Passing false keeps disk files, so only the in-memory cache is cleared.
        contentWebView.clearCache(false);
        contentWebView.loadUrl(getString(R.string.web_view_load_url));
        contentWebView.freeMemory();
        // onPause only affects this WebView; pauseTimers would be process-wide and stop timers for
        // every WebView in the app.
        contentWebView.onPause();
        contentWebView = null;
        super.onDestroy();
    }

    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webViewProgressBar.setProgress(newProgress);
            // At 100 the page has finished loading, and GONE removes the bar from the layout.
            if (newProgress == 100) {
                webViewProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
