/*
 * Mutable holder of one order to submit: buyer and store details, amount, count, mode, summary, a
 * parent order id and the CreateOrderItemBean lines in details. It is filled through the
 * no-argument constructor and setters. No setter checks its value, so whatever fills it must keep
 * total, count and the lines consistent.
 */
package com.dalrivik.kegou.base;

import java.util.List;

/**
 * Request body of an order creation; total is the amount.
 */
public class CreateOrderBean {
    /**
     * userId, storeId, count and parent_order_id are primitives and read 0 until set, so an unset
     * id cannot be told apart from id 0.
     */
    private long userId;
    private String linkman;
    private String storeLogo;
    private String storePhone;
    private String storeTitle;
    private String mobile;
    /**
     * A double amount, whereas CreateOrderItemBean.total is an int quantity, so one cannot be
     * copied into the other as the same kind of value.
     */
    private double total;
    private long storeId;
    private int count;
    private String mode;
    private String avatar;
    private String summary;
    /**
     * Unlike the other fields, this name uses underscores, and its getter and setter keep that
     * spelling.
     */
    private long parent_order_id;
    private String address;
    /**
     * setDetails stores the given list itself, so later changes to that list show here; it is null
     * until set.
     */
    private List<CreateOrderItemBean> details;

    public CreateOrderBean() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getParent_order_id() {
        return parent_order_id;
    }

    public void setParent_order_id(long parent_order_id) {
        this.parent_order_id = parent_order_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<CreateOrderItemBean> getDetails() {
        return details;
    }

    public void setDetails(List<CreateOrderItemBean> details) {
        this.details = details;
    }
}
