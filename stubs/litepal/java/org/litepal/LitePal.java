// Stand-in for LitePal's LitePal entry point: written for this app (SQLite through Android's SQLiteDatabase).
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;

    public static void initialize(Context c) {
        if (db != null) db.close();
        db = null;
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static SQLiteDatabase getDatabase() {
        // The database name is fixed and no litepal.xml is read, unlike LitePal, which takes the
        // database name, version and model list from litepal.xml.
        if (db == null) db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        return db;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** The stored fields of a model (its own non-static, non-transient String and int fields); creates its table on first use. */
    public static List<Field> columns(Class<?> model) {
        List<Field> out = new ArrayList<>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(model.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : model.getDeclaredFields()) {
            // Only String and int fields get a column here, unlike LitePal, which also maps types
            // such as long, boolean, double and Date.
            String type = sqlType(f.getType());
            if (type == null || (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0
                    || f.getName().equalsIgnoreCase("id")) continue;
            f.setAccessible(true);
            out.add(f);
            sql.append(", ").append(f.getName()).append(' ').append(type);
        }
        getDatabase().execSQL(sql.append(')').toString());
        return out;
    }

    private static String sqlType(Class<?> t) {
        return t == String.class ? "TEXT" : t == int.class ? "INTEGER" : null;
    }
}
