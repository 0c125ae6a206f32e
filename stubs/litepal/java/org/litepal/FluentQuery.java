// Stand-in for LitePal's FluentQuery: written for this app; where(...).find(Class) as a parameterised SELECT.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * No order, limit or offset can be set on this query, unlike LitePal's FluentQuery; rows
     * always come back sorted by id.
     */
    public <T> List<T> find(Class<T> model) {
        List<Field> cols = LitePal.columns(model);
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        List<T> out = new ArrayList<>();
        try (Cursor c = LitePal.getDatabase().query(model.getSimpleName(), null, where, args, null, null, "id")) {
            Field idField = LitePalSupport.class.getDeclaredField("baseObjId");
            idField.setAccessible(true);
            Constructor<T> ctor = model.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T row = ctor.newInstance();
                idField.setLong(row, c.getLong(c.getColumnIndexOrThrow("id")));
                for (Field f : cols) read(c, c.getColumnIndexOrThrow(f.getName()), f, row);
                out.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    private static void read(Cursor c, int i, Field f, Object row) throws IllegalAccessException {
        if (f.getType() == int.class) f.setInt(row, c.getInt(i));
        else f.set(row, c.getString(i));
    }
}
