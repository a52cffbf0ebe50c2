/*
 * PopupWindow for the cart popup; the constructor only forwards the content view and size.
 */
package com.dalrivik.kegou.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 购物车弹窗使用的 PopupWindow。
 */
public class Solve7PopupWindow extends PopupWindow {
    public Solve7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
