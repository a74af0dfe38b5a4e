package com.learn.lovepage.formj;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.learn.lovepage.R;

/**
 * Shows the "mj" AppConfig2's start_ad_url when the "ad" extra is true, its web_url otherwise.
 */
public class WebViewActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, so back can walk the page history.
        webView.setWebViewClient(new WebViewClient());
        AppConfig2 config = (AppConfig2) getIntent().getSerializableExtra("mj");
        boolean ad = getIntent().getBooleanExtra("ad", false);
        webView.loadUrl(ad ? config.getStart_ad_url() : config.getWeb_url());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
