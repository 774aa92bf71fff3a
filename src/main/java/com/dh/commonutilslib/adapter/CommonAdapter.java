/*
 * RecyclerView adapter that inflates one layout per row and leaves binding to the subclass's
 * convert. onCreateViewHolder attaches click and long-click handlers once per holder. Each event
 * looks up the holder's current adapter position and forwards it to an OnItemClickListener in all
 * three of its forms. The adapter shares the caller's list, so the list's size and contents at
 * bind time are what getItemCount and convert see.
 */
package com.dh.commonutilslib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的通用 RecyclerView 适配器。持有调用方传入的列表本身（不复制），
 * 调用方就地修改列表后 notify 即可。本适配器没有头部行，位置即列表下标。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    protected abstract void convert(CommonViewHolder holder, T item, int position);

    /**
     * Replaces the list reference and refreshes every row; later edits to the old list are no
     * longer seen.
     */
    public void setDatas(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** 头部行数；本适配器不加头部，恒为 0。 */
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final CommonViewHolder holder = new CommonViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // inserts and removals shift positions. NO_POSITION appears while the row is being
                // removed.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener == null || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The cast picks the ViewHolder overload; without it the call would resolve to the
                // more specific CommonViewHolder form, as on the next line.
                onItemClickListener.onItemClick(v, (RecyclerView.ViewHolder) holder, pos);
                onItemClickListener.onItemClick(v, holder, pos);
                // All three forms run for every click, so a listener that implements more than one
                // form handles the click more than once.
                onItemClickListener.onItemClick(v, getItemViewType(pos), mDatas.get(pos), pos);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener == null || pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                // The || chain stops at the first form that returns true, so later forms are not
                // called once one consumes the long press.
                return onItemClickListener.onItemLongClick(v, (RecyclerView.ViewHolder) holder, pos)
                        || onItemClickListener.onItemLongClick(v, holder, pos)
                        || onItemClickListener.onItemLongClick(v, getItemViewType(pos), mDatas.get(pos), pos);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return mDatas == null ? 0 : mDatas.size();
    }
}
