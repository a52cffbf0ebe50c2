package com.dalrivik.kegou.bean;

/**
 * Server answer envelope read only for its code and message.
 */
public class AllLongBaseBean {
    private String code;
    private String message;

    public AllLongBaseBean() {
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
}
