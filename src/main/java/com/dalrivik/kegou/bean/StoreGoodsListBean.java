/*
 * Holds a goods item, and the same object also serves as a cart entry. The cart adapter and the
 * activities change selTitle and selcount directly on these instances. The class and its nested
 * spec holder implement Serializable, so an item can travel whole inside an Intent or Bundle.
 * Every non-transient field added later must also be serializable, or writing the object throws
 * NotSerializableException. There is no explicit serialVersionUID, so Java derives one from the
 * class shape, and adding or removing fields makes previously serialized instances unreadable.
 */
package com.dalrivik.kegou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item; also a cart entry (selTitle, selcount).
 */
public class StoreGoodsListBean implements Serializable {
    private long id;
    private String title;
    private String img;
    /**
     * Kept as the server's string, not a number, so anything that multiplies it by a count must
     * parse it first.
     */
    private String price;
    /**
     * Starts as an empty string rather than null, so an item with no specification chosen still
     * has a non-null spec title.
     */
    private String selTitle = "";
    /**
     * Starts at 0. The cart adapter never lowers it below 1 through "−" and instead reports the
     * removal case to its listener.
     */
    private int selcount;
    /**
     * The spec data comes in three forms, this list, the specifications object and the
     * specification string, and this class neither keeps them consistent nor derives one from
     * another.
     */
    private List<GoodsSpecificationsBean> goodsSpecifications;
    private SpecificationsBean specifications;
    private String specification;
    private int monthlySales;
    private String categoryTitle;
    private String brand;
    private int status;
    private long storeId;

    public StoreGoodsListBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSelTitle() {
        return selTitle;
    }

    public void setSelTitle(String selTitle) {
        this.selTitle = selTitle;
    }

    public int getSelcount() {
        return selcount;
    }

    public void setSelcount(int selcount) {
        this.selcount = selcount;
    }

    public List<GoodsSpecificationsBean> getGoodsSpecifications() {
        return goodsSpecifications;
    }

    public void setGoodsSpecifications(List<GoodsSpecificationsBean> goodsSpecifications) {
        this.goodsSpecifications = goodsSpecifications;
    }

    public SpecificationsBean getSpecifications() {
        return specifications;
    }

    public void setSpecifications(SpecificationsBean specifications) {
        this.specifications = specifications;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public int getMonthlySales() {
        return monthlySales;
    }

    public void setMonthlySales(int monthlySales) {
        this.monthlySales = monthlySales;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * The spec options as an object: tag, tag1, tag2.
     */
    public static class SpecificationsBean implements Serializable {
        private List<String> tag;
        private List<String> tag1;
        private List<String> tag2;

        public SpecificationsBean() {
        }

        public List<String> getTag() {
            return tag;
        }

        public void setTag(List<String> tag) {
            this.tag = tag;
        }

        public List<String> getTag1() {
            return tag1;
        }

        public void setTag1(List<String> tag1) {
            this.tag1 = tag1;
        }

        public List<String> getTag2() {
            return tag2;
        }

        public void setTag2(List<String> tag2) {
            this.tag2 = tag2;
        }
    }

}
