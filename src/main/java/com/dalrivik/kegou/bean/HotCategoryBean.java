/*
 * Mutable holder of an id, a title and an icon, used as the children in AllFenleiBean.subclass.
 */
package com.dalrivik.kegou.bean;

/**
 * A second-level business category.
 */
public class HotCategoryBean {
    /**
     * Reads 0 until set.
     */
    private long id;
    private String title;
    private String icon;

    public HotCategoryBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
