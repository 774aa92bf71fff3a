/*
 * ViewHolder that caches child views by id, so repeated binds avoid calling findViewById again.
 */
package com.dh.commonutilslib.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用 ViewHolder：按 id 缓存子视图。
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View v = views.get(id);
        // An id with no matching view is stored as null and then searched again on every call.
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return v;
    }

    public CommonViewHolder setText(int id, String text) {
        View v = getView(id);
        // A view that is not a TextView is silently skipped; returning this allows chained setText
        // calls.
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
        return this;
    }
}
