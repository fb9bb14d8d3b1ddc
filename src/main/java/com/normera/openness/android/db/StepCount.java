/*
 * A greenDAO entity for one row of the STEP_COUNT table, holding a day's step total for one user
 * and project. The id is a database-assigned Long, and the date is kept as plain text.
 */
package com.normera.openness.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Steps counted on one day (yyyy-MM-dd) for a user and project.
 */
@Entity
public class StepCount {

    /**
     * The id stays null until the row is inserted. StepCountDao.updateKeyAfterInsert then writes
     * SQLite's row id into it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String projectId;
    private int step;
    private String date;

    /**
     * StepCountDao.readEntity calls this constructor with the cursor values in column order: id,
     * userId, projectId, step, date.
     */
    public StepCount(Long id, String userId, String projectId, int step, String date) {
        this.id = id;
        this.userId = userId;
        this.projectId = projectId;
        this.step = step;
        this.date = date;
    }

    public StepCount() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
