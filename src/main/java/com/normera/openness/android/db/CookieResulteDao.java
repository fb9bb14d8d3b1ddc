/*
 * Maps CookieResulte objects to the four-column COOKIE_RESULTE table for greenDAO's AbstractDao.
 * Properties numbers the fields 0 to 3. createTable, both bindValues methods (slot = ordinal + 1)
 * and both readEntity methods (column = offset + ordinal) all follow that order. url and resulte
 * may be NULL, while time is a NOT NULL integer that is always bound and read. After an insert,
 * the new row ID is written back into the entity's id.
 */
package com.normera.openness.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "COOKIE_RESULTE", in the form greenDAO generates.
 */
public class CookieResulteDao extends AbstractDao<CookieResulte, Long> {

    public static final String TABLENAME = "COOKIE_RESULTE";

    /**
     * Properties of entity CookieResulte.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Resulte = new Property(2, String.class, "resulte", false, "RESULTE");
        /**
         * Time is long.class rather than Long, which is why its column is NOT NULL and there is no
         * null handling for it.
         */
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }


    public CookieResulteDao(DaoConfig config) {
        super(config);
    }

    public CookieResulteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME holds the entity's millisecond value, which fits in SQLite's 64-bit INTEGER
        // storage.
        db.execSQL("CREATE TABLE " + constraint + "\"COOKIE_RESULTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"RESULTE\" TEXT," + // 2: resulte
                "\"TIME\" INTEGER NOT NULL);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOKIE_RESULTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CookieResulte entity) {
        // Clears earlier bindings so that a null url or resulte binds as NULL instead of a value
        // left from a previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String resulte = entity.getResulte();
        if (resulte != null) {
            stmt.bindString(3, resulte);
        }

        // Slot 4 matches ordinal 3; time is bound even when it is 0.
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CookieResulte entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String resulte = entity.getResulte();
        if (resulte != null) {
            stmt.bindString(3, resulte);
        }

        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CookieResulte readEntity(Cursor cursor, int offset) {
        // The constructor takes id, url, resulte and time in that order, matching columns offset +
        // 0 to offset + 3; time is read with getLong and no null check, because the column cannot
        // be NULL.
        CookieResulte entity = new CookieResulte( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resulte
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CookieResulte entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResulte(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CookieResulte entity, long rowId) {
        // Sets id to the row ID from the insert; for an entity inserted with a null id, this is
        // the key SQLite just assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CookieResulte entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CookieResulte entity) {
        // Needs a non-null entity; returns false until id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
