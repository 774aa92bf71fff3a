/*
 * Tests the weather screens against a weather.json written here for three cities (北京, 上海, 广州),
 * served by AppTest.server() from a temp directory that setUp swaps in and tearDown swaps back.
 * Cities are stored with AlmanacDataStore; WeatherActivity is opened from the home header or
 * directly, and views are found by their text with find and through the activity's package-visible
 * fields. The cases cover the observation and seven-day curves, sharing, the city menu (select,
 * default, remove), adding a city from hot cities or the search, location picking the default
 * city, and the one-day forecast.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.commonutilslib.PreferenceUtils;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.ResourceUtils;
import com.tx.txalmanac.view.weather.WeatherTempView;
import com.wnl.manac.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Weather jobs: the weather screen from the home header, the city menu (select, default, remove, add through
 * AddAddressActivity or the city search), location, one forecast day. The backend stand-in serves weather.json
 * written here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherActivityTest {

    private File seedDir;

    @Before
    public void setUp() throws Exception {
        // Kept so tearDown can point the server back at the seed data.
        seedDir = AppTest.server().getDataDir();
        File dir = Files.createTempDirectory("weather-data").toFile();
        // Each city gets an area id, coordinates, an observation and day/night highs; 北京's high 3
        // and low -7 produce the curve values asserted later.
        String json = "{" + city("101010100", "北京", 116.40, 39.90, "晴", "-2", "00", "35%", "西北风", "3级", "56", "良", 3, -7)
                + "," + city("101020100", "上海", 121.47, 31.23, "多云", "8", "01", "68%", "东北风", "2级", "42", "优", 11, 4)
                + "," + city("101280101", "广州", 113.26, 23.13, "晴", "18", "00", "55%", "北风", "2级", "61", "良", 22, 12)
                + "}";
        Files.write(new File(dir, "weather.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        AppTest.server().setDataDir(dir);
        PreferenceUtils.getInstance().putInt("privacy_show", 1);
        // ButterKnife's debounced clicks re-enable through a post on the main looper; a test that ended right
        // after such a click leaves them off for the next test in this JVM
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        AppTest.server().setDataDir(seedDir);
    }

    /** One city of weather.json: observe and seven forecast days from 2026-12-16, falling by one degree a day. */
    private static String city(String areaId, String name, double lng, double lat, String weather, String temp,
                               String code, String humidity, String windDir, String windPower, String aqi,
                               String quality, int high, int low) {
        StringBuilder days = new StringBuilder();
        // Day i's high is high - i and its low is low - i; day index 2 has 小雪 by day, and the wind
        // is fixed at 北风 3级 by day and 南风 1级 by night.
        for (int i = 0; i < 7; i++) {
            days.append(i == 0 ? "" : ",").append("{\"date\":\"2026-12-").append(16 + i)
                    .append("\",\"dayTemperature\":").append(high - i).append(",\"nightTemperature\":").append(low - i)
                    .append(",\"sun_up\":\"07:28\",\"sun_down\":\"16:53\",\"weather_code_day\":\"").append(code)
                    .append("\",\"weather_title_day\":\"").append(i == 2 ? "小雪" : weather)
                    .append("\",\"weather_code_night\":\"").append(code).append("\",\"weather_title_night\":\"").append(weather)
                    .append("\",\"wind_day_title\":\"北风\",\"wind_day_level\":\"3级\",\"wind_night_title\":\"南风\",\"wind_night_level\":\"1级\"}");
        }
        // Keyed by area id, with lng and lat beside the observation, which is what lets location
        // pick the nearest city.
        return "\"" + areaId + "\":{\"lng\":" + lng + ",\"lat\":" + lat + ",\"observe\":{\"cityinfo\":{\"areaid\":\""
                + areaId + "\",\"name\":\"" + name + "\"},\"weatherInfo\":{\"weather\":\"" + weather + "\",\"temperature\":\""
                + temp + "\",\"weather_code\":\"" + code + "\",\"humidity\":\"" + humidity + "\",\"wind_direction\":\""
                + windDir + "\",\"wind_power\":\"" + windPower + "\",\"aqi\":\"" + aqi + "\",\"quality\":\"" + quality
                + "\"}},\"forecast\":[" + days + "]}";
    }

    private static CityBean store(String areaId, String name, String fullName) {
        CityBean city = new CityBean();
        city.setAreaId(areaId);
        city.setNameCn(name);
        city.setFullNameCn(fullName);
        // The same short name fills both name fields and the full name both full fields; the full
        // name is what the address line shows.
        city.setCityCn(name);
        city.setFullCityNameCn(fullName);
        AlmanacDataStore.addCity(city);
        return city;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The TextView under root whose text contains the given words, or null. */
    private static TextView find(View root, String words) {
        // Depth first in child order, and contains rather than equals, so 北京 also matches 北京市 or a
        // label with a suffix; the first match wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button (设为默认 / 删除) in the city menu row of the given city. */
    private static View rowButton(WeatherActivity activity, String city, String button) {
        TextView name = find(activity.listFragment.getView(), city);
        // The button must be in the same row as the name, that is under the name's parent.
        return find((View) name.getParent(), button);
    }

    private static View page(WeatherActivity activity) {
        // Asks the adapter for the fragment at the current position and returns its view, which
        // may be null before it is created.
        return ((android.support.v4.app.Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager,
                activity.viewPager.getCurrentItem())).getView();
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private WeatherActivity openWeatherFromHome(MainActivity main) {
        // The home header is the way into the weather screen; its next started intent is checked
        // and then built.
        TextView header = (TextView) main.findViewById(R.id.tv_home_weather);
        header.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WeatherActivity.class, started).setup().get();
    }

    @Test
    public void weatherScreenFromTheHomeHeaderShowsObservationCurveAndShares() {
        store("101010100", "北京", "北京市");
        MainActivity main = main();
        final TextView header = (TextView) main.findViewById(R.id.tv_home_weather);
        // The header is built as name, weather and temperature with °; it fills in after the
        // weather request.
        AppTest.await(() -> header.getText().toString().equals("北京 晴 -2°"));

        final WeatherActivity activity = openWeatherFromHome(main);
        AppTest.await(() -> page(activity) != null && "-2°".equals(text(page(activity), R.id.tv_weather_temperature))
                && ((TextView) page(activity).findViewById(R.id.tv_weather_days)).length() > 0);
        View page = page(activity);
        assertEquals("北京市", text(activity.getWindow().getDecorView(), R.id.tv_weather_address));
        assertEquals("北京市", text(page, R.id.tv_weather_city_name));
        assertEquals("晴", text(page, R.id.tv_weather_desc));
        assertEquals("西北风 3级", text(page, R.id.tv_weather_wind));
        assertEquals("湿度 35%", text(page, R.id.tv_weather_humidity));
        assertEquals("空气 良 56", text(page, R.id.tv_weather_air));
        // the 7-day curves: day highs 3..-3, night lows -7..-13, in day order
        WeatherTempView day = (WeatherTempView) page.findViewById(R.id.weatherTempView_day);
        WeatherTempView night = (WeatherTempView) page.findViewById(R.id.weatherTempView_night);
        // The curves' fields are read by reflection: 北京's highs fall from 3 to -3 over 7 days, and
        // its lows start at -7.
        assertEquals(7, ((List<?>) ReflectionHelpers.getField(day, "items")).size());
        assertEquals(3, (int) ReflectionHelpers.getField(day, "maxTemp"));
        assertEquals(-3, (int) ReflectionHelpers.getField(day, "minTemp"));
        assertTrue(ReflectionHelpers.getField(day, "isDayMode"));
        assertEquals(-7, (int) ReflectionHelpers.getField(night, "maxTemp"));
        assertFalse(ReflectionHelpers.getField(night, "isDayMode"));
        // one page per city, the background of the day of the week
        assertEquals(1, activity.pagerAdapter.getCount());
        // The background is the drawable named bg_ plus DAY_OF_WEEK, 1 to 7.
        int bg = ResourceUtils.getDrawableId(activity, "bg_" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        assertEquals(bg, shadowOf(activity.findViewById(R.id.layout_weather_container).getBackground()).getCreatedFromResId());
        // share opens the share panel
        activity.findViewById(R.id.iv_weather_share).performClick();
        AppTest.settle(50);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
    }

    @Test
    public void cityMenuSelectsMakesDefaultAndRemoves() {
        store("101010100", "北京", "北京市");
        store("101020100", "上海", "上海市");
        MainActivity main = main();
        final TextView header = (TextView) main.findViewById(R.id.tv_home_weather);
        AppTest.await(() -> header.getText().toString().startsWith("北京"));
        final WeatherActivity activity = openWeatherFromHome(main);
        // Two stored cities make two pages.
        assertEquals(2, activity.pagerAdapter.getCount());
        // the page opens with the city menu closed; its menu button opens the menu, picking a city closes it
        assertTrue(activity.viewPager.isShown());
        assertFalse(activity.listFragment.getView().isShown());
        activity.findViewById(R.id.layout_add_address).performClick();
        AppTest.await(() -> activity.listFragment.getView().isShown());

        find(activity.listFragment.getView(), "上海").performClick();
        AppTest.settle(100);
        AppTest.await(() -> !activity.listFragment.getView().isShown() && activity.viewPager.isShown());
        // 上海 was stored second, so its page is index 1.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("上海市", text(activity.getWindow().getDecorView(), R.id.tv_weather_address));

        rowButton(activity, "上海", "设为默认").performClick();
        // Setting the default is stored at once, marks the row （默认） and updates the home header.
        assertEquals("101020100", AlmanacDataStore.getDefaultCity().getAreaId());
        assertNotNull(find(activity.listFragment.getView(), "上海（默认）"));
        AppTest.await(() -> header.getText().toString().equals("上海 多云 8°"));

        rowButton(activity, "北京", "删除").performClick();
        AppTest.settle(100);
        // Removing 北京 deletes its row and its page, and leaves no label with its name.
        assertTrue(AlmanacDataStore.getCitiesByAreaId("101010100").isEmpty());
        assertEquals(1, activity.pagerAdapter.getCount());
        assertNull(find(activity.listFragment.getView(), "北京"));
    }

    @Test
    public void addsACityFromHotCitiesOrTheSearch() {
        store("101010100", "北京", "北京市");
        // Marks 上海 as selected beforehand, so the hot-city grid shows it in the highlight colour.
        AlmanacDataStore.selectAddressIfDatabaseExist(AlmanacDataStore.searchAddressFromName("上海"));
        final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        find(weather.listFragment.getView(), "添加城市").performClick();
        // Adding is started for a result, which the test later passes back to the weather screen
        // by hand.
        Intent addIntent = shadowOf(weather).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), addIntent.getComponent().getClassName());

        final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        final RecyclerView grid = (RecyclerView) add.findViewById(R.id.recyclerView_hot_city);
        AppTest.await(() -> find(grid, "广州") != null && find(grid, "上海").getCurrentTextColor() == Color.parseColor("#0b8fbe"));
        // tapping the selected city again deselects it and keeps the screen open
        ((View) find(grid, "上海").getParent()).performClick();
        assertFalse(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        AppTest.await(() -> find(grid, "上海").getCurrentTextColor() != Color.parseColor("#0b8fbe"));
        ((View) find(grid, "广州").getParent()).performClick();
        assertTrue(add.isFinishing());
        // The 广州 pick finishes the screen; its result intent is delivered to WeatherActivity,
        // which must add the city and a second page.
        shadowOf(weather).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        AppTest.await(() -> weather.pagerAdapter.getCount() == 2 && !AlmanacDataStore.getCitiesByAreaId("101280101").isEmpty());
        assertEquals("广东省广州市", text(weather.getWindow().getDecorView(), R.id.tv_weather_address));
        // The menu label has two spaces between the name and the weather.
        AppTest.await(() -> find(weather.listFragment.getView(), "广州  晴 18°") != null);

        // the search: a name finds its cities in region_weather, an unknown one finds none
        final AddAddressActivity again = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        again.findViewById(R.id.layout_search).performClick();
        AppTest.settle(50);
        Intent searchIntent = shadowOf(again).getNextStartedActivityForResult().intent;
        final SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, searchIntent).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.listView_search_city);
        ((EditText) search.findViewById(R.id.et_search_city)).setText("火星");
        // the note shows on screen, not squeezed out below the list
        AppTest.await(() -> find(search.getWindow().getDecorView(), "没有找到该城市").getGlobalVisibleRect(new Rect()));
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.et_search_city)).setText("朝阳");
        AppTest.await(() -> list.getAdapter().getCount() == 1);
        // 朝阳 matches exactly one region_weather row, 北京市朝阳区.
        assertEquals("北京市朝阳区", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertTrue(search.isFinishing());
        // the pick goes back through AddAddressActivity to the weather page, which finds it in region_weather
        shadowOf(again).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(again.isFinishing());
        shadowOf(weather).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        // The pick flows back from search to the add screen to the weather screen, which stores
        // area 101010300 as a third page.
        AppTest.await(() -> weather.pagerAdapter.getCount() == 3 && !AlmanacDataStore.getCitiesByAreaId("101010300").isEmpty());
        assertEquals("北京市朝阳区", text(weather.getWindow().getDecorView(), R.id.tv_weather_address));
    }

    @Test
    public void locatedAreaBecomesTheDefaultCityShownFirstWithItsMark() {
        store("101010100", "北京", "北京市");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // 31.25, 121.45 is nearest to 上海's 31.23, 121.47 in weather.json, so 上海 is the city
        // located.
        here.setLatitude(31.25);
        here.setLongitude(121.45);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        MainActivity main = main();
        final TextView header = (TextView) main.findViewById(R.id.tv_home_weather);
        AppTest.await(() -> header.getText().toString().equals("上海 多云 8°"));
        CityBean located = AlmanacDataStore.getDefaultCity();
        assertEquals("101020100", located.getAreaId());
        assertTrue(located.isLocation());
        // 北京 stays stored but is no longer the default.
        assertEquals(1, AlmanacDataStore.getCitiesByAreaId("101010100").size());
        assertFalse(AlmanacDataStore.getCitiesByAreaId("101010100").get(0).isDefault());

        WeatherActivity weather = openWeatherFromHome(main);
        // The located default comes first in cities and opens as page 0, labelled [定位] 上海（默认）.
        assertEquals("101020100", weather.cities.get(0).getAreaId());
        assertEquals(0, weather.viewPager.getCurrentItem());
        assertNotNull(find(weather.listFragment.getView(), "[定位] 上海（默认）"));
        assertEquals("上海市", weather.cityView.getText().toString());
    }

    @Test
    public void sevenDayButtonAndCurveShowOneForecastDay() {
        store("101010100", "北京", "北京市");
        final WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        AppTest.await(() -> page(activity) != null && ((TextView) page(activity).findViewById(R.id.tv_weather_days)).length() > 0);
        final View page = page(activity);
        // The seven-day button shows the first forecast day: 北京's 晴 with 3/-7°C.
        page.findViewById(R.id.iv_7day).performClick();
        AppTest.settle(50);
        AppTest.await(() -> page.findViewById(R.id.viewGroup_limitRow_yi) != null
                && ((ViewGroup) page.findViewById(R.id.viewGroup_limitRow_yi)).getChildCount() > 0);
        // The expected lunar date, day 宜 and 忌 come from the same calendar library for the first
        // forecast day.
        Lunar lunar = Solar.fromYmd(2026, 12, 16).getLunar();
        assertEquals("晴", text(page, R.id.tv_sevenday_weather));
        assertEquals("3/-7°C", text(page, R.id.tv_sevenday_temperature));
        String wind = text(page, R.id.tv_sevenday_wind);
        // Either the day or the night wind may show.
        assertTrue(wind, wind.equals("北风 3级") || wind.equals("南风 1级"));
        assertTrue(text(page, R.id.tv_sevenday_nongli).contains(lunar.getDayInChinese()));
        assertEquals(lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日 ",
                text(page, R.id.tv_sevenday_jinian));
        ViewGroup yi = (ViewGroup) page.findViewById(R.id.viewGroup_limitRow_yi);
        ViewGroup ji = (ViewGroup) page.findViewById(R.id.viewGroup_limitRow_ji);
        assertEquals(lunar.getDayYi().size(), yi.getChildCount());
        assertEquals(lunar.getDayYi().get(0), ((TextView) yi.getChildAt(0)).getText().toString());
        assertEquals(lunar.getDayJi().get(0), ((TextView) ji.getChildAt(0)).getText().toString());

        // tapping the third column of the curve shows 12-18 (小雪, 1/-9)
        WeatherTempView curve = (WeatherTempView) page.findViewById(R.id.weatherTempView_day);
        // At 360 dp and xhdpi the screen is 720 px wide; integer division gives 102 px per column,
        // and 102 × 2.5 = 255 px is the middle of the third column.
        float x = (curve.getResources().getDisplayMetrics().widthPixels / 7) * 2.5f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        curve.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 20, 0));
        AppTest.await(() -> "小雪".equals(text(page, R.id.tv_sevenday_weather)));
        // The third day is 1/-9°C: 3 - 2 and -7 - 2.
        assertEquals("1/-9°C", text(page, R.id.tv_sevenday_temperature));
    }
}
