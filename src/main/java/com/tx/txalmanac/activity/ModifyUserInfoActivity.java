package com.tx.txalmanac.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.ImageLoadUtils;
import com.dh.commonutilslib.ToastUtils;
import com.tx.loginmodule.api.AccountApi;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.CommonBean;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 个人资料编辑：头像、昵称、真实姓名、生日、出生地、居住地、性别，第三方绑定与退出登录。
 * 每项修改提交到账号服务器，成功后更新本地显示；昵称、头像和退出登录通过CommonBean通知“我的”页面。
 */
public class ModifyUserInfoActivity extends BaseActivity {

    private static final int REQUEST_PICK_AVATAR = 60;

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

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_user_info;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("个人资料");
        }
        showUser();
    }

    private void showUser() {
        UserData userData = LoginManager.getInstance().getUserData();
        if (userData == null) {
            return;
        }
        mTvNickname.setText(nonNull(userData.getNickname()));
        mTvBirthDay.setText(nonNull(userData.getBirthday()));
        mTvUid.setText(String.valueOf(userData.getUid()));
        showGender(String.valueOf(userData.getGender()));
        if (!TextUtils.isEmpty(userData.getAvatar())) {
            ImageLoadUtils.loadAvatar(this, mIvAvatar, userData.getAvatar());
        }
    }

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
        mTvMale.setTag(gender);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_avatar) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_PICK_AVATAR);
            } catch (Exception e) {
                ToastUtils.show(this, "没有可用的相册");
            }
        } else if (id == R.id.layout_nickname) {
            inputText("修改昵称", mTvNickname.getText().toString(), "nickname", mTvNickname);
        } else if (id == R.id.layout_actual_name) {
            inputText("真实姓名", "", "realname", null);
        } else if (id == R.id.layout_birth_day) {
            pickBirthday();
        } else if (id == R.id.layout_birth_place) {
            inputText("出生地", mTvBirthPlace.getText().toString(), "homeplace", mTvBirthPlace);
        } else if (id == R.id.layout_live_place) {
            inputText("居住地", mTvLivePlace.getText().toString(), "domicile", mTvLivePlace);
        } else if (id == R.id.layout_weixin_bind) {
            ToastUtils.show(this, "未安装微信客户端");
        } else if (id == R.id.layout_QQ_bind) {
            ToastUtils.show(this, "未安装QQ客户端");
        } else if (id == R.id.layout_weibo_bind) {
            ToastUtils.show(this, "未安装微博客户端");
        } else if (id == R.id.layout_switch_gender) {
            String gender = "1".equals(mTvMale.getTag()) ? "2" : "1";
            saveField("gender", gender, null);
        } else if (id == R.id.tv_logout) {
            confirmLogout();
        }
    }

    private void inputText(String title, String value, final String key, final TextView target) {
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
                        saveField(key, text, target);
                    }
                })
                .show();
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1990, 0, 1);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String birthday = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                saveField("birthday", birthday, mTvBirthDay);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 提交一项资料，成功后更新显示
     */
    private void saveField(final String key, final String value, final TextView target) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        LoadingUtils.show(this);
        AccountApi.editUserInfo(SmsLoginHelper.APP_ID, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoadingUtils.dismiss();
                if (target != null) {
                    target.setText(value);
                }
                if ("gender".equals(key)) {
                    showGender(value);
                }
                if ("nickname".equals(key)) {
                    CommonBean bean = new CommonBean();
                    bean.setType(1);
                    bean.setNickname(value);
                    EventBus.getDefault().post(bean);
                }
                ToastUtils.show(ModifyUserInfoActivity.this, "修改成功");
            }

            @Override
            public void onError(int code, String msg) {
                LoadingUtils.dismiss();
                ToastUtils.show(ModifyUserInfoActivity.this, TextUtils.isEmpty(msg) ? "修改失败" : msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadAvatar(data.getData());
        }
    }

    private void uploadAvatar(Uri uri) {
        String base64;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            if (bitmap == null) {
                ToastUtils.show(this, "图片读取失败");
                return;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 200, 200 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            ToastUtils.show(this, "图片读取失败");
            return;
        }
        LoadingUtils.show(this);
        AccountApi.uploadAvatar(SmsLoginHelper.APP_ID, base64, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoadingUtils.dismiss();
                String url = data;
                try {
                    JSONObject object = new JSONObject(data);
                    url = object.optString("url", object.optString("avatar", data));
                } catch (Exception e) {
                    // 直接返回地址
                }
                LoginManager.getInstance().updateAvatar(url);
                ImageLoadUtils.loadAvatar(ModifyUserInfoActivity.this, mIvAvatar, url);
                CommonBean bean = new CommonBean();
                bean.setType(18);
                bean.setAvatar(url);
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onError(int code, String msg) {
                LoadingUtils.dismiss();
                ToastUtils.show(ModifyUserInfoActivity.this, TextUtils.isEmpty(msg) ? "头像上传失败" : msg);
            }
        });
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setMessage("确定退出登录吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .show();
    }

    private void logout() {
        LoadingUtils.show(this);
        AccountApi.logout(SmsLoginHelper.APP_ID, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                finishLogout();
            }

            @Override
            public void onError(int code, String msg) {
                // 服务器退出失败时本地仍然退出
                finishLogout();
            }
        });
    }

    private void finishLogout() {
        LoadingUtils.dismiss();
        LoginManager.getInstance().logout();
        CommonBean bean = new CommonBean();
        bean.setType(2);
        EventBus.getDefault().post(bean);
        finish();
    }
}
