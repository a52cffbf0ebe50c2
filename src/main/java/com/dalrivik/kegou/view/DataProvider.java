/*
 * Supplies one selector level; the data comes back through DataReceiver.send, possibly later.
 */
package com.dalrivik.kegou.view;

import java.util.List;

/**
 * 为地址选择器提供某一级的数据；preId 是上一级所选项的 id（第 0 级为 0）。
 */
public interface DataProvider {
    void provideData(int currentDeep, long preId, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
