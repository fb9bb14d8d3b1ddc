/*
 * Holds only a category name for the home screen.
 */
package com.normera.openness.android.bean;

/**
 * 首页的工作类别
 */
public class HomeWorkBean {
    private String typeName;//类别名称

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
