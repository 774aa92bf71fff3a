/*
 * Lets the user choose which modules the almanac home page shows and in what order. Setup builds
 * one list: the ModuleManager's selected modules first, then its other modules. The names appear
 * in a multiple-choice ListView with the selected ones ticked, and a long press moves an item up
 * one row. On "完成", save() turns the final order and ticks into new ModuleItem records, replaces
 * the stored set through AlmanacDataStore and posts the ticked ones on EventBus. modules and names
 * must stay index-aligned, because the list shows names while save() reads modules by row
 * position.
 */
package com.tx.txalmanac.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tx.txalmanac.bean.ModuleItem;
import com.tx.txalmanac.event.ModuleListHolder;
import com.tx.txalmanac.module.ModuleManager;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块管理：勾选要在黄历首页显示的模块，点“完成”保存并通知首页刷新（ModuleListHolder）。
 */
public class ModuleManagerActivity extends BaseActivity {

    /**
     * Backing list of the rows: entry i is the module shown at row i and at checked position i.
     */
    private final List<ModuleItem> modules = new ArrayList<>();
    /**
     * Adapter data; one entry per module, in the same order as modules.
     */
    private final List<String> names = new ArrayList<>();
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_module_manager;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("模块管理");
        }
        if (mTvRightTitle != null) {
            mTvRightTitle.setVisibility(View.VISIBLE);
            mTvRightTitle.setText("完成");
            mTvRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving runs before finish() so the new list is stored and the event is
                    // posted before the screen closes.
                    save();
                    finish();
                }
            });
        }
        List<ModuleItem> selected = ModuleManager.getInstance().getSelectedModules();
        List<ModuleItem> others = ModuleManager.getInstance().getOtherModules();
        if (selected != null) {
            modules.addAll(selected);
        }
        // Taken between the two addAll calls, so it counts the previously selected modules, which
        // fill the first rows; e.g. 3 selected and 5 others leaves rows 0–2 ticked.
        int selectedCount = modules.size();
        if (others != null) {
            modules.addAll(others);
        }
        for (ModuleItem item : modules) {
            names.add(item.getModuleName());
        }
        listView = (ListView) findViewById(R.id.listView_module);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < selectedCount; i++) {
            listView.setItemChecked(i, true);
        }
        // 长按一项把它上移一位（排序）；勾选状态跟着移动
        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                moveUp(position);
                // Returning true marks the long press as handled, so it does not also toggle the
                // row's tick.
                return true;
            }
        });
    }

    void moveUp(int position) {
        // Row 0 cannot move up, and positions outside the list are ignored.
        if (position <= 0 || position >= modules.size()) {
            return;
        }
        // ListView keeps ticks by row position, not by item, so both states are read before the
        // move and swapped after it; e.g. moving ticked row 2 above unticked row 1 leaves row 1
        // ticked and row 2 unticked.
        boolean checkedAbove = listView.isItemChecked(position - 1);
        boolean checkedHere = listView.isItemChecked(position);
        // Removing at position and inserting at position-1 swaps the two adjacent entries; names
        // gets the same swap to keep alignment.
        modules.add(position - 1, modules.remove(position));
        names.add(position - 1, names.remove(position));
        listView.setItemChecked(position - 1, checkedHere);
        listView.setItemChecked(position, checkedAbove);
        ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 勾选的模块按列表顺序排在前面，整体替换数据库中的模块
     */
    void save() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<ModuleItem> added = new ArrayList<>();
        List<ModuleItem> unadded = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            // 保存为新记录（旧记录会被整体替换）
            ModuleItem old = modules.get(i);
            ModuleItem item = new ModuleItem();
            item.setModuleType(old.getModuleType());
            item.setModuleName(old.getModuleName());
            // Positions never ticked read as false.
            boolean isAdd = checked.get(i);
            item.setAdd(isAdd);
            if (isAdd) {
                added.add(item);
            } else {
                unadded.add(item);
            }
        }
        // Ticked modules come first in list order, then unticked ones; e.g. rows [A✓, B, C✓] are
        // stored as A, C, B with sort 0, 1, 2.
        List<ModuleItem> all = new ArrayList<>(added);
        all.addAll(unadded);
        for (int i = 0; i < all.size(); i++) {
            all.get(i).setSort(i);
        }
        AlmanacDataStore.replaceModuleItems(all);
        // Only the ticked modules are sent to listeners; the full list goes to storage.
        EventBus.getDefault().post(new ModuleListHolder(added));
    }
}
