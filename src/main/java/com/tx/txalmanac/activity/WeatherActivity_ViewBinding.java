/*
 * Routes clicks on WeatherActivity's add-address layout and share icon to its onClick through
 * debouncing listeners. unbind detaches both listeners, drops the references and throws if called
 * a second time.
 */
package com.tx.txalmanac.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class WeatherActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WeatherActivity target;

  private View addAddressView;

  private View shareView;

  public WeatherActivity_ViewBinding(final WeatherActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both views are required: a layout without either id fails here at bind time rather than on
    // the first click.
    view = Utils.findRequiredView(source, R.id.layout_add_address, "method 'onClick'");
    addAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weather_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes any repeat unbind fail fast instead of detaching listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    addAddressView.setOnClickListener(null);
    addAddressView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    super.unbind();
  }
}
