/*
 * The activity is bound by with(), addRequestCode and permissions set state, and request() either
 * asks the system or, when everything is already granted, calls the success method at once. The
 * activity must forward its own onRequestPermissionsResult to the static method here so the
 * success method also runs after the user grants everything. Both paths end in callSuccess.
 */
package com.dalrivik.kegou.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Asks for runtime permissions and calls the activity's @PermissionSuccess method of the request
 * code once all of them are granted.
 */
public class PermissionGen {

    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // permissions must be set first, and a single missing permission requests the whole array
        // again.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        callSuccess(activity, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // An empty result, such as a cancelled dialog, and any single denial both skip the success
        // call.
        if (grantResults.length == 0) {
            return;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callSuccess(activity, requestCode);
    }

    private static void callSuccess(Activity activity, int requestCode) {
        // Only methods declared on the activity's own class are searched, and the first one
        // matching the code is invoked with no arguments.
        for (Method m : activity.getClass().getDeclaredMethods()) {
            PermissionSuccess a = m.getAnnotation(PermissionSuccess.class);
            if (a != null && a.requestCode() == requestCode) {
                try {
                    m.setAccessible(true);
                    m.invoke(activity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
