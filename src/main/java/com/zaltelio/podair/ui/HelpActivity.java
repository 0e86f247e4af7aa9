/*
 * Shows a help page inside a WebView, with the layout's ad banner hidden.
 */
package com.zaltelio.podair.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltelio.podair.R;
import com.google.android.gms.ads.AdView;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // The banner is set to GONE rather than INVISIBLE, so it takes no space on this screen.
        AdView mAdView = findViewById(R.id.adViewHome);
        mAdView.setVisibility(View.GONE);

        WebView myWebView = findViewById(R.id.webView);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // When the platform supplies no default video poster, the launcher foreground drawable is
        // used as the placeholder image for embedded videos.
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_foreground);
                } else {
                    return super.getDefaultVideoPoster();
                }
            }
        });

        // Every clicked link is loaded back into this same WebView, and returning true keeps the
        // system from handing the URL to another app.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Tell the WebView you took care of it.
                return true;
            }
        });
        myWebView.loadUrl("https://help.vendor.example/hc/en-us/articles/usage-guide");
    }
}
