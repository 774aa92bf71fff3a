/*
 * Connects ScheduleDetailActivity's fields to the views in its layout and routes two views' clicks
 * to target.onClick; unbind() reverses this. Each field is looked up with findRequiredViewAsType,
 * which throws IllegalStateException naming the field when the id is missing or the view has
 * another type. The two clickable views are kept in fields so unbind can remove their listeners.
 * The constructor calls super first to bind the base views, and unbind calls super last.
 */
package com.tx.txalmanac.activity;

import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.tx.txalmanac.view.MyScrollView;
import com.wnl.manac.R;

/**
 * ScheduleDetailActivity的控件绑定；右上角编辑按钮和更换背景按钮的点击交给target.onClick。
 */
public class ScheduleDetailActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Null once unbind has run; a second unbind then throws.
     */
    private ScheduleDetailActivity target;
    private View headerRightView;
    private View chooseBgView;

    public ScheduleDetailActivity_ViewBinding(final ScheduleDetailActivity target, View source) {
        // The base class binds the views shared by all screens before the fields specific to this
        // screen.
        super(target, source);
        this.target = target;

        // Each description string appears in the exception message when that view is missing.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRv'", RecyclerView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'mTvDetailTitle'", TextView.class);
        target.mTvLunar = Utils.findRequiredViewAsType(source, R.id.tv_start_time_lunar, "field 'mTvLunar'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_detail_time, "field 'mTvTime'", TextView.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchButton.class);
        target.mTvRule = Utils.findRequiredViewAsType(source, R.id.tv_detail_rule, "field 'mTvRule'", TextView.class);
        target.mTvMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'mTvMinute'", TextView.class);
        target.mTvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'mTvSecond'", TextView.class);
        target.mGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'mGroup'", Group.class);
        target.mTvGuoqi = Utils.findRequiredViewAsType(source, R.id.tv11, "field 'mTvGuoqi'", TextView.class);
        target.mTvMinuteTitle = Utils.findRequiredViewAsType(source, R.id.tv12, "field 'mTvMinuteTitle'", TextView.class);
        target.mTvSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv13, "field 'mTvSecondTitle'", TextView.class);
        target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_detail_bg, "field 'mIvBg'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", MyScrollView.class);
        target.mTvRemindType = Utils.findRequiredViewAsType(source, R.id.tv_remind_type, "field 'mTvRemindType'", TextView.class);
        target.mTvRepeat = Utils.findRequiredViewAsType(source, R.id.tv_detail_repeat, "field 'mTvRepeat'", TextView.class);

        // The "method 'onClick'" text names the handler in the error raised when this view is
        // missing.
        headerRightView = Utils.findRequiredView(source, R.id.iv_header_right, "method 'onClick'");
        // DebouncingOnClickListener ignores further clicks until the first one has been handled on
        // the main thread, so a double tap fires once.
        headerRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both views call the same target.onClick, which must tell them apart by view id.
                target.onClick(v);
            }
        });
        chooseBgView = Utils.findRequiredView(source, R.id.iv_choose_bg, "method 'onClick'");
        chooseBgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ScheduleDetailActivity target = this.target;
        // MyBaseActivity.onDestroy catches this IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, which marks this binding as spent.
        this.target = null;

        // Resetting the fields drops the activity's references to the views after unbinding.
        target.mRv = null;
        target.mTvContent = null;
        target.mTvDetailTitle = null;
        target.mTvLunar = null;
        target.mTvTime = null;
        target.switchButton = null;
        target.mTvRule = null;
        target.mTvMinute = null;
        target.mTvSecond = null;
        target.mGroup = null;
        target.mTvGuoqi = null;
        target.mTvMinuteTitle = null;
        target.mTvSecondTitle = null;
        target.mIvBg = null;
        target.mScrollView = null;
        target.mTvRemindType = null;
        target.mTvRepeat = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the target.
        headerRightView.setOnClickListener(null);
        headerRightView = null;
        chooseBgView.setOnClickListener(null);
        chooseBgView = null;

        // The base bindings are cleared last, in the reverse order of the constructor.
        super.unbind();
    }
}
