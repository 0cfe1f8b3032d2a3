package com.tencent.mobileqqx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.ui.widget.HintView;
import com.tencent.mobileqqx.ui.widget.LollipopFixedWebView;

/**
 * Shows a web page (privacy policy, terms) under a title bar; the hint covers it while it loads and
 * offers a reload when it fails.
 */
public class WebActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private LollipopFixedWebView webView;
    private HintView hintView;
    private boolean failed;

    public static Intent createIntent(String url, String title) {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.toolbar_nav_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hintView = (HintView) findViewById(R.id.hint_view);
        hintView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        webView = (LollipopFixedWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    failed = true;
                    hintView.setState(HintView.HintState.NETWORK_ERROR);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!failed) {
                    hintView.setState(HintView.HintState.HINDDEN);
                }
            }
        });
        load();
    }

    private void load() {
        failed = false;
        hintView.setState(HintView.HintState.LOADING);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
