/*
 * Mutable holder of one order as read back, with DetailsBean lines. Its mode, storeTitle, total,
 * count, address, linkman, mobile and storePhone fields share names and types with those of
 * CreateOrderBean. Nothing here checks that count or total match the lines.
 */
package com.dalrivik.kegou.bean;

import java.util.List;

/**
 * An order with its lines; total is the amount.
 */
public class OrderDetails {
    /**
     * Reads 0 until set.
     */
    private long id;
    private String mode;
    private String storeTitle;
    /**
     * A double amount, while DetailsBean.total is an int quantity.
     */
    private double total;
    /**
     * Kept as text, and no date is parsed here.
     */
    private String createTime;
    private int count;
    private String address;
    private String linkman;
    private String mobile;
    private String storePhone;
    /**
     * Stored by reference and null until set.
     */
    private List<DetailsBean> details;

    public OrderDetails() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }
}
