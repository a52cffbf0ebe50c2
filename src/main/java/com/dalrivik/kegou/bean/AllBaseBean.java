/*
 * Generic wrapper of one answer, where the caller chooses T; data stays null until set.
 */
package com.dalrivik.kegou.bean;

/**
 * Server answer envelope: code, message and the data of type T.
 */
public class AllBaseBean<T> {
    /**
     * Text, so any check of it compares Strings with equals rather than numbers.
     */
    private String code;
    private String message;
    private T data;

    public AllBaseBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
