/*
 * Mutable holder of five String fields, all null until set.
 */
package com.dalrivik.kegou.bean;

/**
 * A banner item: goods image (url) or advert (icon, status, paramet, title).
 */
public class GooddetailsUrlBean {
    /**
     * Nothing here ties url to the other four fields or requires either group to be filled;
     * readers decide which ones to use.
     */
    private String url;
    private String icon;
    private String status;
    /**
     * Kept under its own name as an unparsed String.
     */
    private String paramet;
    private String title;

    public GooddetailsUrlBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParamet() {
        return paramet;
    }

    public void setParamet(String paramet) {
        this.paramet = paramet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
