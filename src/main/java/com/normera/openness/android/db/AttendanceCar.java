package com.normera.openness.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The vehicle a driver clocked in with today, so clock-out can reuse it without a new scan.
 * CarDbUtil keeps one row per owner, project and day.
 */
@Entity
public class AttendanceCar {

    @Id(autoincrement = true)
    private Long id;
    /** vehicle code from the scanned QR code */
    private String carcode;
    /** plate number */
    private String carno;
    /** yyyy-MM-dd HH:mm:ss of the last save */
    private String date;
    /** employee id of the logged-in user */
    private String owner;
    /** project code of the logged-in user */
    private String project;

    public AttendanceCar(Long id, String carcode, String carno, String date, String owner, String project) {
        this.id = id;
        this.carcode = carcode;
        this.carno = carno;
        this.date = date;
        this.owner = owner;
        this.project = project;
    }

    public AttendanceCar() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarcode() {
        return this.carcode;
    }

    public void setCarcode(String carcode) {
        this.carcode = carcode;
    }

    public String getCarno() {
        return this.carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getProject() {
        return this.project;
    }

    public void setProject(String project) {
        this.project = project;
    }

}
