/*
 * Only stores the map status and location data and draws nothing. animateMapStatus sets the new
 * status at once.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu map controller: keeps the map status and the location data, and reports
 * an animated status change to its listener on the main thread.
 */
public class BaiduMap {

    private final Handler main = new Handler(Looper.getMainLooper());
    private MapStatus status;
    private MyLocationData locationData;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus s = update.status;
        status = s;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // The three callbacks run once each, in one posted task, and the overload of
                // onMapStatusChangeStart that takes a reason is never called.
                listener.onMapStatusChangeStart(s);
                listener.onMapStatusChange(s);
                listener.onMapStatusChangeFinish(s);
            }
        });
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
