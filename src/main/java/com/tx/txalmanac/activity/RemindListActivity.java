/*
 * Shows a reminder list for one reminder type and one status, both read from the launch intent,
 * with data supplied by an AlarmPresenterImpl. initData must run first to read the extras and
 * register with EventBus; initView then builds the popups and adapter and starts the first load,
 * and the presenter answers through the view callbacks such as showAlarms, onAlarmLoaded,
 * showAlarmStatus and the error methods. A long press stores the item's bean in mSelectedBean and
 * opens an edit/detail/delete popup, while a type popup (built only when status is not 1) switches
 * mRemindType and reloads. Local changes go out as RemindChangeEvent, and incoming events patch
 * mAlarmBeans in updateRemindList, using sender class name and status to tell own events apart.
 */
package com.tx.txalmanac.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dh.commonlibrary.presenter.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.tx.txalmanac.adapter.RemindAdapter3;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.listener.HeaderCallback2;
import com.tx.txalmanac.listener.ItemLongClickListener;
import com.tx.txalmanac.dialog.HintDialog;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.presenter.AlarmListView;
import com.tx.txalmanac.presenter.AlarmPresenterImpl;
import com.tx.txalmanac.utils.AlarmCanceller;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.CustomPopWindow;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提醒列表单独页面
 */


public class RemindListActivity extends BaseMVPActivity implements View.OnClickListener, ItemLongClickListener, AlarmListView {
    @BindView(R.id.recyclerView)
    RecyclerView mRv;
    @BindView(R.id.layout_look_expire)
    View mLayoutExpired;
    @BindView(R.id.layout_mid)
    View mLayoutMid;
    private RemindAdapter3 mAdapter;

    /**
     * Set by onLongClick from the pressed item's tag and read by the edit, detail and delete
     * handlers; it stays set after the popup closes.
     */
    AlarmBean mSelectedBean;
    private CustomPopWindow mLongPressPopWindow, mTypePopWindow;
    private View mLongPressView, mTypeWindowView;
    private TextView mTvAllRicheng, mTvAllAlarm, mTvAllBeiwanglu, mTvAllBirthday;
    /**
     * mStatus 1 is the value the "look expired" entry launches with, and in that mode no type
     * popup is built; mRemindType picks the category passed to loadAlarms.
     */
    private int mStatus, mRemindType = 1;

    /**
     * Handed to the adapter and changed in place by showAlarms, onAlarmLoaded and
     * updateRemindList, which clear, add to or remove from it rather than replace it.
     */
    private List<AlarmBean> mAlarmBeans = new ArrayList<>();


