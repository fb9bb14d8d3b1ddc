/*
 * Holds the details of one event as plain fields with getters and setters: identifiers, reporter
 * and handler, location, dates, timing text, scoring and complaint switches. It also lets Android
 * move an instance between components by flattening it into a Parcel. writeToParcel writes a fixed
 * sequence of fields, and the protected Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence, so the two lists must stay aligned entry for entry. Nested Business
 * records are written and rebuilt through Business.CREATOR, and string lists through the
 * string-list calls. Setters store what they are given without any check, and getters return the
 * same references, including the lists.
 */
package com.normera.openness.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EventBusinessDetail implements Parcelable {
    /**
     * id is a primitive int, so an instance made with the no-argument constructor reads 0 here
     * until setId is called. The same default of 0 applies to gridId, isTransfer, isCheck,
     * hasClosePermission, complaintNumber and complaintCount.
     */
    private int id;
    private String eventId; //":"422df3524700438187ddf415e35d49c5",
    private String merchantId; //":"4",
    private String eventTypeCode; //":"BBA3BC1E9C5BE8D45168E3F7719B7ABD",
    private int gridId; //":1,
    /**
     * Dates are kept as the text received, in the form shown in the sample value, and nothing in
     * this class parses or checks them. The same holds for startHandleDate, endDate,
     * assignmentDate and assignDate, so ordering or comparing them needs parsing by the caller.
     */
    private String reportDate; //":"2021-03-30 17:48:55",
    /**
     * Longitude and latitude are held as strings. A caller that needs coordinates must parse them
     * and handle null or malformed text itself.
     */
    private String reportLng;
    private String reportLat;
    private String eventState; //":"0",
    /**
     * employeeId and handleEmployeeId are Strings even though the sample values beside them are
     * bare numbers, so they must be compared as text.
     */
    private String employeeId; //":1,
    private String handleEmployeeId; //":1,
    private String startHandleDate; //":"2021-03-30 17:48:55",
    private String endDate; //":"2021-03-31 17:49:04",
    private String eventDesc; //":"np",
    private String eventType; //":"1",
    private String assignmentDate; //":"2021-03-30 17:48:55",
    private String assignDate; //":"2021-03-30 17:48:55",
    private String eventTypeName; //":"更正楼门号",
    private String employeeName; //":"上报人",
    private String handleEmployeeName; //":"处理人",
    private String handleEmployeePhone;
    private String reportEmployeeName; //":"上报人",
    private String reportEmployeePhone;
    private String gridName; //":"管网一区网格",
    private String eventAddress;
    private String eventGrade; //":"5级",
    /**
     * gridAdmin is the only boolean field; in the Parcel it travels as a single byte rather than
     * as a string or int.
     */
    private boolean gridAdmin; //":false,
    private int isTransfer; //":0,
    /**
     * photoSrc and photoSrcList are separate lists, each written and read at its own position in
     * the Parcel, so filling one leaves the other untouched.
     */
    private List<String> photoSrc;
    /**
     * Each Business element must itself be Parcelable, because writeToParcel writes this list with
     * writeTypedList and the constructor rebuilds it with Business.CREATOR.
     */
    private List<Business> businessList;
    private String dutyOfficer;
    private List<String> assistant;
    private String operationState; //处理环节 0=待签收、1=待处理、2=处理中、3=已驳回、4=待审核、5=已完成
    private String receiver;
    private String organizationCode;  //事件处置组织名称
    private String province;
    private String city;
    private String area;
    private String street;// =街道名称
    private String reportPerson;  //事件上报姓名
    private String employeePhoneNumber; //事件上报电话
    private List<String> photoSrcList;//=上报图片
    private String eventNumber; //事件编号
    private String eventCategoryName;//=类别
    private String isScore;//":0
    private String responsibility; //owner 故障责任
    private String complaintType; //complainType 投诉类型  1=投诉上报 2=投诉督办 3=领导批示督办
    private String overtimeDeduction;
    private String unhandledDeduction;
    private int isCheck;
    private int hasClosePermission;
    private String overtimeTime;// 超时时间
    private String eventCategoryId; // 类别id
    /**
     * consumingTime, initOvertime, processingTime and remainingTime hold preformatted text of the
     * kind shown in the samples. They can be displayed directly, but they cannot be used for
     * arithmetic without parsing.
     */
    private String consumingTime;//":" 耗时 0时59分",
    private String initOvertime;//":" 初始超时 0时59分",
    private String processingTime;//":" 处置时限 0时59分",
    private String remainingTime;//":" 剩余时间 0时59分",
    private int complaintNumber;//":1,
    private int complaintCount;//":1
    /**
     * isComplainOn
     * 投诉关闭按钮显示开关，0=不显示，1=显示
     */
    private String isComplainOn;
    /**
     * isComplainDelayOn
     * 投诉事件申请延时按钮显示开关，0=不显示，1=显示
     */
    private String isComplainDelayOn;
    /**
     * isComplainUndoOn
     * 投诉事件申请撤销按钮显示开关，0=不显示，1=显示
     */
    private String isComplainUndoOn;
    /**
     * Returns the switch as the raw string, so a caller tests it against "1" as text. The result
     * is null when the value was never set.
     */
    public String getIsComplainOn() {
        return isComplainOn;
    }

    /**
     * Stores the value as given. Nothing limits it to "0" or "1", so any other text is kept
     * unchanged; the two setters below behave the same way.
     */
    public void setIsComplainOn(String isComplainOn) {
        this.isComplainOn = isComplainOn;
    }

    public String getIsComplainDelayOn() {
        return isComplainDelayOn;
    }

    public void setIsComplainDelayOn(String isComplainDelayOn) {
        this.isComplainDelayOn = isComplainDelayOn;
    }

    public String getIsComplainUndoOn() {
        return isComplainUndoOn;
    }

    public void setIsComplainUndoOn(String isComplainUndoOn) {
        this.isComplainUndoOn = isComplainUndoOn;
    }

    public String getConsumingTime() {
        return consumingTime;
    }

    public void setConsumingTime(String consumingTime) {
        this.consumingTime = consumingTime;
    }

    public String getInitOvertime() {
        return initOvertime;
    }

    public void setInitOvertime(String initOvertime) {
        this.initOvertime = initOvertime;
    }

    public String getProcessingTime() {
        return processingTime;
    }

    public void setProcessingTime(String processingTime) {
        this.processingTime = processingTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * complaintNumber and complaintCount are separate ints with no link between them here; neither
     * is derived from the other.
     */
    public int getComplaintNumber() {
        return complaintNumber;
    }

    public void setComplaintNumber(int complaintNumber) {
        this.complaintNumber = complaintNumber;
    }

    public int getComplaintCount() {
        return complaintCount;
    }

    public void setComplaintCount(int complaintCount) {
        this.complaintCount = complaintCount;
    }

    /**
     * Returns the stored int unchanged, which is 0 when the value was never set, so 0 and an
     * absent value look the same to a caller.
     */
    public int getHasClosePermission() {
        return hasClosePermission;
    }

    public void setHasClosePermission(int hasClosePermission) {
        this.hasClosePermission = hasClosePermission;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * The deduction is kept as a String here, while EventCategory holds the same-named deduction
     * as a float. Moving a value between the two needs an explicit conversion, including a rule
     * for null or non-numeric text.
     */
    public String getOvertimeDeduction() {
        return overtimeDeduction;
    }

    public void setOvertimeDeduction(String overtimeDeduction) {
        this.overtimeDeduction = overtimeDeduction;
    }

    public String getUnhandledDeduction() {
        return unhandledDeduction;
    }

    public void setUnhandledDeduction(String unhandledDeduction) {
        this.unhandledDeduction = unhandledDeduction;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public String getEventCategoryId() {
        return eventCategoryId;
    }

    public void setEventCategoryId(String eventCategoryId) {
        this.eventCategoryId = eventCategoryId;
    }

    public String getEventCategoryName() {
        return eventCategoryName;
    }

    public void setEventCategoryName(String eventCategoryName) {
        this.eventCategoryName = eventCategoryName;
    }

    public String getOvertimeTime() {
        return overtimeTime;
    }

    public void setOvertimeTime(String overtimeTime) {
        this.overtimeTime = overtimeTime;
    }

    /**
     * isScore is a String here but an int in EventCategory, so copying it across means converting,
     * for example "0" to 0.
     */
    public String getIsScore() {
        return isScore;
    }

    public void setIsScore(String isScore) {
        this.isScore = isScore;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getEventTypeCode() {
        return eventTypeCode;
    }

    public void setEventTypeCode(String eventTypeCode) {
        this.eventTypeCode = eventTypeCode;
    }

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getReportLng() {
        return reportLng;
    }

    public void setReportLng(String reportLng) {
        this.reportLng = reportLng;
    }

    public String getReportLat() {
        return reportLat;
    }

    public void setReportLat(String reportLat) {
        this.reportLat = reportLat;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getHandleEmployeeId() {
        return handleEmployeeId;
    }

    public void setHandleEmployeeId(String handleEmployeeId) {
        this.handleEmployeeId = handleEmployeeId;
    }

    public String getStartHandleDate() {
        return startHandleDate;
    }

    public void setStartHandleDate(String startHandleDate) {
        this.startHandleDate = startHandleDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAssignmentDate() {
        return assignmentDate;
    }

    public void setAssignmentDate(String assignmentDate) {
        this.assignmentDate = assignmentDate;
    }

    public String getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(String assignDate) {
        this.assignDate = assignDate;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getHandleEmployeeName() {
        return handleEmployeeName;
    }

    public void setHandleEmployeeName(String handleEmployeeName) {
        this.handleEmployeeName = handleEmployeeName;
    }

    public String getHandleEmployeePhone() {
        return handleEmployeePhone;
    }

    public void setHandleEmployeePhone(String handleEmployeePhone) {
        this.handleEmployeePhone = handleEmployeePhone;
    }

    public String getReportEmployeeName() {
        return reportEmployeeName;
    }

    public void setReportEmployeeName(String reportEmployeeName) {
        this.reportEmployeeName = reportEmployeeName;
    }

    public String getReportEmployeePhone() {
        return reportEmployeePhone;
    }

    public void setReportEmployeePhone(String reportEmployeePhone) {
        this.reportEmployeePhone = reportEmployeePhone;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public String getEventGrade() {
        return eventGrade;
    }

    public void setEventGrade(String eventGrade) {
        this.eventGrade = eventGrade;
    }

    /**
     * A plain boolean read that returns false until setGridAdmin(true) is called or a Parcel
     * carried a non-zero byte.
     */
    public boolean isGridAdmin() {
        return gridAdmin;
    }

    public void setGridAdmin(boolean gridAdmin) {
        this.gridAdmin = gridAdmin;
    }

    public int getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(int isTransfer) {
        this.isTransfer = isTransfer;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * object. It may be null if nothing set it or the Parcel carried a null list.
     */
    public List<String> getPhotoSrc() {
        return photoSrc;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setPhotoSrc(List<String> photoSrc) {
        this.photoSrc = photoSrc;
    }

    /**
     * Returns the live list of Business records, or null. Edits to it are seen by writeToParcel
     * the next time this object is flattened.
     */
    public List<Business> getBusinessList() {
        return businessList;
    }

    public void setBusinessList(List<Business> businessList) {
        this.businessList = businessList;
    }

    public String getDutyOfficer() {
        return dutyOfficer;
    }

    public void setDutyOfficer(String dutyOfficer) {
        this.dutyOfficer = dutyOfficer;
    }

    /**
     * Returns the stored assistant list by reference, which may be null.
     */
    public List<String> getAssistant() {
        return assistant;
    }

    public void setAssistant(List<String> assistant) {
        this.assistant = assistant;
    }

    public String getOperationState() {
        return operationState;
    }

    public void setOperationState(String operationState) {
        this.operationState = operationState;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getReportPerson() {
        return reportPerson;
    }

    public void setReportPerson(String reportPerson) {
        this.reportPerson = reportPerson;
    }

    public String getEmployeePhoneNumber() {
        return employeePhoneNumber;
    }

    public void setEmployeePhoneNumber(String employeePhoneNumber) {
        this.employeePhoneNumber = employeePhoneNumber;
    }

    /**
     * Returns the stored photoSrcList by reference. It is independent of getPhotoSrc and may be
     * null.
     */
    public List<String> getPhotoSrcList() {
        return photoSrcList;
    }

    public void setPhotoSrcList(List<String> photoSrcList) {
        this.photoSrcList = photoSrcList;
    }

    public String getEventNumber() {
        return eventNumber;
    }

    public void setEventNumber(String eventNumber) {
        this.eventNumber = eventNumber;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the flattened form holds no file descriptors that need
        // special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, only values in sequence. Inserting, removing or
        // reordering a write here without the matching read in the constructor shifts every later
        // value, for example a string being read where an int was written. Any new field has to be
        // added at the same position in both places.
        dest.writeInt(this.id);
        // writeString accepts null, and the matching readString returns null, so unset string
        // fields come back as null rather than as empty text.
        dest.writeString(this.eventId);
        dest.writeString(this.merchantId);
        dest.writeString(this.eventTypeCode);
        dest.writeInt(this.gridId);
        dest.writeString(this.reportDate);
        dest.writeString(this.reportLng);
        dest.writeString(this.reportLat);
        dest.writeString(this.eventState);
        dest.writeString(this.employeeId);
        dest.writeString(this.handleEmployeeId);
        dest.writeString(this.startHandleDate);
        dest.writeString(this.endDate);
        dest.writeString(this.eventDesc);
        dest.writeString(this.eventType);
        dest.writeString(this.assignmentDate);
        dest.writeString(this.assignDate);
        dest.writeString(this.eventTypeName);
        dest.writeString(this.employeeName);
        dest.writeString(this.handleEmployeeName);
        dest.writeString(this.handleEmployeePhone);
        dest.writeString(this.reportEmployeeName);
        dest.writeString(this.reportEmployeePhone);
        dest.writeString(this.gridName);
        dest.writeString(this.eventAddress);
        dest.writeString(this.eventGrade);
        // The boolean is encoded as byte 1 for true and 0 for false. The constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.gridAdmin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isTransfer);
        // A null string list is written as a length of -1 and comes back from
        // createStringArrayList as null, not as an empty list.
        dest.writeStringList(this.photoSrc);
        // writeTypedList calls each Business element's own writeToParcel in turn, so that
        // element's layout becomes part of this one's.
        dest.writeTypedList(this.businessList);
        dest.writeString(this.dutyOfficer);
        dest.writeStringList(this.assistant);
        dest.writeString(this.operationState);
        dest.writeString(this.receiver);
        dest.writeString(this.organizationCode);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.street);
        dest.writeString(this.reportPerson);
        dest.writeString(this.employeePhoneNumber);
        dest.writeStringList(this.photoSrcList);
        dest.writeString(this.eventNumber);
        dest.writeString(this.eventCategoryName);
        dest.writeString(this.isScore);
        dest.writeString(this.eventCategoryId);
        dest.writeString(this.responsibility);
        dest.writeString(this.complaintType);
        dest.writeString(this.overtimeDeduction);
        dest.writeString(this.unhandledDeduction);
        // isCheck and hasClosePermission go out as ints and must be read back with readInt at the
        // same two positions.
        dest.writeInt(this.isCheck);
        dest.writeInt(this.hasClosePermission);
        dest.writeString(this.isComplainOn);
        dest.writeString(this.isComplainDelayOn);
        dest.writeString(this.isComplainUndoOn);
    }

    /**
     * Leaves every field at its Java default (null for references, 0 for ints, false for
     * gridAdmin) so the object can be filled through the setters.
     */
    public EventBusinessDetail() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. It is protected because it is
     * meant to be reached through CREATOR.createFromParcel when Android unpacks a Parcel.
     */
    protected EventBusinessDetail(Parcel in) {
        this.id = in.readInt();
        this.eventId = in.readString();
        this.merchantId = in.readString();
        this.eventTypeCode = in.readString();
        this.gridId = in.readInt();
        this.reportDate = in.readString();
        this.reportLng = in.readString();
        this.reportLat = in.readString();
        this.eventState = in.readString();
        this.employeeId = in.readString();
        this.handleEmployeeId = in.readString();
        this.startHandleDate = in.readString();
        this.endDate = in.readString();
        this.eventDesc = in.readString();
        this.eventType = in.readString();
        this.assignmentDate = in.readString();
        this.assignDate = in.readString();
        this.eventTypeName = in.readString();
        this.employeeName = in.readString();
        this.handleEmployeeName = in.readString();
        this.handleEmployeePhone = in.readString();
        this.reportEmployeeName = in.readString();
        this.reportEmployeePhone = in.readString();
        this.gridName = in.readString();
        this.eventAddress = in.readString();
        this.eventGrade = in.readString();
        // Any non-zero byte becomes true, which mirrors the 1 or 0 written for gridAdmin.
        this.gridAdmin = in.readByte() != 0;
        this.isTransfer = in.readInt();
        // createStringArrayList returns a new list, or null when -1 was written for a null list.
        this.photoSrc = in.createStringArrayList();
        // Business.CREATOR rebuilds each element, so this call must sit at the same position as
        // writeTypedList in writeToParcel.
        this.businessList = in.createTypedArrayList(Business.CREATOR);
        this.dutyOfficer = in.readString();
        this.assistant = in.createStringArrayList();
        this.operationState = in.readString();
        this.receiver = in.readString();
        this.organizationCode = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.street = in.readString();
        this.reportPerson = in.readString();
        this.employeePhoneNumber = in.readString();
        this.photoSrcList = in.createStringArrayList();
        this.eventNumber = in.readString();
        this.eventCategoryName = in.readString();
        this.isScore = in.readString();
        this.eventCategoryId = in.readString();
        this.responsibility = in.readString();
        this.complaintType = in.readString();
        this.overtimeDeduction = in.readString();
        this.unhandledDeduction = in.readString();
        this.isCheck = in.readInt();
        this.hasClosePermission = in.readInt();
        this.isComplainOn = in.readString();
        this.isComplainDelayOn = in.readString();
        this.isComplainUndoOn = in.readString();
    }

    /**
     * Android finds this public static field by its name when it rebuilds an instance from a
     * Parcel, so the name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<EventBusinessDetail> CREATOR = new Parcelable.Creator<EventBusinessDetail>() {
        @Override
        public EventBusinessDetail createFromParcel(Parcel source) {
            // Each call builds a fresh instance that starts reading from the Parcel's current
            // position.
            return new EventBusinessDetail(source);
        }

        @Override
        public EventBusinessDetail[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new EventBusinessDetail[size];
        }
    };

    @Override
    public String toString() {
        // Builds a one-line dump of the fields. String values are wrapped in single quotes, lists
        // print in their own toString form, and a null value prints as the word null.
        return "EventBusinessDetail{" +
                "id=" + id +
                ", eventId='" + eventId + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", eventTypeCode='" + eventTypeCode + '\'' +
                ", gridId=" + gridId +
                ", reportDate='" + reportDate + '\'' +
                ", reportLng='" + reportLng + '\'' +
                ", reportLat='" + reportLat + '\'' +
                ", eventState='" + eventState + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", handleEmployeeId='" + handleEmployeeId + '\'' +
                ", startHandleDate='" + startHandleDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", eventDesc='" + eventDesc + '\'' +
                ", eventType='" + eventType + '\'' +
                ", assignmentDate='" + assignmentDate + '\'' +
                ", assignDate='" + assignDate + '\'' +
                ", eventTypeName='" + eventTypeName + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", handleEmployeeName='" + handleEmployeeName + '\'' +
                ", handleEmployeePhone='" + handleEmployeePhone + '\'' +
                ", reportEmployeeName='" + reportEmployeeName + '\'' +
                ", reportEmployeePhone='" + reportEmployeePhone + '\'' +
                ", gridName='" + gridName + '\'' +
                ", eventAddress='" + eventAddress + '\'' +
                ", eventGrade='" + eventGrade + '\'' +
                ", gridAdmin=" + gridAdmin +
                ", isTransfer=" + isTransfer +
                ", photoSrc=" + photoSrc +
                ", businessList=" + businessList +
                ", dutyOfficer='" + dutyOfficer + '\'' +
                ", assistant=" + assistant +
                ", operationState='" + operationState + '\'' +
                ", receiver='" + receiver + '\'' +
                ", organizationCode='" + organizationCode + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", street='" + street + '\'' +
                ", reportPerson='" + reportPerson + '\'' +
                ", employeePhoneNumber='" + employeePhoneNumber + '\'' +
                ", photoSrcList=" + photoSrcList +
                ", eventNumber='" + eventNumber + '\'' +
                ", eventCategoryId='" + eventCategoryId + '\'' +
                ", eventCategoryName='" + eventCategoryName + '\'' +
                ", overtimeTime='" + overtimeTime + '\'' +
                ", isScore='" + isScore + '\'' +
                ", responsibility='" + responsibility + '\'' +
                ", complaintType='" + complaintType + '\'' +
                ", overtimeDeduction='" + overtimeDeduction + '\'' +
                ", unhandledDeduction='" + unhandledDeduction + '\'' +
                ", isCheck=" + isCheck +
                ", hasClosePermission=" + hasClosePermission +
                '}';
    }
}
