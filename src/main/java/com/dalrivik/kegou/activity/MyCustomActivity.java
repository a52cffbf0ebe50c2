/*
 * Shows a screen whose title bar is named in bindView, which also blanks the bar's right-hand
 * label; everything else comes from the layout, and the listener, init and click hooks are empty.
 */
package com.dalrivik.kegou.activity;

import android.view.View;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.view.TitleView;

public class MyCustomActivity extends BaseActivity {

    private TitleView titleView;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_my_custom);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("联系客服");
        titleView.setRightname("");
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void init(IntentParameter parameter) {

    }

    @Override
    public void widgetClicker(View v) {

    }
}
