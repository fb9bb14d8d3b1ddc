/*
 * Stores one cached text answer, keyed by request url, together with the time it was stored, as a
 * greenDAO entity that CookieResulteDao persists.
 */
package com.normera.openness.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A cached answer of a request, stored by url.
 */
@Entity
public class CookieResulte {

    /**
     * Stays null until the row is inserted; the DAO then sets it to the row ID.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    /** the answer text */
    private String resulte;
    /** when it was stored, in milliseconds */
    private long time;

    /**
     * time is a primitive, so the TIME column is NOT NULL, and an entity built with the
     * no-argument constructor holds 0 until setTime is called.
     */
    public CookieResulte(Long id, String url, String resulte, long time) {
        this.id = id;
        this.url = url;
        this.resulte = resulte;
        this.time = time;
    }

    public CookieResulte() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResulte() {
        return this.resulte;
    }

    public void setResulte(String resulte) {
        this.resulte = resulte;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
