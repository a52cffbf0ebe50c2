package com.dalrivik.kegou.bean;

/**
 * A business category name of the category picker.
 */
public class RegistItemBean {
    private String name;

    public RegistItemBean() {
    }

    public RegistItemBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
