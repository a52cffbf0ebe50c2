package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the ShareSDK WeChat (friends) platform.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";
}
