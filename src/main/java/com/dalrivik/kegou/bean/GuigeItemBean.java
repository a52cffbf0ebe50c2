package com.dalrivik.kegou.bean;

/**
 * A specification option shown in the spec picker, with its selection state.
 */
public class GuigeItemBean {
    private String title;
    private boolean select;

    public GuigeItemBean() {
    }

    public GuigeItemBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
