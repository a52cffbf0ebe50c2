package com.dalrivik.kegou.bean;

/**
 * Server answer whose data is the discount text of an order sum.
 */
public class MyCardBean {
    private String code;
    private String data;

    public MyCardBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
