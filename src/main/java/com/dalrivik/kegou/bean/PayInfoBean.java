package com.dalrivik.kegou.bean;

/**
 * Server answer whose data is the Alipay order string.
 */
public class PayInfoBean {
    private String data;

    public PayInfoBean() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
