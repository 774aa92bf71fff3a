/*
 * Binds eleven views of ModifyUserInfoActivity into its fields, and puts debouncing click
 * listeners on eleven other views. Every listener calls target.onClick with the clicked view, so
 * that method has to tell the rows apart by view id. The clickable views are kept in fields here
 * only so unbind can detach their listeners.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class ModifyUserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set in the constructor and nulled by unbind. A null value marks the binding as already
     * cleared.
     */
    private ModifyUserInfoActivity target;

    /**
     * References to the clickable views, used only by unbind to remove their listeners.
     */
    private View avatarLayout;
    private View nicknameLayout;
    private View actualNameLayout;
    private View birthDayLayout;
    private View birthPlaceLayout;
    private View livePlaceLayout;
    private View weixinBindLayout;
    private View qqBindLayout;
    private View weiboBindLayout;
    private View logoutView;
    private View switchGenderLayout;

    /**
     * ButterKnife's findRequiredView throws when an id is missing from the layout, and
     * findRequiredViewAsType also fails on a view of the wrong type. So the layout must contain
     * every id used here.
     */
    public ModifyUserInfoActivity_ViewBinding(final ModifyUserInfoActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
        target.mTvBirthDay = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthDay'", TextView.class);
        target.mTvBirthPlace = Utils.findRequiredViewAsType(source, R.id.tv_birth_place, "field 'mTvBirthPlace'", TextView.class);
        target.mTvLivePlace = Utils.findRequiredViewAsType(source, R.id.tv_live_place, "field 'mTvLivePlace'", TextView.class);
        target.mTvWeixinBind = Utils.findRequiredViewAsType(source, R.id.tv_weixin_bind, "field 'mTvWeixinBind'", TextView.class);
        target.mTvQQBind = Utils.findRequiredViewAsType(source, R.id.tv_qq_bind, "field 'mTvQQBind'", TextView.class);
        target.mTvWeiboBind = Utils.findRequiredViewAsType(source, R.id.tv_weibo_bind, "field 'mTvWeiboBind'", TextView.class);
        target.mTvUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'mTvUid'", TextView.class);
        target.mTvMale = Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'mTvMale'", TextView.class);
        target.mTvFemale = Utils.findRequiredViewAsType(source, R.id.tv_female, "field 'mTvFemale'", TextView.class);

        // Reused for each clickable row, and also copied into its own field so unbind can reach
        // it.
        View view;
        view = Utils.findRequiredView(source, R.id.layout_avatar, "method 'onClick'");
        avatarLayout = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click's
        // re-enable has run on the main thread. A quick double tap therefore calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed on, so onClick sees the row's own id.
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_nickname, "method 'onClick'");
        nicknameLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_actual_name, "method 'onClick'");
        actualNameLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_birth_day, "method 'onClick'");
        birthDayLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_birth_place, "method 'onClick'");
        birthPlaceLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_live_place, "method 'onClick'");
        livePlaceLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_weixin_bind, "method 'onClick'");
        weixinBindLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_QQ_bind, "method 'onClick'");
        qqBindLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_weibo_bind, "method 'onClick'");
        weiboBindLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The logout text view uses the same shared onClick as the layout rows.
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The gender row binds its listener like the others. mTvMale and mTvFemale above are plain
        // fields with no listeners.
        view = Utils.findRequiredView(source, R.id.layout_switch_gender, "method 'onClick'");
        switchGenderLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target first lets the fields be cleared after this.target is nulled, which
        // guards against a second unbind.
        ModifyUserInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding views after unbind.
        target.mIvAvatar = null;
        target.mTvNickname = null;
        target.mTvBirthDay = null;
        target.mTvBirthPlace = null;
        target.mTvLivePlace = null;
        target.mTvWeixinBind = null;
        target.mTvQQBind = null;
        target.mTvWeiboBind = null;
        target.mTvUid = null;
        target.mTvMale = null;
        target.mTvFemale = null;

        // Removing each listener breaks the link from the view to the anonymous listener, which
        // holds the activity. Each field is then dropped.
        avatarLayout.setOnClickListener(null);
        avatarLayout = null;
        nicknameLayout.setOnClickListener(null);
        nicknameLayout = null;
        actualNameLayout.setOnClickListener(null);
        actualNameLayout = null;
        birthDayLayout.setOnClickListener(null);
        birthDayLayout = null;
        birthPlaceLayout.setOnClickListener(null);
        birthPlaceLayout = null;
        livePlaceLayout.setOnClickListener(null);
        livePlaceLayout = null;
        weixinBindLayout.setOnClickListener(null);
        weixinBindLayout = null;
        qqBindLayout.setOnClickListener(null);
        qqBindLayout = null;
        weiboBindLayout.setOnClickListener(null);
        weiboBindLayout = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        switchGenderLayout.setOnClickListener(null);
        switchGenderLayout = null;

        // Runs last so the base class clears its own bindings after this class's.
        super.unbind();
    }
}
