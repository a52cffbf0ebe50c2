/*
 * Mutable holder of one goods line inside CreateOrderBean.details. It is either built empty and
 * filled by setters or built at once by the seven-argument constructor.
 */
package com.dalrivik.kegou.base;

/**
 * One line of an order creation; total is the quantity.
 */
public class CreateOrderItemBean {
    private String avatar;
    private long goodsId;
    private String goodsTitle;
    /**
     * An int, unlike the double total of CreateOrderBean; it reads 0 until set.
     */
    private int total;
    private double price;
    private String goodsImg;
    private String specification;

    public CreateOrderItemBean() {
    }

    /**
     * Arguments go in field order, so new CreateOrderItemBean(avatar, 7L, title, 2, 9.5, img,
     * spec) gives goodsId 7, total 2 and price 9.5. Swapping total and price does not compile,
     * because 9.5 cannot become an int.
     */
    public CreateOrderItemBean(String avatar, long goodsId, String goodsTitle, int total, double price, String goodsImg, String specification) {
        this.avatar = avatar;
        this.goodsId = goodsId;
        this.goodsTitle = goodsTitle;
        this.total = total;
        this.price = price;
        this.goodsImg = goodsImg;
        this.specification = specification;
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

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}
