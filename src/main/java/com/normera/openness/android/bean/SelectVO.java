/*
 * One filter option with a display name, a value and a count. Equality and hashing use only value,
 * so duplicates with the same value collapse in sets and maps, and list lookups find them even
 * when the name or count differs.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 筛选项（岗位、车辆类型）
 * 值相同视为同一项
 */
public class SelectVO implements Serializable {
    private String name;//显示名称
    private String value;//值
    /**
     * Ignored by equals, so a changed count does not affect lookups.
     */
    private int size;//数量

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectVO)) return false;
        SelectVO that = (SelectVO) o;
        // {"A","x",3} equals {"B","x",0}. Two options that both have a null value are also equal.
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which matches equals.
        return value != null ? value.hashCode() : 0;
    }
}
