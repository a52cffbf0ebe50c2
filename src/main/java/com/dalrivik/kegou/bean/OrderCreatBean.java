package com.dalrivik.kegou.bean;

/**
 * Server answer to an order creation; data is the new order id.
 */
public class OrderCreatBean {
    private long data;

    public OrderCreatBean() {
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
