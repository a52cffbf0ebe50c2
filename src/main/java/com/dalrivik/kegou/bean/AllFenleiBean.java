/*
 * Mutable holder of one category id and title together with its list of HotCategoryBean children.
 */
package com.dalrivik.kegou.bean;

import java.util.List;

/**
 * A first-level business category with its sub-categories.
 */
public class AllFenleiBean {
    private long id;
    private String title;
    /**
     * Stored by reference and null until set, so readers must allow for a missing list.
     */
    private List<HotCategoryBean> subclass;

    public AllFenleiBean() {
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

    public List<HotCategoryBean> getSubclass() {
        return subclass;
    }

    public void setSubclass(List<HotCategoryBean> subclass) {
        this.subclass = subclass;
    }
}
