package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu geocoding result (no forward geocoding is issued).
 */
public class GeoCodeResult extends SearchResult {
}
