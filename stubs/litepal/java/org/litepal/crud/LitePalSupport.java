// Stand-in for LitePal's LitePalSupport: written for this app; save() inserts a new row or updates the saved one.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                // Only Integer and String values are handled here; LitePal also maps long,
                // boolean, double, Date and other types.
                if (v instanceof Integer) cv.put(f.getName(), (Integer) v);
                else cv.put(f.getName(), (String) v);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = getClass().getSimpleName();
        if (baseObjId > 0 && LitePal.getDatabase().update(table, cv, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = LitePal.getDatabase().insert(table, null, cv);
        if (id > 0) baseObjId = id;
        return id > 0;
    }
}
