/*
 * Mutable holder of one address with its contact name, phone and sex, read and written only
 * through plain getters and setters that check nothing.
 */
package com.dalrivik.kegou.bean;

/**
 * A delivery address of the user.
 */
public class AddressItemBean {
    /**
     * Reads 0 until set.
     */
    private long id;
    /**
     * The place is kept as separate province, city, area and street parts plus value, and nothing
     * here joins them into one line.
     */
    private String province;
    private String city;
    private String area;
    private String street;
    private String value;
    private String name;
    private String phone;
    private String sex;
    /**
     * Text rather than a boolean, so the getter is getIsDefault and any test of it needs a String
     * comparison.
     */
    private String isDefault;

    public AddressItemBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
