/*
 * Stands in for the map server: reverseGeoCode keeps the table rows within option.radius metres
 * (1000 by default), sorts them nearest first and posts the result on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiTable;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu geocoder (map server): reverse geocoding answers the POIs of the table
 * within the radius, nearest first, on the main thread.
 */
public class GeoCoder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final List<PoiTable> near = new ArrayList<>();
        for (PoiTable p : PoiTable.all()) {
            if (PoiTable.distance(option.location, p.location) <= option.radius) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<PoiTable>() {
            @Override
            public int compare(PoiTable a, PoiTable b) {
                return Double.compare(PoiTable.distance(option.location, a.location),
                        PoiTable.distance(option.location, b.location));
            }
        });
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        // With no row in range, the result carries RESULT_NOT_FOUND and a null poiList.
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.poiList = new ArrayList<>();
            for (PoiTable p : near) {
                PoiInfo info = new PoiInfo();
                info.setName(p.name);
                info.setAddress(p.address);
                info.setCity(p.city);
                info.setLocation(p.location);
                result.poiList.add(info);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /**
     * A result already posted but not yet run is then dropped, because the listener is null.
     */
    public void destroy() {
        listener = null;
    }
}
