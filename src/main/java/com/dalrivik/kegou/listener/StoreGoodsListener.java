package com.dalrivik.kegou.listener;

import android.view.View;

import com.dalrivik.kegou.bean.StoreGoodsListBean;

/** A store's goods list: rows, selection changes and opening the spec picker. */
public interface StoreGoodsListener {
    void onItemClick(View view, int position);

    void topItemClick(View view, int position);

    void show(StoreGoodsListBean bean);
}
