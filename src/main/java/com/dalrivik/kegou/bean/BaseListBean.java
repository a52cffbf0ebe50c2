package com.dalrivik.kegou.bean;

import java.util.List;

/**
 * Server answer whose data is a list of T.
 */
public class BaseListBean<T> {
    private List<T> data;

    public BaseListBean() {
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
