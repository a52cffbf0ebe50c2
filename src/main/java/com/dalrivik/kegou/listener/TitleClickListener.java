package com.dalrivik.kegou.listener;

/** A tap on the title bar's right-hand label. */
public interface TitleClickListener {
    void onRightClick();
}
