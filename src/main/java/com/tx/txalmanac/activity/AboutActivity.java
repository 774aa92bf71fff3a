/*
 * Shows the about page: a version line, then cooperation, WeChat and QQ contact rows whose labels
 * and targets come from a global config loaded through GlobalConfigPresenter when the view is
 * built. showConfig fills the rows and stores each raw value in a field, and onClick reads those
 * fields. Each contact row therefore does nothing until the config has arrived with a non-empty
 * value. The rating, agreement and privacy rows need no config and work at once. The loading and
 * failure callbacks show and dismiss the shared loading indicator.
 */
package com.tx.txalmanac.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dh.commonlibrary.presenter.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.AppUtils;
import com.dh.commonutilslib.ClipboardUtils;
import com.dh.commonutilslib.ToastUtils;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.GlobalConfigItem;
import com.tx.txalmanac.presenter.AboutView;
import com.tx.txalmanac.presenter.GlobalConfigPresenter;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.wnl.manac.R;

import java.util.List;

import rx.Subscription;

public class AboutActivity extends BaseMVPActivity implements AboutView {
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_cooperation)
    TextView tvCooperation;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_tencent_qq)
    TextView tvQQ;
    private Subscription configSubscription;
    private String cooperationLink;
    private String wechatAccount;
    private String qqNumber;
    @Override
    protected BasePresenter createPresenter() {
        // createPresenter hands out the presenter from the overridable factory below, and initView
        // casts presenter back to GlobalConfigPresenter, so an override must still return that
        // type.
        return createGlobalConfigPresenter();
    }

    protected GlobalConfigPresenter createGlobalConfigPresenter() {
        return new GlobalConfigPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        mTvTitle.setText("关于我们");
        // With a version name of 2.1 this line reads the app name, a space, then "V2.1"; the
        // config load starts right after the views are set.
        mTvVersion.setText(String.format("%1$s V%2$s", getString(R.string.app_name), AppUtils.getVersionName(this)));
        ((GlobalConfigPresenter)presenter).loadGlobalConfig();
    }

    @Override
    public void onRefreshComplete() {
    }

    @OnClick({R.id.layout_score, R.id.layout_cooperation, R.id.layout_weixin, R.id.layout_qq, R.id.layout_agreement, R.id.layout_privacy})
    public void onClick(View view) {
        // Each case checks its own data before acting; ids not listed in the annotation never
        // reach this switch.
        switch (view.getId()) {
            case R.id.layout_score:
                AppUtils.openMarket(this, this.getPackageName());
                break;
            case R.id.layout_cooperation:
                // Stays empty until showConfig sees a "cooperation" item, so taps before the
                // config arrives are ignored.
                if(!TextUtils.isEmpty(cooperationLink)) {
                    AppUtils.openLink(this, cooperationLink);
                }
                break;
            case R.id.layout_weixin:
                if(!TextUtils.isEmpty(wechatAccount)) {
                    // The account is copied rather than opened, and the toast repeats it so the
                    // user knows what to paste in WeChat.
                    ClipboardUtils.copy(this, wechatAccount);
                    ToastUtils.show(this, String.format("已复制\"%1$s\"，请打开微信添加公众号", wechatAccount));
                }
                break;
            case R.id.layout_qq:
                if(!TextUtils.isEmpty(qqNumber)) {
                    AppUtils.openQQChat(this, qqNumber);
                }
                break;
            case R.id.layout_agreement:
                // The agreement and privacy pages open as in-app content items with sharing turned
                // off, routed through DeepLinkRouter.
                BaseCSItem baseCSItem = new BaseCSItem();
                baseCSItem.setUrl("https://h5.almanac.example/huangli/article/1001.html");
                baseCSItem.setTitle("用户服务协议");
                baseCSItem.setShowShare(false);
                DeepLinkRouter.openCsItem(context, baseCSItem);
                break;
            case R.id.layout_privacy:
                BaseCSItem baseCSItem2 = new BaseCSItem();
                baseCSItem2.setUrl("https://h5.almanac.example/huangli/article/1000.html");
                baseCSItem2.setTitle("隐私政策");
                baseCSItem2.setShowShare(false);
                DeepLinkRouter.openCsItem(context, baseCSItem2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The config subscription is released only when one has been stored in the field.
        if(configSubscription != null) {
            configSubscription.unsubscribe();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showConfig(List<GlobalConfigItem> list) {
        LoadingUtils.dismiss();
        // Items are matched by name and unknown names are skipped; if a name appears twice, the
        // later item wins both the label and the stored value.
        for(GlobalConfigItem item: list) {
            if("cooperation".equals(item.getName())) {
                tvCooperation.setText(item.getTitle());
                cooperationLink = item.getValue();
            } else if("tencentwechat".equals(item.getName())) {
                // The label wraps the account in a string resource, while the stored value stays
                // the bare account used by the copy action.
                tvWechat.setText(getString(R.string.s_search_tianxiang, item.getValue()));
                wechatAccount = item.getValue();
            } else if("tencentqq".equals(item.getName())) {
                tvQQ.setText(item.getValue());
                qqNumber = item.getValue();
            }
        }
    }

    @Override
    public void onRequestFailed(int i, String message, boolean b) {
        LoadingUtils.dismiss();
        if(b){
            ToastUtils.show(context, message);
        }
    }

    @Override
    public void showLoading() {
        LoadingUtils.show(context);
    }
}
