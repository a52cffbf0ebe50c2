package com.dalrivik.kegou.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;

import com.dalrivik.kegou.bean.Meizi;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: one Meizi row per searched text.
 */
public class MeiziDaoUtils {

    private final DaoManager manager;

    public MeiziDaoUtils(Context context) {
        manager = DaoManager.getInstance();
        manager.init(context);
    }

    /** Every entry, oldest first. */
    public List<Meizi> queryAllMeizi() {
        List<Meizi> list = new ArrayList<>();
        Cursor c = manager.getDatabase().rawQuery("SELECT id, source FROM meizi ORDER BY id", null);
        try {
            while (c.moveToNext()) {
                list.add(new Meizi(c.getLong(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** True when an entry with exactly this text exists. */
    public boolean isExit(String source) {
        Cursor c = manager.getDatabase().rawQuery("SELECT 1 FROM meizi WHERE source = ?", new String[]{source});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Adds the entry; the id is always assigned by the database. */
    public boolean insertMeizi(Meizi meizi) {
        ContentValues values = new ContentValues();
        values.put("source", meizi.getSource());
        return manager.getDatabase().insert("meizi", null, values) != -1;
    }

    public void deleteAll() {
        manager.getDatabase().delete("meizi", null, null);
    }
}
