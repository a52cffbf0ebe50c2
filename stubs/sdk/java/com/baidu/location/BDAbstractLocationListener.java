package com.baidu.location;

/**
 * Stand-in for the Baidu location listener.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
