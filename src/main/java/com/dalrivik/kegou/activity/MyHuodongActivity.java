/*
 * Only inflates activity_my_huodong; the view, listener, init and click hooks are empty, so the
 * screen shows the layout as it stands and handles no data or taps.
 */
package com.dalrivik.kegou.activity;

import android.view.View;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;

public class MyHuodongActivity extends BaseActivity {
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_my_huodong);

    }

    @Override
    public void bindView() {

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
