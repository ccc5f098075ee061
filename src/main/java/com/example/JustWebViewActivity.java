/*
 * Loads one page and keeps no other state. The client is set before loadUrl, so it already handles
 * the first load.
 */
package com.example;

import android.os.Bundle;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.TrStatic;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** A plain web page: loads the "webUrl" extra under a toolbar titled from "title". */
public class JustWebViewActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_webview);
        TrStatic.initToolbar(this, R.id.toolbar, true, getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
