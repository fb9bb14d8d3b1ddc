/*
 * One vending machine aisle: its position, capacity, business status, remark, screen status,
 * machine code and the product it holds as a nested VendingGoods.
 */
package com.normera.openness.android.bean;

/**
 * 自动售货机-商品 - 货道信息
 */

public class VendingGoodsway {


    /**
     * aiselNo : 0
     * aiselCapacity : 20
     * businessStatus : 1
     * remark :
     * productInfo : {"name":"测试刀树","num":0,"id":1,"status":1,"saleInfo":[{"price":2,"status":1}]}
     */

    private int id;//商品ID
    /**
     * 货道 位置
     */
    private int aiselNo;
    /**
     * 货道 容量
     */
    private int aiselCapacity;
    /**
     * 货道 营业状态 0：不营业     1：营业
     */
    private String businessStatus;
    /**
     * 备注
     */
    private String remark;

    /**
     * 商品信息
     */
    private VendingGoods productInfo;

    /*** 货道画面状态  */
    private String goodsStatus;

    /*** 售货机编码*/
    private String vmCode;

    /**
     * id is the product id per its comment, separate from aiselNo, which is the aisle position.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public String getVmCode() {
        return vmCode;
    }

    public void setVmCode(String vmCode) {
        this.vmCode = vmCode;
    }

    public int getAiselNo() {
        return aiselNo;
    }

    public void setAiselNo(int aiselNo) {
        this.aiselNo = aiselNo;
    }

    /**
     * aiselCapacity is stored as set with no bound check, so even a negative number is kept.
     */
    public int getAiselCapacity() {
        return aiselCapacity;
    }

    public void setAiselCapacity(int aiselCapacity) {
        this.aiselCapacity = aiselCapacity;
    }

    /**
     * businessStatus is a String although its comment lists 0 and 1, so callers compare text, as
     * in "1".equals(status) for open, not an int.
     */
    public String getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(String businessStatus) {
        this.businessStatus = businessStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returned by reference, and null until setProductInfo is called.
     */
    public VendingGoods getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(VendingGoods productInfo) {
        this.productInfo = productInfo;
    }
}
