/*
 * Maps ChannelGroup objects to rows of an eleven-column SQLite table and back, in the form of
 * greenDAO's AbstractDao. The Properties ordinals, the CREATE TABLE column list, the 1-based bind
 * indexes and the cursor offsets all follow the same column order, so each column keeps one
 * position across writing and reading. Rows are keyed by the autoincrement _id, not by the
 * server's groupId, so the table itself does not stop two rows with the same groupId. Insert fills
 * the entity's id through updateKeyAfterInsert, and later updates and deletes rely on that id.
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
 * DAO for table "CHANNEL_GROUP", in the form greenDAO generates.
 */
public class ChannelGroupDao extends AbstractDao<ChannelGroup, Long> {

    /**
     * Must match the quoted name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "CHANNEL_GROUP";

    /**
     * Properties of entity ChannelGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property gives its column position. For example, GroupMonitor has
         * ordinal 7, so it is bound at index 8 and read at offset + 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        /**
         * GroupNumbers is the only primitive-typed property. It is declared int.class, which
         * matches the NOT NULL column and the unconditional bind and read below.
         */
        public final static Property GroupNumbers = new Property(3, int.class, "groupNumbers", false, "GROUP_NUMBERS");
        public final static Property MsgContext = new Property(4, String.class, "msgContext", false, "MSG_CONTEXT");
        public final static Property AutoPlay = new Property(5, String.class, "autoPlay", false, "AUTO_PLAY");
        public final static Property ShieldGroupMessage = new Property(6, String.class, "shieldGroupMessage", false, "SHIELD_GROUP_MESSAGE");
        public final static Property GroupMonitor = new Property(7, String.class, "groupMonitor", false, "GROUP_MONITOR");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Owner = new Property(9, String.class, "owner", false, "OWNER");
        public final static Property Project = new Property(10, String.class, "project", false, "PROJECT");
    }


    public ChannelGroupDao(DaoConfig config) {
        super(config);
    }

    public ChannelGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the create call run on a database that already has the table without
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_NUMBERS is NOT NULL because the entity field is a primitive int that always has a
        // value. Every other column is nullable TEXT or the INTEGER key.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"GROUP_NUMBERS\" INTEGER NOT NULL," + // 3: groupNumbers
                "\"MSG_CONTEXT\" TEXT," + // 4: msgContext
                "\"AUTO_PLAY\" TEXT," + // 5: autoPlay
                "\"SHIELD_GROUP_MESSAGE\" TEXT," + // 6: shieldGroupMessage
                "\"GROUP_MONITOR\" TEXT," + // 7: groupMonitor
                "\"CREATE_TIME\" TEXT," + // 8: createTime
                "\"OWNER\" TEXT," + // 9: owner
                "\"PROJECT\" TEXT);"); // 10: project
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set to false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelGroup entity) {
        // The statement is reused, so bindings from the previous entity are cleared first. Columns
        // skipped below because their value is null are then bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound when id is null makes the insert take a new AUTOINCREMENT key. A set
        // id writes to that existing key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }

        // Always bound, with no null check, since an int field cannot be null. A new group with no
        // count stored writes 0.
        stmt.bindLong(4, entity.getGroupNumbers());

        String msgContext = entity.getMsgContext();
        if (msgContext != null) {
            stmt.bindString(5, msgContext);
        }

        String autoPlay = entity.getAutoPlay();
        if (autoPlay != null) {
            stmt.bindString(6, autoPlay);
        }

        String shieldGroupMessage = entity.getShieldGroupMessage();
        if (shieldGroupMessage != null) {
            stmt.bindString(7, shieldGroupMessage);
        }

        String groupMonitor = entity.getGroupMonitor();
        if (groupMonitor != null) {
            stmt.bindString(8, groupMonitor);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(10, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(11, project);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelGroup entity) {
        // Same column-by-column binding as the DatabaseStatement overload. Both overloads must
        // keep the same indexes, or rows would differ by which statement type greenDAO uses.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }

        // Always bound, for the same reason as in the other overload.
        stmt.bindLong(4, entity.getGroupNumbers());

        String msgContext = entity.getMsgContext();
        if (msgContext != null) {
            stmt.bindString(5, msgContext);
        }

        String autoPlay = entity.getAutoPlay();
        if (autoPlay != null) {
            stmt.bindString(6, autoPlay);
        }

        String shieldGroupMessage = entity.getShieldGroupMessage();
        if (shieldGroupMessage != null) {
            stmt.bindString(7, shieldGroupMessage);
        }

        String groupMonitor = entity.getGroupMonitor();
        if (groupMonitor != null) {
            stmt.bindString(8, groupMonitor);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(10, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(11, project);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChannelGroup readEntity(Cursor cursor, int offset) {
        // NULL text columns become null. groupNumbers is read with getInt without a null check,
        // which relies on the NOT NULL column. Adding offset to each ordinal lets the same reader
        // work when this entity's columns start later in a wider cursor row.
        ChannelGroup entity = new ChannelGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.getInt(offset + 3), // groupNumbers
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgContext
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // autoPlay
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // shieldGroupMessage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupMonitor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // owner
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // project
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChannelGroup entity, int offset) {
        // Fills an existing object in place, writing every field, so a NULL column clears a value
        // the object held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read directly with getInt, matching the NOT NULL column.
        entity.setGroupNumbers(cursor.getInt(offset + 3));
        entity.setMsgContext(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAutoPlay(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShieldGroupMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupMonitor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwner(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProject(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChannelGroup entity, long rowId) {
        // Copies the row id SQLite assigned into the entity. Without this step, the object could
        // not be updated or deleted by key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChannelGroup entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChannelGroup entity) {
        // True only after insert or load, since those are the paths that set id. A Gson-built
        // group from the server has no id until it is stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh ChannelGroup objects in place.
        return true;
    }

}
