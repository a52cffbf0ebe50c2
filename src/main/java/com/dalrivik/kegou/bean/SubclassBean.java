/*
 * Holds one sub-category of a store category: a code string and a display title. Neither field is
 * checked or derived.
 */
package com.dalrivik.kegou.bean;

/**
 * A sub-category of a store category.
 */
public class SubclassBean {
    private String code;
    private String title;

    public SubclassBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
