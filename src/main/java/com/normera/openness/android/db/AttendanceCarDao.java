/*
 * Maps AttendanceCar objects to rows of one SQLite table with six columns and back, following
 * greenDAO's AbstractDao contract. createTable and dropTable manage the table. The two bindValues
 * overloads write an entity's fields into a prepared statement, and the readEntity and readKey
 * methods turn a cursor row back into an object. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity, so later updates and deletes find that row by its key. Column order
 * is shared by the Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor
 * offsets.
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
 * DAO for table "ATTENDANCE_CAR", in the form greenDAO generates.
 */
public class AttendanceCarDao extends AbstractDao<AttendanceCar, Long> {

    /**
     * Must match the table name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "ATTENDANCE_CAR";

    /**
     * Properties of entity AttendanceCar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in a cursor row, and a bind index
         * is always the ordinal plus 1. Only Id is flagged as the primary key, and it maps to
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Carcode = new Property(1, String.class, "carcode", false, "CARCODE");
        public final static Property Carno = new Property(2, String.class, "carno", false, "CARNO");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Owner = new Property(4, String.class, "owner", false, "OWNER");
        public final static Property Project = new Property(5, String.class, "project", false, "PROJECT");
    }


    public AttendanceCarDao(DaoConfig config) {
        super(config);
    }

    public AttendanceCarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, the statement does nothing on an existing table instead of
        // failing, so it can run at every database open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENDANCE_CAR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CARCODE\" TEXT," + // 1: carcode
                "\"CARNO\" TEXT," + // 2: carno
                "\"DATE\" TEXT," + // 3: date
                "\"OWNER\" TEXT," + // 4: owner
                "\"PROJECT\" TEXT);"); // 5: project
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENDANCE_CAR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttendanceCar entity) {
        // Clearing first is needed because a statement is reused across entities. A field that is
        // null here is simply not bound, and after clearing SQLite treats that parameter as NULL
        // instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL on insert, so SQLite's AUTOINCREMENT assigns the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String carcode = entity.getCarcode();
        if (carcode != null) {
            stmt.bindString(2, carcode);
        }

        String carno = entity.getCarno();
        if (carno != null) {
            stmt.bindString(3, carno);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(5, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(6, project);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AttendanceCar entity) {
        // Writes the same bindings as the DatabaseStatement overload. If a column changes, both
        // overloads must change in step, or the two statement types will write different rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String carcode = entity.getCarcode();
        if (carcode != null) {
            stmt.bindString(2, carcode);
        }

        String carno = entity.getCarno();
        if (carno != null) {
            stmt.bindString(3, carno);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(5, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(6, project);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, which readEntity also uses for the id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AttendanceCar readEntity(Cursor cursor, int offset) {
        // offset is added to every ordinal, so with offset 3 the id is read from column 3 and
        // carcode from column 4. A NULL column becomes null rather than 0 or "".
        AttendanceCar entity = new AttendanceCar( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // carcode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // carno
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // project
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AttendanceCar entity, int offset) {
        // Overwrites every field of an existing object in place, including setting fields back to
        // null, so no stale value survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCarcode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCarno(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProject(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(AttendanceCar entity, long rowId) {
        // Stores the key SQLite produced, so hasKey becomes true and the object can be updated
        // later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AttendanceCar entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AttendanceCar entity) {
        // True once the entity was inserted or loaded, since both set the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh and update existing AttendanceCar objects, as readEntity into an
        // existing object does.
        return true;
    }

}
