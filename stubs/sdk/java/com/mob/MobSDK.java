package com.mob;

import android.content.Context;

/**
 * Stand-in for the MobSDK initialiser: there is no Mob service to register with.
 */
public class MobSDK {

    public static void init(Context context) {
    }
}
