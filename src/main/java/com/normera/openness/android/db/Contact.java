/*
 * Holds one colleague the user has called, as a greenDAO entity. ContactDao uses its getters to
 * bind each field to a CONTACT column and its setters or constructor to fill it back from a
 * cursor.
 */
package com.normera.openness.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A colleague the user has called; CommunicationFragment lists them newest first.
 */
@Entity
public class Contact {

    /**
     * Stays null until the row is inserted; the DAO then sets it to the new row ID.
     */
    @Id(autoincrement = true)
    private Long id;
    private String employeeId;
    private String name;
    private String phone;
    private String post;
    private String company;
    /** yyyy-MM-dd HH:mm:ss of the last call */
    private String date;
    private String owner;
    private String project;

    /**
     * The parameter order here is the order in which ContactDao.readEntity passes cursor columns;
     * reordering the parameters would shuffle values between String fields without a compile
     * error.
     */
    public Contact(Long id, String employeeId, String name, String phone, String post, String company, String date, String owner, String project) {
        this.id = id;
        this.employeeId = employeeId;
        this.name = name;
        this.phone = phone;
        this.post = post;
        this.company = company;
        this.date = date;
        this.owner = owner;
        this.project = project;
    }

    public Contact() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPost() {
        return this.post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * Expects the yyyy-MM-dd HH:mm:ss form. Because every part is zero-padded to a fixed width,
     * sorting the column as text puts later calls after earlier ones.
     */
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
