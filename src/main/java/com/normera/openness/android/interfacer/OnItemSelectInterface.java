/*
 * Callback contract that hands a caller the list of organization users chosen in a selection.
 */
package com.normera.openness.android.interfacer;

import com.normera.openness.android.bean.OrganizationUser;

import java.util.List;

public interface OnItemSelectInterface {

    /**
     * 获得选择的组织结构的选择子项
     */
    void onItemSelect(List<OrganizationUser> selectList);

}
