/*
 * Stands in for a ShareSDK platform: showUser reads the WeChat profile from the wechat.* keys of
 * stubs.properties instead of asking WeChat, and share reports success without contacting
 * anything. Both post their result to the listener on the main thread, and only a completed
 * showUser makes isAuthValid true. SSOSetting ignores its argument.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Properties;

/**
 * Stand-in for a ShareSDK platform (sign-in and sharing through the WeChat app): showUser answers
 * the profile from the wechat.* settings of stubs.properties, share completes locally; both
 * report on the main thread.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean authValid;

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(
                Platform.class.getClassLoader().getResourceAsStream("stubs.properties"), "UTF-8")) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final HashMap<String, Object> user = new HashMap<>();
        for (String key : new String[]{"openid", "nickname", "province", "city", "country", "headimgurl", "unionid"}) {
            user.put(key, p.getProperty("wechat." + key));
        }
        // If wechat.sex is missing or is not a whole number, this throws before any callback is
        // posted.
        user.put("sex", Integer.valueOf(p.getProperty("wechat.sex")));
        main.post(new Runnable() {
            @Override
            public void run() {
                authValid = true;
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
                }
            }
        });
    }

    public void share(ShareParams params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
