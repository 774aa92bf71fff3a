/*
 * Lists the articles of one news category, with pull-to-refresh and load-more, alongside CS items
 * that the adapter shows with them. currentItem picks the presenter request: 0 loads the
 * recommended list, and 1 to 5 load by type 88, 8, 2, 1 and 5. Refresh and loadCategory fetch page
 * 1 and replace the list; load-more fetches the next page and appends it. Replies arrive through
 * onZXListLoaded or onZXListFailed, and both of these end the refresh state.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.mysharelib.callback.ShareCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tx.txalmanac.adapter.ZXItemAdapter;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.ZXItemBean;
import com.tx.txalmanac.decoration.SpaceItemDecoration;
import com.tx.txalmanac.presenter.ZXContract;
import com.tx.txalmanac.presenter.ZXPresenter;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

public class ZXSubFragment extends BaseMVPFragment implements ShareCallback, ZXContract.ZXListView {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mTwinklingRefreshLayout;
    @BindView(R.id.listView_zx)
    RecyclerView mListView;
    ZXItemAdapter adapter;
    /**
     * One-based page of the article list; load-more raises it before requesting, and a failed
     * load-more lowers it again.
     */
    int page = 1;
    int pageSize = 15;
    /**
     * Cleared when a load-more starts and set by either CS reply; loadHandler reads it to decide
     * whether to show the loading dialog.
     */
    boolean dataLoaded;
    /**
     * Chooses append (true) or replace (false) handling in onZXListLoaded, and which finishing
     * call finishRefreshing makes.
     */
    boolean isLoadMore = false;
    /**
     * Read from the "isFirstLoad" argument; when true, the category loads as soon as the view is
     * built, otherwise it waits for the parent's tab selection.
     */
    private boolean firstLoad;
    List<BaseCSItem> csItems = null;
    int currentItem = 0;
    private String[] titles;
    List<ZXItemBean> items = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            firstLoad = bundle.getBoolean("isFirstLoad");
            currentItem = bundle.getInt("currentItem");
        }
        titles = getResources().getStringArray(R.array.arr_zixun);
    }

    @Override
    public void initView(View view) {
        mTwinklingRefreshLayout.a(new ClassicsHeader(mContext));
        mTwinklingRefreshLayout.d(true);
        mTwinklingRefreshLayout.a(true);
        mTwinklingRefreshLayout.a(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reuses loadCategory, which resets page and isLoadMore again and also shows the
                // loading dialog.
                page = 1;
                isLoadMore = false;
                loadCategory(currentItem);
            }
        });
        mTwinklingRefreshLayout.a(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                dataLoaded=false;
                requestData();
                isLoadMore = true;
                // Example: on page 2, load-more requests page 3; if that fails, page goes back to
                // 2, so the next try asks for page 3 again.
                page++;
                // Uses the same position-to-request mapping as loadCategory; positions above 5
                // make no article request.
                if (currentItem == 0) {
                    ((ZXPresenter) mPresenter).loadRecommendList(page, pageSize);
                } else if (1 == currentItem) {
                    ((ZXPresenter) mPresenter).loadListByType(88, page, pageSize);
                } else if (2 == currentItem) {
                    ((ZXPresenter) mPresenter).loadListByType(8, page, pageSize);
                } else if (3 == currentItem) {
                    ((ZXPresenter) mPresenter).loadListByType(2, page, pageSize);
                } else if (4 == currentItem) {
                    ((ZXPresenter) mPresenter).loadListByType(1, page, pageSize);
                } else if (5 == currentItem) {
                    ((ZXPresenter) mPresenter).loadListByType(5, page, pageSize);
                }
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(mContext,1.0F),false));
        adapter = new ZXItemAdapter(mContext, this);
        mListView.setAdapter(adapter);
        if (firstLoad) {
            loadCategory(currentItem);
        }
    }

    /**
     * 加载分类的内容
     */
    public void loadCategory(int position) {
        // Loads page 1 in replace mode, so onZXListLoaded clears the list instead of appending.
        // The loading dialog is dismissed by onZXListLoaded or onZXListFailed.
        currentItem = position;
        page = 1;
        isLoadMore = false;
        LoadingUtils.show(mContext);
        if (currentItem == 0) {
            ((ZXPresenter) mPresenter).loadRecommendList(page, pageSize);
        } else if (1 == currentItem) {
            ((ZXPresenter) mPresenter).loadListByType(88, page, pageSize);
        } else if (2 == currentItem) {
            ((ZXPresenter) mPresenter).loadListByType(8, page, pageSize);
        } else if (3 == currentItem) {
            ((ZXPresenter) mPresenter).loadListByType(2, page, pageSize);
        } else if (4 == currentItem) {
            ((ZXPresenter) mPresenter).loadListByType(1, page, pageSize);
        } else if (5 == currentItem) {
            ((ZXPresenter) mPresenter).loadListByType(5, page, pageSize);
        }
        // The CS list is fetched with every article load; its reply only stores csItems, which
        // appear at the next adapter update.
        requestData();
    }

    /**
     * 获取测算列表
     */
    final void requestData() {
        ((ZXPresenter) mPresenter).loadCSList("75", "5");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zixun_sub;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected ZXPresenter newPresenter() {
        return new ZXPresenter();
    }

    @Override
    public void onZXListLoaded(List<ZXItemBean> zxItemBeans) {
        LoadingUtils.dismiss();
        finishRefreshing();
        if (isLoadMore) {
            // An empty or null next page shows a no-more-data toast and returns without updating
            // the adapter; page keeps its raised value.
            if (zxItemBeans != null && zxItemBeans.size() != 0) {
                items.addAll(zxItemBeans);
            }else{
                ToastUtils.show(mContext,R.string.s_no_more_data);
                return;
            }
        }else{
            items.clear();
            items.addAll(zxItemBeans);
        }
        // Both lists are passed together, so CS items that have already arrived are shown with the
        // articles.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDataList(csItems,items);
            }
        });
    }

    private void finishRefreshing() {
        // Picks the finishing call that matches how the load started: h() after load-more, g()
        // otherwise.
        if (isLoadMore) {
            mTwinklingRefreshLayout.h();
        } else {
            mTwinklingRefreshLayout.g();
        }
    }

    @Override
    public void onZXListFailed(int errorCode, String msg) {
        LoadingUtils.dismiss();
        finishRefreshing();
        if (isLoadMore) {
            // Undoes the increment from onLoadMore so the failed page is requested again.
            page--;
        }
        // Code -1 shows the generic load-failed text; any other code shows the message passed in.
        if (errorCode == -1){
            ToastUtils.show(mContext,R.string.s_load_failed);
        }else{
            ToastUtils.show(mContext,msg);
        }
    }

    @Override
    public void onCSListLoaded(List<BaseCSItem> baseCSItems) {
        dataLoaded=true;
        csItems = baseCSItems;
    }

    @Override
    public void onCSListFailed(int errorCode, String msg) {
        // Marked as loaded even on failure, so loadHandler will not show the dialog; csItems keeps
        // its previous value.
        dataLoaded=true;
    }

    @Override
    public void onComplete() {

    }

    /**
     * what 0 shows the loading dialog only while the CS list is still pending; what 1 dismisses
     * it.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!dataLoaded) {
                        LoadingUtils.show(mContext);
                    }
                    break;
                case 1:
                    LoadingUtils.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(Object data) {
        // The tab title is read before the type check and passed as the category name when a CS
        // item's page is opened.
        String categoryName = titles[currentItem];
        if (data instanceof BaseCSItem) {
            DeepLinkRouter.openWebPageWithHeader(mContext, ((BaseCSItem) data).getUrl(), ((BaseCSItem) data).getImage(), ((BaseCSItem) data).getTitle(), true,categoryName);
        } else if (data instanceof ZXItemBean) {
            DeepLinkRouter.openArticle(mContext, (ZXItemBean) data);
        }
    }
}
