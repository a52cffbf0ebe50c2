package com.dalrivik.kegou.bean;

/**
 * Server answer to an order creation; data is the new order id.
 */
public class OrderCreateBean {
    private long data;

    public OrderCreateBean() {
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
