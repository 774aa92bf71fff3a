/*
 * Profile editor driven through AccountPresenter and its AccountView callbacks, with
 * LoginManager's UserData as the local copy. Nickname, birthday and gender go out through
 * saveExtendMap, and loadUserInfo closes those saves. The three extended items live in
 * extendItems, are sent as a whole list through saveExtendItems, and come back in loadExtendItems.
 * pendingKey and pendingValue remember the one save in flight, and uploadingAvatar tells
 * showAccountInfo whether its data is an avatar address or the extended list. Other pages hear
 * about changes through CommonBean events: type 1 for the nickname, 18 for the avatar, 2 for
 * logout.
 */
package com.tx.txalmanac.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.ImageLoadUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.mysharelib.callback.LoginResultListener;
import com.dh.mysharelib.qq.QqShareHelper;
import com.dh.mysharelib.qq.WxShareHelper;
import com.dh.selectimagelib.bean.ImageItem;
import com.dh.selectimagelib.launch.PictureLauncherBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tx.loginmodule.bean.ExtendItem;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.WxBean;
import com.tx.txalmanac.presenter.AccountPresenter;
import com.tx.txalmanac.presenter.AccountView;
import com.tx.txalmanac.wxapi.WXEntryActivity;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 个人资料编辑（AccountPresenter）：头像（选图、裁剪、上传）、昵称、生日、性别（editUserInfo），真实姓名、出生地、
 * 居住地（账号的扩展项），第三方绑定（微信授权码绑定；QQ、微博的替身回答不可用）与退出登录（清除该用户的本地数据）。
 * 昵称、头像和退出登录通过CommonBean通知“我的”页面。
 */
public class ModifyUserInfoActivity extends BaseActivity implements AccountView {

    /**
     * saveField and titleOf tell extended fields from plain ones by these three strings.
     */
    static final String KEY_REAL_NAME = "realname";
    static final String KEY_HOME_PLACE = "homeplace";
    static final String KEY_DOMICILE = "domicile";

    ImageView mIvAvatar;
    TextView mTvNickname;
    TextView mTvBirthDay;
    TextView mTvBirthPlace;
    TextView mTvLivePlace;
    TextView mTvWeixinBind;
    TextView mTvQQBind;
    TextView mTvWeiboBind;
    TextView mTvUid;
    TextView mTvMale;
    TextView mTvFemale;

