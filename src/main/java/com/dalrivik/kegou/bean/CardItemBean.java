/*
 * Mutable holder of four text fields of one card, with getters and setters that check nothing.
 */
package com.dalrivik.kegou.bean;

/**
 * One voucher card.
 */
public class CardItemBean {
    /**
     * Both hints are plain text, and no date or number is parsed from them here.
     */
    private String timeHint;
    private String title;
    private String cardHint;
    /**
     * Kept as a String; this class neither loads nor checks it.
     */
    private String icon;

    public CardItemBean() {
    }

    public String getTimeHint() {
        return timeHint;
    }

    public void setTimeHint(String timeHint) {
        this.timeHint = timeHint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCardHint() {
        return cardHint;
    }

    public void setCardHint(String cardHint) {
        this.cardHint = cardHint;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
