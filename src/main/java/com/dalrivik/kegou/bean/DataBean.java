/*
 * Mutable holder of one result row: two price texts, a count, a title and an image.
 */
package com.dalrivik.kegou.bean;

/**
 * A goods row of a search result.
 */
public class DataBean {
    /**
     * price and displayPrice are separate Strings; nothing here derives one from the other or
     * parses either as a number.
     */
    private String price;
    private String displayPrice;
    /**
     * Reads 0 until set.
     */
    private int total;
    private String title;
    private String img;

    public DataBean() {
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
