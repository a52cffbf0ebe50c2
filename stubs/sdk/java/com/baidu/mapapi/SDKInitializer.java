package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK initialiser: nothing to set up here, only the coordinate type is kept.
 */
public class SDKInitializer {

    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
