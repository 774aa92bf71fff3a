/*
 * Connects the iv_7day view to WeatherFragment.onClick through Butter Knife's debouncing listener,
 * which ignores clicks arriving in quick succession. unbind detaches that listener and drops the
 * view reference.
 */
package com.tx.txalmanac.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class WeatherFragment_ViewBinding extends BaseFragment_ViewBinding {

	private WeatherFragment target;
	private View icon7DayView;

	public WeatherFragment_ViewBinding(final WeatherFragment target, View view) {
		super(target, view);
		this.target = target;

		icon7DayView = Utils.findRequiredView(view, R.id.iv_7day, "method 'onClick'");
		icon7DayView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		// A null target means this binding was already cleared, so a second unbind throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;

		icon7DayView.setOnClickListener(null);
		icon7DayView = null;

		super.unbind();
	}
}
