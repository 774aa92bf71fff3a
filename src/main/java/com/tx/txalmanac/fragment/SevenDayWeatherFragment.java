/*
 * Shows one forecast day: weather text, the day/night temperature pair, and a wind reading chosen
 * by comparing the current time with that day's sunrise and sunset. It also shows the lunar date,
 * the sexagenary year, month and day, and an icon looked up by weather code. After filling these
 * it asks YiJiPresenter for the suitable and unsuitable activities of the forecast date. The
 * presenter's answer arrives in showYi and showJi, which rebuild the two row-limited groups.
 * Listeners on those groups swap an up or down arrow according to their visibility.
 */
package com.tx.txalmanac.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonutilslib.DensityUtils;
import com.tx.txalmanac.bean.weather.Weather7DayBean;
import com.tx.txalmanac.presenter.YiJiContract;
import com.tx.txalmanac.presenter.YiJiPresenter;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.tx.txalmanac.utils.ResourceUtils;
import com.tx.txalmanac.view.MyViewGroupLimitRow;
import com.wnl.manac.R;

import java.util.Calendar;

import org.json.JSONArray;

public class SevenDayWeatherFragment extends BaseMVPFragment implements YiJiContract.YiJiView {

  @BindView(R.id.tv_sevenday_weather)
  TextView mTvWeather;
  @BindView(R.id.tv_sevenday_wind)
  TextView mTvWind;
  @BindView(R.id.tv_sevenday_temperature)
  TextView mTvTemperature;
  @BindView(R.id.tv_sevenday_nongli)
  TextView mTvNongli;
  @BindView(R.id.tv_sevenday_jinian)
  TextView mTvJinian;
  @BindView(R.id.viewGroup_limitRow_yi)
  MyViewGroupLimitRow mViewGroupYi;
  @BindView(R.id.viewGroup_limitRow_ji)
  MyViewGroupLimitRow mViewGroupJi;
  @BindView(R.id.iv_sevenday_weather)
  ImageView mIvWeather;
  @BindView(R.id.layout_yi)
  LinearLayout mLayoutYi;
  @BindView(R.id.layout_ji)
  LinearLayout mLayoutJi;
  @BindView(R.id.iv_yi)
  ImageView mIvYi;
  @BindView(R.id.iv_ji)
  ImageView mIvJi;

  boolean needsUpdate = true;

  @Override
  protected BasePresenter onCreatePresenter() {
    return createPresenter();
  }

  @Override
  public void initData(Bundle savedInstanceState) {

  }

  @Override
  public void initView(View view) {
    // The bean is read from the "weather" argument and rendered immediately; without arguments the
    // views keep their layout defaults.
    Bundle args = getArguments();
    if (args != null) {
      Weather7DayBean weather7DayBean = (Weather7DayBean) args.getSerializable("weather");
      showWeather(weather7DayBean);
    }
    // When the row layout changes, the arrow points up while the group is visible and down while
    // it is hidden.
    mViewGroupYi.setRowChangeListener(new MyViewGroupLimitRow.RowChangeListener() {
      @Override
      public void onRowChanged() {
        if (mViewGroupYi.getVisibility() == View.VISIBLE) {
          mIvYi.setImageResource(R.drawable.today_weather_up);
        } else {
          mIvYi.setImageResource(R.drawable.today_weather_down);
        }
      }
    });
    mViewGroupJi.setRowChangeListener(new MyViewGroupLimitRow.RowChangeListener() {
      @Override
      public void onRowChanged() {
        if (mViewGroupJi.getVisibility() == View.VISIBLE) {
          mIvJi.setImageResource(R.drawable.today_weather_up);
        } else {
          mIvJi.setImageResource(R.drawable.today_weather_down);
        }
      }
    });


  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_sevenday_weather;
  }


