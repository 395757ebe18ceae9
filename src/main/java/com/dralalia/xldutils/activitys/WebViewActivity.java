/*
 * Sets the title from the intent and enables JavaScript. A plain WebViewClient keeps link
 * navigation inside the view. The url extra is loaded through loadUrl, which subclasses may
 * override.
 */
package com.dralalia.xldutils.activitys;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralalia.xldutils.R;

/**
 * A titled web page: loads the extra "url" under the extra "title"; the page's own title replaces
 * it unless {@link #resetTitle()} says no.
 */
public class WebViewActivity extends TitleActivity {

    private WebView webView;

    @Override
    protected int setContentId() {
        return R.layout.activity_web_view;
    }

    protected boolean resetTitle() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        String title = getIntent().getStringExtra("title");
        // A missing title extra leaves the title the screen already has.
        if (title != null) {
            setTitle(title);
        }
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Checked at each title callback, so an override that answers false keeps the
                // intent's title.
                if (resetTitle()) {
                    setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra, nothing is loaded.
        if (url != null) {
            loadUrl(url);
        }
    }

    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
