/*
 * Builds a detail screen's web body: a horizontal progress bar over an X5 WebView, stacked in one
 * vertical layout. That layout becomes the first header of the shared comment list, followed by
 * the comment heading. setWebUrl and setProgressViewStatus only store values that init reads, so
 * both must be called before init. destroy uses the header field that init set to take the WebView
 * out of that layout and release it.
 */
package com.example.threelibrary.detail.fun;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.threelibrary.R;
import com.example.threelibrary.present.CommentPresent;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** A web page (webUrl) in the X5 WebView with its progress bar, above the comments with their heading. */
public class WebFun extends BaseFun {
    private String webUrl;
    /**
     * Starts true, so the bar shows unless the host switches it off before init.
     */
    private boolean progressViewStatus = true;
    private WebView webView;

    public WebFun(Activity thisActivity, CommentPresent commentPresent) {
        super(thisActivity, commentPresent);
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setProgressViewStatus(Boolean progressViewStatus) {
        this.progressViewStatus = progressViewStatus;
    }

    /** Adds the page and the comments' heading as headers of the comment list, then loads the page. */
    public void init() {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        final ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setVisibility(progressViewStatus ? View.VISIBLE : View.GONE);
        page.addView(progress, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // Once loading reaches 100 the bar is hidden, and nothing here shows it again for
                // later loads in this view.
                if (newProgress >= 100) progress.setVisibility(View.GONE);
            }
        });
        page.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        header = page;
        // The page goes in before the heading, so the list reads page, heading, then comments.
        commentPresent.addHeaderView(page);
        commentPresent.addHeaderView(LayoutInflater.from(context).inflate(R.layout.comment_item_banner, null));
        webView.loadUrl(webUrl);
    }

    public void destroy() {
        // Also returns when init never ran, and turns a second call into a no-op because the field
        // is cleared below.
        if (webView == null) return;
        ((LinearLayout) header).removeView(webView);
        webView.destroy();
        webView = null;
    }
}
