/*
 * Base activity that gives every screen a status-bar placeholder coloured by activity type,
 * optional header views, a back button, font scaling fixed at 1, keyboard hiding on outside taps,
 * and a reminder page for queued alarms. onCreate sizes and colours the placeholder, then calls
 * the initData hook; setStatusBar makes the window draw under the status bar and paints the
 * placeholder. onResume reads the shared static AlarmUtils.alarmList, and dispatchTouchEvent works
 * with isTouchOutsideEditText and hideKeyboard, which calls the beforeHideKeyboard hook first.
 */
package com.tx.txalmanac.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.StatusBarUtils;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.utils.AlarmUtils;
import com.wnl.manac.R;

/**
 * 项目中所有activity基类
 */
public abstract class BaseActivity extends MyBaseActivity {
    /**
     * Set to this activity before super.onCreate runs, so code that reaches it during creation
     * already sees a value.
     */
    public Context context;

    @BindView(R.id.view_status_bar_place)
    View mViewStatusBarPlace;
    @BindView(R.id.iv_header_right)
    ImageView mIvRight;//右
    @BindView(R.id.iv_header_mid)
    ImageView mIvMid;//中
    @BindView(R.id.iv_header_left)
    ImageView mIvClose;//左
    @BindView(R.id.tv_header_mid)
    TextView mTvTitle;//中文字
    @BindView(R.id.tv_header_right)
    TextView mTvRightTitle;//右文字
    @BindView(R.id.tv_header_left)
    TextView mTvLeftTitle;//左文字

    //自定义头布局
    @BindView(R.id.layout_header_right)
    RelativeLayout mLayoutHeaderRight;
    @BindView(R.id.layout_header_left)
    RelativeLayout mLayoutHeaderLeft;
    @BindView(R.id.layout_header_container)
    RelativeLayout mLayoutHeader;
    @BindView(R.id.layout_header)
    LinearLayout mLayoutHeaderOuter;
    @BindView(R.id.view_header_line)
    View mViewHeaderLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        //状态栏占位高度设为状态栏高度
        if (null != mViewStatusBarPlace) {
            // The window is laid out under the status bar (see setTranslucentStatusBar), so this
            // view, stretched to the status bar height, stands in for the bar and keeps the
            // content below it; when the layout has no such view the field is null and this is
            // skipped.
            ViewGroup.LayoutParams layoutParams = mViewStatusBarPlace.getLayoutParams();
            layoutParams.height = DensityUtils.getStatusBarHeight(this);
            mViewStatusBarPlace.setLayoutParams(layoutParams);
        }

        // Only the first matching type applies; every activity not listed here gets the common red
        // placeholder.
        if (this instanceof WeatherActivity) {
            // 将天气页面的状态栏设置为透明
            setStatusBar(false, getResources().getColor(R.color.c_transparent));
        } else if (this instanceof ScheduleDetailActivity) {
            setStatusBar(false, getResources().getColor(R.color.c_transparent));
        } else if (this instanceof BeiwangluDetailActivity) {
            setStatusBar(false, getResources().getColor(R.color.c_transparent));
        } else if (this instanceof AlarmClockDetailActivity) {
            setStatusBar(false, getResources().getColor(R.color.c_transparent));
        } else if (this instanceof DayMsgActivity) {
            setStatusBar(false, getResources().getColor(R.color.c_transparent));
        } else if (this instanceof MainActivity) {
            // 将主页面的状态栏设置为白色
            setStatusBar(false, getResources().getColor(R.color.c_white));
        } else if (this instanceof GuideActivity) {
            // 将引导页的状态栏设置为黑色
            setStatusBar(false, getResources().getColor(R.color.c_black));
        } else {
            setStatusBar(false, getResources().getColor(R.color.c_common_red));
        }
        // Hook for subclasses, run last so the placeholder and status bar are already set up.
        initData();
    }

    public void initData() {
    }

    /**
     * 回退按钮
     */
    @Optional
    @OnClick(R.id.iv_header_left)
    public void back(View view) {
        finish();
    }

    /**
     * All calls in this file pass isMark false, so only the placeholder colour is set. With isMark
     * true, the two StatusBarUtils light-mode attempts are tried first; only if both return false
     * does it fall back to the platform flag on API 23+, or, below that, swap pure white for light
     * gray.
     */
    protected void setStatusBar(boolean isMark, int defaultColor) {
        setTranslucentStatusBar();
        if (isMark && !StatusBarUtils.setLightStatusBar(this, true)
                && !StatusBarUtils.setLightStatusBarForWindow(getWindow(), true)) {//亮色模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces all flags, so this drops LAYOUT_STABLE set in
                // setTranslucentStatusBar and keeps LAYOUT_FULLSCREEN so content still draws under
                // the bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (defaultColor == Color.WHITE) {
                defaultColor = Color.LTGRAY;//浅灰色
            }
        }
        setStatusBarPlaceColor(defaultColor);
    }

    public void setStatusBarPlaceColor(int defaultColor) {
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundColor(defaultColor);
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    @TargetApi(19)
    private void setTranslucentStatusBar() {
        // On API 21+ the bar itself is made transparent and content laid out behind it; on 19 and
        // 20 the translucent flag is used instead; below 19 nothing changes here, though the
        // placeholder is still sized and coloured.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);// 全屏显示
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        //如果闹钟列表有数据，开启提醒页面
        if (AlarmUtils.alarmList.size() > 0) {
            // Only the first queued alarm is shown; clearing the list afterwards drops any others
            // and stops the next resumed activity from showing the page again.
            AlarmBean alarmBean = AlarmUtils.alarmList.remove(0);
            AlarmUtils.alarmList.clear();
            Intent intent = new Intent(this, LockScreenActivity.class);
            intent.putExtra("alarmBean", alarmBean);
            intent.putExtra("from", 0);
            // Needed because a page resumed from outside a task may start it; the "from" extra of
            // 0 tells LockScreenActivity how it was opened.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 点击编辑框以外的地方时隐藏软键盘（WebActivity除外）
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked, so moves and lifts in the same gesture don't hide the
        // keyboard again; the event is always passed on afterwards.
        if (!(this instanceof WebActivity) && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            //判断是否点击在当前焦点EditText以外
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 触摸到编辑框以外的地方
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // True only when the focused view is an EditText and the touch falls outside its bounds.
        // Example: an EditText at window position (40, 200) sized 300 by 60 spans x 40 to 340 and
        // y 200 to 260; a touch at (100, 300) is outside, so the result is true. The comparisons
        // are strict, so a touch exactly on an edge counts as outside.
        boolean res = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            res = !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return res;
    }

    /**
     * 动态隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // The hook runs even when the token is null and nothing is hidden.
        beforeHideKeyboard();
        if (null != token) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * hideKeyboard前可供复写
     */
    public void beforeHideKeyboard() {
    }


    @Override
    public Resources getResources() {

        // Forcing fontScale to 1 means the system font-size setting never enlarges text sized in
        // sp; the configuration is updated in place, so later reads of these resources also see 1.
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        // 固定字体缩放为1
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }


}
