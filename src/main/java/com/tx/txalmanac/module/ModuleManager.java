/*
 * Holds one process-wide ModuleManager that seeds the data store with six default home modules on
 * first use. It reads the added and unadded module lists back from AlmanacDataStore. loadModules
 * hands the seeding to ThreadUtils as a SimpleTask, while the getters query the store on every
 * call and keep no copy.
 */
package com.tx.txalmanac.module;

import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.task.SimpleTask;
import com.tx.txalmanac.bean.ModuleItem;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
    /**
     * volatile, together with the double check in getInstance, lets only one instance be created
     * and makes threads see it fully built.
     */
    private static volatile ModuleManager instance;
    private List<ModuleItem> moduleItemList = new ArrayList<>();
    private List<ModuleItem> unAddMudules = new ArrayList<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void loadModules() {
        ThreadUtils.execute(new SimpleTask() {
            @Override
            public void run() {
                // Seeding runs only when both stored lists are null or empty; if either already
                // holds an item, nothing is written.
                List<ModuleItem> selectedModules = AlmanacDataStore.getAddedModules();
                //非常用模块集合
                List<ModuleItem> otherModuleList = AlmanacDataStore.getUnaddedModules();
                // 两者均为空时初始化默认的常用模块
                if ((selectedModules == null || selectedModules.size() == 0) &&
                        (otherModuleList == null || otherModuleList.size() == 0)
                ) {
                    if (selectedModules == null) {
                        selectedModules = new ArrayList<>();
                    }
                    // 吉日查询
                    ModuleItem suitItem = new ModuleItem();
                    suitItem.setAdd(true);
                    suitItem.setModuleName("吉日查询");
                    suitItem.setModuleType(3);
                    suitItem.setSort(0);
                    selectedModules.add(suitItem);
                    // 时辰宜忌
                    ModuleItem timeItem = new ModuleItem();
                    timeItem.setAdd(true);
                    timeItem.setModuleName("时辰宜忌");
                    timeItem.setModuleType(1);
                    timeItem.setSort(1);
                    selectedModules.add(timeItem);
                    // 节假日
                    ModuleItem holiday = new ModuleItem();
                    holiday.setAdd(true);
                    holiday.setModuleName("节假日");
                    holiday.setModuleType(2);
                    holiday.setSort(2);
                    selectedModules.add(holiday);
                    // 我的提醒
                    ModuleItem alarm = new ModuleItem();
                    alarm.setAdd(true);
                    alarm.setModuleName("我的提醒");
                    alarm.setModuleType(4);
                    alarm.setSort(3);
                    selectedModules.add(alarm);
                    // 今日五行
                    ModuleItem wuxing = new ModuleItem();
                    wuxing.setAdd(true);
                    wuxing.setModuleName("今日五行");
                    wuxing.setModuleType(5);
                    wuxing.setSort(4);
                    selectedModules.add(wuxing);
                    // 每日一言
                    ModuleItem everydayQuote = new ModuleItem();
                    everydayQuote.setAdd(true);
                    everydayQuote.setModuleName("每日一言");
                    everydayQuote.setModuleType(6);
                    everydayQuote.setSort(5);
                    selectedModules.add(everydayQuote);
                    // The list of six replaces the stored module items in one call.
                    AlmanacDataStore.replaceModuleItems(selectedModules);

                }
            }
        });


    }

    public List<ModuleItem> getSelectedModules() {
        //常用模块集合
        return AlmanacDataStore.getAddedModules();
    }

    public List<ModuleItem> getOtherModules() {
        //非常用模块集合
        return AlmanacDataStore.getUnaddedModules();
    }
}
