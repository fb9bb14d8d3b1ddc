/*
 * Describes one product in a vending machine: its id, name, thumbnail address and remaining stock.
 * Values are set and read one property at a time, and the class holds no logic of its own.
 */
package com.normera.openness.android.bean;

/**
 * 售货机的商品
 */
public class VendingGoods {
    private int id;//商品id
    private String productName;//商品名称
    private String thumbImgUrl;//缩略图
    /**
     * goodsNum is a primitive int, so it reads 0 both when it was never set and when the product
     * is sold out.
     */
    private int goodsNum;//余货数量

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
