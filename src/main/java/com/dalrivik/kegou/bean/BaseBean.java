package com.dalrivik.kegou.bean;

/**
 * Server answer whose data is one object of type T.
 */
public class BaseBean<T> {
    private T data;

    public BaseBean() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
