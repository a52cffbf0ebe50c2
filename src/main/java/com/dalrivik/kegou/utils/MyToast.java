package com.dalrivik.kegou.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalrivik.kegou.App;

/**
 * Short toasts shown with the application context, from any thread.
 */
public class MyToast {

    public static void makeText(final String text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(App.context, text, Toast.LENGTH_SHORT).show());
    }
}
