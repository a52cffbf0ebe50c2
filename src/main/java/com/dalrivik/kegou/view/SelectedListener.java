/*
 * onAddressSelected receives Selector's own selected list, passed as is.
 */
package com.dalrivik.kegou.view;

import java.util.ArrayList;

/**
 * 地址选择器的回调：每选一项先回调 onAddressCallback，最后一级选完回调 onAddressSelected（每级一项）。
 */
public interface SelectedListener {
    void onAddressSelected(ArrayList<ISelectAble> selected);

    void onAddressCallback(ISelectAble item);
}
