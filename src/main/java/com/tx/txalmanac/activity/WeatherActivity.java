/*
 * Hosts a swipeable pager of per-city weather pages beside a city list fragment, and keeps the
 * pager, page indicator, header text and list in step with the in-memory `cities` list. initShare
 * loads the stored cities and asks WeatherPresenter for each city's weather. Results come back
 * through onWeatherLoaded, which caches weather codes and pushes summaries to the list fragment.
 * Adding, selecting, removing and defaulting cities first change `cities` and then notify the
 * adapter, re-init the indicator and move the pager. initShare relies on the views looked up in
 * onContentChanged, and its EventBus registration is undone in onDestroy.
 */
package com.tx.txalmanac.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.dh.commonlibrary.presenter.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.bean.WeatherMain;
import com.tx.txalmanac.bean.WxBean;
import com.tx.txalmanac.bean.weather.WeatherGeo;
import com.tx.txalmanac.bean.weather.WeatherObserveData;
import com.tx.txalmanac.callback.CityListCallback;
import com.tx.txalmanac.presenter.WeatherContract;
import com.tx.txalmanac.presenter.WeatherPresenter;
import com.tx.txalmanac.fragment.BaseListFragment;
import com.tx.txalmanac.fragment.WeatherFragment;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.DelayedLoader;
import com.tx.txalmanac.utils.ResourceUtils;
import com.tx.txalmanac.view.XCircleIndicator;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherActivity extends BaseSlideMenuActivity implements CityListCallback<CityBean>, WeatherContract.WeatherView {
	WeatherPagerAdapter pagerAdapter;
	ViewPager viewPager;
	TextView cityView;
	private TextView addressView;
	XCircleIndicator pageIndicator;
	private RelativeLayout containerLayout;
	private ImageView shareButton;
	private View headerView;
	BaseListFragment listFragment;
	/**
	 * Pages are indexed by this list: onPageSelected reads cities.get(position), so every insert
	 * or removal is followed by notifyDataSetChanged and an indicator re-init.
	 */
	List<CityBean> cities = new ArrayList<>();
	/**
	 * Area id of the most recent weather request, overwritten on each loadWeather call.
	 */
	private String currentAreaId;
	private DelayedLoader refreshLoader;
	/**
	 * Read by the loader's listener when it fires, so showLoading sets it before starting the
	 * loader.
	 */
	private boolean loadingDelayed;
	/**
	 * Holds the single height animation of the city line; a running one is cancelled before a new
	 * one starts.
	 */
	private ValueAnimator cityAnimator;
	/**
	 * Area id to the latest weather code, filled by onWeatherLoaded and read by setDefaultCity; a
	 * repeat load for the same area overwrites the entry.
	 */
	private Map<String, String> weatherCodes = new HashMap<>();
	@Override
	protected BasePresenter createPresenter() {
		return createWeatherPresenter();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Both layouts are inflated before the findViewById calls below, which look up views
		// inside them.
		inflateMenuContent(R.layout.layout_primary_menu);
		inflateMenuContent(R.layout.activity_weather);
		viewPager = (ViewPager) findViewById(R.id.viewPager_weather);
		addressView = (TextView) findViewById(R.id.tv_weather_address);
		cityView = (TextView) findViewById(R.id.tv_weather_city);
		pageIndicator = (XCircleIndicator) findViewById(R.id.xCircleIndicator);
		containerLayout = (RelativeLayout) findViewById(R.id.layout_weather_container);
		// Needs containerLayout, so it must stay after that lookup.
		updateBackground();
		shareButton = (ImageView) findViewById(R.id.iv_weather_share);
		headerView = findViewById(R.id.layout_weather_header);

		// The city list fragment declared in the layout; page changes and weather results are
		// forwarded to it.
		listFragment = (BaseListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	// background drawable depends on the day of the week
	private void updateBackground() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so on a Wednesday this resolves the
		// drawable named "bg_4".
		int bgRes = ResourceUtils.getDrawableId(this,
				String.format("bg_%1$d", Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
		containerLayout.setBackgroundResource(bgRes);
	}

	@Override
	public void initShare(Bundle savedInstanceState) {
		super.initShare(savedInstanceState);
		// Registered here so clearShareInfo receives WxBean events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		List<CityBean> cityBeans = AlmanacDataStore.getCities();
		cities.addAll(cityBeans);
		pagerAdapter = new WeatherPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Setting the limit to the city count keeps every city page retained instead of destroyed
		// when it scrolls away.
		viewPager.setOffscreenPageLimit(cities.size());
		// One dot per city, starting on page 0.
		pageIndicator.init(cities.size(), 0);
		updateIndicatorVisibility();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				pageIndicator.setCurrentPage(position);
				CityBean cityBean = cities.get(position);
				showCity(cityBean);
				listFragment.selectPosition(position);
				Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
				if (fragment instanceof WeatherFragment) {
					WeatherFragment weatherFragment = (WeatherFragment) fragment;
					weatherFragment.refresh(false);
					int color = weatherFragment.getHeaderColor();
					if (color != -1) {
						onHeaderColorChanged(color);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// With no stored cities, only the non-delayed loading text is shown and no weather is
		// requested here.
		if (cities.size() == 0) {
			showLoading(false);
			pageIndicator.setCurrentPage(0);
		} else {
			// Every city gets a weather request. Location cities take the location path. If
			// several cities are flagged default, the last one wins because each match calls
			// setCurrentItem.
			for (int i = 0; i < cities.size(); i++) {
				CityBean bean = cities.get(i);
				if (bean.isDefault()) {
					showCity(bean);
					viewPager.setCurrentItem(i);
				}
				WeatherGeo geo = new WeatherGeo();
				geo.setId(bean.getAreaId());
				loadWeather(geo, bean.isLocation(), true, false);
			}
		}
	}


	/**
	 * The loader is created once and reused. Each call updates loadingDelayed first, so the
	 * listener shows the refresh text for true and the load text for false.
	 */
	private void showLoading(boolean isDelayed) {
		loadingDelayed = isDelayed;
		if (refreshLoader == null) {
			refreshLoader = new DelayedLoader(true, true, new DelayedLoader.ShowListener() {
				@Override
				public void onLoading() {
					LoadingUtils.show(WeatherActivity.this, loadingDelayed ? getString(R.string.loading_refresh) :
							getString(R.string.loading_load));
				}
			});
		}
		refreshLoader.start();
	}

	/**
	 * Collapses the city line from its dimension height to 0 over 300 ms. It returns early if the
	 * line is already invisible, so repeated calls do not restart the animation.
	 */
	public void hideCityName() {
		if (!ViewUtils.isInvisible(cityView)) {
			final int maxHeight = getResources().getDimensionPixelSize(R.dimen.d_weather_location_city_height);
			// Stops a running expand animation, so two animators never write the height at once.
			cancelCityAnimation();
			ViewUtils.setInvisible(cityView);
			cityAnimator = ValueAnimator.ofInt(maxHeight, 0);
			cityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame writes the animated height into the layout params, and
					// setLayoutParams triggers the relayout.
					int value = (int) animation.getAnimatedValue();
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
							cityView.getLayoutParams();
					lp.height = value;
					cityView.setLayoutParams(lp);
				}
			});
			cityAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					cancelCityAnimation();
				}
			});
			cityAnimator.setTarget(cityView);
			cityAnimator.setDuration(300);
			cityAnimator.start();
		}
	}

	/**
	 * Cancels and clears the animator only while it runs; a finished animator stays referenced
	 * until the next one replaces it.
	 */
	private void cancelCityAnimation() {
		if (cityAnimator != null && cityAnimator.isRunning()) {
			cityAnimator.cancel();
			cityAnimator = null;

		}
	}

	/**
	 * Mirror of hideCityName: expands the line from 0 to the dimension height over 300 ms, and
	 * does nothing if the line is already visible.
	 */
	public void showCityName() {
		if (!ViewUtils.isVisible(cityView)) {
			cancelCityAnimation();
			ViewUtils.setVisible(cityView);
			cityAnimator = ValueAnimator.ofInt(0,
					getResources().getDimensionPixelSize(R.dimen.d_weather_location_city_height));
			cityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (int) animation.getAnimatedValue();
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
							cityView.getLayoutParams();
					lp.height = value;
					cityView.setLayoutParams(lp);
				}
			});
			cityAnimator.setTarget(cityView);
			cityAnimator.setDuration(300);
			cityAnimator.start();
		}
	}

	@Override
	public void initListener() {

	}

	protected WeatherPresenter createWeatherPresenter() {
		return new WeatherPresenter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader, the animation, the EventBus subscription and the code cache are all torn
		// down here.
		if (refreshLoader != null) {
			refreshLoader.cancel();
			refreshLoader.release();
		}
		cancelCityAnimation();
		EventBus.getDefault().unregister(this);
		weatherCodes.clear();
	}

	@Override
	public void loadWeather(WeatherGeo weatherGeo, boolean isLocation, boolean immediate, boolean showLoading) {
		// Location cities go through requestLocationWeather with the showLoading flag. Other
		// cities request the "observe" data for their area id.
		currentAreaId = weatherGeo.getId();
		if (isLocation) {
			((WeatherPresenter) presenter).requestLocationWeather(currentAreaId, showLoading);
		} else {
			((WeatherPresenter) presenter).requestWeather(weatherGeo.getId(), "observe");

		}
	}

	@Override
	public void onRequestFinished(int delayTime, String error) {

	}

	@Override
	public void onWeatherLoaded(WeatherObserveData data) {
		LoadingUtils.dismiss();
		// Caches the code under the area id reported in the response, so setDefaultCity can attach
		// it later.
		weatherCodes.put(data.getCityinfo().getAreaid(), data.getWeatherInfo().getWeather_code());
		listFragment.updateWeather(data.getCityinfo().getAreaid(), data.getWeatherInfo().getWeather(),
				data.getWeatherInfo().getTemperature(), data.getWeatherInfo().getWeather_code());

	}

	@Override
	public void onWeatherError(int errorCode, String msg) {
		LoadingUtils.dismiss();
		// An errorCode of -1 shows the generic failure string; any other code shows the message
		// that was passed in.
		ToastUtils.show(this, (errorCode == -1) ? getString(R.string.s_load_failed) : msg);
	}

	@Override
	public void onLocationSelected(CityBean cityBean, boolean refresh) {
		// The location flag is set before addCity, so the showCity call inside it already shows or
		// hides the city line to match.
		if (refresh) {
			cityBean.setIsLocation(1);
		} else {
			cityBean.setIsLocation(0);
		}
		addCity(cityBean);
		WeatherGeo geo = new WeatherGeo();
		geo.setId(cityBean.getAreaId());
		loadWeather(geo, refresh, true, false);

	}

	@Override
	public void onCityAdded(CityBean cityBean, boolean isLocation) {
		// Stores the current time under "location_time" on every call.
		PreferenceUtils.getInstance().put("location_time", System.currentTimeMillis());
		showCity(cityBean);
		listFragment.updateCity(cityBean.getAreaId());
		// A location result replaces the city on the current page in place, with an index guard
		// against an empty list, and hands the new city to that page's fragment.
		if (isLocation) {
			if (viewPager.getCurrentItem() < cities.size()) {
				cities.set(viewPager.getCurrentItem(), cityBean);
			}
			Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
			if (fragment instanceof WeatherFragment) {
				((WeatherFragment) fragment).setCity(cityBean);
			}
		} else {
			// Other cities are inserted at the front and made the only selected one. Matching is
			// by area id, so duplicates of that id are all marked selected.
			cities.add(0, cityBean);
			for (CityBean bean : cities) {
				if (!bean.getAreaId().equals(cityBean.getAreaId())) {
					bean.setCurrentSelected(0);
				} else {
					bean.setCurrentSelected(1);
				}
			}
			if (pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			}

			viewPager.setOffscreenPageLimit(cities.size());
			updateIndicatorVisibility();
			pageIndicator.init(cities.size(), 0);
			pageIndicator.setCurrentPage(0);
			// If page 0 is already showing, setCurrentItem(0) would not select a new page, so page
			// 0's fragment is refreshed directly.
			if (viewPager.getCurrentItem() == 0) {
				Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, 0);
				if (fragment instanceof WeatherFragment) {
					((WeatherFragment) fragment).refresh(false);
				}
			} else {
				viewPager.setCurrentItem(0);
			}
			((WeatherPresenter) presenter).requestWeather(cityBean.getAreaId(), "observe");
		}
	}

	@Override
	public void onRefreshDone() {

	}

	@OnClick({R.id.layout_add_address, R.id.iv_weather_share})
	public void onClick(View view) {
		// The add-address layout opens the slide menu. Share sends the current page's fragment the
		// address text, and does nothing when there are no cities.
		switch (view.getId()) {
			case R.id.layout_add_address:
				getSlideMenu().showMenu(false, true);
				break;
			case R.id.iv_weather_share:
				if (cities.size() == 0) {

				} else {
					WeatherFragment fragment = (WeatherFragment) pagerAdapter.instantiateItem(viewPager,
							viewPager.getCurrentItem());
					fragment.share(shareHelper, addressView.getText().toString());
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 14 with RESULT_OK and a non-null intent are handled.
		if (requestCode == 14 && resultCode == Activity.RESULT_OK && data != null) {
			handleCityResult(data);
		}
	}

	/**
	 * Takes one of three paths. A serialized cityBean is added and loaded as a non-location city.
	 * Otherwise, position 0 searches by coordinates, or by name with the flag true. Any other
	 * position, including a missing extra that defaults to -1, searches by name with the flag
	 * false.
	 */
	public void handleCityResult(Intent data) {
		CityBean cityBean = (CityBean) data.getSerializableExtra("cityBean");
		if (cityBean != null) {
			addCity(cityBean);
			WeatherGeo geo = new WeatherGeo();
			geo.setId(cityBean.getAreaId());
			loadWeather(geo, false, true, false);
		} else {
			String cityname = data.getStringExtra("city");
			int result = data.getIntExtra("position", -1);
			if (result == 0) {
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				// A zero in either coordinate counts as having no fix; for example, latitude 0
				// falls back to the name search.
				if (latitude != 0 && longitude != 0) {
					((WeatherPresenter) presenter).searchCityByLocation(longitude,
							latitude, true, true, false);
				} else {
					((WeatherPresenter) presenter).searchCity(cityname, true);
				}
			} else {
				((WeatherPresenter) presenter).searchCity(cityname, false);
			}
		}
	}

	/**
	 * The address prefers the full name and falls back to the short name. The city line always
	 * shows the full city name, and it is visible only for location cities.
	 */
	private void showCity(CityBean cityBean) {
		if (TextUtils.isEmpty(cityBean.getFullNameCn())) {
			addressView.setText(cityBean.getNameCn());
			cityView.setText(cityBean.getFullCityNameCn());
		} else {
			addressView.setText(cityBean.getFullNameCn());
			cityView.setText(cityBean.getFullCityNameCn());
		}
		if (cityBean.isLocation()) {
			showCityName();
		} else {
			hideCityName();
		}
	}

	/**
	 * If the area id is already in the data store, the pager jumps to its first page in `cities`.
	 * Otherwise the city is appended and made the only selected one. For example, with 3 cities it
	 * becomes index 3, the indicator shows 4 dots and the pager moves to page 3.
	 */
	private void addCity(CityBean cityBean) {
		showCity(cityBean);
		cityBean.setCurrentSelected(1);
		// 已存在的城市
		if (AlmanacDataStore.getCitiesByAreaId(cityBean.getAreaId()).size() > 0) {
			for (int i = 0; i < cities.size(); i++) {
				CityBean bean = cities.get(i);
				if (cityBean.getAreaId().equals(bean.getAreaId())) {
					viewPager.setCurrentItem(i);
					break;
				}
			}
		} else {
			listFragment.updateCity(cityBean.getAreaId());
			cities.add(cityBean);
			for (CityBean bean : cities) {
				if (!bean.getAreaId().equals(cityBean.getAreaId())) {
					bean.setCurrentSelected(0);
				} else {
					bean.setCurrentSelected(1);
				}
			}
			if (pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			}

			viewPager.setOffscreenPageLimit(cities.size());
			updateIndicatorVisibility();
			pageIndicator.init(cities.size(), 0);
			viewPager.setCurrentItem(cities.size() - 1);

		}
	}

	/**
	 * Jumps to the first page with a matching area id and closes the menu. It then requests
	 * weather as a non-location city; if no page matches, the pager stays where it is but the
	 * request and header update still happen.
	 */
	public void selectCity(CityBean bean) {
		for (int i = 0; i < cities.size(); i++) {
			CityBean cityBean = cities.get(i);
			if (bean.getAreaId().equals(cityBean.getAreaId())) {
				viewPager.setCurrentItem(i);
				break;
			}
		}
		getSlideMenu().showContent(true);
		WeatherGeo geo = new WeatherGeo();
		geo.setId(bean.getAreaId());
		loadWeather(geo, false, false, false);
		showCity(bean);
	}

	@Override
	public void onHeaderColorChanged(int resId) {
		headerView.setBackgroundColor(resId);
		setStatusBarPlaceColor(resId);
	}

	@Override
	public void onRefresh() {
		showLoading(true);
	}
	/**
	 * Flags the matching city as default and clears all others. For each match it posts a
	 * WeatherMain with the temperature, the display name and the cached weather code, which is
	 * left unset if that city's weather has not loaded yet.
	 */
	public void setDefaultCity(CityBean bean) {
		for (CityBean cityBean : cities) {
			if (cityBean.getAreaId().equals(bean.getAreaId())) {
				cityBean.setIsDefault(1);
				WeatherMain weatherMain = new WeatherMain();
				weatherMain.setTemperature(bean.getTemperature());
				String weatherId = weatherCodes.get(bean.getAreaId());
				if (!TextUtils.isEmpty(weatherId)) {
					weatherMain.setWeather_code_day(weatherId);
				}
				weatherMain.setCity(TextUtils.isEmpty(bean.getFullNameCn()) ? bean.getNameCn() : bean.getFullNameCn());
				EventBus.getDefault().post(weatherMain);
			} else {
				cityBean.setIsDefault(0);
			}
		}
	}

	/**
	 * Removes the first city with the area id, then re-inits the indicator and adapter. If the
	 * removed city was selected, the pager moves to the default city; otherwise it moves to the
	 * still-selected one. The indicator finally follows whatever page the pager shows.
	 */
	public void removeCity(CityBean bean) {
		for (int i = 0; i < cities.size(); i++) {
			CityBean cityBean = cities.get(i);
			if (cityBean.getAreaId().equals(bean.getAreaId())) {
				cities.remove(i);
				break;
			}
		}
		updateIndicatorVisibility();
		pageIndicator.init(cities.size(), 0);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setOffscreenPageLimit(cities.size());
		if (bean.isCurrentSelected()) {
			for (int i = 0; i < cities.size(); i++) {
				CityBean cityBean = cities.get(i);
				if (cityBean.isDefault()) {
					showCity(cityBean);
					viewPager.setCurrentItem(i);
					break;
				}
			}
		} else {
			for (int i = 0; i < cities.size(); i++) {
				CityBean cityBean = cities.get(i);
				if (cityBean.isCurrentSelected()) {
					showCity(cityBean);
					viewPager.setCurrentItem(i);
					break;
				}
			}
		}
		pageIndicator.setCurrentPage(viewPager.getCurrentItem());
	}

	private void updateIndicatorVisibility() {
		// With zero or one city there is nothing to page between, so the dots are removed from
		// layout.
		if (cities.size() <= 1) {
			ViewUtils.setGone(pageIndicator);
		} else {
			ViewUtils.setVisible(pageIndicator);
		}
	}

	/**
	 * Runs on the main thread for each WxBean event and clears the share helper's temporary
	 * images.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void clearShareInfo(WxBean event) {
		if (shareHelper != null) {
			shareHelper.clearTempImages();
		}
	}
}
