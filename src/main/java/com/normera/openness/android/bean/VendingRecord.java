/*
 * One vending machine operation record: creation date text, machine code and machine address, in a
 * Serializable form.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 自动售货机BasePage
 */
public class VendingRecord implements Serializable {

    /**
     * createDate : 2021-12-31 15:38:10
     * id : f61fcef55b4940d38701d3eadeef0033
     * vmCode : 20
     * vmAddress : 实验房二楼
     */

    private String createDate;
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * removing a field breaks reading objects serialized before.
     */
    private String vmCode;
    private String vmAddress;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getVmCode() {
        return vmCode;
    }

    public void setVmCode(String vmCode) {
        this.vmCode = vmCode;
    }

    public String getVmAddress() {
        return vmAddress;
    }

    public void setVmAddress(String vmAddress) {
        this.vmAddress = vmAddress;
    }
}
