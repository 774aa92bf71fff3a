/*
 * Shows one tab of the user's orders, chosen by the status argument, as text rows over a centred
 * empty view. That empty view also carries the loading, error and login prompts. reloadData loads
 * the list: when signed out it shows a login prompt, otherwise it fetches page 1 and passes the
 * parsed orders to showOrders, which rebuilds the rows. needRefresh is cleared when a load starts
 * and set again on failure, so onResume and refreshList try again later. orders and rows stay
 * index-aligned, so a row click opens orders.get(position).
 */
package com.tx.txalmanac.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.commonlibrary.net.ApiClient;
import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.FFSMOrderInfoDetail;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.DeepLinkRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线测算订单列表的一页（status 0 未完成，1 已完成）。未登录时提示登录；点击订单打开订单页面。
 */
public class MyCsRecordFragment extends Fragment {

    static final String ORDER_LIST_API = "v1/ffsm.order/lists.html?is_need_access_token=1";

    private int status;
    /**
     * True until a load starts; failed loads and updateCsList on the completed tab set it again.
     */
    private boolean needRefresh = true;
    private final List<FFSMOrderInfoDetail> orders = new ArrayList<>();
    /**
     * Display strings that back the adapter, one per order and in the same order, so a click
     * position indexes orders directly.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static MyCsRecordFragment newInstance(int status) {
        MyCsRecordFragment fragment = new MyCsRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        status = getArguments() == null ? 0 : getArguments().getInt("status");
        FrameLayout root = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        emptyView = new TextView(getActivity());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        root.addView(listView);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty view also serves as the status text and shows whenever rows is empty,
        // including while loading and after an error.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openOrder(orders.get(position));
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty area starts login only when signed out; otherwise the tap
                // does nothing.
                if (!LoginManager.getInstance().isLogin()) {
                    LoginDelegate.getInstance().init(getActivity());
                    LoginDelegate.getInstance().login();
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint limits this automatic load to the tab marked visible; hidden tabs do
        // not load here.
        if (needRefresh && getUserVisibleHint()) {
            reloadData();
        }
    }

    private void openOrder(FFSMOrderInfoDetail order) {
        if (order == null || TextUtils.isEmpty(order.getOrder_url())) {
            return;
        }
        BaseCSItem item = new BaseCSItem();
        item.setUrl(order.getOrder_url());
        item.setTitle(order.getOrder_title());
        item.setShowShare(false);
        DeepLinkRouter.openCsItem(getActivity(), item);
    }

    /**
     * 切换到本页时刷新（需要刷新时）
     */
    public void refreshList() {
        // An empty list also triggers a load, so a tab whose last load returned nothing is fetched
        // again each time this is called.
        if (needRefresh || orders.isEmpty()) {
            reloadData();
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * 支付结果返回后重新加载
     */
    public void onPayResult(CommonBean bean) {
        reloadData();
    }

    /**
     * 订单已支付：从未完成页移除，已完成页重新加载
     */
    public void updateCsList(FFSMOrderInfoDetail order) {
        if (order == null) {
            return;
        }
        // On the unfinished tab the paid order is removed locally by order_sn without a request.
        // Iterating backward keeps indexes valid during removal, and every entry with that number
        // is dropped.
        if (status == 0) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(orders.get(i).getOrder_sn(), order.getOrder_sn())) {
                    orders.remove(i);
                }
            }
            showOrders();
        } else {
            needRefresh = true;
            reloadData();
        }
    }

    public void reloadData() {
        // emptyView is created in onCreateView, so a call before the view exists is ignored and
        // leaves needRefresh unchanged.
        if (emptyView == null) {
            return;
        }
        // Cleared before the request so another onResume during loading does not start a second
        // load; failures set it back.
        needRefresh = false;
        // When signed out, showOrders runs first and sets the empty text, and the login prompt is
        // written afterward so it replaces that text.
        if (!LoginManager.getInstance().isLogin()) {
            LoadingUtils.dismiss();
            orders.clear();
            showOrders();
            emptyView.setText("登录后查看订单，点击登录");
            return;
        }
        emptyView.setText("加载中…");
        Map<String, Object> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        params.put("page", "1");
        params.put("app_id", String.valueOf(AlarmApi.APP_ID));
        ApiClient.getInstance().getWithParams(ORDER_LIST_API, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoadingUtils.dismiss();
                List<FFSMOrderInfoDetail> list = null;
                try {
                    // The data is parsed as a JSON array of orders; a parse failure is handled the
                    // same way as a network error.
                    list = new Gson().fromJson(data, new TypeToken<List<FFSMOrderInfoDetail>>() {
                    }.getType());
                } catch (Exception e) {
                    needRefresh = true;
                    orders.clear();
                    showOrders();
                    if (emptyView != null) {
                        emptyView.setText("加载失败");
                    }
                    return;
                }
                orders.clear();
                if (list != null) {
                    orders.addAll(list);
                }
                showOrders();
            }

            @Override
            public void onError(int code, String msg) {
                LoadingUtils.dismiss();
                needRefresh = true;
                orders.clear();
                showOrders();
                if (emptyView != null) {
                    // Shows the server message when there is one, otherwise a generic failure
                    // text.
                    emptyView.setText(TextUtils.isEmpty(msg) ? "加载失败" : msg);
                }
            }
        });
    }

    private void showOrders() {
        rows.clear();
        for (FFSMOrderInfoDetail order : orders) {
            // Each row shows the title, a newline, then the order number and a payment label:
            // status 1 reads 已支付 and any other value reads 待支付.
            rows.add(order.getOrder_title() + "\n订单号：" + order.getOrder_sn()
                    + (order.getStatus() == 1 ? "  已支付" : "  待支付"));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            // Set on every rebuild and visible only when rows is empty; callers that need a
            // different message set it after this.
            emptyView.setText(status == 0 ? "暂无未完成的订单" : "暂无已完成的订单");
        }
    }
}
