/*
 * Lists the account's server-side calculation profiles and returns one as the locally selected
 * User. It is opened either in list mode, which loads profiles from AlarmApi.getUsers, or in
 * create mode, which shows the entry form at once. Tapping a row converts that profile with
 * toUser. Saving the form posts it with AlarmApi.addUser and builds the profile from the returned
 * id and the typed values. Both paths end in finishWith, which stores the user, sets the result
 * and closes the screen. Birthdays are in seconds in UserTemp and in milliseconds in User.
 */
package com.tx.txalmanac.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.UserTemp;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 测算资料（万年历页运势卡片的用户）：列出帐号在后台的测算用户，选一个（请求 41），或新建一个（请求 45，
 * 也可从列表里进入）。选中或建好的用户存为本地的已选用户，以 extra "user"（User）返回。
 */
public class ProfileActivity extends BaseActivity {
    /**
     * Request codes the calling fragment receives back in onActivityResult; only the create path
     * adds EXTRA_CREATE.
     */
    public static final int REQUEST_CHOOSE = 41;
    public static final int REQUEST_CREATE = 45;
    static final String EXTRA_CREATE = "create";
    /**
     * Used both to display birthdays and to parse the typed birth time, so input must look like
     * "1990-05-01 08:30".
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * users and rows are index-aligned; a row's click position indexes users directly.
     */
    private final List<UserTemp> users = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private View addButton;
    private View form;

    /** 选择测算资料（结果码 41） */
    public static void choose(android.support.v4.app.Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ProfileActivity.class), REQUEST_CHOOSE);
    }

    /** 新建测算资料（结果码 45） */
    public static void create(android.support.v4.app.Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ProfileActivity.class)
                .putExtra(EXTRA_CREATE, true), REQUEST_CREATE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public void initView() {
        if (mTvTitle != null) {
            mTvTitle.setText("测算资料");
        }
        listView = (ListView) findViewById(R.id.listView_profile);
        addButton = findViewById(R.id.tv_profile_add);
        form = findViewById(R.id.layout_profile_form);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finishWith(toUser(users.get(position)));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm();
            }
        });
        findViewById(R.id.tv_profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // In create mode the list is never loaded; otherwise the form appears only after an empty
        // load or when the add button is tapped.
        if (getIntent().getBooleanExtra(EXTRA_CREATE, false)) {
            showForm();
        } else {
            loadUsers();
        }
    }

    private void showForm() {
        ViewUtils.hide(listView, addButton);
        ViewUtils.show(form);
    }

    private void loadUsers() {
        AlarmApi.getUsers(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Both lists are cleared first so a repeated load does not duplicate rows. If
                // parsing fails, they stay empty.
                users.clear();
                rows.clear();
                try {
                    users.addAll(JsonUtils.toList(new JSONArray(data), UserTemp.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (UserTemp temp : users) {
                    // The birthday is stored in seconds and converted to milliseconds for
                    // formatting; gender 1 shows 男 and any other value shows 女.
                    rows.add(temp.getBuy_name() + "  " + (temp.getBuy_gender() == 1 ? "男" : "女") + "  "
                            + DateUtils.format(temp.getBuy_birthday() * 1000L, TIME_PATTERN));
                }
                adapter.notifyDataSetChanged();
                // An empty result, including a failed parse, switches straight to the form.
                if (users.isEmpty()) {
                    showForm();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(ProfileActivity.this, msg);
            }
        });
    }

    private void save() {
        final String name = ((EditText) findViewById(R.id.et_profile_name)).getText().toString().trim();
        final String birth = ((EditText) findViewById(R.id.et_profile_birth)).getText().toString().trim();
        // 1 when the male button is checked, otherwise 2.
        final int gender = ((RadioButton) findViewById(R.id.rb_profile_male)).isChecked() ? 1 : 2;
        final java.util.Date date = DateUtils.parseDate(birth, TIME_PATTERN);
        // The name is checked before the date, so a missing name is reported first; a null parse
        // result counts as a badly formatted time.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入姓名");
            return;
        }
        if (date == null) {
            ToastUtils.show(this, "请按 " + TIME_PATTERN + " 填写出生时间");
            return;
        }
        AlarmApi.addUser(name, birth, gender, "", "", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                UserTemp temp = new UserTemp();
                try {
                    // The response body is read as the new profile's numeric id; a non-numeric
                    // body shows a failure toast and keeps the form open.
                    temp.setId(Integer.parseInt(data.trim()));
                } catch (NumberFormatException e) {
                    ToastUtils.show(ProfileActivity.this, "保存失败");
                    return;
                }
                temp.setBuy_name(name);
                temp.setBuy_gender(gender);
                // Milliseconds are divided down to seconds to match the server fields, and toUser
                // multiplies them back.
                temp.setBuy_birthday(date.getTime() / 1000L);
                finishWith(toUser(temp));
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(ProfileActivity.this, msg);
            }
        });
    }

    private static User toUser(UserTemp temp) {
        User user = new User();
        user.setCreateTime(System.currentTimeMillis());
        // uid is 0 when no one is logged in.
        user.setUid(LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserData().getUid() : 0);
        user.setServerUserId(temp.getId());
        user.setUsername(temp.getBuy_name());
        user.setGender(temp.getBuy_gender());
        user.setTime(temp.getBuy_birthday() * 1000L);
        user.setIs_no_edit(temp.getIs_no_edit());
        if (temp.getUser_spread() != null) {
            user.setHomeplace(temp.getUser_spread().getHomeplace());
            user.setDomicile(temp.getUser_spread().getDomicile());
        }
        // Marked selected here; finishWith clears any other selected users before saving.
        user.setSelected(true);
        return user;
    }

    /** 存为本地唯一的已选用户，返回给调用方，并告知万年历页（switchUser） */
    private void finishWith(User user) {
        // Clearing first leaves the saved user as the only selected one.
        AlmanacDataStore.resetSelectedUsers();
        User saved = AlmanacDataStore.saveUser(user);
        // Falls back to the unsaved user when saveUser returns null, so both the caller and
        // EventBus subscribers still receive a User.
        setResult(Activity.RESULT_OK, new Intent().putExtra("user", saved != null ? saved : user));
        EventBus.getDefault().post(saved != null ? saved : user);
        finish();
    }
}
