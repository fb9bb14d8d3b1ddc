/*
 * The machine reference carried by a vending QR code: vmCode as text and vmId as an int, which
 * reads 0 if never set.
 */
package com.normera.openness.android.bean;

/**
 * 售货机二维码Bean
 *
 */

public class VendingQRCode {


    /**
     * vmCode : 14
     * vmId : 20
     */

    private String vmCode;
    private int vmId;

    public String getVmCode() {
        return vmCode;
    }

    public void setVmCode(String vmCode) {
        this.vmCode = vmCode;
    }

    public int getVmId() {
        return vmId;
    }

    public void setVmId(int vmId) {
        this.vmId = vmId;
    }
}
