/*
 * Holds one node of a region tree, where parentId names the id of the enclosing node. The full
 * constructor and the setters set the same seven fields, and nothing checks that the province,
 * city and area strings agree with the parent chain. A node built with the no-argument constructor
 * has id and parentId of 0 and null strings until set.
 */
package com.dalrivik.kegou.bean;

/**
 * A region node (province, city, area or street).
 */
public class ProvinceBean {
    private long id;
    private long parentId;
    private String name;
    private String province;
    private String city;
    private String area;
    private String code;

    public ProvinceBean() {
    }

    /**
     * The arguments are positional and five of them are Strings in a row, so swapping two of them,
     * such as city and area, still compiles and silently stores the wrong names.
     */
    public ProvinceBean(long id, long parentId, String name, String province, String city, String area, String code) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.province = province;
        this.city = city;
        this.area = area;
        this.code = code;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
