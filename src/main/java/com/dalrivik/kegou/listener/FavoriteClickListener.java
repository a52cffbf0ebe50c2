package com.dalrivik.kegou.listener;

import android.view.View;

/** A favourite row: opened, or its delete control tapped. */
public interface FavoriteClickListener {
    void onItemClick(View view, int position);

    void delete(int position);
}
