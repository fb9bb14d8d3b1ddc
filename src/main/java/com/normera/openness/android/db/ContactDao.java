/*
 * Maps Contact objects to rows of the CONTACT table for greenDAO's AbstractDao. Properties fixes
 * nine ordinals and createTable declares the columns in that order. bindValues writes field n to
 * statement slot n+1, and readEntity reads field n from cursor column offset+n, so all four must
 * change together. Every column but _id is nullable TEXT, so a null field is simply left unbound.
 * After an insert, updateKeyAfterInsert fills the entity's id from the row ID.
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
 * DAO for table "CONTACT", in the form greenDAO generates.
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Date maps to a column named DATE; createTable quotes every column name, which keeps this
         * one from being read as an SQL keyword.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Post = new Property(4, String.class, "post", false, "POST");
        public final static Property Company = new Property(5, String.class, "company", false, "COMPANY");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        public final static Property Owner = new Property(7, String.class, "owner", false, "OWNER");
        public final static Property Project = new Property(8, String.class, "project", false, "PROJECT");
    }


    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists chooses between skipping a table that already exists and failing on it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the Properties ordinals 0 to 8; _id is AUTOINCREMENT, so an insert with
        // no id gets a fresh row ID from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"NAME\" TEXT," + // 2: name
                "\"PHONE\" TEXT," + // 3: phone
                "\"POST\" TEXT," + // 4: post
                "\"COMPANY\" TEXT," + // 5: company
                "\"DATE\" TEXT," + // 6: date
                "\"OWNER\" TEXT," + // 7: owner
                "\"PROJECT\" TEXT);"); // 8: project
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Clearing first makes every unbound slot NULL; without it, a reused statement would keep
        // the previous Contact's value for any field that is null now.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite pick the key; a non-null id is stored as that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String post = entity.getPost();
        if (post != null) {
            stmt.bindString(5, post);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(6, company);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(8, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(9, project);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String post = entity.getPost();
        if (post != null) {
            stmt.bindString(5, post);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(6, company);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(8, owner);
        }

        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(9, project);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0 because _id has ordinal 0; the null check keeps a NULL key as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Columns offset + 0 through offset + 8 go to the constructor in its parameter order;
        // eight of them are Strings, so a mismatch would compile and store values in the wrong
        // fields.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // post
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // company
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // owner
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // project
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refills an existing Contact in place; a NULL column sets its field to null rather than
        // keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPost(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompany(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOwner(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProject(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Copies the new row ID into the entity, so hasKey turns true and later updates address
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contact entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        // Needs a non-null entity; returns true only once id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets rows of CONTACT be updated and entities be refreshed in place.
        return true;
    }

}