  /**
   * Expects a non-null bean whose sun_up and sun_down are "HH:MM" strings. The hour is taken from
   * characters 0-1 and the minute from 3-4.
   */
  public void showWeather(Weather7DayBean weather7DayBean) {
    needsUpdate = true;
    mTvWeather.setText(weather7DayBean.getWeather_title_day());
    mTvTemperature.setText(weather7DayBean.getDayTemperature()+"/"+weather7DayBean.getNightTemperature()+"°C");

    StringBuilder windText = new StringBuilder();
    String winddir ;//风向
    String windpower;//风力
    Calendar calendar = Calendar.getInstance();
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    String sun_up = weather7DayBean.getSun_up();
    String sun_down = weather7DayBean.getSun_down();
    int hour_sunup = Integer.valueOf(sun_up.substring(0,2));
    int min_sunup = Integer.valueOf(sun_up.substring(3,5));
    int hour_sunds = Integer.valueOf(sun_down.substring(0,2));
    int min_sunds = Integer.valueOf(sun_down.substring(3,5));
    // At or after sunset the night wind is used. For example, with sunset 18:30, the time 18:15
    // still gives the day wind and 18:30 gives the night wind.
    if(hour>= hour_sunds){
      if (hour>hour_sunds || minute>=min_sunds){
        winddir = weather7DayBean.getWind_night_title();
        windpower = weather7DayBean.getWind_night_level();
      }else{
        winddir = weather7DayBean.getWind_day_title();
        windpower = weather7DayBean.getWind_day_level();
      }
    }else if(hour>=hour_sunup&&hour<hour_sunds){
      if (hour>hour_sunup || minute>=min_sunup){
        winddir = weather7DayBean.getWind_day_title();
        windpower = weather7DayBean.getWind_day_level();
      }else{
        winddir = weather7DayBean.getWind_night_title();
        windpower = weather7DayBean.getWind_night_level();
      }
    }else if(hour>=0&&hour<hour_sunup){
      winddir = weather7DayBean.getWind_night_title();
      windpower = weather7DayBean.getWind_night_level();
    }else{
      winddir = weather7DayBean.getWind_day_title();
      windpower = weather7DayBean.getWind_day_level();
    }
    windText.append(winddir).append(" ").append(windpower);
    mTvWind.setText(windText.toString());
    // The same Calendar is reset from the current time to the forecast date, so the lunar text and
    // the later loadYiJi call use the forecast day.
    calendar.setTime(weather7DayBean.getDate());
    // Calendar.MONTH is zero-based, so 1 is added to get the calendar month the almanac helpers
    // receive.
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DATE);
    int year = calendar.get(Calendar.YEAR);
    String[] str = AlmanacUtils.getLunarMonthDay(year, month, day);
    // The lunar month and day strings are joined without a separator.
    mTvNongli.setText(str[0] + str[1]);
    String[] date1 = AlmanacUtils.getGanZhi(year, month, day);
    String dayName1 = date1[1];
    String dayName2 = AlmanacUtils.getMonthGanZhi(year, month, day);
    String dayName3 = AlmanacUtils.getDayGanZhi(year, month, day);
    // The year part comes from the second element of getGanZhi, and the month and day parts come
    // from their own helpers.
    mTvJinian.setText(dayName1 + "年 " + dayName2 + "月 " + dayName3 + "日 ");
    // The drawable is found by name: the weather code is formatted into s_weather_icon_name and
    // resolved to a resource id.
    int resourceId = ResourceUtils.getResourceId(mContext, getString(R.string.s_weather_icon_name, weather7DayBean.getWeather_code_day()));
    mIvWeather.setImageResource(resourceId);

    ((YiJiPresenter)mPresenter).loadYiJi(calendar);
  }

  protected YiJiPresenter createPresenter() {
    return new YiJiPresenter();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void showYi(String[] lines, String jijieStrings,JSONArray jijieUrls) {
    // Earlier entries are cleared first, so repeated loads replace the list instead of appending.
    // Each line becomes one TextView at 14 sp, converted to pixels.
    mViewGroupYi.removeAllViews();
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i];
      TextView textView = new TextView(mContext);
      textView.setText(line);
      textView.setTextColor(getResources().getColor(R.color.c_common));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext,14));
      mViewGroupYi.addView(textView);
    }
  }

  @Override
  public void showJi(String[] lines, String jijieStrings,JSONArray jijieUrls) {
    // Same rebuild as showYi, but the text size is 15 sp.
    mViewGroupJi.removeAllViews();
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i];
      TextView textView = new TextView(mContext);
      textView.setText(line);
      textView.setTextColor(getResources().getColor(R.color.c_common));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext,15));
      mViewGroupJi.addView(textView);
    }
  }

  @Override
  public void hideLoading() {

  }
}
