/*
 * Maps StepCount objects to and from rows of STEP_COUNT through greenDAO's AbstractDao, which
 * calls these hooks for inserts, updates and queries. createTable and dropTable issue the schema
 * SQL. The two bindValues overloads write an entity into a prepared statement by 1-based parameter
 * position. readKey and readEntity read a cursor row back, starting at a given column offset. The
 * column order id, userId, projectId, step, date must stay the same in Properties, the CREATE
 * statement, the bind positions and the cursor offsets, or values land in the wrong fields.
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
 * DAO for table "STEP_COUNT", in the form greenDAO generates.
 */
public class StepCountDao extends AbstractDao<StepCount, Long> {

    public static final String TABLENAME = "STEP_COUNT";

    /**
     * Properties of entity StepCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property equals its cursor offset and is one less than its bind
         * position, so 0 is "_id", bound at position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ProjectId = new Property(2, String.class, "projectId", false, "PROJECT_ID");
        public final static Property Step = new Property(3, int.class, "step", false, "STEP");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
    }


    public StepCountDao(DaoConfig config) {
        super(config);
    }

    public StepCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_COUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PROJECT_ID\" TEXT," + // 2: projectId
                "\"STEP\" INTEGER NOT NULL," + // 3: step
                "\"DATE\" TEXT);"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepCount entity) {
        // Bindings are cleared first so that a field left null on this entity becomes SQL NULL,
        // instead of keeping a value bound earlier on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound. On insert, INTEGER PRIMARY KEY AUTOINCREMENT then assigns a new
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }

        // step is a primitive int and its column is NOT NULL, so it is bound unconditionally.
        stmt.bindLong(4, entity.getStep());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepCount entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }

        stmt.bindLong(4, entity.getStep());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, the "_id" column. It is null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StepCount readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a cursor. With offset 5, id
        // is read from column 5 and date from column 9. step needs no null check because its
        // column is NOT NULL.
        StepCount entity = new StepCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectId
            cursor.getInt(offset + 3), // step
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StepCount entity, int offset) {
        // Refreshes an existing instance in place rather than allocating a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStep(cursor.getInt(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(StepCount entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes on it address
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StepCount entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepCount entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
