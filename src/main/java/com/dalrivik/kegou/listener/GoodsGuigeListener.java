package com.dalrivik.kegou.listener;

import com.dalrivik.kegou.bean.GuigeItemBean;

/** A specification option picked. */
public interface GoodsGuigeListener {
    void click(GuigeItemBean bean);
}
