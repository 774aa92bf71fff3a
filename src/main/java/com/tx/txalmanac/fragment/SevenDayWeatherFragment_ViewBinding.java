/*
 * Binds the twelve view fields of SevenDayWeatherFragment in the constructor and releases them in
 * unbind. Every lookup is required, so a layout missing any of these ids, or holding a view of
 * another type there, makes Butter Knife throw while binding. unbind throws when the binding was
 * already cleared, otherwise nulls each field and then unbinds the parent.
 */
package com.tx.txalmanac.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.tx.txalmanac.view.MyViewGroupLimitRow;
import com.wnl.manac.R;

public class SevenDayWeatherFragment_ViewBinding extends BaseFragment_ViewBinding {

	private SevenDayWeatherFragment target;

	public SevenDayWeatherFragment_ViewBinding(SevenDayWeatherFragment target, View view) {
		super(target, view);
		this.target = target;

		target.mTvWeather = Utils.findRequiredViewAsType(view, R.id.tv_sevenday_weather, "field 'mTvWeather'", TextView.class);
		target.mTvWind = Utils.findRequiredViewAsType(view, R.id.tv_sevenday_wind, "field 'mTvWind'", TextView.class);
		target.mTvTemperature = Utils.findRequiredViewAsType(view, R.id.tv_sevenday_temperature, "field 'mTvTemperature'", TextView.class);
		target.mTvNongli = Utils.findRequiredViewAsType(view, R.id.tv_sevenday_nongli, "field 'mTvNongli'", TextView.class);
		target.mTvJinian = Utils.findRequiredViewAsType(view, R.id.tv_sevenday_jinian, "field 'mTvJinian'", TextView.class);
		// Both yi and ji containers must be MyViewGroupLimitRow, because initView registers
		// row-change listeners on them.
		target.mViewGroupYi = Utils.findRequiredViewAsType(view, R.id.viewGroup_limitRow_yi, "field 'mViewGroupYi'", MyViewGroupLimitRow.class);
		target.mViewGroupJi = Utils.findRequiredViewAsType(view, R.id.viewGroup_limitRow_ji, "field 'mViewGroupJi'", MyViewGroupLimitRow.class);
		target.mIvWeather = Utils.findRequiredViewAsType(view, R.id.iv_sevenday_weather, "field 'mIvWeather'", ImageView.class);
		target.mLayoutYi = Utils.findRequiredViewAsType(view, R.id.layout_yi, "field 'mLayoutYi'", LinearLayout.class);
		target.mLayoutJi = Utils.findRequiredViewAsType(view, R.id.layout_ji, "field 'mLayoutJi'", LinearLayout.class);
		target.mIvYi = Utils.findRequiredViewAsType(view, R.id.iv_yi, "field 'mIvYi'", ImageView.class);
		target.mIvJi = Utils.findRequiredViewAsType(view, R.id.iv_ji, "field 'mIvJi'", ImageView.class);
	}

	@Override
	public void unbind() {
		SevenDayWeatherFragment target = this.target;
		// A null target means unbind already ran once, so a second call throws rather than
		// repeating the cleanup.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mTvWeather = null;
		target.mTvWind = null;
		target.mTvTemperature = null;
		target.mTvNongli = null;
		target.mTvJinian = null;
		target.mViewGroupYi = null;
		target.mViewGroupJi = null;
		target.mIvWeather = null;
		target.mLayoutYi = null;
		target.mLayoutJi = null;
		target.mIvYi = null;
		target.mIvJi = null;

		// The parent binding is released only after this class's fields are cleared.
		super.unbind();
	}
}
