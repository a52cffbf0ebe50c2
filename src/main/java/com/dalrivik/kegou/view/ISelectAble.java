/*
 * One address entry; Selector shows its name and passes its id as the next level's preId.
 */
package com.dalrivik.kegou.view;

/**
 * 地址选择器里的一项：显示名、id 和附带的数据。
 */
public interface ISelectAble {
    String getName();

    long getId();

    Object getArg();
}
