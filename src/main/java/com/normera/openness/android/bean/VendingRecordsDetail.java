/*
 * One vending operation log entry: which employee changed which aisle of which machine, when, and
 * the product id, name and count in that aisle before and after. The class only stores these
 * values; nothing compares the before and after sides.
 */
package com.normera.openness.android.bean;

/**
 * 自动售货机-销售记录
 *
 */
public class VendingRecordsDetail {


    /**
     * id : 73eab5f5d023468c815f59637dc572a8
     * createTime : 11:57:59
     * createDate : 2021-12-28 11:57:59
     * operationType : 0
     * operationReason : 0
     * employeeId : 8a4ef4d890514e22b235122879ce8ded
     * beforeProductId : 1
     * beforeProductName :
     * beforeGoodsNum : 0
     * afterProductId : 0
     * afterProductName : 碳酸饮料
     * afterGoodsNum : 100
     * aisleNo : 01
     * price : 5.0
     */

    private String vmCode;
    /**
     * id is text here, unlike the int id in VendingInfo.
     */
    private String id;
    /**
     * createTime holds only the HH:mm:ss part, while createDate holds the full yyyy-MM-dd HH:mm:ss
     * text, per the sample above; both stay strings.
     */
    private String createTime;
    private String createDate;
    /**
     * operationType is an int with no value mapping in this class; an unset entry also reads 0, as
     * the sample shows, so 0 alone does not prove the field was sent.
     */
    private int operationType;
    private String employeeId;
    /**
     * Each before field pairs with its after field: with the sample's beforeGoodsNum 0 and
     * afterGoodsNum 100, the aisle went from 0 to 100, a change of 100 the caller must work out
     * itself.
     */
    private String beforeProductName;
    private int beforeProductId;
    private int beforeGoodsNum;
    private String afterProductName;
    private int afterProductId;
    private int afterGoodsNum;
    /**
     * aisleNo is a String, so a value like "01" keeps its leading zero; parsed as an int it would
     * become 1 and no longer match the text form.
     */
    private String aisleNo;

    public String getVmCode() {
        return vmCode;
    }

    public void setVmCode(String vmCode) {
        this.vmCode = vmCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAisleNo() {
        return aisleNo;
    }

    public void setAisleNo(String aisleNo) {
        this.aisleNo = aisleNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBeforeProductName() {
        return beforeProductName;
    }

    public void setBeforeProductName(String beforeProductName) {
        this.beforeProductName = beforeProductName;
    }

    public int getBeforeProductId() {
        return beforeProductId;
    }

    public void setBeforeProductId(int beforeProductId) {
        this.beforeProductId = beforeProductId;
    }

    public int getBeforeGoodsNum() {
        return beforeGoodsNum;
    }

    public void setBeforeGoodsNum(int beforeGoodsNum) {
        this.beforeGoodsNum = beforeGoodsNum;
    }

    public String getAfterProductName() {
        return afterProductName;
    }

    public void setAfterProductName(String afterProductName) {
        this.afterProductName = afterProductName;
    }

    public int getAfterProductId() {
        return afterProductId;
    }

    public void setAfterProductId(int afterProductId) {
        this.afterProductId = afterProductId;
    }

    public int getAfterGoodsNum() {
        return afterGoodsNum;
    }

    public void setAfterGoodsNum(int afterGoodsNum) {
        this.afterGoodsNum = afterGoodsNum;
    }
}
