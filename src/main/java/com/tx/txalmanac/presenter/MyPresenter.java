/*
 * Loads the data for the My page and pushes each result to the attached MyView. Profile and avatar
 * calls go to the account API and update LoginManager. Home items and the signature go to
 * AlarmApi, and signatures are also kept in AlmanacDataStore so a stored copy can show before the
 * server answers. loadHomeData sends one request per position and merges the results with counters
 * that its callbacks share. Each callback checks that a view is still attached before touching it.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tx.loginmodule.api.AccountApi;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.SignatureBean;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的”页：用户资料、三个广告位的条目（工具、头部、广告）、个性签名、头像上传。
 */
public class MyPresenter extends BasePresenter<MyContract.MyView> {
    static final int APP_ID = 32;

    public void getUserInfo() {
        addSubscription(AccountApi.getUserInfo(APP_ID, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                UserData info = null;
                try {
                    info = new Gson().fromJson(data, UserData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserData current = LoginManager.getInstance().getUserData();
                // Saves the refreshed profile only when it parsed and someone is logged in,
                // carrying over the stored token and expiry.
                if (info != null && current != null) {
                    info.setToken(current.getToken());
                    info.setExpires_in(current.getExpires_in());
                    LoginManager.getInstance().saveUserData(info);
                }
                if (view != null) {
                    // Falls back to the stored profile when parsing failed; both can be null, so
                    // the view may receive null.
                    view.showUserInfo(info != null ? info : current);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.showError(code, msg);
                }
            }
        }));
    }

    /** positions 与 counts 为逗号分隔、一一对应的广告位与条数（工具、头部、广告），三组都回来后一起交给页面。 */
    public void loadHomeData(String positions, String counts) {
        // Positions and counts are split here and trimmed per entry when used.
        final String[] ids = positions.split(",");
        final String[] nums = counts.split(",");
        final List<ArrayList<BaseCSItem>> groups = new ArrayList<>();
        // At least three slots are created so that the final get(0), get(1) and get(2) work even
        // with fewer positions; slots never requested stay null until done fills them.
        for (int i = 0; i < Math.max(3, ids.length); i++) {
            groups.add(null);
        }
        // One-element arrays let the anonymous callbacks change the pending count and the error
        // flag; pending starts at the number of requests.
        final int[] pending = {ids.length};
        final boolean[] failed = {false};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            // Example: positions "a,b" with counts "5" gives two requests, and the second uses the
            // default count "10" because counts has no second entry.
            String num = i < nums.length ? nums[i].trim() : "10";
            addSubscription(AlarmApi.getCsItems(ids[i].trim(), num, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    ArrayList<BaseCSItem> items = null;
                    try {
                        items = new Gson().fromJson(data, new TypeToken<ArrayList<BaseCSItem>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A response that does not parse counts as an empty group, not as an error.
                    groups.set(index, items == null ? new ArrayList<BaseCSItem>() : items);
                    done();
                }

                @Override
                public void onError(int code, String msg) {
                    groups.set(index, new ArrayList<BaseCSItem>());
                    // Only the first failing request shows an error; later failures just record an
                    // empty group.
                    if (!failed[0] && view != null) {
                        failed[0] = true;
                        view.showHomeLoadError(code, msg);
                    }
                    done();
                }

                // Runs once per response, and only the last one merges. With positions "a,b",
                // pending goes from 2 to 1 to 0. Slot 2 was never requested, so it becomes an
                // empty list and the view still gets three lists. If the view has detached by
                // then, nothing is delivered.
                private void done() {
                    pending[0]--;
                    if (pending[0] > 0 || view == null) {
                        return;
                    }
                    for (int j = 0; j < groups.size(); j++) {
                        if (groups.get(j) == null) {
                            groups.set(j, new ArrayList<BaseCSItem>());
                        }
                    }
                    if (groups.get(0).isEmpty() && groups.get(1).isEmpty() && groups.get(2).isEmpty()) {
                        view.showEmpty();
                    }
                    // 空的也交给页面：它在这里结束刷新、关掉加载框、清掉旧条目并隐藏广告
                    view.showHomeData(groups.get(0), groups.get(1), groups.get(2));
                }
            }));
        }
    }

    /** 保存个性签名：先存本地，再同步到服务器。 */
    public void updateSignature(final String signature, final int uid) {
        SignatureBean bean = new SignatureBean();
        bean.setUid(uid);
        bean.setSignature(signature);
        // The signature is saved locally before the request, so the stored copy stays even when
        // the server update fails; showSignature is called only after the server succeeds.
        AlmanacDataStore.saveSignature(bean);
        addSubscription(AlarmApi.updateSignature(signature, uid, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (view != null) {
                    view.showSignature(signature);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.showError(code, msg);
                }
            }
        }));
    }

    /** 个性签名：先给本地保存的，再取服务器上的。 */
    public void getSignature(final int uid) {
        // A stored signature, if there is one, is shown at once; the server value may replace it
        // shortly after.
        String local = AlmanacDataStore.getSignature2(uid);
        if (local != null && view != null) {
            view.showSignature(local);
        }
        addSubscription(AlarmApi.getSignature(uid, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                String signature = data;
                try {
                    // Accepts either a JSON object with a signature field or a bare string; a
                    // reply that is not a JSON object is used as it is.
                    signature = new JSONObject(data).optString("signature", data);
                } catch (Exception ignored) {
                }
                SignatureBean bean = new SignatureBean();
                bean.setUid(uid);
                bean.setSignature(signature);
                // The server value overwrites the stored copy for this uid.
                AlmanacDataStore.saveSignature(bean);
                if (view != null) {
                    view.showSignature(signature);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        }));
    }

    /** 上传头像（base64），成功后保存新头像地址。 */
    public void uploadAvatar(String base64) {
        addSubscription(AccountApi.uploadAvatar(APP_ID, base64, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                String url = data;
                try {
                    // Parsed the same way as the signature: the avatar field if the reply is a
                    // JSON object, otherwise the raw reply.
                    url = new JSONObject(data).optString("avatar", data);
                } catch (Exception ignored) {
                }
                // Updates the stored avatar before telling the view.
                LoginManager.getInstance().updateAvatar(url);
                if (view != null) {
                    view.onAvatarUploaded(url);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onAvatarUploadError(code, msg);
                }
            }
        }));
    }
}
