/*
 * RecyclerView adapter for one row layout. Each holder is inflated once, binding goes to the
 * subclass's bindView with the raw item view, and clicks and long clicks are forwarded to a single
 * ItemClickListener. The list passed in is stored by reference and cannot be replaced, so callers
 * change it in place and then notify.
 */
package com.dh.commonutilslib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的简易适配器：每个条目按 itemLayoutId 填充，由子类在 bindView 中绑定。
 * 持有调用方传入的列表本身。
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

    protected final Context context;
    private final int itemLayoutId;
    private final List<T> items;
    private ItemClickListener itemClickListener;

    public ItemAdapter(Context context, int itemLayoutId, List<T> items) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.items = items;
    }

    protected abstract void bindView(View itemView, T item, int position);

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        final ItemHolder holder = new ItemHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it reflects inserts and removals
                // since binding; NO_POSITION means the row is leaving the list.
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, holder, pos);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                // With no listener or no position the long press returns false, so the view's
                // default handling still applies.
                return itemClickListener != null && pos != RecyclerView.NO_POSITION
                        && itemClickListener.onItemLongClick(v, holder, pos);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindView(holder.itemView, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return items == null ? 0 : items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