    /**
     * The "status" and "remind_type" extras set here are read back in initData.
     */
    public static void startRemindList(Context context, int type, int status) {
        Intent intent = new Intent(context, RemindListActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("remind_type", type);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startRemindList and starts it with startActivity.
     */
    public static void startRemindListWithExtra(Context context, int type, int status, int REQUEST_ADD_REMIND) {
        Intent intent = new Intent(context, RemindListActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("remind_type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_list;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Registration here is matched by unregister in onDestroy and is what lets
        // updateRemindList receive events.
        EventBus.getDefault().register(this);
        // Missing extras fall back to type 1 and status 0.
        mRemindType = getIntent().getIntExtra("remind_type", 1);
        mStatus = getIntent().getIntExtra("status", 0);

    }

    @Override
    public void initView() {

        // In status 1 mode mTypeWindowView stays null, so a later tap on layout_mid does nothing.
        if (mStatus == 1) {
            mTvTitle.setText("全部");
            ViewUtils.gone(mLayoutExpired);
        } else {
            mIvRight.setImageResource(R.mipmap.add_remind);
            ViewUtils.visible(mIvMid);
            mIvMid.setImageResource(R.mipmap.arrow_down_white);

            // The type popup content is inflated once and reused each time the popup is opened.
            mTypeWindowView = LayoutInflater.from(context).inflate(R.layout.layout_remind_type_window, null);
            mTvAllRicheng = (TextView) mTypeWindowView.findViewById(R.id.tv_all_richeng);
            mTvAllAlarm = (TextView) mTypeWindowView.findViewById(R.id.tv_all_alarm);
            mTvAllBeiwanglu = (TextView) mTypeWindowView.findViewById(R.id.tv_all_beiwanglu);
            mTvAllBirthday = (TextView) mTypeWindowView.findViewById(R.id.tv_all_birthday);
            mTvAllRicheng.setOnClickListener(this);
            mTvAllAlarm.setOnClickListener(this);
            mTvAllBeiwanglu.setOnClickListener(this);
            mTvAllBirthday.setOnClickListener(this);
            updateTabVisibility();
        }
        // The long-press menu is inflated in both modes; its three entries are routed to onClick
        // through this listener.
        mLongPressView = LayoutInflater.from(context).inflate(R.layout.layout_remind_delete_window, null);
        TextView tvEdit = (TextView) mLongPressView.findViewById(R.id.tv_edit);
        TextView tvDetail = (TextView) mLongPressView.findViewById(R.id.tv_detail);
        TextView tvDelete = (TextView) mLongPressView.findViewById(R.id.tv_delete);
        tvEdit.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvDelete.setOnClickListener(this);


        mRv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RemindAdapter3(this, mAlarmBeans, mStatus);
        // Action type 1 with a ReminderState extra saves that state through the presenter;
        // showAlarmStatus receives the outcome.
        mAdapter.setActionListener(new HeaderCallback2() {
            @Override
            public void onAction(int type, Object extra) {
                if (type == 1) {
                    if (extra instanceof ReminderState) {
                        ReminderState reminderState = (ReminderState) extra;
                        ((AlarmPresenterImpl) presenter).saveAlarm(reminderState);
                    }
                }
            }
        });
        mRv.setAdapter(mAdapter);
        mAdapter.setLongClickListener(this);
        // The loading indicator shown here is dismissed by showAlarms or one of the error
        // callbacks.
        LoadingUtils.show(context);
        ((AlarmPresenterImpl) presenter).loadAlarms(mRemindType, mStatus);
    }

    /**
     * Sets the title for the current type and hides that type's own entry in the popup, so only
     * the other types can be picked. Types 2 and 5 both show the birthday title; any value not
     * listed leaves title and entries unchanged.
     */
    private void updateTabVisibility() {
        switch (mRemindType) {
            case 1:
                mTvTitle.setText("全部日程");
                ViewUtils.gone(mTvAllRicheng);
                ViewUtils.visible(mTvAllAlarm, mTvAllBeiwanglu, mTvAllBirthday);
                break;
            case 2:
            case 5:
                mTvTitle.setText("全部生日");
                ViewUtils.gone(mTvAllBirthday);
                ViewUtils.visible(mTvAllAlarm, mTvAllBeiwanglu, mTvAllRicheng);
                break;
            case 4:
                mTvTitle.setText("全部闹钟");
                ViewUtils.gone(mTvAllAlarm);
                ViewUtils.visible(mTvAllBeiwanglu, mTvAllBirthday, mTvAllRicheng);
                break;
            case 6:
                mTvTitle.setText("全部记事");
                ViewUtils.gone(mTvAllBeiwanglu);
                ViewUtils.visible(mTvAllAlarm, mTvAllBirthday, mTvAllRicheng);
                break;
        }
        // For example, type 4 or 6 hides the expired-list link, while types 1, 2 and 5 show it.
        if (mRemindType == 6 || mRemindType == 4) {
            ViewUtils.gone(mLayoutExpired);
        } else {
            ViewUtils.visible(mLayoutExpired);
        }
    }


    /**
     * The three annotated ids are wired by the view binding; the popup entries reach this method
     * through setOnClickListener(this) in initView.
     */
    @OnClick({R.id.iv_header_right, R.id.layout_look_expire, R.id.layout_mid})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_right:
                // Adds a reminder of the currently selected type.
                AddBianqianActivity.start(context, mRemindType);
                break;
            case R.id.layout_look_expire:
                // Opens another instance of this screen in status 1 mode for the same type.
                startRemindList(this, mRemindType, 1);
                break;
            case R.id.layout_mid:
                if (mTypeWindowView != null) {
                    // A new popup is built on each open and replaces mTypePopWindow, so the type
                    // entries below dismiss the most recent one.
                    mTypePopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                            .setView(mTypeWindowView)
                            .create();
                    int screenWidth = DensityUtils.getScreenWidth(context);
                    int windowWidth = mTypeWindowView.getMeasuredWidth();
                    int height = v.getMeasuredHeight();
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    // x centres the popup horizontally, e.g. screen 1080 and window 400 give x =
                    // 340; y places it right under the bottom edge of the tapped view.
                    mTypePopWindow.showAtLocation(v, Gravity.NO_GRAVITY, (screenWidth - windowWidth) / 2, location[1] + height);
                }
                break;
            // Each type entry closes the popup, switches mRemindType, refreshes title and entries,
            // and reloads with the unchanged status; the birthday entry uses type 5.
            case R.id.tv_all_richeng:
                mTypePopWindow.dismiss();
                mRemindType = 1;
                updateTabVisibility();
                ((AlarmPresenterImpl) presenter).loadAlarms(mRemindType, mStatus);
                break;
            case R.id.tv_all_alarm:
                mTypePopWindow.dismiss();
                mRemindType = 4;
                updateTabVisibility();
                ((AlarmPresenterImpl) presenter).loadAlarms(mRemindType, mStatus);

                break;
            case R.id.tv_all_beiwanglu:
                mTypePopWindow.dismiss();
                mRemindType = 6;
                updateTabVisibility();
                ((AlarmPresenterImpl) presenter).loadAlarms(mRemindType, mStatus);
                break;
            case R.id.tv_all_birthday:
                mTypePopWindow.dismiss();
                mRemindType = 5;
                updateTabVisibility();
                ((AlarmPresenterImpl) presenter).loadAlarms(mRemindType, mStatus);
                break;
            case R.id.tv_edit:
                if (mLongPressPopWindow != null) {
                    mLongPressPopWindow.dismiss();
                }
                if (mSelectedBean != null) {
                    // Edit uses the selected bean's own type, not mRemindType.
                    AddBianqianActivity.startWithAlarm(this, mSelectedBean.getType(), mSelectedBean, 26);
                }
                break;
            case R.id.tv_detail:
                if (mLongPressPopWindow != null) {
                    mLongPressPopWindow.dismiss();
                }
                if (mSelectedBean != null) {
                    // Type 6 opens the memo detail screen; every other type opens the schedule
                    // detail screen.
                    if (mSelectedBean.getType() == 6) {//备忘录跳转到详情页面
                        BeiwangluDetailActivity.start(context, mSelectedBean);
                    } else {
                        ScheduleDetailActivity.start(context, mSelectedBean);
                    }
                }
                break;
            case R.id.tv_delete:
                if (mLongPressPopWindow != null) {
                    mLongPressPopWindow.dismiss();
                }
                if (mSelectedBean != null) {
                    // Deletion happens only after the user confirms in this dialog.
                    final HintDialog dialog = new HintDialog(context);
                    dialog.setContent("您确定删除该提醒吗？");
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // For type 4 the scheduled alarm is cancelled by id before the
                            // presenter deletes the record; removal from the list and the DELETE
                            // event happen in onAlarmLoaded.
                            if (mSelectedBean.getType() == 4) {
                                //如果是闹钟先取消闹钟任务
                                AlarmCanceller.getInstance(context).cancelAlarm(mSelectedBean.getId());
                            }
                            ((AlarmPresenterImpl) presenter).deleteAlarm(mSelectedBean);
                        }
                    });
                    dialog.show();
                }
                break;

        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createAlarmPresenter();
    }

