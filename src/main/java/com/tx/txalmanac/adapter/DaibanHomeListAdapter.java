/*
 * Drives the home to-do RecyclerView. Position 0 is always the tab row and the to-dos follow it,
 * so item indexes are offset by one. Tab clicks update the local tab field and redraw only row 0
 * before telling the listener. Checking a to-do runs complete(). complete() first updates the
 * local store and, when possible, the server. It then removes the row and posts a
 * RemindChangeEvent marked as an edit.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.DateUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历页的待办列表。第一行是两个标签：“待办”（本列表）与“全部”（交给 OnHomeDaibanListener 打开全部待办），
 * 其后每行一个未完成的待办，点勾选框即标记完成（本地、服务器），并广播 RemindChangeEvent。
 */
public class DaibanHomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only position 0 uses this type; every other position is a to-do.
     */
    private static final int TYPE_TAB = 0;
    private static final int TYPE_ITEM = 1;

    public interface OnHomeDaibanListener {
        void onTabSelect(int index, ListView listView);
    }

    private final Context context;
    private final List<AlarmBean> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnHomeDaibanListener listener;
    /**
     * Index of the selected tab: 0 is 待办 and 1 is 全部.
     */
    private int tab;

    public DaibanHomeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the list into a private one, so later changes to the caller's list don't affect rows.
     * It does not notify, so the caller must refresh the view.
     */
    public void setData(List<AlarmBean> alarms) {
        data.clear();
        if (alarms != null) {
            data.addAll(alarms);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnHomeDaibanListener(OnHomeDaibanListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes every row and scrolls back to the top when a RecyclerView has been set.
     */
    public void setTab(int tab) {
        this.tab = tab;
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TAB : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TAB) {
            return new TabRow(inflater.inflate(R.layout.item_daiban_home_tab, parent, false));
        }
        return new ItemRow(inflater.inflate(R.layout.item_daiban_home_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TabRow) {
            TabRow row = (TabRow) holder;
            // Index 0 goes with tvTodo and 1 with tvAll, which matches how tab is compared in
            // bindTab.
            bindTab(row.tvTodo, 0);
            bindTab(row.tvAll, 1);
            return;
        }
        final ItemRow row = (ItemRow) holder;
        // Subtracts one because the tab row occupies position 0.
        final AlarmBean alarm = data.get(position - 1);
        row.tvTitle.setText(alarm.getTitle());
        row.tvTime.setText(DateUtils.format(alarm.getRemindTime(), "MM月dd日 HH:mm"));
        // Recycled rows may still show the checked icon, so every bind resets it to unchecked.
        row.ivCheck.setImageResource(R.mipmap.daiban_uncheck);
        row.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.ivCheck.setImageResource(R.mipmap.daiban_check);
                complete(alarm);
            }
        });
    }

    private void bindTab(TextView tv, final int index) {
        // The selected tab gets the solid red background with white text; the other tab gets the
        // pale background with red text.
        boolean selected = index == tab;
        tv.setBackgroundResource(selected ? R.drawable.shape_e35c57_solid_nocorner : R.drawable.shape_ffefee_solid_nocorner);
        tv.setTextColor(context.getResources().getColor(selected ? R.color.c_white : R.color.c_common_red));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab = index;
                // Only the tab row is redrawn, so the to-do rows stay as they are when switching
                // tabs.
                notifyItemChanged(0);
                if (listener != null) {
                    // The listener always receives null for the ListView here.
                    listener.onTabSelect(index, null);
                }
            }
        });
    }

    /**
     * Hides the to-do locally before the server call, so it is marked done even when offline or
     * logged out.
     */
    private void complete(AlarmBean alarm) {
        alarm.setDaiban_show(0);
        AlmanacDataStore.updateDaibanShow(0, alarm.getId());
        // The server update is skipped when the user is not logged in or the to-do has no server
        // id (0). Its success and errors are both ignored.
        if (LoginManager.getInstance().isLogin() && alarm.getServerAlarmId() != 0) {
            AlarmApi.updateDaibanShow(alarm.getServerAlarmId(), 0, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        }
        // The row is found by identity at click time. If the to-do is already gone, for example
        // after a second tap, nothing is removed, but the store update and the event still run
        // again.
        int index = data.indexOf(alarm);
        if (index >= 0) {
            data.remove(index);
            // Adds one to convert the data index back to an adapter position, past the tab row.
            notifyItemRemoved(index + 1);
        }
        RemindChangeEvent event = new RemindChangeEvent(alarm);
        // Posted as an EDIT change, with this class's name as the source.
        event.setHandleType(RemindHandleType.EDIT.getType());
        event.setFromByClassName("DaibanHomeListAdapter");
        EventBus.getDefault().post(event);
    }

    @Override
    public int getItemCount() {
        // Adds one for the tab row, so an empty list still shows the tabs.
        return data.size() + 1;
    }

    static class TabRow extends RecyclerView.ViewHolder {
        final TextView tvTodo;
        final TextView tvAll;

        TabRow(View itemView) {
            super(itemView);
            tvTodo = itemView.findViewById(R.id.tv_daiban_tab_todo);
            tvAll = itemView.findViewById(R.id.tv_daiban_tab_all);
        }
    }

    static class ItemRow extends RecyclerView.ViewHolder {
        final ImageView ivCheck;
        final TextView tvTitle;
        final TextView tvTime;

        ItemRow(View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.iv_daiban_check);
            tvTitle = itemView.findViewById(R.id.tv_daiban_title);
            tvTime = itemView.findViewById(R.id.tv_daiban_time);
        }
    }
}
