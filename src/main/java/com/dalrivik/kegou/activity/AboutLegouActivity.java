/*
 * Shows a static about screen: bindLayout sets the layout and bindView sets the title bar's
 * heading and an empty right label. The listener, click and intent-parameter hooks are empty, so
 * this screen adds no behaviour of its own.
 */
package com.dalrivik.kegou.activity;

import android.view.View;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.view.TitleView;

public class AboutLegouActivity extends BaseActivity {
    private TitleView titleView;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_about_legou);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("关于可购");
        titleView.setRightname("");
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void widgetClicker(View view) {

    }

    @Override
    public void init(IntentParameter parameter) {

    }
}
