/*
 * Plain holder for one row of the order list, filled through the no-argument constructor and
 * setters. No method converts, validates or derives any field. The create and last-upgrade times
 * stay strings exactly as given, and the count, summary, store title, avatar and mode come back
 * unchanged. The class keeps no invariant between fields, so a row can hold any mix of null
 * strings and zero numbers.
 */
package com.dalrivik.kegou.bean;

/**
 * A row of the order list; total is the amount.
 */
public class OrderStatusItemBean {
    private long id;
    private String createTime;
    private String lastUpgradeTime;
    private String summary;
    private int count;
    private String storeTitle;
    private String avatar;
    /**
     * A double, so amounts added together can pick up binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private double total;
    private String mode;

    public OrderStatusItemBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpgradeTime() {
        return lastUpgradeTime;
    }

    public void setLastUpgradeTime(String lastUpgradeTime) {
        this.lastUpgradeTime = lastUpgradeTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
