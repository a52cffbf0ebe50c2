/*
 * Mutable holder of one order line, used as an element of OrderDetails.details. Its fields match
 * those of CreateOrderItemBean in name and type, except that it has no goodsImg.
 */
package com.dalrivik.kegou.bean;

/**
 * One line of an order: goods, spec, quantity (total) and price.
 */
public class DetailsBean {
    private int total;
    private String goodsTitle;
    private String specification;
    /**
     * A double here, whereas FavoriteItemBean and HotStoresBean keep price as a String.
     */
    private double price;
    private String avatar;
    /**
     * Reads 0 until set.
     */
    private long goodsId;

    public DetailsBean() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
