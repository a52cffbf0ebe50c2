/*
 * Mutable holder of one goods item's image, title, price and id.
 */
package com.dalrivik.kegou.bean;

/**
 * A favourite goods item.
 */
public class FavoriteItemBean {
    private String goodsImg;
    private String goodsTitle;
    /**
     * Text rather than a number, so it can be shown as it is, but any sum needs it parsed first.
     */
    private String price;
    /**
     * Reads 0 until set.
     */
    private long goodsId;

    public FavoriteItemBean() {
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
