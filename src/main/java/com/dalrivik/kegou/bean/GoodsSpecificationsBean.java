/*
 * Mutable holder of a title and a price text, both Strings.
 */
package com.dalrivik.kegou.bean;

import java.io.Serializable;

/**
 * A specification of a goods item with its price.
 */
public class GoodsSpecificationsBean implements Serializable {
    /**
     * The class is Serializable and both fields are Strings, so an instance can be put into an
     * Intent as a serializable extra and read back with IntentParameter.getSerializableExtra.
     */
    private String specificationTitle;
    private String price;

    public GoodsSpecificationsBean() {
    }

    public String getSpecificationTitle() {
        return specificationTitle;
    }

    public void setSpecificationTitle(String specificationTitle) {
        this.specificationTitle = specificationTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
