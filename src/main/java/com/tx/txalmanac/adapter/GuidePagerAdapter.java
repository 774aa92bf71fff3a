/*
 * Shows guide pages, one per BaseCSItem, each with an image loaded through ImageLoader and a tap
 * handler from GuideItemClickListener. Views are cached per position in viewCache and reused when
 * the pager asks for that position again; destroyItem only detaches them. items and context are
 * package-visible, so the listener and holder classes can read them.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.commonutilslib.ImageLoader;
import com.tx.txalmanac.bean.BaseCSItem;
import com.wnl.manac.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导页 页卡viewPager  adapter
 */
public class GuidePagerAdapter extends PagerAdapter {
    /**
     * Entries are never removed, so a page that returns to the pager reuses its earlier view and
     * holder.
     */
    private Map<Integer, View> viewCache = new HashMap<>();
    List<BaseCSItem> items;
    Context context;

    public GuidePagerAdapter(Context context, List<BaseCSItem> items) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView;
        GuideViewHolder holder;

        convertView = viewCache.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guide_item, null);
            //设置点击事件
            convertView.setOnClickListener(new GuideItemClickListener(this));
            //创建holder
            holder = new GuideViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GuideViewHolder) convertView.getTag();
        }

        // The position tag is refreshed on each instantiate so a tap maps to the right item.
        convertView.setTag(R.id.itemView_tag, position);
        // The image is requested again even when the view came from the cache.
        ImageLoader.loadImage(context, items.get(position).getImage(), holder.getBannerView());
        viewCache.put(position, convertView);
        ((ViewPager) container).addView(convertView, 0);

        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cache still holds it for the next instantiateItem at this
        // position.
        container.removeView((View) object);
    }
}
