/*
 * Builds the reminder home screen as one RecyclerView. It starts with a header row of five add
 * shortcuts. Each of five reminder categories then gets a title row followed by a row that hosts a
 * nested RemindCommonListAdapter, and a bottom row closes the list. setAlarmLists supplies the
 * five category lists, and getItemCount and getItemViewType derive a fixed layout from them: two
 * rows (header plus empty placeholder) when every list is empty, twelve rows otherwise.
 * onBindViewHolder uses the adapter position itself to decide which category a title or nested
 * list belongs to, so the position layout in getItemViewType, the position cases in
 * onBindViewHolder and the title click handler must stay in step. Every add action casts the
 * context to Activity and starts AddBianqianActivity for result with request code 43 and a
 * category type code.
 */
package com.tx.txalmanac.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dh.commonutilslib.ViewUtils;
import com.tx.txalmanac.activity.AddBianqianActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.tx.txalmanac.listener.ItemLongClickListener;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-row state of its own; each nested adapter lives inside its list-row holder and is
 * reused whenever RecyclerView rebinds that holder at another position.
 */
public class RemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * getItemViewType returns only 0, 1, 7, 9 and 10 from these constants. onBindViewHolder also
     * compares positions against itemSlot2, itemSlot4, itemSlot6, itemSlot8 and itemSlot10, so
     * those values must stay equal to the positions of the nested-list rows.
     */
    private final int itemTypeHeader = 0;
    private final int itemTypeEmpty = 1;
    private final int itemSlot2 = 2;
    private final int itemSlot3 = 3;
    private final int itemSlot4 = 4;
    private final int itemSlot5 = 5;
    private final int itemSlot6 = 6;
    private final int itemSlot7 = 7;
    private final int itemSlot8 = 8;
    private final int itemSlot9 = 9;
    private final int itemSlot10 = 10;

    /**
     * These start as empty lists rather than null so getItemCount works before setAlarmLists is
     * called. setAlarmLists replaces the references, and the nested adapters receive these same
     * list objects through setAlarmList.
     */
    private List<AlarmBean> scheduleList = new ArrayList<>();
    private List<AlarmBean> noteList = new ArrayList<>();
    private List<AlarmBean> birthdayList = new ArrayList<>();
    private List<AlarmBean> anniversaryList = new ArrayList<>();
    private List<AlarmBean> alarmList = new ArrayList<>();

    /**
     * Both are passed on to the nested adapters: remindItemListener receives long clicks on any
     * row, and remindChangeListener receives switch changes on alarm rows.
     */
    private ItemLongClickListener remindItemListener;
    private AlarmItemListener remindChangeListener;
    /**
     * The context is also the Activity that every add button launches from, so it must be an
     * Activity or those clicks fail on the cast.
     */
    public RemindAdapter(Context context){
        this.context=context;
        inflater =LayoutInflater.from(context);
    }

    /** Listeners are handed to each nested list when it is first created, so set them before the first bind. */
    public void setRemindItemListener(ItemLongClickListener remindItemListener) {
        this.remindItemListener = remindItemListener;
    }

    public void setRemindChangeListener(AlarmItemListener remindChangeListener) {
        this.remindChangeListener = remindChangeListener;
    }

    /** Sections in the order they show: schedule, notes, birthdays, anniversaries, alarms. */
    public void setAlarmLists(List<AlarmBean> scheduleList, List<AlarmBean> noteList, List<AlarmBean> birthdayList,
                              List<AlarmBean> anniversaryList, List<AlarmBean> alarmList) {
        this.scheduleList = scheduleList;
        this.noteList = noteList;
        this.birthdayList = birthdayList;
        this.anniversaryList = anniversaryList;
        this.alarmList = alarmList;
    }
    /**
     * Click listeners are attached once per holder here, not on bind. The header buttons start
     * fixed categories, while the title add button reads its category from the position tag
     * written in onBindViewHolder; a type not handled below would return a null holder.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        switch (viewType){
            case itemTypeHeader:
                RemindHeaderHolder headerHolder = new RemindHeaderHolder(inflater.inflate(R.layout.item_remind_header,parent,false));
                // Category type codes passed to AddBianqianActivity are 1 schedule, 6 note, 5
                // birthday, 2 anniversary and 4 alarm, the same values used as listType for the
                // nested adapters.
                headerHolder.noteView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AddBianqianActivity.startForResult((Activity) context,6,43);
                    }
                });
                headerHolder.anniversaryView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AddBianqianActivity.startForResult((Activity) context,2,43);
                    }
                });
                headerHolder.alarmView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AddBianqianActivity.startForResult((Activity) context,4,43);
                    }
                });
                headerHolder.birthdayView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AddBianqianActivity.startForResult((Activity) context,5,43);
                    }
                });
                headerHolder.scheduleView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AddBianqianActivity.startForResult((Activity) context,1,43);
                    }
                });

                holder=headerHolder;
                break;
            case itemTypeEmpty:
                RemindEmptyHolder emptyHolder=new RemindEmptyHolder(inflater.inflate(R.layout.item_remind_empty,parent,false));
                holder=emptyHolder;
                break;
            case itemSlot7:
                RemindTitleHolder titleHolder=new RemindTitleHolder(inflater.inflate(R.layout.item_remind_title,parent,false));
                titleHolder.addView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The tag is the adapter position set during bind. Positions 1, 3, 5, 7
                        // and 9 map to type codes 1, 6, 5, 2 and 4; for example, the title at
                        // position 5 opens the add screen with type 5 for birthdays, and any other
                        // tag does nothing.
                        Integer position = (Integer) v.getTag();
                        switch (position){
                            case 1:
                                AddBianqianActivity.startForResult((Activity) context,1,43);
                                break;
                            case 3:
                                AddBianqianActivity.startForResult((Activity) context,6,43);
                                break;
                            case 5:
                                AddBianqianActivity.startForResult((Activity) context,5,43);
                                break;
                            case 7:
                                AddBianqianActivity.startForResult((Activity) context,2,43);
                                break;
                            case 9:
                                AddBianqianActivity.startForResult((Activity) context,4,43);
                                break;
                        }
                    }
                });
                holder=titleHolder;
                break;
            case itemSlot10:
                RemindListHolder listHolder=new RemindListHolder(inflater.inflate(R.layout.item_common_list,parent,false));
                // Each nested list gets its own vertical LinearLayoutManager here, but its adapter
                // is attached only on the first bind.
                listHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                holder=listHolder;
                break;
            case itemSlot9:
                RemindBottomHolder bottomHolder=new RemindBottomHolder(inflater.inflate(R.layout.item_remind_bottom,parent,false));
                holder=bottomHolder;
                break;
        }
        return holder;
    }

    /**
     * The section's add icon is gone for a null or empty list and visible otherwise. For an empty
     * list, a nested adapter in its default source mode shows its own add row instead.
     */
    private void toggleSectionIcon(ImageView iv,List<AlarmBean> list){
        if (list==null||list.size()==0){
            ViewUtils.setGone(iv);
        }else {
            ViewUtils.setVisible(iv);
        }
    }
    /**
     * Header, empty and bottom rows need no binding; only title and nested-list rows are filled,
     * and both are chosen by position.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType){
            case itemSlot7:
                RemindTitleHolder titleHolder=(RemindTitleHolder)holder;
                // Tagged with the position so the shared click listener from onCreateViewHolder
                // can tell which category this title belongs to.
                titleHolder.addView.setTag(position);
                switch (position){
                    case 1:
                        titleHolder.titleText.setText("日程");
                        toggleSectionIcon(titleHolder.addView,scheduleList);
                        break;
                    case 3:
                        titleHolder.titleText.setText("记事本");
                        toggleSectionIcon(titleHolder.addView,noteList);
                        break;
                    case 5:
                        titleHolder.titleText.setText("生日");
                        toggleSectionIcon(titleHolder.addView,birthdayList);
                        break;
                    case 7:
                        titleHolder.titleText.setText("纪念日");
                        toggleSectionIcon(titleHolder.addView,anniversaryList);
                        break;
                    case 9:
                        titleHolder.titleText.setText("闹钟");
                        toggleSectionIcon(titleHolder.addView,alarmList);
                        break;
                }
                break;
            case itemSlot10:
                RemindListHolder listHolder=(RemindListHolder)holder;
                // The position (2, 4, 6, 8 or 10) picks the category, matched against the itemSlot
                // constants whose values equal those positions.
                switch (position){
                    case itemSlot2:
                        // On the first bind of this holder, the nested adapter is created with the
                        // listeners that are set at that moment. A rebound holder may carry an
                        // adapter from another category, so the else branch replaces both the list
                        // and listType before notifying; for example, a holder first built for
                        // notes with type 6 and rebound at position 2 switches to scheduleList
                        // with type 1.
                        if (listHolder.recyclerView.getAdapter()==null){
                            RemindCommonListAdapter listAdapter = new RemindCommonListAdapter(context, 1);
                            listAdapter.setRemindItemListener(remindItemListener);
                            listAdapter.setRemindChangeListener(remindChangeListener);

                            listAdapter.setAlarmList(scheduleList);
                            listHolder.recyclerView.setAdapter(listAdapter);
                        }else {
                            RemindCommonListAdapter adapter= (RemindCommonListAdapter) listHolder.recyclerView.getAdapter();
                            adapter.setAlarmList(scheduleList);
                            adapter.setListType(1);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case itemSlot4:
                        if (listHolder.recyclerView.getAdapter()==null){
                            RemindCommonListAdapter listAdapter = new RemindCommonListAdapter(context, 6);
                            listAdapter.setAlarmList(noteList);
                            listAdapter.setRemindChangeListener(remindChangeListener);
                            listAdapter.setRemindItemListener(remindItemListener);
                            listHolder.recyclerView.setAdapter(listAdapter);
                        }else {
                            RemindCommonListAdapter adapter= (RemindCommonListAdapter) listHolder.recyclerView.getAdapter();
                            adapter.setAlarmList(noteList);
                            adapter.setListType(6);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case itemSlot6:
                        if (listHolder.recyclerView.getAdapter()==null){
                            RemindCommonListAdapter listAdapter = new RemindCommonListAdapter(context, 5);
                            listAdapter.setAlarmList(birthdayList);
                            listAdapter.setRemindChangeListener(remindChangeListener);
                            listAdapter.setRemindItemListener(remindItemListener);
                            listHolder.recyclerView.setAdapter(listAdapter);
                        }else {
                            RemindCommonListAdapter adapter= (RemindCommonListAdapter) listHolder.recyclerView.getAdapter();
                            adapter.setAlarmList(birthdayList);
                            adapter.setListType(5);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case itemSlot8:
                        if (listHolder.recyclerView.getAdapter()==null){
                            RemindCommonListAdapter listAdapter = new RemindCommonListAdapter(context, 2);
                            listAdapter.setAlarmList(anniversaryList);
                            listAdapter.setRemindChangeListener(remindChangeListener);
                            listAdapter.setRemindItemListener(remindItemListener);
                            listHolder.recyclerView.setAdapter(listAdapter);
                        }else {
                            RemindCommonListAdapter adapter= (RemindCommonListAdapter) listHolder.recyclerView.getAdapter();
                            adapter.setAlarmList(anniversaryList);
                            adapter.setListType(2);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Position 10 is the alarm section, and listType 4 makes the nested adapter
                    // render switch rows.
                    case itemSlot10:
                        if (listHolder.recyclerView.getAdapter()==null){
                            RemindCommonListAdapter listAdapter = new RemindCommonListAdapter(context, 4);
                            listAdapter.setAlarmList(alarmList);
                            listAdapter.setRemindChangeListener(remindChangeListener);
                            listAdapter.setRemindItemListener(remindItemListener);
                            listHolder.recyclerView.setAdapter(listAdapter);
                        }else {
                            RemindCommonListAdapter adapter= (RemindCommonListAdapter) listHolder.recyclerView.getAdapter();
                            adapter.setAlarmList(alarmList);
                            adapter.setListType(4);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Returns two rows (header and empty placeholder) when all five lists are empty, otherwise a
     * fixed twelve: the header, five title and list pairs, and the bottom row. A category with an
     * empty list still gets its pair as long as any other category has entries.
     */
    @Override public int getItemCount() {
        return scheduleList.size()==0&&birthdayList.size()==0&&alarmList.size()==0&&noteList.size()==0&&anniversaryList.size()==0?2:12;
    }
    /**
     * For the non-empty case the layout is: 0 header, odd positions 1 to 9 titles, even positions
     * 2 to 10 nested lists, 11 bottom. Changing this needs matching changes to the position cases
     * in onBindViewHolder and in the title click handler.
     */
    @Override public int getItemViewType(int position) {
        int viewType=0;
        if (scheduleList.size()==0&&birthdayList.size()==0&&alarmList.size()==0&&noteList.size()==0&&anniversaryList.size()==0){
            if (position==0){
                viewType=itemTypeHeader;
            }else {
                viewType=itemTypeEmpty;
            }
        }else {
            switch (position){
                case 0:
                    // Position 0 keeps the default value 0, the header type.
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                case 9:
                    viewType=itemSlot7;
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                    viewType=itemSlot10;
                    break;
                case 11:
                    viewType=itemSlot9;
                    break;
            }
        }
        return viewType;
    }
}
