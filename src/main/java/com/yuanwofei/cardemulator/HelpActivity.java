package com.yuanwofei.cardemulator;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a help page from the assets: the "url" extra, with its anchor.
 */
public class HelpActivity extends BaseActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_help);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void refreshCards() {
    }
}
