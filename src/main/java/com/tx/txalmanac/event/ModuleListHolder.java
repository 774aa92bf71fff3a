/*
 * Wraps a list of ModuleItem objects so the whole list can be passed around as one object.
 */
package com.tx.txalmanac.event;

import com.tx.txalmanac.bean.ModuleItem;

import java.util.List;

public class ModuleListHolder {

    private List<ModuleItem> modules;

    public ModuleListHolder(List<ModuleItem> modules) {
        this.modules = modules;
    }

    public List<ModuleItem> getModules() {
        return modules;
    }
}
