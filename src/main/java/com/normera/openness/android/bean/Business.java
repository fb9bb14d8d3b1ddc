/*
 * Holds one step in an event's handling, such as sign-off, handling, appeal or review, passed
 * between screens as a Parcelable. writeToParcel writes the eleven string fields and then the
 * photo list, and the Parcel constructor reads them back in that order. CREATOR is what the
 * platform calls to rebuild the object. Any added, removed or reordered field has to change in
 * both methods the same way, or every later field is read from the wrong slot.
 */
package com.normera.openness.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 事件的一个处理环节（签收、处理、申诉、复核等）
 * 可经 Parcel 传递，writeToParcel 与 Business(Parcel) 的字段顺序必须一致
 */
public class Business implements Parcelable {
    private String operationState;//处理环节 8=申诉 9=延时 11=复核
    private String sponsorId;//发起人id
    private String sponsorName;//发起人
    private String sponsorPhone;//发起人电话
    private String receiverId;//接收人id
    private String receiverName;//接收人
    private String receiverPhone;//接收人电话
    private String opinion;//意见/理由
    private String createDate;//时间
    /**
     * A String even though it holds a minute count, for example "30"; parse it before any
     * arithmetic.
     */
    private String extendMinute;//延长时限（分钟）
    private String complaintType;//1=延长时限
    /**
     * Declared as ArrayList rather than List because Parcel's createStringArrayList returns that
     * type.
     */
    private ArrayList<String> photoSrc;//图片

    public String getOperationState() {
        return operationState;
    }

    public void setOperationState(String operationState) {
        this.operationState = operationState;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getSponsorPhone() {
        return sponsorPhone;
    }

    public void setSponsorPhone(String sponsorPhone) {
        this.sponsorPhone = sponsorPhone;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getExtendMinute() {
        return extendMinute;
    }

    public void setExtendMinute(String extendMinute) {
        this.extendMinute = extendMinute;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public ArrayList<String> getPhotoSrc() {
        return photoSrc;
    }

    public void setPhotoSrc(ArrayList<String> photoSrc) {
        this.photoSrc = photoSrc;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序必须与 Business(Parcel) 的读取顺序一致
        dest.writeString(this.operationState);
        dest.writeString(this.sponsorId);
        dest.writeString(this.sponsorName);
        dest.writeString(this.sponsorPhone);
        dest.writeString(this.receiverId);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverPhone);
        dest.writeString(this.opinion);
        dest.writeString(this.createDate);
        dest.writeString(this.extendMinute);
        dest.writeString(this.complaintType);
        // Written last with writeStringList; a null list is written as a marker and comes back
        // null when read.
        dest.writeStringList(this.photoSrc);
    }

    /**
     * The no-argument constructor for ordinary creation and filling through the setters.
     */
    public Business() {
    }

    /**
     * Reads fields back in exactly the write order. A mismatch would put, say, sponsorName into
     * sponsorId with no error raised.
     */
    protected Business(Parcel in) {
        this.operationState = in.readString();
        this.sponsorId = in.readString();
        this.sponsorName = in.readString();
        this.sponsorPhone = in.readString();
        this.receiverId = in.readString();
        this.receiverName = in.readString();
        this.receiverPhone = in.readString();
        this.opinion = in.readString();
        this.createDate = in.readString();
        this.extendMinute = in.readString();
        this.complaintType = in.readString();
        // Read last to match the write order, and null when a null list was written.
        this.photoSrc = in.createStringArrayList();
    }

    /**
     * Parcelable needs this public static field named CREATOR; the platform uses it to rebuild
     * Business objects and arrays.
     */
    public static final Parcelable.Creator<Business> CREATOR = new Parcelable.Creator<Business>() {
        @Override
        public Business createFromParcel(Parcel source) {
            return new Business(source);
        }

        @Override
        public Business[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new Business[size];
        }
    };
}
