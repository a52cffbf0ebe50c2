/*
 * Holds a store goods category and its list of sub-categories. childes stays null until it is set,
 * so callers must check it before iterating over it.
 */
package com.dalrivik.kegou.bean;

import java.util.List;

/**
 * A goods category of a store with its sub-categories.
 */
public class StoreCategoryBean {
    private String title;
    private List<SubclassBean> childes;

    public StoreCategoryBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubclassBean> getChildes() {
        return childes;
    }

    public void setChildes(List<SubclassBean> childes) {
        this.childes = childes;
    }
}
