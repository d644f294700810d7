/*
 * Shows the link passed in the "ad_jump_link_key" extra full screen in a WebView. The plain
 * WebViewClient keeps page navigation inside the WebView.
 */
package com.cv.mobile.m.play.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class VodAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("ad_jump_link_key"));
    }
}
