package com.dalrivik.kegou.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;

import com.dalrivik.kegou.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: one SearchHistory row per searched text.
 */
public class SearchHistoryDaoUtils {

    private final DaoManager manager;

    public SearchHistoryDaoUtils(Context context) {
        manager = DaoManager.getInstance();
        manager.init(context);
    }

    /** Every entry, oldest first. */
    public List<SearchHistory> queryAllSearchHistory() {
        List<SearchHistory> list = new ArrayList<>();
        Cursor c = manager.getDatabase().rawQuery("SELECT id, source FROM meizi ORDER BY id", null);
        try {
            while (c.moveToNext()) {
                list.add(new SearchHistory(c.getLong(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** True when an entry with exactly this text exists. */
    public boolean isExist(String source) {
        Cursor c = manager.getDatabase().rawQuery("SELECT 1 FROM meizi WHERE source = ?", new String[]{source});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Adds the entry; the id is always assigned by the database. */
    public boolean insertSearchHistory(SearchHistory searchHistory) {
        ContentValues values = new ContentValues();
        values.put("source", searchHistory.getSource());
        return manager.getDatabase().insert("meizi", null, values) != -1;
    }

    public void deleteAll() {
        manager.getDatabase().delete("meizi", null, null);
    }
}
