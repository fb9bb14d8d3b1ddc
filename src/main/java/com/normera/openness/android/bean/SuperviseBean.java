package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * Serializable holder of fifteen String fields: an id, user name, phone and image, facility code
 * and name, two dump values, a comment, three survey values, a status and two recieve values.
 * Because every field is a String, serialization needs nothing beyond the class itself, and
 * numeric-looking values come back as text. Accessors do no checking or conversion, and unset
 * fields read null.
 */
public class SuperviseBean implements Serializable{
    private String id;
    private String userName;
    private String userPhone;
    private String facilityCode;
    /**
     * This and dumpFailToday are Strings, so any arithmetic on them needs parsing first, with null
     * and non-numeric text handled by the caller.
     */
    private String dumpCountToday;
    private String dumpFailToday;
    private String comment;
    /**
     * The three survey fields are independent Strings; the accessor names follow the field
     * spellings exactly, as getSurveySatisfa, so any code that maps values by bean property name
     * relies on these exact spellings.
     */
    private String surveySatisfa;
    private String surveyPositive;
    private String surveyOpinion;
    /**
     * Stored as given; nothing here loads, decodes or checks the image string.
     */
    private String userImage;
    private String facilityName;
    /**
     * A String with no allowed set of values enforced here, so comparisons depend on the exact
     * text the setter received.
     */
    private String status;
    /**
     * recieveNo and recievePic keep this spelling in both field and accessor names; renaming
     * either changes the property name seen by name-based mapping.
     */
    private String recieveNo;
    private String recievePic;

    public String getRecieveNo() {
        return recieveNo;
    }

    public void setRecieveNo(String recieveNo) {
        this.recieveNo = recieveNo;
    }

    public String getRecievePic() {
        return recievePic;
    }

    public void setRecievePic(String recievePic) {
        this.recievePic = recievePic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getFacilityCode() {
        return facilityCode;
    }

    public void setFacilityCode(String facilityCode) {
        this.facilityCode = facilityCode;
    }

    public String getDumpCountToday() {
        return dumpCountToday;
    }

    public void setDumpCountToday(String dumpCountToday) {
        this.dumpCountToday = dumpCountToday;
    }

    public String getDumpFailToday() {
        return dumpFailToday;
    }

    public void setDumpFailToday(String dumpFailToday) {
        this.dumpFailToday = dumpFailToday;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSurveyPositive() {
        return surveyPositive;
    }

    public void setSurveyPositive(String surveyPositive) {
        this.surveyPositive = surveyPositive;
    }

    public String getSurveySatisfa() {
        return surveySatisfa;
    }

    public void setSurveySatisfa(String surveySatisfa) {
        this.surveySatisfa = surveySatisfa;
    }

    public String getSurveyOpinion() {
        return surveyOpinion;
    }

    public void setSurveyOpinion(String surveyOpinion) {
        this.surveyOpinion = surveyOpinion;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
