/*
 * Connects RemindMainListActivity to its layout: the constructor finds the list, the calendar and
 * two header buttons, assigns the fields, and forwards both buttons' clicks through debouncing
 * listeners to the activity's onClick. unbind may run only once, and clears fields and listeners
 * before the base binding.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.tx.txalmanac.widget.pulldownrefresh.CustomListView;
import com.wnl.manac.R;

public class RemindMainListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private RemindMainListActivity target;

    private View mIvRightAddView;
    private View mIvRightView;

    public RemindMainListActivity_ViewBinding(final RemindMainListActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mLv = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mLv'", CustomListView.class);
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        view = Utils.findRequiredView(source, R.id.iv_header_right2, "field 'mIvRightAdd' and method 'onClick'");
        // castView checks that the found view is an ImageView before it is assigned.
        target.mIvRightAdd = Utils.castView(view, R.id.iv_header_right2, "field 'mIvRightAdd'", ImageView.class);
        mIvRightAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This button gets only a click listener; its view is kept solely so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.iv_header_right, "method 'onClick'");
        mIvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RemindMainListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind throw IllegalStateException.
        this.target = null;

        target.mLv = null;
        target.mCalendarView = null;
        target.mIvRightAdd = null;

        mIvRightAddView.setOnClickListener(null);
        mIvRightAddView = null;
        mIvRightView.setOnClickListener(null);
        mIvRightView = null;

        super.unbind();
    }
}
