/*
 * Maps PushMessage objects to and from the PUSH_MESSAGE table for greenDAO's AbstractDao:
 * bindValues copies the 23 fields into an insert or update statement, readEntity rebuilds them
 * from a cursor row, and the key methods let greenDAO choose between insert and update and record
 * the key SQLite assigns. Three sequences must match column for column: the Properties ordinals,
 * the column list in createTable, and the cursor offsets in both readEntity methods, with
 * statement bind indices one higher than the ordinals. All columns but _id are TEXT, so adding a
 * field means adding it at the same position in each place.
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
 * DAO for table "PUSH_MESSAGE", in the form greenDAO generates.
 */
public class PushMessageDao extends AbstractDao<PushMessage, Long> {

    /**
     * Same name as in the CREATE and DROP statements below; a rename has to change all three.
     */
    public static final String TABLENAME = "PUSH_MESSAGE";

    /**
     * Properties of entity PushMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the only property flagged as primary key; its column is _id, not ID, unlike
         * the pattern the other column names follow.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 1 to 22 run in field order; for example MessageId, ordinal 1, is bound at index
         * 2 and read from cursor offset 1.
         */
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property SendMsgType = new Property(2, String.class, "sendMsgType", false, "SEND_MSG_TYPE");
        public final static Property YwId = new Property(3, String.class, "ywId", false, "YW_ID");
        public final static Property GroupId = new Property(4, String.class, "groupId", false, "GROUP_ID");
        public final static Property MsgTitle = new Property(5, String.class, "msgTitle", false, "MSG_TITLE");
        public final static Property MsgContext = new Property(6, String.class, "msgContext", false, "MSG_CONTEXT");
        /**
         * Text in yyyy-MM-dd HH:mm:ss, so QueryBuilder ordering on this property is chronological.
         */
        public final static Property MsgSendDate = new Property(7, String.class, "msgSendDate", false, "MSG_SEND_DATE");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
        public final static Property State = new Property(9, String.class, "state", false, "STATE");
        /**
         * A query for open invites matches the string "1".
         */
        public final static Property NoticeState = new Property(10, String.class, "noticeState", false, "NOTICE_STATE");
        public final static Property Remarks = new Property(11, String.class, "remarks", false, "REMARKS");
        public final static Property AlarmTime = new Property(12, String.class, "alarmTime", false, "ALARM_TIME");
        public final static Property AlarmType = new Property(13, String.class, "alarmType", false, "ALARM_TYPE");
        public final static Property ReportTime = new Property(14, String.class, "reportTime", false, "REPORT_TIME");
        public final static Property ReportPerson = new Property(15, String.class, "reportPerson", false, "REPORT_PERSON");
        public final static Property ReportAddress = new Property(16, String.class, "reportAddress", false, "REPORT_ADDRESS");
        public final static Property ReportDate = new Property(17, String.class, "reportDate", false, "REPORT_DATE");
        public final static Property BeginDate = new Property(18, String.class, "beginDate", false, "BEGIN_DATE");
        public final static Property EndDate = new Property(19, String.class, "endDate", false, "END_DATE");
        /**
         * Stored as text though it holds a number; a query on it compares strings, so "10" sorts
         * before "2".
         */
        public final static Property LeaveType = new Property(20, String.class, "leaveType", false, "LEAVE_TYPE");
        public final static Property Owner = new Property(21, String.class, "owner", false, "OWNER");
        /**
         * On upgrade MyOpenHelper.addMissingColumns adds any of these columns missing from an
         * older table, typed TEXT because each is String.class.
         */
        public final static Property Project = new Property(22, String.class, "project", false, "PROJECT");
    }


    public PushMessageDao(DaoConfig config) {
        super(config);
    }

    public PushMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement leaves an existing table and its rows untouched
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out keys above any used before, so the key of a deleted
        // message is not given to a new one; the remaining 22 columns are nullable TEXT with no
        // uniqueness, so the same messageId can be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"SEND_MSG_TYPE\" TEXT," + // 2: sendMsgType
                "\"YW_ID\" TEXT," + // 3: ywId
                "\"GROUP_ID\" TEXT," + // 4: groupId
                "\"MSG_TITLE\" TEXT," + // 5: msgTitle
                "\"MSG_CONTEXT\" TEXT," + // 6: msgContext
                "\"MSG_SEND_DATE\" TEXT," + // 7: msgSendDate
                "\"CREATE_TIME\" TEXT," + // 8: createTime
                "\"STATE\" TEXT," + // 9: state
                "\"NOTICE_STATE\" TEXT," + // 10: noticeState
                "\"REMARKS\" TEXT," + // 11: remarks
                "\"ALARM_TIME\" TEXT," + // 12: alarmTime
                "\"ALARM_TYPE\" TEXT," + // 13: alarmType
                "\"REPORT_TIME\" TEXT," + // 14: reportTime
                "\"REPORT_PERSON\" TEXT," + // 15: reportPerson
                "\"REPORT_ADDRESS\" TEXT," + // 16: reportAddress
                "\"REPORT_DATE\" TEXT," + // 17: reportDate
                "\"BEGIN_DATE\" TEXT," + // 18: beginDate
                "\"END_DATE\" TEXT," + // 19: endDate
                "\"LEAVE_TYPE\" TEXT," + // 20: leaveType
                "\"OWNER\" TEXT," + // 21: owner
                "\"PROJECT\" TEXT);"); // 22: project
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent throws an SQL error; true makes it
        // a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushMessage entity) {
        // The compiled statement can be reused across entities; clearing it first makes every
        // field skipped below go in as NULL rather than the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next key; a set id is
        // stored as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each string field follows the same pattern: bind index equals property ordinal plus one,
        // and null is left unbound; an empty string is bound as text and reads back as "", not
        // null.
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String sendMsgType = entity.getSendMsgType();
        if (sendMsgType != null) {
            stmt.bindString(3, sendMsgType);
        }

        String ywId = entity.getYwId();
        if (ywId != null) {
            stmt.bindString(4, ywId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }

        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(6, msgTitle);
        }

        String msgContext = entity.getMsgContext();
        if (msgContext != null) {
            stmt.bindString(7, msgContext);
        }

        String msgSendDate = entity.getMsgSendDate();
        if (msgSendDate != null) {
            stmt.bindString(8, msgSendDate);
        }

        // createTime is bound even when it is the empty string, so the same-minute marker survives
        // the round trip.
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(10, state);
        }

        String noticeState = entity.getNoticeState();
        if (noticeState != null) {
            stmt.bindString(11, noticeState);
        }

        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(12, remarks);
        }

        String alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            stmt.bindString(13, alarmTime);
        }

        String alarmType = entity.getAlarmType();
        if (alarmType != null) {
            stmt.bindString(14, alarmType);
        }

        String reportTime = entity.getReportTime();
        if (reportTime != null) {
            stmt.bindString(15, reportTime);
        }

        String reportPerson = entity.getReportPerson();
        if (reportPerson != null) {
            stmt.bindString(16, reportPerson);
        }

        String reportAddress = entity.getReportAddress();
        if (reportAddress != null) {
            stmt.bindString(17, reportAddress);
        }

        String reportDate = entity.getReportDate();
        if (reportDate != null) {
            stmt.bindString(18, reportDate);
        }

        String beginDate = entity.getBeginDate();
        if (beginDate != null) {
            stmt.bindString(19, beginDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(20, endDate);
        }

        String leaveType = entity.getLeaveType();
        if (leaveType != null) {
            stmt.bindString(21, leaveType);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(22, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            // Index 23 is the last parameter; a new column would take index 24 here and in the
            // other bindValues.
            stmt.bindString(23, project);
        }
    }

    /**
     * Same bindings for the platform SQLiteStatement; greenDAO may call either overload depending
     * on the statement type, so both bodies must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String sendMsgType = entity.getSendMsgType();
        if (sendMsgType != null) {
            stmt.bindString(3, sendMsgType);
        }

        String ywId = entity.getYwId();
        if (ywId != null) {
            stmt.bindString(4, ywId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }

        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(6, msgTitle);
        }

        String msgContext = entity.getMsgContext();
        if (msgContext != null) {
            stmt.bindString(7, msgContext);
        }

        String msgSendDate = entity.getMsgSendDate();
        if (msgSendDate != null) {
            stmt.bindString(8, msgSendDate);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(10, state);
        }

        String noticeState = entity.getNoticeState();
        if (noticeState != null) {
            stmt.bindString(11, noticeState);
        }

        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(12, remarks);
        }

        String alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            stmt.bindString(13, alarmTime);
        }

        String alarmType = entity.getAlarmType();
        if (alarmType != null) {
            stmt.bindString(14, alarmType);
        }

        String reportTime = entity.getReportTime();
        if (reportTime != null) {
            stmt.bindString(15, reportTime);
        }

        String reportPerson = entity.getReportPerson();
        if (reportPerson != null) {
            stmt.bindString(16, reportPerson);
        }

        String reportAddress = entity.getReportAddress();
        if (reportAddress != null) {
            stmt.bindString(17, reportAddress);
        }

        String reportDate = entity.getReportDate();
        if (reportDate != null) {
            stmt.bindString(18, reportDate);
        }

        String beginDate = entity.getBeginDate();
        if (beginDate != null) {
            stmt.bindString(19, beginDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(20, endDate);
        }

        String leaveType = entity.getLeaveType();
        if (leaveType != null) {
            stmt.bindString(21, leaveType);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(22, owner);
        }

        // Index 23 here too; the two overloads must bind identical indices or rows written by one
        // path read back shifted.
        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(23, project);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset rather than 0 because the row may be part of a
        // wider cursor whose PushMessage columns start later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushMessage readEntity(Cursor cursor, int offset) {
        // Offsets are relative: with offset 5, id comes from column 5 and project from column 27.
        // Each NULL column becomes null, so a row written with null fields reads back with the
        // same nulls.
        PushMessage entity = new PushMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sendMsgType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ywId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgTitle
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgContext
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msgSendDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // state
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // noticeState
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // remarks
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // alarmTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // alarmType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // reportTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // reportPerson
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // reportAddress
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // reportDate
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // beginDate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // endDate
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // leaveType
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // owner
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // project
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMessage entity, int offset) {
        // Overwrites every field of an existing object from the row, the id included, so an object
        // held elsewhere sees the refreshed values; greenDAO's refresh path uses this form rather
        // than building a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendMsgType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setYwId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgContext(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgSendDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Like every string column, an empty CREATE_TIME reads back as "" and a NULL one as null,
        // so the two stay distinct after a reload.
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setState(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNoticeState(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRemarks(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAlarmTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAlarmType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setReportTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReportPerson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReportAddress(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setReportDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBeginDate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEndDate(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLeaveType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOwner(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // offset + 22 is the last column this entity consumes; in a wider cursor the next entity's
        // columns start at offset + 23.
        entity.setProject(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    @Override
    protected final Long updateKeyAfterInsert(PushMessage entity, long rowId) {
        // Writes the new row id into the entity, so the same object can be updated or deleted
        // right after insert; the return value becomes the key greenDAO associates with it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMessage entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushMessage entity) {
        // True once the entity has an id, set by hand or by updateKeyAfterInsert; greenDAO's save
        // uses this to pick update over insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
