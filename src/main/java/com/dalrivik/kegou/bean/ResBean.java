package com.dalrivik.kegou.bean;

/**
 * The upload answer of the image store.
 */
public class ResBean {
    private String hash;

    public ResBean() {
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
