/*
 * Holds the paging fields shared by paged list data: total item count, current page and page
 * count. Subclasses add the records list.
 */
package com.normera.openness.android.bean;

/**
 * 分页数据的公共字段，列表放在子类的 records 里
 */
public class BasePageBean {
    private int total;//总条数
    private int current;//当前页
    /**
     * All three default to 0 until set, so an unset page reads as no items and no pages.
     */
    private int pages;//总页数

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
