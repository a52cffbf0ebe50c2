package com.dalrivik.kegou.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: onCreate runs bindLayout, bindView, bindListener and then init with the
 * launching intent. Clicks on views given this listener go to widgetClicker.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        bindLayout();
        bindView();
        bindListener();
        init(new IntentParameter(getIntent()));
    }

    public abstract void bindLayout();

    public abstract void bindView();

    public abstract void bindListener();

    public abstract void init(IntentParameter parameter);

    public abstract void widgetClicker(View v);

    @Override
    public void onClick(View v) {
        widgetClicker(v);
    }
}