    /**
     * The casts to AlarmPresenterImpl throughout this class rely on the presenter being of this
     * type.
     */
    protected AlarmPresenterImpl createAlarmPresenter() {
        return new AlarmPresenterImpl();
    }

    @Override
    public void showAlarms(List<AlarmBean> alarms) {
        LoadingUtils.dismiss();

        // Finds the first item that is type 7, has isOpen other than 1, and does not have both
        // isOpen 0 and daiban_show 0; e.g. type 7 with isOpen 0 and daiban_show 1 matches. Index 0
        // means no scroll, so a match at 0 and no match behave alike.
        int scrollPosition = 0;
        for (int i = 0; i < alarms.size(); i++) {
            AlarmBean alarm = alarms.get(i);
            if (!(alarm.getType() != 7 || (alarm.getType() == 7 && alarm.getIsOpen() == 1) || (alarm.getType() == 7 && alarm.getIsOpen() == 0 && alarm.getDaiban_show() == 0))) {
                scrollPosition = i;
                break;
            }
        }
        // The list is refilled in place so the adapter and later event handling keep working on
        // the same instance.
        mAlarmBeans.clear();
        mAlarmBeans.addAll(alarms);
        if (mAdapter != null) {
            mAdapter.setAlarms(mAlarmBeans);
            mAdapter.notifyDataSetChanged();
        }

        if (scrollPosition != 0) {
            mRv.scrollToPosition(scrollPosition);
        }


    }

    @Override
    public void onAlarmLoaded(AlarmBean alarm) {
        LoadingUtils.dismiss();

        //如果是闹钟需要取消闹钟
        AlarmUtils.cancelAlarm(context, alarm);
        for (int i = 0; i < mAlarmBeans.size(); i++) {
            if (mAlarmBeans.get(i).getId() == alarm.getId()) {
                mAlarmBeans.remove(i);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
        RemindChangeEvent event = new RemindChangeEvent();
        // The status goes out as text so updateRemindList in other instances of this class can
        // compare it with their own.
        event.setExtra(String.valueOf(mStatus));
        event.setAlarmBean(alarm);
        event.setHandleType(RemindHandleType.DELETE.getType());
        event.setFromByClassName(this.getClass().getName());
        EventBus.getDefault().post(event);


    }

    @Override
    public void showError(int code, String info) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, info);
    }


