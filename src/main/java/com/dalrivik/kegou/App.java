package com.dalrivik.kegou;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.mob.MobSDK;
import com.dalrivik.kegou.utils.DaoManager;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;

/**
 * Process-wide state: a static context and the saved login values, filled in once when the process
 * starts.
 */
public class App extends Application {

    public static Context context;
    public static String token;
    public static String islogin;
    public static String latitude;
    public static String longitude;
    @Override
    public void onCreate() {

        super.onCreate();

        MultiDex.install(this);

        initGreenDao();
        MobSDK.init(this);

    }

    private void initGreenDao() {
        // Set before any SDK setup so code reached during the setup steps below can already use
        // App.context.
        context = this;
        DaoManager.getInstance().init(this);
        //百度地图
        SDKInitializer.initialize(App.this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // The "" default keeps token and islogin non-null when nothing is saved yet. The log
        // says only whether a token is saved, never the token itself.
        token = (String) SharedPreferencesUtils.getParam(App.this,"token","");
        islogin =(String) SharedPreferencesUtils.getParam(App.this,"login","");
        Log.i("token",token.isEmpty() ? "none" : "saved");
    }


}
