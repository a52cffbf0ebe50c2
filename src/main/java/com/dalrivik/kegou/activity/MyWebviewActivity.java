/*
 * Opens a web page in a WebView with JavaScript enabled, using the "url" and "title" extras that a
 * caller such as MyCardActivity puts on the intent.
 */
package com.dalrivik.kegou.activity;

import android.view.View;
import android.webkit.WebView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.view.TitleView;

/**
 * Description: 显示传入标题和地址的h5 webview
 */
public class MyWebviewActivity extends BaseActivity {

    private TitleView titleView;
    private WebView webView;

    String url, title;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_my_webview);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void init(IntentParameter parameter) {
        // init relies on bindView having run first, because it uses the titleView and webView
        // found there; the extra keys must match the ones the caller sets.
        url = parameter.getString("url");
        title = parameter.getString("title");
        titleView.setTitleName(title);
        titleView.setRightname("");
        webView.loadUrl(url);
    }

    @Override
    public void widgetClicker(View v) {

    }
}
