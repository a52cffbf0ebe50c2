/*
 * Radio button for the bottom navigation. Each of its three constructors only passes its arguments
 * to AppCompatRadioButton, adding no behavior.
 */
package com.dalrivik.kegou.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 底部导航的单选按钮。
 */
public class BadgeRadioButton extends AppCompatRadioButton {
    public BadgeRadioButton(Context context) {
        super(context);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
