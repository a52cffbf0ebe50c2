package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu PoiDetailResult (never delivered: no search is issued).
 */
public class PoiDetailResult extends SearchResult {
}
