/*
 * Mutable holder filled through the no-argument constructor and setters; every field except id is
 * a String and starts as null.
 */
package com.dalrivik.kegou.bean;

/**
 * The logged-in user: token, id and profile.
 */
public class NewLoginBean {
    /**
     * Kept as given; this class neither checks it nor stores it anywhere else.
     */
    private String token;
    private String mobile;
    /**
     * A long that reads 0 until set.
     */
    private long id;
    private String displayName;
    private String headPortrait;

    public NewLoginBean() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }
}
