package com.dalrivik.kegou.listener;

import android.view.View;

/** The cart list: onItemClick type -1 removes the row, any other type is a count change. */
public interface CarListListener {
    void onItemClick(int type, int position);

    void topItemClick(View v, int position);
}
