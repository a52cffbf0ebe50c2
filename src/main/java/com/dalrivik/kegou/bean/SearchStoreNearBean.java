/*
 * Holds one nearby-store row as HomeFragment uses it. Each loaded page is appended to the
 * adapter's list, and load-more sends getDistance() of the last row as the cursor for the next
 * page. A click passes getId() as the "id" extra and getRegister() as the "type" extra to
 * StoreDetailsActivity. The distance cursor is a String taken as given, so the next request
 * carries its text unchanged. Nothing here sorts or validates rows, so the server's order decides
 * the paging sequence.
 */
package com.dalrivik.kegou.bean;

import java.util.List;

/**
 * A store row with its hot goods; distance is the paging cursor.
 */
public class SearchStoreNearBean {
    private long id;
    private String name;
    private String distanceText;
    private int monthlySales;
    private String headPortrait;
    private String phoneNum;
    private List<HotStoresBean> hotGoods;
    /**
     * Read back only as text: HomeFragment appends it to the next request path, so a null here
     * turns into the cursor "null".
     */
    private String distance;
    private String register;

    public SearchStoreNearBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<HotStoresBean> getHotGoods() {
        return hotGoods;
    }

    public void setHotGoods(List<HotStoresBean> hotGoods) {
        this.hotGoods = hotGoods;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }
}