    /**
     * Attached in initView and detached first thing in onDestroy.
     */
    private final AccountPresenter presenter = new AccountPresenter();
    /** 账号的扩展项（真实姓名、出生地、居住地），整表提交 */
    private final List<ExtendItem> extendItems = new ArrayList<>();
    /** 正在提交的一项资料（editUserInfo 的回答里不带是哪一项） */
    private String pendingKey;
    /**
     * pendingValue is read only for the nickname broadcast and is never cleared; pendingKey alone
     * marks a save in flight.
     */
    private String pendingValue;
    /**
     * Set just before queryAccount and cleared by the next showAccountInfo or showServerErrorInfo.
     */
    private boolean uploadingAvatar;
    /** 扩展项是否已从服务器取得 */
    private boolean extendLoaded;
    private QqShareHelper qqHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_user_info;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("个人资料");
        }
        // The presenter is attached and EventBus registered before the two requests below, so
        // their replies and the WeChat answer reach this page. showUser fills the views from the
        // local copy in the meantime.
        presenter.attachView(this);
        EventBus.getDefault().register(this);
        // Every bind label starts as unbound; only changeAccountSuccess changes one, and only the
        // WeChat label.
        mTvWeixinBind.setText("未绑定");
        mTvQQBind.setText("未绑定");
        mTvWeiboBind.setText("未绑定");
        showUser();
        presenter.refreshAccount();
        presenter.loadAccountInfo();
    }

    /**
     * With no logged-in user this returns and leaves the views as they are.
     */
    private void showUser() {
        UserData userData = LoginManager.getInstance().getUserData();
        if (userData == null) {
            return;
        }
        mTvNickname.setText(nonNull(userData.getNickname()));
        mTvBirthDay.setText(nonNull(userData.getBirthday()));
        mTvUid.setText(String.valueOf(userData.getUid()));
        // Gender is compared as text, so any value other than 1 or 2 highlights neither option.
        showGender(String.valueOf(userData.getGender()));
        if (!TextUtils.isEmpty(userData.getAvatar())) {
            ImageLoadUtils.loadAvatar(this, mIvAvatar, userData.getAvatar());
        }
    }

    /**
     * Null becomes an empty string and any other value its string form, so setText never gets a
     * null.
     */
    private static String nonNull(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 1 男，2 女
     */
    private void showGender(String gender) {
        boolean male = "1".equals(gender);
        boolean female = "2".equals(gender);
        mTvMale.setTextColor(male ? Color.WHITE : 0xff666666);
        mTvMale.setBackgroundColor(male ? 0xffe35c57 : 0xffeeeeee);
        mTvFemale.setTextColor(female ? Color.WHITE : 0xff666666);
        mTvFemale.setBackgroundColor(female ? 0xffe35c57 : 0xffeeeeee);
        // The tag keeps the current gender for the switch click. Tag 1 saves 2, while tag 2 or
        // anything else saves 1.
        mTvMale.setTag(gender);
    }

    /**
     * Linear search by key; a missing key, or a null value, gives an empty string.
     */
    private String extendValue(String key) {
        for (ExtendItem item : extendItems) {
            if (key.equals(item.getKey())) {
                return nonNull(item.getValue());
            }
        }
        return "";
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_avatar) {
            // 选一张（或拍一张），裁剪后以请求码18带回
            new PictureLauncherBuilder(this)
                    .showCamera(true)
                    .singleSelect(true)
                    .crop(true)
                    .build().start();
        } else if (id == R.id.layout_nickname) {
            // The nickname and the two places start from what the screen shows. The real name
            // starts from extendItems, since no view here shows it.
            inputText("修改昵称", mTvNickname.getText().toString(), "nickname");
        } else if (id == R.id.layout_actual_name) {
            inputText("真实姓名", extendValue(KEY_REAL_NAME), KEY_REAL_NAME);
        } else if (id == R.id.layout_birth_day) {
            pickBirthday();
        } else if (id == R.id.layout_birth_place) {
            inputText("出生地", mTvBirthPlace.getText().toString(), KEY_HOME_PLACE);
        } else if (id == R.id.layout_live_place) {
            inputText("居住地", mTvLivePlace.getText().toString(), KEY_DOMICILE);
        } else if (id == R.id.layout_weixin_bind) {
            // The check result is kept because the helper is released right after the possible
            // sendAuth; the answer arrives later through onWxAuth.
            WxShareHelper wx = new WxShareHelper(this, WXEntryActivity.WECHAT_APP_ID);
            boolean installed = wx.isWxInstalled();
            if (installed) {
                wx.sendAuth();
            }
            wx.release();
            if (!installed) {
                ToastUtils.show(this, "未安装微信客户端");
            }
        } else if (id == R.id.layout_QQ_bind) {
            // Created on first use and reused; onActivityResult forwards to it only once it
            // exists.
            if (qqHelper == null) {
                qqHelper = new QqShareHelper(this, "YOUR_QQ_APP_ID");
            }
            qqHelper.login(new LoginResultListener() {
                @Override
                public void onSuccess(String msg) {
                    ToastUtils.show(ModifyUserInfoActivity.this, msg);
                }

                @Override
                public void onFailed(String msg) {
                    // An empty failure message falls back to a generic one.
                    ToastUtils.show(ModifyUserInfoActivity.this, TextUtils.isEmpty(msg) ? "QQ绑定失败" : msg);
                }
            });
        } else if (id == R.id.layout_weibo_bind) {
            ToastUtils.show(this, "未安装微博客户端");
        } else if (id == R.id.layout_switch_gender) {
            String gender = "1".equals(mTvMale.getTag()) ? "2" : "1";
            saveField("gender", gender);
        } else if (id == R.id.tv_logout) {
            confirmLogout();
        }
    }

    /**
     * Blank input is refused with a toast and nothing is sent. The dialog closes anyway, as
     * AlertDialog buttons dismiss it.
     */
    private void inputText(String title, String value, final String key) {
        final EditText editText = new EditText(this);
        editText.setText(value);
        editText.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.show(ModifyUserInfoActivity.this, "内容不能为空");
                            return;
                        }
                        saveField(key, text);
                    }
                })
                .show();
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // This default holds unless the shown text is exactly YYYY-MM-DD. Then characters 0 to 3
        // give the year, 5 to 6 the month minus one and 8 to 9 the day.
        calendar.set(1990, 0, 1);
        String shown = mTvBirthDay.getText().toString();
        if (shown.matches("\\d{4}-\\d{2}-\\d{2}")) {
            calendar.set(Integer.parseInt(shown.substring(0, 4)), Integer.parseInt(shown.substring(5, 7)) - 1,
                    Integer.parseInt(shown.substring(8, 10)));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based. The value is saved zero-padded, in the same
                // shape pickBirthday parses back.
                String birthday = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                saveField("birthday", birthday);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 提交一项资料：真实姓名、出生地、居住地是扩展项（整表提交），其余经 editUserInfo
     */
    private void saveField(final String key, final String value) {
        // Before the first load extendItems is empty, so the whole list sent would hold only the
        // edited item. The save is refused and a reload is started instead.
        if (!extendLoaded && (KEY_REAL_NAME.equals(key) || KEY_HOME_PLACE.equals(key) || KEY_DOMICILE.equals(key))) {
            ToastUtils.show(this, "资料加载中，请稍后再试");
            presenter.loadAccountInfo();
            return;
        }
        // loadUserInfo or loadExtendItems reads these when the reply arrives; a second save before
        // then overwrites them.
        pendingKey = key;
        pendingValue = value;
        LoadingUtils.show(this);
        if (KEY_REAL_NAME.equals(key) || KEY_HOME_PLACE.equals(key) || KEY_DOMICILE.equals(key)) {
            // A new list is built, so extendItems changes only in loadExtendItems. The edited key
            // is replaced in place, the other items are kept, and an unknown key is appended with
            // its title. Example: items realname, homeplace plus key domicile gives realname,
            // homeplace, domicile.
            List<ExtendItem> items = new ArrayList<>();
            boolean found = false;
            for (ExtendItem item : extendItems) {
                if (key.equals(item.getKey())) {
                    items.add(new ExtendItem(item.getTitle(), key, value));
                    found = true;
                } else {
                    items.add(item);
                }
            }
            if (!found) {
                items.add(new ExtendItem(titleOf(key), key, value));
            }
            presenter.saveExtendItems(items);
        } else {
            // Plain fields go as a one-entry map, for example birthday mapped to its value.
            Map<String, Object> params = new HashMap<>();
            params.put(key, value);
            presenter.saveExtendMap(params);
        }
    }

    /**
     * Any key other than the first two gets the live-place title.
     */
    private static String titleOf(String key) {
        if (KEY_REAL_NAME.equals(key)) {
            return "真实姓名";
        } else if (KEY_HOME_PLACE.equals(key)) {
            return "出生地";
        }
        return "居住地";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the QQ result is delivered; the same call may instead carry the
        // picker result.
        if (qqHelper != null) {
            qqHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Only the first ImageItem of image_list is used; a cancelled or empty pick does nothing.
        if (requestCode == 18 && resultCode == RESULT_OK && data != null) {
            List<?> images = (List<?>) data.getSerializableExtra("image_list");
            if (images != null && !images.isEmpty()) {
                uploadAvatar(((ImageItem) images.get(0)).imagePath);
            }
        }
    }

    /** 裁剪后的图缩到 200 像素宽，以 base64 上传 */
    private void uploadAvatar(String path) {
        String base64;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                ToastUtils.show(this, "图片读取失败");
                return;
            }
            // Keeps the aspect ratio at a width of 200, and the two Math.max calls guard against
            // zero. Example: 1000x1500 gives 200x300. 4000x10 gives 200x1, since the integer
            // division yields 0.
            int height = Math.max(1, 200 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 200, height, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 85, encoded as base64 without line breaks so the text stays on one
            // line.
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            ToastUtils.show(this, "图片读取失败");
            return;
        }
        LoadingUtils.show(this, "头像上传中", true);
        uploadingAvatar = true;
        // showAccountInfo takes the reply as the avatar answer because uploadingAvatar is set just
        // above.
        presenter.queryAccount(base64);
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setMessage("确定退出登录吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingUtils.show(ModifyUserInfoActivity.this);
                        // onLogoutSuccess and showServerErrorInfo are the callbacks here that
                        // dismiss this loading view.
                        presenter.clearAccountData();
                    }
                })
                .show();
    }

    // ---------------------------------------------------------------- AccountView

    /** 扩展项列表（loadAccountInfo）或上传后的头像地址（queryAccount） */
    @Override
    public void showAccountInfo(String data) {
        // The flag, not the content of data, decides how the reply is read.
        if (uploadingAvatar) {
            uploadingAvatar = false;
            LoadingUtils.dismiss();
            String url = data;
            try {
                JSONObject object = new JSONObject(data);
                // The address comes from the JSON field url, then avatar, then the raw text. Data
                // that is not a JSON object is used whole. Example: a reply whose only field is
                // avatar equal to x gives x.
                url = object.optString("url", object.optString("avatar", data));
            } catch (Exception e) {
                // 直接返回地址
            }
            LoginManager.getInstance().updateAvatar(url);
            ImageLoadUtils.loadAvatar(this, mIvAvatar, url);
            CommonBean bean = new CommonBean();
            // Type 18 tells listening pages that the avatar changed.
            bean.setType(18);
            bean.setAvatar(url);
            EventBus.getDefault().post(bean);
            ToastUtils.show(this, "头像已更新");
            return;
        }
        loadExtendItems(data);
    }

    @Override
    public void showServerErrorInfo(int code, String msg) {
        // Any error clears both in-flight markers, so a later reply is not taken as the answer to
        // this request.
        uploadingAvatar = false;
        pendingKey = null;
        LoadingUtils.dismiss();
        ToastUtils.show(this, TextUtils.isEmpty(msg) ? "操作失败" : msg);
    }

    @Override
    public void loadLocalJson() {
    }

    @Override
    public void deleteAccountSuccess(String data) {
    }

    /** 微信授权的回答：授权码绑定到当前帐号，拒绝或取消时提示 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxAuth(WxBean event) {
        if (event.getType() != 1) {
            return;
        }
        if (TextUtils.isEmpty(event.getCode())) {
            ToastUtils.show(this, "未获得微信授权");
            return;
        }
        LoadingUtils.show(this);
        presenter.changePassword(WXEntryActivity.WECHAT_APP_ID, event.getCode());
    }

    /** 微信绑定的回答 */
    @Override
    public void changeAccountSuccess(String data) {
        LoadingUtils.dismiss();
        // This is the only place a bind label changes.
        mTvWeixinBind.setText("已绑定");
        ToastUtils.show(this, "绑定成功");
    }

    /** 服务器上的扩展项（保存后的整表） */
    @Override
    public void loadExtendItems(String data) {
        // A reply that fails to parse, or parses to null, leaves extendItems and extendLoaded
        // unchanged, but the place labels are still redrawn from the current list.
        List<ExtendItem> items = null;
        try {
            items = new Gson().fromJson(data, new TypeToken<List<ExtendItem>>() {
            }.getType());
        } catch (Exception e) {
            items = null;
        }
        if (items != null) {
            extendLoaded = true;
            extendItems.clear();
            extendItems.addAll(items);
        }
        mTvBirthPlace.setText(extendValue(KEY_HOME_PLACE));
        mTvLivePlace.setText(extendValue(KEY_DOMICILE));
        // Ends a pending save. The first load normally finds pendingKey null and shows no toast.
        if (pendingKey != null) {
            pendingKey = null;
            LoadingUtils.dismiss();
            ToastUtils.show(this, "修改成功");
        }
    }

    @Override
    public void onLogoutSuccess(int uid) {
        LoadingUtils.dismiss();
        CommonBean bean = new CommonBean();
        // Type 2 tells listening pages about the logout before this page closes.
        bean.setType(2);
        EventBus.getDefault().post(bean);
        ToastUtils.show(this, "已退出登录");
        finish();
    }

    /** editUserInfo 的回答：保存后的用户资料 */
    @Override
    public void loadUserInfo(Object data) {
        LoadingUtils.dismiss();
        // The reply is stored and shown through refreshAccount before the pending save is closed.
        refreshAccount(String.valueOf(data));
        // The pending values are copied to locals before pendingKey is cleared. Only a nickname
        // change is broadcast, as type 1 with the new value.
        String key = pendingKey;
        String value = pendingValue;
        pendingKey = null;
        if ("nickname".equals(key)) {
            CommonBean bean = new CommonBean();
            bean.setType(1);
            bean.setNickname(value);
            EventBus.getDefault().post(bean);
        }
        // No toast is shown when no save was pending.
        if (key != null) {
            ToastUtils.show(this, "修改成功");
        }
    }

    /** 服务器上的用户资料：存入 LoginManager 后显示 */
    @Override
    public void refreshAccount(String data) {
        try {
            UserData info = new Gson().fromJson(data, UserData.class);
            // Only data with a positive uid replaces the local copy, and showUser runs either way.
            if (info != null && info.getUid() > 0) {
                LoginManager.getInstance().saveUserData(info);
            }
        } catch (Exception e) {
            // 保留本地资料
        }
        showUser();
    }

    @Override
    protected void onDestroy() {
        // Detaching and unregistering come before super.onDestroy; EventBus would otherwise keep a
        // reference to the finished page.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        if (qqHelper != null) {
            qqHelper.release();
        }
        super.onDestroy();
    }
}
