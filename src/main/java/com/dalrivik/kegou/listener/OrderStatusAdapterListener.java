package com.dalrivik.kegou.listener;

import android.view.View;

/** An order row and its actions: pay, cancel, refund (quit), confirm receipt (sure). */
public interface OrderStatusAdapterListener {
    void onItemClick(View view, int position);

    void pay(int position);

    void cancel(int position);

    void quit(int position);

    void sure(int position);
}
