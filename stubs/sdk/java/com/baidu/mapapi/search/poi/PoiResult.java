package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu POI search result.
 */
public class PoiResult extends SearchResult {

    List<PoiInfo> poiList;

    public List<PoiInfo> getAllPoi() {
        return poiList;
    }
}
