package com.normera.openness.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens "contact_db" for the *DbUtil classes. Unlike DaoMaster.DevOpenHelper it keeps the stored
 * rows when the schema version rises: tables new in the schema are created and columns new in an
 * entity are added to its existing table.
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping the data");
        DaoMaster.createAllTables(db, true);
        addMissingColumns(db, AttendanceCarDao.class);
        addMissingColumns(db, ChannelGroupDao.class);
        addMissingColumns(db, ChannelMessageDao.class);
        addMissingColumns(db, ContactDao.class);
        addMissingColumns(db, CookieResulteDao.class);
        addMissingColumns(db, LoginBeanDao.class);
        addMissingColumns(db, PushMessageDao.class);
        addMissingColumns(db, StepCountDao.class);
    }

    /**
     * Adds every column of the DAO's Properties that its table does not have yet. Old rows read 0
     * for a new int column and null for any other.
     */
    private void addMissingColumns(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + config.tablename + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (Property property : config.properties) {
            if (columns.contains(property.columnName)) {
                continue;
            }
            String type = property.type == String.class ? "TEXT" : "INTEGER";
            if (property.type.isPrimitive()) {
                type += " NOT NULL DEFAULT 0";
            }
            db.execSQL("ALTER TABLE \"" + config.tablename + "\" ADD COLUMN \"" + property.columnName + "\" " + type);
        }
    }
}
