/*
 * Plain holder for the card granted with a paid order. Its hint, icon and remark strings are
 * filled through the no-argument constructor and setters, and no method checks or changes them.
 */
package com.dalrivik.kegou.bean;

/**
 * The card granted for a paid order.
 */
public class OrderDetailsCardBean {
    private String hint;
    private String icon;
    private String remark;

    public OrderDetailsCardBean() {
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
