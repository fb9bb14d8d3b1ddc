/*
 * One vending machine: numeric id, IMEI, name, code, address and status, each with a plain getter
 * and setter.
 */
package com.normera.openness.android.bean;

/**
 * 自动售货机 Bean
 *
 */
public class VendingInfo {

    /**
     * id : 1
     * vmImei : 1
     * vmName : A01B50001号贩卖机
     * vmCode : 1
     * detailAddr : 天安门广场
     * status : 1
     */

    private int id;
    /**
     * vmImei and vmCode are Strings while id is an int, so their numeric-looking sample values are
     * kept as text and compared with equals.
     */
    private String vmImei;
    private String vmName;
    private String vmCode;
    private String detailAddr;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVmImei() {
        return vmImei;
    }

    public void setVmImei(String vmImei) {
        this.vmImei = vmImei;
    }

    public String getVmName() {
        return vmName;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
    }

    public String getVmCode() {
        return vmCode;
    }

    public void setVmCode(String vmCode) {
        this.vmCode = vmCode;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    /**
     * status is text with no value mapping in this class; an unset value is null rather than 0.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
