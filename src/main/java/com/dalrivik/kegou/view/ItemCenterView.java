/*
 * Row view that inflates its own layout into itself and has setters for the icon, label,
 * right-hand value, arrow and background.
 */
package com.dalrivik.kegou.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivik.kegou.R;

/**
 * 列表行：图标、名称、右侧数值和箭头，整行可点击。
 */
public class ItemCenterView extends RelativeLayout {
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvCount;
    private TextView tvArrow;

    public ItemCenterView(Context context) {
        this(context, null);
    }

    public ItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated views children of this RelativeLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_item_center, this, true);
        ivLogo = findViewById(R.id.view_item_logo);
        tvName = findViewById(R.id.view_item_name);
        tvCount = findViewById(R.id.view_item_count);
        tvArrow = findViewById(R.id.view_item_arrow);
    }

    public void setLogo(int res) {
        ivLogo.setImageResource(res);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setCount(String count) {
        tvCount.setText(count);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setIsHaveLogo(int visibility) {
        ivLogo.setVisibility(visibility);
    }

    public void setRightIcon(boolean show) {
        // GONE rather than INVISIBLE, so the hidden arrow takes no space.
        tvArrow.setVisibility(show ? VISIBLE : GONE);
    }

    public void setWhiteBg() {
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 首行样式：白底加阴影（API 21+）。
     */
    public void setBackGround() {
        setBackgroundColor(Color.WHITE);
        // Elevation is given in pixels from dp: 4dp is 12 pixels at density 3.
        setElevation(4 * getResources().getDisplayMetrics().density);
    }
}