    @Override
    public void showDeleteError(int code, String info) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, info);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void hideLoading() {
        LoadingUtils.show(context);
    }

    @Override
    public void showAlarmStatus(boolean isAllEnd, ReminderState reminderState) {
        LoadingUtils.dismiss();
        reminderState.getAlarmBean().setDaiban_show(reminderState.getDaibanShow());
        if (mAdapter != null) {
            mAdapter.removeTodo(mRv, reminderState);
        }
        RemindChangeEvent event = new RemindChangeEvent();
        event.setExtra(String.valueOf(mStatus));
        event.setAlarmBean(reminderState.getAlarmBean());
        event.setHandleType(RemindHandleType.EDIT.getType());
        event.setFromByClassName(this.getClass().getName());
        EventBus.getDefault().post(event);
    }


    @Override
    public void onItemLongClick(Object obj) {
        // The adapter is expected to pass the item view; any other object fails this cast.
        View view = (View) obj;
        onLongClick(view);
    }

    public void onLongClick(View view) {
        // The bean is taken from the item's tag even when no popup can be placed.
        mSelectedBean = (AlarmBean) view.getTag(R.id.itemView_tag);
        Rect rect = getItemRect(view);
        if (rect != null) {
            //根据具体情况，来具体设置显示的位置
            mLongPressPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                    .setView(mLongPressView)
                    .create();
            // Starts at the item's horizontal centre and moves 150dp left when that centre is in
            // the right half of the screen.
            int leftX = rect.left + view.getWidth() / 2;

            if (leftX > DensityUtils.getScreenWidth(context) / 2) {
                leftX = leftX - DensityUtils.dp2px(context, 150);
            }
            int topY = rect.top + view.getHeight() / 2;
            int windowHeight = DensityUtils.dp2px(context, 150);
            // Below the item centre the popup needs its 150dp plus a 20dp margin. For example, at
            // density 3 (150dp = 450px, 20dp = 60px), a 1920px-tall screen and an item at top 1500
            // with height 150: centre 1575, space 345 < 510, so topY = 1575 − 450 = 1125 and the
            // popup opens above.
            if (DensityUtils.getScreenHeight(context) - topY > windowHeight + DensityUtils.dp2px(context, 20)) {
                topY += view.getHeight() / 2;
            } else {
                topY -= windowHeight;
            }

            mLongPressPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, leftX, topY);

        }
    }


    /**
     * Returns the view's bounds in screen coordinates, or null for a null view or when
     * getLocationOnScreen throws a NullPointerException.
     */
    public Rect getItemRect(View view) {
        if (view != null) {
            int[] position = new int[2];
            try {
                view.getLocationOnScreen(position);
            } catch (NullPointerException e) {
                return null;
            }
            Rect rect = new Rect();
            rect.left = position[0];
            rect.top = position[1];
            rect.right = rect.left + view.getWidth();
            rect.bottom = rect.top + view.getHeight();
            return rect;
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRemindList(RemindChangeEvent event) {
        String className = event.getFromByClassName();
        if (!this.getClass().getName().equals(className)) {
            AlarmUtils.handleRemindAction(event.getAlarmBean(), event.getHandleType(), mAlarmBeans, true);
            if (event.getHandleType() == RemindHandleType.ADD.getType()) {
                //按类型倒序排列
                Collections.sort(mAlarmBeans, new Comparator<AlarmBean>() {
                    @Override
                    public int compare(AlarmBean o1, AlarmBean o2) {
                        // Subtraction gives descending type order, e.g. types [1, 6, 4] become [6,
                        // 4, 1].
                        return o2.getType() - o1.getType();
                    }
                });

            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (this.getClass().getName().equals(className) && !String.valueOf(mStatus).equals(event.getExtra())) {
            //如果是自己发送但状态不同,删除照常处理,其余作为新增数据处理
            int handleType = event.getHandleType() == RemindHandleType.DELETE.getType() ? RemindHandleType.DELETE.getType() : RemindHandleType.ADD.getType();
            AlarmUtils.handleRemindAction(event.getAlarmBean(), handleType, mAlarmBeans, true);
            //按类型倒序排列
            Collections.sort(mAlarmBeans, new Comparator<AlarmBean>() {
                @Override
                public int compare(AlarmBean o1, AlarmBean o2) {
                    return o2.getType() - o1.getType();
                }
            });
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
