package com.dalrivik.kegou.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalrivik.kegou.App;
import com.dalrivik.kegou.activity.login.LoginActivity;

/**
 * Ends an expired login: forgets the saved login and opens the login screen. May be called from
 * any thread, also with a null context (a detached fragment).
 */
public class QuitUtils {

    public static void quitLogin(Context context) {
        final Context ctx = context != null ? context.getApplicationContext() : App.context;
        SharedPreferencesUtils.prefs(ctx).edit()
                .remove("token").remove("userid").remove("login").remove("phone").apply();
        App.token = "";
        App.islogin = "";
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent(ctx, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        });
    }
}
