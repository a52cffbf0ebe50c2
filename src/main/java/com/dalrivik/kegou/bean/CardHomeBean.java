package com.dalrivik.kegou.bean;

/**
 * The user's card summary: voucher count and one voucher to show.
 */
public class CardHomeBean {
    private int voucherSum;
    private CardItemBean voucherList;

    public CardHomeBean() {
    }

    public int getVoucherSum() {
        return voucherSum;
    }

    public void setVoucherSum(int voucherSum) {
        this.voucherSum = voucherSum;
    }

    public CardItemBean getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(CardItemBean voucherList) {
        this.voucherList = voucherList;
    }
}
