/*
 * Mutable holder of a store's name, image, phone, address, distance text and monthly sales, with
 * getters and setters that check nothing.
 */
package com.dalrivik.kegou.bean;

/**
 * A store's header data.
 */
public class MesBean {
    private String name;
    private String headPortrait;
    private String phoneNum;
    private String address;
    /**
     * Already text, so no distance is computed or formatted here.
     */
    private String distanceText;
    /**
     * The only number in the class; it reads 0 until set, so an unset value looks like zero sales.
     */
    private int monthlySales;

    public MesBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public int getMonthlySales() {
        return monthlySales;
    }

    public void setMonthlySales(int monthlySales) {
        this.monthlySales = monthlySales;
    }
}
