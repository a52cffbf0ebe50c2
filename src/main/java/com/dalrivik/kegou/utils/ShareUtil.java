/*
 * Shares a web page to WeChat friends through ShareSDK in two steps. share stores the title, text,
 * image URL and link in fields. shareWeChatFriend then builds the share parameters from whatever
 * was stored last.
 */
package com.dalrivik.kegou.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 通过 ShareSDK 把网页分享给微信好友：先 share(...) 存内容，再 shareWeChatFriend()。
 */
public class ShareUtil {
    private final Context context;
    private String title, text, imageUrl, url;

    private ShareUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns a fresh instance on each call, so the stored content belongs to that one object.
     */
    public static ShareUtil getInstance(Context context) {
        return new ShareUtil(context);
    }

    public static ShareUtil getInstance(Context context, boolean flag) {
        return new ShareUtil(context);
    }

    public void share(String title, String text, String imageUrl, String url) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    /**
     * Call share first; otherwise every parameter passed on here is null.
     */
    public void shareWeChatFriend() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        // The webpage share type makes the link the content being shared, with title, text and
        // image describing it.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        ShareSDK.getPlatform(Wechat.NAME).share(sp);
    }
}
