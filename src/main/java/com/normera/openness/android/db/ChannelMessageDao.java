/*
 * Maps ChannelMessage objects to rows of the CHANNEL_MESSAGE table and back, filling in the hooks
 * of greenDAO's AbstractDao. The column order is fixed once and repeated four times. Properties
 * gives each field an ordinal, createTable lists the columns in that order, both bindValues
 * methods bind field n to statement slot n+1, and both readEntity methods read field n from cursor
 * column offset+n. Adding, removing or reordering a column means changing all of these together,
 * or values land in the wrong columns. After an insert, updateKeyAfterInsert copies the new row ID
 * into the entity so that later updates and deletes find the row.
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
 * DAO for table "CHANNEL_MESSAGE", in the form greenDAO generates.
 */
public class ChannelMessageDao extends AbstractDao<ChannelMessage, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable; that SQL spells
     * the name itself rather than using this constant.
     */
    public static final String TABLENAME = "CHANNEL_MESSAGE";

    /**
     * Properties of entity ChannelMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal that bindValues and readEntity use as a position, the
         * Java type, the field name, a primary-key flag and the column name; only Id is flagged as
         * key, and its column is _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property EmployeeId = new Property(2, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property EmployeeName = new Property(3, String.class, "employeeName", false, "EMPLOYEE_NAME");
        public final static Property PostName = new Property(4, String.class, "postName", false, "POST_NAME");
        public final static Property MsgType = new Property(5, String.class, "msgType", false, "MSG_TYPE");
        public final static Property SysMsgType = new Property(6, String.class, "sysMsgType", false, "SYS_MSG_TYPE");
        public final static Property MsgContext = new Property(7, String.class, "msgContext", false, "MSG_CONTEXT");
        public final static Property FileTimeLength = new Property(8, String.class, "fileTimeLength", false, "FILE_TIME_LENGTH");
        public final static Property LocalFileAddress = new Property(9, String.class, "localFileAddress", false, "LOCAL_FILE_ADDRESS");
        public final static Property ServiceFileAddress = new Property(10, String.class, "serviceFileAddress", false, "SERVICE_FILE_ADDRESS");
        public final static Property SendTime = new Property(11, String.class, "sendTime", false, "SEND_TIME");
        public final static Property CreateTime = new Property(12, String.class, "createTime", false, "CREATE_TIME");
        /**
         * IsRead is the only primitive type here, so its column is NOT NULL and it is always bound
         * and read without a null check.
         */
        public final static Property IsRead = new Property(13, int.class, "isRead", false, "IS_READ");
        public final static Property Owner = new Property(14, String.class, "owner", false, "OWNER");
        public final static Property Project = new Property(15, String.class, "project", false, "PROJECT");
    }


    public ChannelMessageDao(DaoConfig config) {
        super(config);
    }

    public ChannelMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, SQLite reports an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with _id left NULL gets a
        // new row ID that SQLite never reuses after a delete; every other column except IS_READ
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"EMPLOYEE_ID\" TEXT," + // 2: employeeId
                "\"EMPLOYEE_NAME\" TEXT," + // 3: employeeName
                "\"POST_NAME\" TEXT," + // 4: postName
                "\"MSG_TYPE\" TEXT," + // 5: msgType
                "\"SYS_MSG_TYPE\" TEXT," + // 6: sysMsgType
                "\"MSG_CONTEXT\" TEXT," + // 7: msgContext
                "\"FILE_TIME_LENGTH\" TEXT," + // 8: fileTimeLength
                "\"LOCAL_FILE_ADDRESS\" TEXT," + // 9: localFileAddress
                "\"SERVICE_FILE_ADDRESS\" TEXT," + // 10: serviceFileAddress
                "\"SEND_TIME\" TEXT," + // 11: sendTime
                "\"CREATE_TIME\" TEXT," + // 12: createTime
                "\"IS_READ\" INTEGER NOT NULL," + // 13: isRead
                "\"OWNER\" TEXT," + // 14: owner
                "\"PROJECT\" TEXT);"); // 15: project
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelMessage entity) {
        // A statement can be reused for many entities, and SQLite keeps earlier bindings until
        // they are cleared; without this, a null field would keep the previous entity's value
        // instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the slot stays NULL and SQLite assigns the key; a non-null
        // id is written as given, so the row gets that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        // Slot numbers are the Properties ordinal plus one, because SQLite parameters count from
        // 1: groupId has ordinal 1 and binds to slot 2.
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(3, employeeId);
        }

        String employeeName = entity.getEmployeeName();
        if (employeeName != null) {
            stmt.bindString(4, employeeName);
        }

        String postName = entity.getPostName();
        if (postName != null) {
            stmt.bindString(5, postName);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(6, msgType);
        }

        String sysMsgType = entity.getSysMsgType();
        if (sysMsgType != null) {
            stmt.bindString(7, sysMsgType);
        }

        String msgContext = entity.getMsgContext();
        if (msgContext != null) {
            stmt.bindString(8, msgContext);
        }

        String fileTimeLength = entity.getFileTimeLength();
        if (fileTimeLength != null) {
            stmt.bindString(9, fileTimeLength);
        }

        String localFileAddress = entity.getLocalFileAddress();
        if (localFileAddress != null) {
            stmt.bindString(10, localFileAddress);
        }

        String serviceFileAddress = entity.getServiceFileAddress();
        if (serviceFileAddress != null) {
            stmt.bindString(11, serviceFileAddress);
        }

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(12, sendTime);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }

        // Bound on every call because the value is primitive; slot 14 matches ordinal 13 and the
        // NOT NULL IS_READ column.
        stmt.bindLong(14, entity.getIsRead());

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(15, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(16, project);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(3, employeeId);
        }

        String employeeName = entity.getEmployeeName();
        if (employeeName != null) {
            stmt.bindString(4, employeeName);
        }

        String postName = entity.getPostName();
        if (postName != null) {
            stmt.bindString(5, postName);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(6, msgType);
        }

        String sysMsgType = entity.getSysMsgType();
        if (sysMsgType != null) {
            stmt.bindString(7, sysMsgType);
        }

        String msgContext = entity.getMsgContext();
        if (msgContext != null) {
            stmt.bindString(8, msgContext);
        }

        String fileTimeLength = entity.getFileTimeLength();
        if (fileTimeLength != null) {
            stmt.bindString(9, fileTimeLength);
        }

        String localFileAddress = entity.getLocalFileAddress();
        if (localFileAddress != null) {
            stmt.bindString(10, localFileAddress);
        }

        String serviceFileAddress = entity.getServiceFileAddress();
        if (serviceFileAddress != null) {
            stmt.bindString(11, serviceFileAddress);
        }

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(12, sendTime);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }

        stmt.bindLong(14, entity.getIsRead());

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(15, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(16, project);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is at offset +
        // 0; the isNull check keeps a NULL _id as null instead of turning it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChannelMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing every column to the all-fields constructor in ordinal
        // order; the arguments must follow that constructor's parameter list exactly, because most
        // are Strings and a swap would still compile.
        ChannelMessage entity = new ChannelMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // employeeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // employeeName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // postName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sysMsgType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msgContext
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileTimeLength
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localFileAddress
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // serviceFileAddress
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sendTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createTime
            cursor.getInt(offset + 13), // isRead
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // owner
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // project
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChannelMessage entity, int offset) {
        // Refills an entity already in memory from the same columns; a NULL column sets its field
        // to null rather than leaving the old value in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmployeeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmployeeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPostName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSysMsgType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgContext(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileTimeLength(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalFileAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setServiceFileAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSendTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // IS_READ is NOT NULL, so getInt reads column offset + 13 with no isNull check.
        entity.setIsRead(cursor.getInt(offset + 13));
        entity.setOwner(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProject(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChannelMessage entity, long rowId) {
        // rowId is the value SQLite returned for the insert, and with _id declared INTEGER PRIMARY
        // KEY it equals the new _id. An entity inserted with a null id into a table that never
        // held rows therefore comes back with id 1 and can then be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChannelMessage entity) {
        // A null entity yields a null key instead of an exception; hasKey below calls getId
        // directly, so it needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChannelMessage entity) {
        // True once an id has been set, either by the caller or by updateKeyAfterInsert; false for
        // an entity built without an id and not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows of this table and refresh entities in place
        // from the database.
        return true;
    }

}
