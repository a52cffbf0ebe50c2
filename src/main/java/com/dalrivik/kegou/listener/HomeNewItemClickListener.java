package com.dalrivik.kegou.listener;

import android.view.View;

/** The home list: rows, header items, the search box and the address. */
public interface HomeNewItemClickListener {
    void onItemClick(View view, int position);

    void topItemClick(View view, int position);

    void clickSearch();

    void clickaddress();
}
