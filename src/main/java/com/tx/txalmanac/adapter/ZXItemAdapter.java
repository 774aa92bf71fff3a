/*
 * Merges articles and measurement items into one row list, putting one BaseCSItem after every
 * fifth article, and binds both kinds into the same item_zx layout. Rows are stored as Object and
 * told apart with instanceof at bind time. A click passes the raw row object to the ShareCallback,
 * which receives either type.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mysharelib.callback.ShareCallback;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.ZXItemBean;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表：文章（图、标题、来源、时间），每 5 篇后插入一条测算条目。点击交给 ShareCallback。
 */
public class ZXItemAdapter extends RecyclerView.Adapter<ZXItemAdapter.ItemHolder> {
    /**
     * Number of articles between two inserted measurement items.
     */
    private static final int CS_INTERVAL = 5;

    private final Context context;
    private final ShareCallback callback;
    /**
     * Holds only ZXItemBean and BaseCSItem objects, in display order.
     */
    private final List<Object> rows = new ArrayList<>();

    public ZXItemAdapter(Context context, ShareCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Example: 12 articles and 3 items give a1..a5, c1, a6..a10, c2, a11, a12, and c3 is never
     * shown. A null items list leaves no rows at all, even when csItems has entries. A null
     * csItems gives articles only.
     */
    public void setDataList(List<BaseCSItem> csItems, List<ZXItemBean> items) {
        rows.clear();
        int cs = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                rows.add(items.get(i));
                // i + 1 is the count of articles added so far, so the insert happens after the
                // 5th, 10th and later multiples. It stops once the measurement items run out.
                if ((i + 1) % CS_INTERVAL == 0 && csItems != null && cs < csItems.size()) {
                    rows.add(csItems.get(cs++));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so both row kinds share one layout and one holder
        // type.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_zx, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemHolder holder, int position) {
        final Object row = rows.get(position);
        String pic;
        // setDataList adds only these two types, so any row that is not a ZXItemBean is a
        // BaseCSItem.
        if (row instanceof ZXItemBean) {
            ZXItemBean item = (ZXItemBean) row;
            pic = item.getPic();
            holder.tvTitle.setText(item.getTitle());
            holder.tvSource.setText(item.getSource());
            holder.tvTime.setText(item.getTime());
        } else {
            BaseCSItem item = (BaseCSItem) row;
            pic = item.getImage();
            holder.tvTitle.setText(item.getTitle());
            // Sets a fixed source label and blank time, overwriting text a recycled view may still
            // show from an article.
            holder.tvSource.setText("测算");
            holder.tvTime.setText("");
        }
        // Visibility is set in both branches because views are recycled; a null or empty picture
        // hides the image.
        if (TextUtils.isEmpty(pic)) {
            holder.ivPic.setVisibility(View.GONE);
        } else {
            holder.ivPic.setVisibility(View.VISIBLE);
            Glide.with(context).load(pic).into(holder.ivPic);
        }
        // The row object captured here is what the callback receives; a null callback makes clicks
        // do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(row);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final TextView tvTitle;
        final TextView tvSource;
        final TextView tvTime;

        ItemHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_zx_pic);
            tvTitle = itemView.findViewById(R.id.tv_zx_title);
            tvSource = itemView.findViewById(R.id.tv_zx_source);
            tvTime = itemView.findViewById(R.id.tv_zx_time);
        }
    }
}
