package com.dalrivik.kegou.listener;

import android.view.View;

/** A click on a list row. */
public interface MyItemClickListener {
    void onItemClick(View view, int position);
}
