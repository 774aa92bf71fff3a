/*
 * A settings screen with entries for the profile, home-module management, cache clearing, about
 * and logout, all sent to one onClick. The cache size is the recursive byte total of the app cache
 * directory, and clearing it deletes that directory's contents. Logout is asynchronous: onClick
 * shows a loading dialog and asks AccountPresenter to clear the account. The presenter then calls
 * back onLogoutSuccess or showServerErrorInfo, and both close the dialog. Of the AccountView
 * callbacks, only those two do anything here.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.AppUtils;
import com.dh.commonutilslib.ToastUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.presenter.AccountPresenter;
import com.tx.txalmanac.presenter.AccountView;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 设置：个人资料、首页模块管理、清除缓存、关于我们、当前版本、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, AccountView {

    private final AccountPresenter accountPresenter = new AccountPresenter();

    TextView mTvVersion;
    TextView mTvCache;
    TextView mTvLogout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("设置");
        }
        mTvVersion = (TextView) findViewById(R.id.tv_setting_version);
        mTvCache = (TextView) findViewById(R.id.tv_setting_cache);
        mTvLogout = (TextView) findViewById(R.id.tv_setting_logout);
        // Shows the installed version name with a "V" in front, for example "V3.2.0".
        mTvVersion.setText("V" + AppUtils.getVersionName(this));
        findViewById(R.id.layout_setting_user).setOnClickListener(this);
        findViewById(R.id.layout_setting_module).setOnClickListener(this);
        findViewById(R.id.layout_setting_cache).setOnClickListener(this);
        findViewById(R.id.layout_setting_about).setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        accountPresenter.attachView(this);
        // The cache size is worked out here once and again after each clearing. It is not
        // refreshed in onResume.
        showCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTvLogout != null) {
            // This check runs again on every resume, so the logout entry appears or disappears
            // after the user comes back from the login or profile page.
            mTvLogout.setVisibility(LoginManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        }
    }

    private void showCacheSize() {
        long size = sizeOf(getCacheDir());
        // Turns bytes into megabytes with one decimal: 1,572,864 bytes / 1024 / 1024 gives "1.5M".
        // The fixed locale keeps the decimal format the same whatever the device language.
        mTvCache.setText(String.format(java.util.Locale.CHINA, "%.1fM", size / 1024f / 1024f));
    }

    /**
     * Adds up the length of every file under the given path by recursion. A missing path counts as
     * 0, and so does a directory whose listing returns null.
     */
    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /**
     * Deletes everything inside dir but keeps dir itself. A null dir, or one whose listing fails,
     * is left alone.
     */
    static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            // Subdirectories are emptied first because File.delete cannot remove a directory that
            // still has entries. The return value is ignored, so a file that fails to delete just
            // stays.
            child.delete();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_setting_user) {
            if (LoginManager.getInstance().isLogin()) {
                startActivity(new Intent(this, ModifyUserInfoActivity.class));
            } else {
                LoginActivity.start(this, 0, 0);
            }
        } else if (id == R.id.layout_setting_module) {
            startActivity(new Intent(this, ModuleManagerActivity.class));
        } else if (id == R.id.layout_setting_cache) {
            // The cache directory itself stays. The size is then measured again, so the label
            // shows whatever could not be deleted.
            deleteChildren(getCacheDir());
            showCacheSize();
            ToastUtils.show(this, "缓存已清除");
        } else if (id == R.id.layout_setting_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.tv_setting_logout) {
            // 与个人资料页相同：服务器退出后清除该用户的本地提醒等数据
            LoadingUtils.show(this);
            // The loading dialog stays up until onLogoutSuccess or showServerErrorInfo closes it.
            accountPresenter.clearAccountData();
        }
    }

    @Override
    protected void onDestroy() {
        accountPresenter.detachView();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- AccountView（只用退出登录）

    @Override
    public void onLogoutSuccess(int uid) {
        LoadingUtils.dismiss();
        CommonBean bean = new CommonBean();
        bean.setType(2);
        // Posts a CommonBean of type 2 on the default EventBus so that subscribers elsewhere can
        // react to the logout before this page closes.
        EventBus.getDefault().post(bean);
        ToastUtils.show(this, "已退出登录");
        finish();
    }

    @Override
    public void showServerErrorInfo(int code, String msg) {
        LoadingUtils.dismiss();
        // A server error closes the loading dialog and shows the server's message, and the page
        // stays open.
        ToastUtils.show(this, msg);
    }

    @Override
    public void showAccountInfo(String data) {
    }

    @Override
    public void loadLocalJson() {
    }

    @Override
    public void deleteAccountSuccess(String data) {
    }

    @Override
    public void changeAccountSuccess(String data) {
    }

    @Override
    public void loadExtendItems(String data) {
    }

    @Override
    public void loadUserInfo(Object data) {
    }

    @Override
    public void refreshAccount(String data) {
    }
}
