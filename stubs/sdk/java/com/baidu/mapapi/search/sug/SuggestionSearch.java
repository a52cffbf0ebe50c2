/*
 * Keeps only POIs from the local table whose name contains the keyword and whose city matches
 * exactly, rather than asking Baidu's servers. It always returns true, and the listener gets the
 * result later on the main looper, marked not found when the list is empty.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiTable;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu suggestion search (map server): answers the POIs of the table whose name
 * contains the keyword in the given city, on the main thread.
 */
public class SuggestionSearch {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        for (PoiTable p : PoiTable.all()) {
            if (p.name.contains(option.keyword) && p.city.equals(option.city)) {
                if (result.suggestions == null) {
                    result.suggestions = new ArrayList<>();
                }
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.city = p.city;
                info.district = p.district;
                info.pt = p.location;
                result.suggestions.add(info);
            }
        }
        if (result.suggestions == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
