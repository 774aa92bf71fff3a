/*
 * Bottom-anchored share dialog that lays out share targets in a four-column grid and reports taps
 * to a ShareCallback. Both constructors go through setupView, which inflates the given layout,
 * makes the window full width at the bottom and wires an ItemAdapter over the items list.
 * updateItems later refills that same list from two flags and notifies the adapter. A tap on a
 * cell passes that ShareItem to the listener, and the cancel button passes null.
 */
package com.dh.mysharelib.share;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.commonlibrary.BaseApplication;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.adapter.ItemAdapter;
import com.dh.commonutilslib.adapter.ItemClickListener;
import com.dh.commonutilslib.decoration.SpaceItemDecoration;
import com.dh.mysharelib.ShareIconIds;
import com.dh.mysharelib.ShareLayoutIds;
import com.dh.mysharelib.ShareStringIds;
import com.dh.mysharelib.ShareStyleIds;
import com.dh.mysharelib.ShareViewIds;
import com.dh.mysharelib.callback.ShareCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Must exist in the inflated layout; setupView throws otherwise.
     */
    RecyclerView recyclerView;
    /**
     * Optional: when the layout has no cancel view this stays null and no handler is attached.
     */
    TextView cancelButton;
    /**
     * Stays null until setItemListener is called; until then, taps on cells and on cancel are
     * ignored.
     */
    ShareCallback itemListener;
    /**
     * Owned by the dialog and refilled in place, never reassigned, so the same instance is the one
     * given to the adapter.
     */
    private List<ShareItem> items = new ArrayList<>();
    private ItemAdapter adapter;

    /**
     * Default setup: the standard window and item layouts, 25dp above and 10dp below each cell,
     * and the four default entries.
     */
    public ShareDialog(Context context) {
        super(context, ShareStyleIds.sharedialogStyle1);
        final int topSpacing = DensityUtils.dip2px(context, 25.0F);
        final int bottomSpacing = DensityUtils.dip2px(getContext(), 10.0F);
        setupView(context, ShareLayoutIds.layout_share_window, ShareLayoutIds.item_share, topSpacing, bottomSpacing,createDefaultItems());

    }

    /**
     * A null shareItems falls back to the four defaults. layoutId has no fallback and must contain
     * the share recycler view.
     */
    public ShareDialog(Context context, int layoutId, int itemLayoutId, int top_spacing, int bottom_spacing, final List<ShareItem> shareItems) {
        super(context, ShareStyleIds.sharedialogStyle1);
        final List<ShareItem> itemList = shareItems == null ? createDefaultItems() : shareItems;
        int recyclerId;
        // 0 means the default item layout
        recyclerId = itemLayoutId == 0 ? ShareLayoutIds.item_share : itemLayoutId;
        setupView(context, layoutId, recyclerId, top_spacing, bottom_spacing,itemList);

    }

    public void setItemListener(ShareCallback<?> listener) {
        itemListener = listener;
    }

    /**
     * setContentView must run before any findViewById. The window attributes are read, changed and
     * written back as one step. Throws RuntimeException if the layout lacks the share recycler
     * view.
     */
    private void setupView(Context context, int layoutId, int recylerId, int spacing_top, int spacing_bottom, final List<ShareItem> shareItems) {
        {
            setContentView(layoutId);
            setCanceledOnTouchOutside(true);
            recyclerView = (RecyclerView) findViewById(ShareViewIds.recyclerView_share);
            if (recyclerView == null) {
                throw new RuntimeException("layout need contain recyclerView");
            }
            cancelButton = (TextView) findViewById(ShareViewIds.tv_share_cancel);

            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(ShareStyleIds.PopupMenuAnimation3); // 添加动画

            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen width and
            // is only as tall as its content.
            lp.width = -1;
            lp.height = -2;
            window.setAttributes(lp);
            // Copies the caller's entries into the owned list, so later updateItems calls never
            // clear the caller's own list.
            items.clear();
            items.addAll(shareItems);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, spacing_top, 0, 0, spacing_bottom, 0));
            adapter = new ItemAdapter(getContext(), recylerId, items) {
                @Override
                protected void bindView(View view, Object item, int position) {
                    // Entries that are not ShareItem are left unbound.
                    if (item instanceof ShareItem) {
                        ShareItem shareItem = (ShareItem) item;

                        ImageView imageView = (ImageView) view.findViewById(ShareViewIds.iv_share_icon);
                        TextView textView = (TextView) view.findViewById(ShareViewIds.tv_share_name);
                        imageView.setImageResource(shareItem.getIconRes());
                        textView.setText(shareItem.getName());
                    }
                }
            };
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
                    if (itemListener != null) {
                        // pos indexes the owned list; it stays in step with the grid because
                        // updateItems notifies the adapter after refilling.
                        itemListener.onItemClick(items.get(pos));
                    }
                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int pos) {
                    return false;
                }
            });
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel is reported through the same callback with a null item, so
                        // listeners must treat null as cancel; the dialog itself is not dismissed
                        // here.
                        if (itemListener != null) {
                            itemListener.onItemClick(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds WEIXIN, WEIXIN_CIRCLE, QQ and QZONE entries in that order, with labels read from app
     * string resources through BaseApplication.
     */
    private List<ShareItem> createDefaultItems() {

        List<ShareItem> items = new ArrayList<>();
        ShareItem item = new ShareItem();
        item.setName(BaseApplication.getInstance().getString(ShareStringIds.wx));
        item.setShareMedia(SHARE_MEDIA.WEIXIN);
        item.setIconRes(ShareIconIds.icon_weixin);
        items.add(item);

        item = new ShareItem();
        item.setName(BaseApplication.getInstance().getString(ShareStringIds.wx_friends));
        item.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
        item.setIconRes(ShareIconIds.icon_wx_circle);
        items.add(item);
        item = new ShareItem();
        item.setName(BaseApplication.getInstance().getString(ShareStringIds.qq));
        item.setShareMedia(SHARE_MEDIA.QQ);
        item.setIconRes(ShareIconIds.icon_qq);
        items.add(item);
        item = new ShareItem();
        item.setName(BaseApplication.getInstance().getString(ShareStringIds.qzone));
        item.setShareMedia(SHARE_MEDIA.QZONE);
        item.setIconRes(ShareIconIds.icon_qzone);
        items.add(item);
        return items;
    }

    /**
     * Rebuilds the entries from two flags: wx adds WEIXIN and WEIXIN_CIRCLE, and qq adds QQ and
     * QZONE, in the default order. For example, (false, true) leaves the two QQ entries and
     * returns true. (false, false) empties the grid and returns false.
     */
    public boolean updateItems(boolean wxEnable, boolean qqEnable) {

        items.clear();

        ShareItem item;
        if (wxEnable) {
            item = new ShareItem();
            item.setName(BaseApplication.getInstance().getString(ShareStringIds.wx));
            item.setShareMedia(SHARE_MEDIA.WEIXIN);
            item.setIconRes(ShareIconIds.icon_weixin);
            items.add(item);

            item = new ShareItem();
            item.setName(BaseApplication.getInstance().getString(ShareStringIds.wx_friends));
            item.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
            item.setIconRes(ShareIconIds.icon_wx_circle);
            items.add(item);
        }
        if (qqEnable) {
            item = new ShareItem();
            item.setName(BaseApplication.getInstance().getString(ShareStringIds.qq));
            item.setShareMedia(SHARE_MEDIA.QQ);
            item.setIconRes(ShareIconIds.icon_qq);
            items.add(item);
            item = new ShareItem();
            item.setName(BaseApplication.getInstance().getString(ShareStringIds.qzone));
            item.setShareMedia(SHARE_MEDIA.QZONE);
            item.setIconRes(ShareIconIds.icon_qzone);
            items.add(item);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return items.size() > 0;

    }
}
