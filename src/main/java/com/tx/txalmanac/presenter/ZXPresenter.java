/*
 * Requests a paged article list or a second item list from AlarmApi, parses each JSON payload with
 * Gson and reports the result to the attached view. Each request is registered through
 * addSubscription. Every callback checks view for null first, so a detached view receives nothing.
 * The two loaders treat bad JSON differently: articles report a failure, while the other list
 * reports an empty list.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.ZXItemBean;
import com.tx.txalmanac.net.AlarmApi;

import java.util.ArrayList;
import java.util.List;

/** 资讯：推荐或按类别分页的文章列表，以及插在列表里的测算条目。 */
public class ZXPresenter extends BasePresenter<ZXContract.ZXListView> {

    /** 推荐（类别 0）。 */
    public void loadRecommendList(int page, int size) {
        loadListByType(0, page, size);
    }

    public void loadListByType(int type, int page, int size) {
        addSubscription(AlarmApi.getNewsList(type, page, size, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                List<ZXItemBean> items = null;
                try {
                    items = new Gson().fromJson(data, new TypeToken<List<ZXItemBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        // A Gson parse error becomes code -1 with the exception message. The
                        // return then keeps onZXListLoaded from firing as well.
                        view.onZXListFailed(-1, e.getMessage());
                    }
                    return;
                }
                if (view != null) {
                    // Gson yields null for an empty or "null" body, so on success the view always
                    // receives a non-null list.
                    view.onZXListLoaded(items == null ? new ArrayList<ZXItemBean>() : items);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onZXListFailed(code, msg);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    // Only the article request calls onComplete; loadCSList has no onFinish
                    // handler.
                    view.onComplete();
                }
            }
        }));
    }

    public void loadCSList(String position, String count) {
        addSubscription(AlarmApi.getCsItems(position, count, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                List<BaseCSItem> items = null;
                try {
                    items = new Gson().fromJson(data, new TypeToken<List<BaseCSItem>>() {
                    }.getType());
                } catch (Exception e) {
                    // The parse error is only printed. items stays null, so the view gets an empty
                    // list below rather than a failure.
                    e.printStackTrace();
                }
                if (view != null) {
                    view.onCSListLoaded(items == null ? new ArrayList<BaseCSItem>() : items);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onCSListFailed(code, msg);
                }
            }
        }));
    }
}
