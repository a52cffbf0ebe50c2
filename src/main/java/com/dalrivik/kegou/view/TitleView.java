/*
 * Title bar that inflates its own layout into itself and wires two taps: back finishes the hosting
 * Activity, and the right-hand text calls a listener that can be set at any time after
 * construction.
 */
package com.dalrivik.kegou.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.listener.TitleClickListener;

/**
 * 标题栏：返回、标题、右侧文字（为空时隐藏）。返回结束所在的 Activity。
 */
public class TitleView extends RelativeLayout {
    private TextView tvTitle;
    private TextView tvRight;
    private TitleClickListener listener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this view makes the inflated views its children, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        tvTitle = findViewById(R.id.view_title_name);
        tvRight = findViewById(R.id.view_title_right);
        // The handler casts the view's context to Activity, so this view must be inflated with an
        // Activity context.
        findViewById(R.id.view_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOnItemClickListener is called there is no listener, and taps on the
                // right text do nothing.
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    public void setTitleName(String title) {
        tvTitle.setText(title);
    }

    public void setRightname(String text) {
        tvRight.setText(text);
        // Null or empty text sets GONE, so the view takes no room in the bar; any non-empty text
        // shows it again.
        tvRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnItemClickListener(TitleClickListener listener) {
        this.listener = listener;
    }
}
