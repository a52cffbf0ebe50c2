package com.dalrivik.kegou.base;

import android.content.Intent;

import java.io.Serializable;

/**
 * Read access to the extras of the intent that started a screen.
 */
public class IntentParameter {

    private final Intent intent;

    public IntentParameter(Intent intent) {
        this.intent = intent;
    }

    /** The String extra, or null when it is missing. */
    public String getString(String key) {
        return intent.getStringExtra(key);
    }

    /** The long extra, or 0 when it is missing. */
    public long getLong(String key) {
        return intent.getLongExtra(key, 0);
    }

    public Serializable getSerializableExtra(String key) {
        return intent.getSerializableExtra(key);
    }
}
