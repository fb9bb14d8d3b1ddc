/*
 * Holds one LOGIN_BEAN row for greenDAO: LoginBeanDao fills it through the three-argument
 * constructor when reading and reads it back through the getters when binding an insert or update.
 */
package com.normera.openness.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An account that signed in on this device; LoginActivity offers them as recent accounts.
 */
@Entity
public class LoginBean {

    /**
     * Null until the first insert, after which LoginBeanDao.updateKeyAfterInsert stores the row id
     * SQLite assigned.
     */
    @Id(autoincrement = true)
    private Long id;
    private String phone;
    private String password;

    public LoginBean(Long id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        this.password = password;
    }

    public LoginBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
