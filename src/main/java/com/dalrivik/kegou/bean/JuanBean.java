/*
 * Wrapper of one CardItemBean list, stored by reference and null until set.
 */
package com.dalrivik.kegou.bean;

import java.util.List;

/**
 * A page of voucher cards.
 */
public class JuanBean {
    private List<CardItemBean> list;

    public JuanBean() {
    }

    public List<CardItemBean> getList() {
        return list;
    }

    public void setList(List<CardItemBean> list) {
        this.list = list;
    }
}
