/*
 * Drives the personal page: it shows the logged-in user's masked phone number, avatar and
 * signature, two four-column item grids and an optional banner, and lets the user edit the
 * signature and replace the avatar. initView binds everything, then asks the MyPresenter for home
 * data and, when logged in, for user info. The presenter answers through the MyContract.MyView
 * callbacks, which stop the pull-to-refresh and loading dialog and fill the lists. Login state is
 * read from LoginManager each time, and EventBus events (nickname, avatar, login) re-render the
 * header. Avatar replacement chains activity results: pick or shoot, crop, decode, re-save,
 * encode, upload.
 */
package com.tx.txalmanac.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.BitmapLoadCallback;
import com.dh.commonutilslib.BitmapUtils;
import com.dh.commonutilslib.CameraUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ImageEncoder;
import com.dh.commonutilslib.ImageLoadUtils;
import com.dh.commonutilslib.KeyboardUtils;
import com.dh.commonutilslib.MediaScanner;
import com.dh.commonutilslib.PhoneUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.commonutilslib.adapter.CommonAdapter;
import com.dh.commonutilslib.adapter.CommonViewHolder;
import com.dh.commonutilslib.adapter.OnItemClickListener;
import com.dh.commonutilslib.decoration.GridSpaceItemDecoration;
import com.dh.selectimagelib.activity.ImageCropActivity;
import com.dh.selectimagelib.bean.ImageItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.callback.LoginCallback;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.ModifyUserInfoActivity;
import com.tx.txalmanac.activity.SettingActivity;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.tx.txalmanac.presenter.MyContract;
import com.tx.txalmanac.presenter.MyPresenter;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.tx.txalmanac.utils.StatusBarUtils;
import com.tx.txalmanac.view.MyClassicsHeader;
import com.wnl.manac.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseMVPFragment implements MyContract.MyView {
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRv;
    @BindView(R.id.view_status_bar_place)
    View mViewStatusBarPlace;
    /**
     * Backing lists handed by reference to toolAdapter and headerAdapter; showHomeData clears and
     * refills them in place so the adapters see the new items.
     */
    List<BaseCSItem> toolItems = new ArrayList<>();
    List<BaseCSItem> headerItems = new ArrayList<>();


    @BindView(R.id.iv_ad)
    ImageView mIvAd;
    @BindView(R.id.et_signature)
    public EditText mEtSignature;
    @BindView(R.id.iv_edit_signature)
    ImageView mIvEdit;

    @BindView(R.id.recyclerView1)
    RecyclerView mRvHeader;

    private CommonAdapter toolAdapter;
    private CommonAdapter headerAdapter;


    /**
     * Holds the current signature text: seeded with the hint string, overwritten on every change
     * through the TextWatcher, and sent to the presenter when editing ends.
     */
    String signatureHint = "";

    /**
     * Path of the image to crop, later replaced by the path returned from BitmapUtils.saveBitmap
     * before encoding.
     */
    private String cropImagePath;
    /**
     * Decoded cropped avatar; any previous bitmap is recycled before a new crop result replaces
     * it.
     */
    private Bitmap avatarBitmap;
    /**
     * First entry of the ad list, kept so a banner tap can be routed through DeepLinkRouter.
     */
    private BaseCSItem adItem;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter, so a subclass can supply its own MyPresenter.
        return newPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; the @Subscribe methods only receive events between
        // the two calls.
        EventBus.getDefault().register(this);
        signatureHint = getResources().getString(R.string.s_signature_hint);
    }

    @Override
    public void initView(View view) {
        // Sizes the placeholder view to the status bar height, so the content below starts beneath
        // the system bar.
        ViewGroup.LayoutParams params = mViewStatusBarPlace.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
        params.height = statusBarHeight;
        mViewStatusBarPlace.setLayoutParams(params);

        // Fills the header from LoginManager's current state before any presenter result arrives.
        loadUserInfo();
        mSmartRefreshLayout.setRefreshHeader(new MyClassicsHeader(mContext));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads user info only when logged in, but always reloads the
                // grids and banner; each presenter callback calls finishRefresh to end the
                // animation.
                if (LoginManager.getInstance().isLogin()) {
                    ((MyPresenter) mPresenter).getUserInfo();
                }
                ((MyPresenter) mPresenter).loadHomeData("152,157,158", "100,100,1");
            }
        });
        mRvHeader.setNestedScrollingEnabled(false); //是否具备类似Android本身ScrollView的嵌套滑动效果，默认是打开的，一定要将它关闭
        mRvHeader.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Both grids use the same decoration, with 20dp and 15dp converted to pixels for the
        // current screen density.
        mRvHeader.addItemDecoration(new GridSpaceItemDecoration(0, DensityUtils.dp2px(mContext, 20.0F),
                0, 0, DensityUtils.dp2px(mContext, 15.0F), 0));

        mRv.setNestedScrollingEnabled(false);
        mRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRv.addItemDecoration(new GridSpaceItemDecoration(0, DensityUtils.dp2px(mContext, 20.0F),
                0, 0, DensityUtils.dp2px(mContext, 15.0F), 0));
        // Binds each tool item's image and title; a tap hands the item itself to DeepLinkRouter.
        toolAdapter = new CommonAdapter<BaseCSItem>(mContext, R.layout.item_my_almanac_tool, toolItems) {
            @Override
            protected void convert(CommonViewHolder holder, BaseCSItem bean, int position) {
                ImageView mIvImage = (ImageView) holder.getView(R.id.iv_tool_image);
                TextView mTvName = (TextView) holder.getView(R.id.tv_tool_name);

                ImageLoadUtils.loadImage(mContext, bean.getImage(), mIvImage);
                mTvName.setText(bean.getTitle());
            }
        };

        // Only the (view, viewType, data, position) click overload acts; the holder-based
        // overloads do nothing and long presses are not consumed.
        toolAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                BaseCSItem item = (BaseCSItem) data;
                DeepLinkRouter.openCsItem(mContext, item);
            }

            @Override
            public boolean onItemLongClick(View view, int viewType, Object data, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, CommonViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, CommonViewHolder holder, int position) {
                return false;
            }
        });
        mRv.setAdapter(toolAdapter);

        // Header grid mirrors the tool grid, but uses its own item layout and view ids.
        headerAdapter = new CommonAdapter<BaseCSItem>(mContext, R.layout.item_my_header, headerItems) {
            @Override
            protected void convert(CommonViewHolder holder, BaseCSItem bean, int position) {
                ImageView mIvImage = (ImageView) holder.getView(R.id.iv_image);
                TextView mTvName = (TextView) holder.getView(R.id.tv_cs);
                ImageLoadUtils.loadImage(mContext, bean.getImage(), mIvImage);
                mTvName.setText(bean.getTitle());
            }
        };
        headerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                BaseCSItem item = (BaseCSItem) data;
                DeepLinkRouter.openCsItem(mContext, item);
            }

            @Override
            public boolean onItemLongClick(View view, int viewType, Object data, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, CommonViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, CommonViewHolder holder, int position) {
                return false;
            }
        });
        mRvHeader.setAdapter(headerAdapter);

        // Blocking indicator that showHomeData or showHomeLoadError dismisses.
        LoadingUtils.show(mContext);
        // 加载工具、头部和广告数据
        ((MyPresenter) mPresenter).loadHomeData("152,157,158", "100,100,1");

        mEtSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // signatureHint mirrors the field after each change, including programmatic
                // setText calls such as those in showSignature and loadUserInfo.
                signatureHint = editable.toString();
            }
        });

        mEtSignature.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done, an unspecified action or an Enter key-down all finish editing; returning
                // true consumes the event so the default editor action does not also run.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction())) // enter键 done键 隐藏输入法
                {
                    setSignatureEditable(false);
                    return true;
                }
                return false;
            }
        });

        // Separate from the check in loadUserInfo: when logged in, this fetches fresh user info
        // from the server, and the result arrives in showUserInfo.
        LoginManager.getInstance().checkLogin(new LoginCallback() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                if (isLogin) {
                    ((MyPresenter) mPresenter).getUserInfo();
                }
            }
        });
    }

    /**
     * Toggles signature editing. Turning it off hides the keyboard, restores the hint string if
     * the text is empty and saves the text for a logged-in user. Turning it on focuses the field,
     * clears it if it still shows the hint, otherwise puts the cursor at the end, and opens the
     * keyboard.
     */
    public void setSignatureEditable(boolean state) {
        mEtSignature.setEnabled(state);
        if (!state) {
            KeyboardUtils.hideSoftInput(mContext, mEtSignature);
            //内容为空则显示初始语文案
            if (TextUtils.isEmpty(signatureHint)) {
                signatureHint = getString(R.string.s_signature_hint);
                mEtSignature.setText(signatureHint);
            }
            // Saving runs whatever the text is: if the user clears the field, signatureHint
            // becomes empty, is reset to the hint string above, and that hint string is what
            // updateSignature sends.
            if (LoginManager.getInstance().isLogin())
                ((MyPresenter) mPresenter).updateSignature(signatureHint,
                        LoginManager.getInstance().getUserData().getUid());
        } else {
            mEtSignature.setFocusable(true);
            mEtSignature.setFocusableInTouchMode(true);
            mEtSignature.requestFocus();
            String content = mEtSignature.getText().toString();
            // Compares with the hint string rather than testing for empty text, because the
            // logged-out and empty-signature states put the hint in as real text.
            if (getString(R.string.s_signature_hint).equals(content)) {
                mEtSignature.setText("");
            } else {
                mEtSignature.setSelection(mEtSignature.getText().toString().length());
            }
            KeyboardUtils.showSoftInput(mContext, mEtSignature);
        }
    }

    /**
     * Renders the header from LoginManager's stored user data. Logged in, it shows the masked
     * mobile number, a locked signature field with the edit icon, and the avatar from its URL or
     * the default. Logged out, it shows the default avatar, the login prompt and the hint, and
     * hides the edit icon. The real signature arrives later through showSignature.
     */
    private void loadUserInfo() {
        LoginManager.getInstance().checkLogin(new LoginCallback() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                if (isLogin) {
                    UserData userData = LoginManager.getInstance().getUserData();
                    mTvUsername.setText(PhoneUtils.hidePhoneNumber(userData.getMobile()));
                    mEtSignature.setEnabled(false);
                    ((MyPresenter) mPresenter).getSignature(userData.getUid());
                    ViewUtils.setVisible(mIvEdit);

                    // Genders 1, 2 and 0 choose the avatar in the same way; any other value leaves
                    // the avatar view as it was.
                    int gender = userData.getGender();
                    if (gender == 1) {
                        if (TextUtils.isEmpty(userData.getAvatar())) {
                            mIvAvatar.setImageResource(R.mipmap.default_avatar);
                        } else {
                            ImageLoadUtils.loadAvatar(mContext, mIvAvatar, userData.getAvatar());
                        }
                    } else if (gender == 2) {
                        if (TextUtils.isEmpty(userData.getAvatar())) {
                            mIvAvatar.setImageResource(R.mipmap.default_avatar);
                        } else {
                            ImageLoadUtils.loadAvatar(mContext, mIvAvatar, userData.getAvatar());
                        }
                    } else if (gender == 0) {
                        if (TextUtils.isEmpty(userData.getAvatar())) {
                            mIvAvatar.setImageResource(R.mipmap.default_avatar);
                        } else {
                            ImageLoadUtils.loadAvatar(mContext, mIvAvatar, userData.getAvatar());
                        }
                    }
                } else {
                    mIvAvatar.setImageResource(R.mipmap.default_avatar);
                    mTvUsername.setText("登录/注册");
                    ViewUtils.setGone(mIvEdit);
                    mEtSignature.setEnabled(false);
                    mEtSignature.setText(getResources().getString(R.string.s_signature_hint));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * A single handler for five views, wired by MyFragment_ViewBinding.
     */
    @OnClick({R.id.iv_setting, R.id.iv_avatar, R.id.iv_edit_signature, R.id.view_user_info, R.id.iv_ad})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Banner taps do nothing until showHomeData has stored an ad item.
            case R.id.iv_ad:
                if (adItem != null) {
                    DeepLinkRouter.openCsItem(mContext, adItem);
                }
                break;
            case R.id.iv_setting:
                intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_avatar:
                // A logged-in tap opens the profile editor and returns early; otherwise the login
                // delegate is initialised with this context and starts login.
                if (LoginManager.getInstance().isLogin()) {
                    intent = new Intent(mContext, ModifyUserInfoActivity.class);
                    startActivity(intent);
                    return;
                }
                LoginDelegate.getInstance().init(mContext);
                LoginDelegate.getInstance().login();
                break;
            case R.id.iv_edit_signature:
                // The enabled state doubles as the editing flag: a disabled field means not
                // editing, so one tap starts editing and the next ends and saves it.
                boolean isEdit = !mEtSignature.isEnabled();
                setSignatureEditable(isEdit);
                break;
            case R.id.view_user_info:
                if (LoginManager.getInstance().isLogin()) {
                    intent = new Intent(mContext, ModifyUserInfoActivity.class);
                    startActivity(intent);
                    return;
                }
                LoginDelegate.getInstance().init(mContext);
                LoginDelegate.getInstance().login();
                break;
        }
    }

    /**
     * Gallery (18) or camera (211) results store a source path and open the crop screen. Its
     * result (69) is decoded, re-saved, encoded and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) { //图库回调
            if (data != null) {
                Serializable serializable = data.getSerializableExtra("imageItem");
                ImageItem imageItem = serializable != null ? (ImageItem) serializable : null;
                cropImagePath = imageItem.imagePath;
                startImageCrop();
            }
        } else if (requestCode == 211 && resultCode == Activity.RESULT_OK) {  //相机回调
            String path = CameraUtils.getPhotoPath(mContext);
            new MediaScanner(mContext, path, null);
            cropImagePath = path;
            startImageCrop();
        } else if (requestCode == 69 && resultCode == Activity.RESULT_OK) {  //图片裁剪回调
            final String cropPath = data.getStringExtra("outputPath");
            // Recycles the previous bitmap first, so only one decoded crop is held at a time.
            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                avatarBitmap.recycle();
                avatarBitmap = null;
            }
            avatarBitmap = BitmapFactory.decodeFile(cropPath);
            if (avatarBitmap != null) {
                // Saves the decoded bitmap using the pre-crop path; the return value becomes
                // cropImagePath, and that file is what gets encoded for upload.
                cropImagePath = BitmapUtils.saveBitmap(mContext, cropImagePath, avatarBitmap);
                String encoded = ImageEncoder.encode(cropImagePath);

                // Stays up until onAvatarUploaded or onAvatarUploadError dismisses it.
                LoadingUtils.show(mContext, "头像上传中", true);
                ((MyPresenter) mPresenter).uploadAvatar(encoded);
            }
        }
    }

    /**
     * Started from the fragment, so its result comes back to this fragment's onActivityResult.
     */
    private void startImageCrop() {
        ImageCropActivity.startFromFragment(this, cropImagePath);
    }

    /**
     * Factory used by createPresenter; the casts to MyPresenter throughout the class rely on this
     * type.
     */
    protected MyPresenter newPresenter() {
        return new MyPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showUserInfo(UserData userData) {
        // Saves the fresh user data in LoginManager before calling loadUserInfo, which reads from
        // there.
        mSmartRefreshLayout.finishRefresh();
        LoadingUtils.dismiss();
        LoginManager.getInstance().saveUserData(userData);
        loadUserInfo();
    }

    @Override
    public void showError(int code, String message) {
        // Error paths also end the refresh and the loading dialog, so neither stays on screen.
        mSmartRefreshLayout.finishRefresh();
        LoadingUtils.dismiss();
        ToastUtils.show(mContext, message);
    }

    @Override
    public void showHomeData(ArrayList<BaseCSItem> mesToolList, ArrayList<BaseCSItem> mesHeaderList, ArrayList<BaseCSItem> adList) {
        mSmartRefreshLayout.finishRefresh();
        LoadingUtils.dismiss();

        // Clearing before adding makes a refresh replace the items rather than append to them.
        toolItems.clear();
        toolItems.addAll(mesToolList);
        if (toolAdapter != null)
            toolAdapter.notifyDataSetChanged();


        headerItems.clear();
        headerItems.addAll(mesHeaderList);
        if (headerAdapter != null)
            headerAdapter.notifyDataSetChanged();

        // Only the first ad is used. The banner is hidden when the list is null or empty, or when
        // that ad's isshow value is the string "0".
        if (adList == null || adList.size() == 0 || "0".equals(adList.get(0).getIsshow())) {
            ViewUtils.setGone(mIvAd);
        } else {
            ViewUtils.setVisible(mIvAd);
            adItem = adList.get(0);
            ImageLoadUtils.loadBitmap(mContext, adList.get(0).getImage(), new BitmapLoadCallback() {
                @Override
                protected void onBitmapLoaded(Bitmap bitmap) {
                    mIvAd.setImageBitmap(bitmap);
                    int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    ViewGroup.LayoutParams params = mIvAd.getLayoutParams();
                    int padding = DensityUtils.dp2px(mContext, 65.0F);
                    // Height keeps a 720:210 ratio to the width left after 65dp of padding. For
                    // example, a 1080px screen at density 3 gives 1080 - 195 = 885px wide and 885
                    // * 210 / 720 = 258px high, after integer division.
                    int adWidth = screenWidth - padding;
                    //  计算公式 w :  h = 720 ： 210
                    int adHeight = adWidth * 210 / 720;
                    params.height = adHeight;
                    mIvAd.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    public void showHomeLoadError(int code, String message) {
        mSmartRefreshLayout.finishRefresh();
        LoadingUtils.dismiss();
        // Shows a fixed failure text; the server message is not displayed here.
        ToastUtils.show(mContext, "数据获取失败");
    }

    @Override
    public void onAvatarUploaded(String path) {
        LoadingUtils.dismiss();
        // Stores the new avatar path in LoginManager so later loadUserInfo calls show it, then
        // loads it into the view; mContext must be an Activity for this cast to work.
        LoginManager.getInstance().updateAvatar(path);
        ImageLoadUtils.loadImageWithActivity((Activity) mContext, path, mIvAvatar);
    }

    @Override
    public void onAvatarUploadError(int code, String message) {
        LoadingUtils.dismiss();
        // Falls back to a fixed text when the server sends no message.
        ToastUtils.show(mContext, TextUtils.isEmpty(message) ? "上传头像失败" : message);
    }

    @Override
    public void showSignature(String signature) {
        // An empty signature falls back to the hint string, which the TextWatcher then copies into
        // signatureHint.
        if (TextUtils.isEmpty(signature)) {
            signature = getString(R.string.s_signature_hint);
        }
        mEtSignature.setText(signature);
    }

    @Override
    public void showEmpty() {
    }

    /**
     * Runs on the main thread. Type 1 sets the nickname text, type 2 re-renders the whole header
     * and type 18 loads the avatar URL carried by the event; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAvatar(CommonBean bean) {
        if (bean.getType() == 1) {          //修改昵称
            mTvUsername.setText(bean.getNickname());
        } else if (bean.getType() == 2) {
            loadUserInfo();
        } else if (bean.getType() == 18) {
            ImageLoadUtils.loadAvatar(mContext, mIvAvatar, bean.getAvatar());
        }
    }

    /**
     * If the login flow already fetched user info, the header is re-rendered from stored data;
     * otherwise it shows loading and fetches the info, ending in showUserInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        if (event.isGetUserInfoSuccess()) {
            loadUserInfo();
        } else {
            LoadingUtils.show(mContext);
            ((MyPresenter) mPresenter).getUserInfo();
        }
    }
}
