/*
 * LitePal row and Serializable item for one home module: its numeric kind, display name, sort
 * position and whether it is added.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

/**
 * 首页模块：1 时辰宜忌, 2 节日, 3 吉日查询, 4 提醒, 5 五行, 6 每日一言。
 */
public class ModuleItem extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int moduleType;
    private String moduleName;
    /**
     * sort is an int order key; this class does not keep sort values unique or contiguous, so
     * whoever sorts decides how ties are ordered.
     */
    private int sort;
    /**
     * The boolean field isAdd is read through isAdd() and written through setAdd(), so its bean
     * property name is add rather than isAdd.
     */
    private boolean isAdd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

}
