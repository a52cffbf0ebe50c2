/*
 * Mutable holder of an id, title, image and price; it is the element type that
 * StoreHotGoodsAdapter binds.
 */
package com.dalrivik.kegou.bean;

/**
 * A hot goods item of a store.
 */
public class HotStoresBean {
    private long id;
    private String title;
    /**
     * StoreHotGoodsAdapter passes it to Glide as it is.
     */
    private String img;
    /**
     * StoreHotGoodsAdapter shows it after the currency sign without formatting.
     */
    private String price;

    public HotStoresBean() {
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
