/*
 * Static persistence helpers over LitePal DataSupport cover cities, cached weather text, alarms
 * with their files and categories, users, signatures, single-row JSON configs and home modules.
 * Most upserts look up a row by a key column. When none matches they call save(); otherwise they
 * copy the stored id onto the incoming bean and call update(id), which keeps one row per key when
 * writes come through here. The uid-scoped alarm reads take the uid from the lastLoginUserUid
 * preference, always include uid 0 rows, and add that user's rows when the uid is non-zero. The
 * address part reads the bundled region_weather table, fills Constants.sAreaItemMap as a side
 * effect, and keeps one selected address as Gson JSON in preferences.
 */
package com.tx.txalmanac.utils;

import android.content.ContentValues;
import android.content.Context;

import com.dh.commonutilslib.PreferenceUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.AlarmCategory;
import com.tx.txalmanac.bean.BottomNavBidData;
import com.tx.txalmanac.bean.CityBean;
import com.tx.txalmanac.bean.DayMsgBgBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.GlobalConfigJson;
import com.tx.txalmanac.bean.JieriJsonBean;
import com.tx.txalmanac.bean.ModuleItem;
import com.tx.txalmanac.bean.SignatureBean;
import com.tx.txalmanac.bean.SolarTermJson;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.weather.WeatherCacheData;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.google.gson.Gson;
import com.tx.txalmanac.bean.AddressBean;
import com.tx.txalmanac.bean.AreaItem;
import com.tx.txalmanac.bean.AroundCityItem;
import com.tx.txalmanac.constant.Constants;

/**
 * Every member is static, so there is no instance state. Besides the LitePal tables, the bundled
 * database and preferences, the only shared mutable state it touches is Constants.sAreaItemMap.
 */
public class AlmanacDataStore {

    /**
     * ======================================
     * =============== city ==================
     * ======================================
     */
    public static boolean addCity(CityBean city) {
        // Returns true and saves nothing when a city with the same areaId already exists.
        // Otherwise it stores the city, stamped with the current time and marked as currently
        // selected, and returns false.
        boolean isExist = false;
        List<CityBean> cities = DataSupport.where("areaId=?", city.getAreaId()).find(CityBean.class);
        if (cities.size() == 0) {
            city.setCreateTime(System.currentTimeMillis());
            List<CityBean> allCity = DataSupport.findAll(CityBean.class);
            city.setCurrentSelected(1);
            // Only the first city stored into an empty table becomes the default; later cities
            // keep whatever isDefault the bean already carries.
            if (allCity.size() == 0) {
                city.setIsDefault(1);
            }
            city.save();
        } else {
            isExist = true;
        }
        return isExist;
    }

    public static void clearDefaultCity() {
        // Updates every city row, with no where clause.
        ContentValues values = new ContentValues();
        values.put("isDefault", 0);
        DataSupport.updateAll(CityBean.class, values);
    }

    public static void setDefaultCity(CityBean city) {
        // Clearing all rows first means only rows with this areaId end up as default, and addCity
        // keeps areaId unique, so normally exactly one.
        clearDefaultCity();
        ContentValues values = new ContentValues();
        values.put("isDefault", 1);
        DataSupport.updateAll(CityBean.class, values, "areaId=?", city.getAreaId());
    }

    public static void updateCityWeather(String areaId, String weather, String temperature) {
        // Writes the summary onto each city row with this areaId; when the city was never added,
        // no row matches and nothing changes.
        ContentValues values = new ContentValues();
        values.put("weather", weather);
        values.put("temperature", temperature);
        DataSupport.updateAll(CityBean.class, values, "areaId=?", areaId);
    }

    public static List<CityBean> getCities() {
        // Cities come out in creation order with the first location city moved to the front. For
        // example, A(t1), L(t2, location), B(t3) becomes L, A, B; a second location row would stay
        // in place.
        List<CityBean> finds = DataSupport.order("createTime asc").find(CityBean.class);
        int index = -1;
        CityBean location = null;
        for (int i = 0; i < finds.size(); i++) {
            if (finds.get(i).isLocation()) {
                index = i;
                location = finds.get(i);
                break;
            }
        }
        // Removing by index before re-inserting at 0 keeps the location city from appearing twice.
        if (index != -1) {
            finds.remove(index);
        }
        if (location != null) {
            finds.add(0, location);
        }
        return finds;
    }

    public static CityBean getDefaultCity() {
        // First row flagged as default, or null when none is, for example while the table is
        // empty.
        List<CityBean> cityBeanList = DataSupport.where("isDefault=?", "1").find(CityBean.class);
        if (cityBeanList.size() > 0) {
            return cityBeanList.get(0);
        }
        return null;
    }

    public static List<CityBean> getAllCities() {
        // Database order, unlike the creation-ordered getCities.
        return DataSupport.findAll(CityBean.class);
    }

    public static void deleteCity(String areaId) {
        DataSupport.deleteAll(CityBean.class, "areaId=?", areaId);
    }

    public static List<CityBean> getCitiesByAreaId(String areaId) {
        return DataSupport.where("areaId=?", areaId).find(CityBean.class);
    }

    public static List<CityBean> getLocationCities() {
        return DataSupport.where("isLocation=1").find(CityBean.class);
    }

    public static void deleteLocationCities() {
        // A deleted location row may have been the default, which leaves no default city until
        // setDefaultCity runs or addCity fills an empty table.
        DataSupport.deleteAll(CityBean.class, "isLocation=1");
    }

    /**
     * ======================================
     * ============ weather cache ===========
     * ======================================
     */

    public static void saveObserveData(String areaId, String observeData) {
        // One WeatherCacheData row per areaId. The first write inserts a row holding only this
        // part and its timestamp. Later writes change only this column and its own update time, so
        // the other cached parts and their timestamps survive.
        if (DataSupport.where("areaId=?", areaId).count(WeatherCacheData.class) == 0) {
            WeatherCacheData newData = new WeatherCacheData();
            newData.setAreaId(areaId);
            newData.setObserveData(observeData);
            newData.setUpdateObserveTime(System.currentTimeMillis());
            newData.save();
        } else {
            ContentValues values = new ContentValues();
            values.put("observeData", observeData);
            values.put("updateObserveTime", System.currentTimeMillis());
            DataSupport.updateAll(WeatherCacheData.class, values, "areaId=?", areaId);
        }
    }

    /**
     * Same per-area upsert as saveObserveData, for the seven-day part and updateSevenTime.
     */
    public static void saveSevenDayData(String areaId, String sevenDayData) {
        if (DataSupport.where("areaId=?", areaId).count(WeatherCacheData.class) == 0) {
            WeatherCacheData newData = new WeatherCacheData();
            newData.setSevenDayData(sevenDayData);
            newData.setAreaId(areaId);
            newData.setUpdateSevenTime(System.currentTimeMillis());
            newData.save();
        } else {
            ContentValues values = new ContentValues();
            values.put("sevenDayData", sevenDayData);
            values.put("updateSevenTime", System.currentTimeMillis());
            DataSupport.updateAll(WeatherCacheData.class, values, "areaId=?", areaId);
        }
    }

    /**
     * Same per-area upsert, for hourFcData and updateHourTime.
     */
    public static void saveHourForecastData(String areaId, String hourForecastData) {
        if (DataSupport.where("areaId=?", areaId).count(WeatherCacheData.class) == 0) {
            WeatherCacheData newData = new WeatherCacheData();
            newData.setHourFcData(hourForecastData);
            newData.setAreaId(areaId);
            newData.setUpdateHourTime(System.currentTimeMillis());
            newData.save();
        } else {
            ContentValues values = new ContentValues();
            values.put("hourFcData", hourForecastData);
            values.put("updateHourTime", System.currentTimeMillis());
            DataSupport.updateAll(WeatherCacheData.class, values, "areaId=?", areaId);
        }
    }

    /**
     * Same per-area upsert, for pastWeatherData and updatePastTime.
     */
    public static void savePastWeatherData(String areaId, String pastWeatherData) {
        if (DataSupport.where("areaId=?", areaId).count(WeatherCacheData.class) == 0) {
            WeatherCacheData newData = new WeatherCacheData();
            newData.setPastWeatherData(pastWeatherData);
            newData.setAreaId(areaId);
            newData.setUpdatePastTime(System.currentTimeMillis());
            newData.save();

        } else {
            ContentValues values = new ContentValues();
            values.put("pastWeatherData", pastWeatherData);
            values.put("updatePastTime", System.currentTimeMillis());
            DataSupport.updateAll(WeatherCacheData.class, values, "areaId=?", areaId);
        }
    }

    /**
     * Same per-area upsert, for weatherIndexData and updateIndexTime.
     */
    public static void saveWeatherIndexData(String areaId, String weatherIndexData) {
        if (DataSupport.where("areaId=?", areaId).count(WeatherCacheData.class) == 0) {
            WeatherCacheData newData = new WeatherCacheData();
            newData.setWeatherIndexData(weatherIndexData);
            newData.setAreaId(areaId);
            newData.setUpdateIndexTime(System.currentTimeMillis());
            newData.save();
        } else {
            ContentValues values = new ContentValues();
            values.put("weatherIndexData", weatherIndexData);
            values.put("updateIndexTime", System.currentTimeMillis());
            DataSupport.updateAll(WeatherCacheData.class, values, "areaId=?", areaId);
        }
    }

    public static void deleteWeatherCache(String areaId) {
        // Drops every cached part of the area at once, since they share one row.
        DataSupport.deleteAll(WeatherCacheData.class, "areaId=?", areaId);
    }

    public static List<WeatherCacheData> getWeatherCache(String areaId) {
        // Given the upsert above, normally a list of at most one row; empty when nothing was
        // cached for the area.
        return DataSupport.where("areaId=?", areaId).find(WeatherCacheData.class);
    }

    /**
     * ======================================
     * ============= alarm clock ===========
     * ======================================
     */

    public static List<AlarmBean> getAlarmsByTypeAndCategory(int type, String category) {
        // category must not be null, because equals is called on it. The value 全部 drops the
        // category filter and returns every alarm of the type. There is no uid filter here, so
        // rows of all users come back, ordered by creation time.
        List<AlarmBean> alarmBeanList = null;
        if (category.equals("全部")) {
            alarmBeanList = DataSupport.where("type=?", String.valueOf(type)).order("createTime asc").find(AlarmBean.class);
        } else {
            alarmBeanList = DataSupport.where("type=? and categoryName=?", String.valueOf(type),
                    category).order("createTime asc").find(AlarmBean.class);
        }
        return alarmBeanList;
    }

    public static List<AlarmBean> getEnabledAlarms(int type) {
        // uid 0 selects only local rows; any other value selects local rows plus that user's. Only
        // open alarms of the type are returned, nearest remindTime first.
        int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
        List<AlarmBean> alarmBeanList;
        if (uid == 0) {
            alarmBeanList = DataSupport.where("type=? and isOpen==1 and uid=0", String.valueOf(type)).order("remindTime asc").find
                    (AlarmBean.class);
        } else {
            alarmBeanList = DataSupport.where("type=? and isOpen==1 and (uid=0 or uid=?)", String.valueOf(type),
                    String.valueOf(uid)).order("remindTime asc").find
                    (AlarmBean.class);
        }
        return alarmBeanList;
    }

    public static List<AlarmBean> getAlarmsByType(int type) {
        // Each branch uses the same uid rule as getEnabledAlarms. Types without a branch get an
        // empty list rather than null.
        List<AlarmBean> alarmBeanList = null;
        // Type 1 also pulls in type 7 rows whose daiban_show is 1, merged into one
        // remindTime-ordered list.
        if (type == 1) {
            int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
            if (uid == 0) {
                alarmBeanList = DataSupport.where("(type=? and isOpen=1 and uid=0) or (type=? and daiban_show=1 and uid=0)",
                        String.valueOf(1), String.valueOf(7))
                        .order("remindTime asc").find
                                (AlarmBean.class);
            } else {
                alarmBeanList = DataSupport.where("(type=? and isOpen=1 and (uid=0 or uid=?)) " +
                                "or (type=? and daiban_show=1 and (uid=0 or uid=?))",
                        String.valueOf(1),
                        String.valueOf(uid),
                        String.valueOf(7),
                        String.valueOf(uid)).order("remindTime asc").find
                        (AlarmBean.class);
            }
        } else if (type == 4) {
            // Type 4 rows are returned whether open or not.
            int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
            if (uid == 0) {
                alarmBeanList = DataSupport.where("type=? and uid=0", String.valueOf(type)).order("remindTime asc").find
                        (AlarmBean.class);
            } else {
                alarmBeanList = DataSupport.where("type=? and (uid=0 or uid=?)", String.valueOf(type), String.valueOf(uid))
                        .order("remindTime asc").find
                                (AlarmBean.class);
            }

        } else if (type == 5 || type == 2) {
            // Types 5 and 2 share one query that returns both, so passing either gives the same
            // list.
            int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
            if (uid == 0) {
                alarmBeanList = DataSupport.where("(type=? or type=?) and isOpen=1 and uid=0", String.valueOf
                        (5), String.valueOf(2))
                        .order("remindTime asc").find(AlarmBean.class);
            } else {
                alarmBeanList = DataSupport.where("(type=? or type=?) and isOpen=1 and (uid=0 or uid=?)", String.valueOf
                        (5), String.valueOf(2),
                        String.valueOf(uid)).order("remindTime asc").find(AlarmBean.class);
            }
        } else if (type == 6) {
            // Type 6 is ordered by currentCreateTime instead of remindTime and, like type 4,
            // ignores isOpen.
            int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
            if (uid == 0) {
                alarmBeanList = DataSupport.where("type=? and uid=0", String.valueOf(type)).order("currentCreateTime asc").find
                        (AlarmBean.class);
            } else {
                alarmBeanList = DataSupport.where("type=? and (uid=0 or uid=?)", String.valueOf(type), String.valueOf(uid))
                        .order("currentCreateTime asc").find(AlarmBean.class);
            }
        } else {
            alarmBeanList = new ArrayList<>();
        }
        return alarmBeanList;
    }


    public static List<AlarmBean> getPendingAlarms() {
        // This is the closed side of getAlarmsByType(1): closed alarms of any type except 4 and 7,
        // plus type 7 rows with daiban_show 0. For example, a closed type 1 alarm appears here,
        // while an open one appears in getAlarmsByType(1).
        List<AlarmBean> alarmBeanList = null;
        int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
        if (uid == 0) {
            alarmBeanList = DataSupport.where("((type!=? and type!=?) and isOpen=0 and uid=0)" +
                            " or (type=? and daiban_show=0 and uid=0)",
                    String.valueOf(4),
                    String.valueOf(7),
                    String.valueOf(7)).order("remindTime asc").find(AlarmBean.class);
        } else {
            alarmBeanList = DataSupport.where("((type!=? and type!=?) and isOpen=0 and (uid=0 or uid=?))" +
                            " or (type=? and daiban_show=0 and (uid=0 or uid=?))",
                    String.valueOf(4),
                    String.valueOf(7),
                    String.valueOf(uid),
                    String.valueOf(7),
                    String.valueOf(uid)).order("remindTime asc").find(AlarmBean.class);
        }
        return alarmBeanList;
    }


    public static List<AlarmBean> getAlarmsForCurrentUser() {
        // Alarms of every type and open state, limited to local rows plus, when a uid is stored,
        // that user's.
        int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
        List<AlarmBean> alarmBeanList;
        if (uid == 0) {
            alarmBeanList = DataSupport.where("uid=0").order("remindTime asc").find(AlarmBean.class);
        } else {
            alarmBeanList = DataSupport.where("uid=0 or uid=?", String.valueOf(uid)).order("remindTime asc").find(AlarmBean.class);
        }
        return alarmBeanList;
    }

    public static List<AlarmBean> getAllAlarms() {
        return DataSupport.findAll(AlarmBean.class);
    }

    public static List<AlarmBean> getVisibleAlarms() {
        // This read has no uid filter: every non-7 alarm, plus type 7 rows that are open or have
        // daiban_show 1, in database order.
        return DataSupport.where("type!=? or (type=? and (isOpen=1 or daiban_show=1))", String.valueOf(7),
                String.valueOf(7)).find(AlarmBean.class);
    }

    public static List<AlarmBean> getTopAlarms() {
        // At most 6 open alarms, nearest remindTime first, with type 7 excluded. The uid rule is
        // the same as in the other scoped reads.
        List<AlarmBean> alarmBeanList;
        int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
        if (uid == 0) {
            alarmBeanList = DataSupport.where("type!=? and isOpen=1 and uid=0", String.valueOf(7))
                    .order("remindTime asc")
                    .limit(6)
                    .find(AlarmBean.class);
        } else {
            alarmBeanList = DataSupport.where("type!=? and isOpen=1 and (uid=0 or uid=?)", String.valueOf(7),
                    String.valueOf(uid)).order("remindTime asc")
                    .limit(6)
                    .find(AlarmBean.class);
        }
        return alarmBeanList;
    }

    public static boolean saveAlarm(AlarmBean alarmBean) {
        // The result of save() is not checked, so callers always get true.
        alarmBean.save();
        return true;
    }

    public static void saveOrUpdateServerAlarm(int remindId, int uid, AlarmBean alarmBean) {
        // Matching is on serverAlarmId together with uid, so the same server id under another uid
        // is a separate row. On a match the incoming bean takes the stored id, hold-on flag,
        // hold-on time and daiban_show, so a server refresh keeps those local values. LitePal's
        // update(id) writes only fields that are not at their default value.
        List<AlarmBean> alarmBeanList = DataSupport.where("serverAlarmId=? and uid=?", String.valueOf(remindId), String
                .valueOf(uid)).find(AlarmBean.class);

        if (alarmBeanList.size() == 0) {
            saveAlarm(alarmBean);
        } else {
            AlarmBean alarmBean2 = alarmBeanList.get(0);
            alarmBean.setId(alarmBean2.getId());
            alarmBean.setHoldOnRemindTime(alarmBean2.getHoldOnRemindTime());
            alarmBean.setHoldOn(alarmBean2.isHoldOn());
            alarmBean.setDaiban_show(alarmBean2.getDaiban_show());
            alarmBean.update(alarmBean.getId());
        }
    }

    public static void updateAlarm(AlarmBean alarmBean, int id) {
        alarmBean.update(id);
    }

    public static void deleteAlarm(int id) {
        DataSupport.deleteAll(AlarmBean.class, "id=?", String.valueOf(id));
    }

    public static void deleteAlarmsByUid(int uid) {
        // Removes all alarms owned by this uid; passing 0 removes all local alarms.
        DataSupport.deleteAll(AlarmBean.class, "uid=?", String.valueOf(uid));
    }


    public static void deleteUserAlarms() {
        // Keeps local uid 0 rows and removes the alarms of every logged-in user.
        DataSupport.deleteAll(AlarmBean.class, "uid>0");
    }

    public static void deleteFilesByAlarmId(int id) {
        // Files point to their alarm through the alarmbean_id column.
        DataSupport.deleteAll(FileAddBean.class, "alarmbean_id=?", String.valueOf(id));
    }


    public static boolean saveAlarmCategory(AlarmCategory alarmCategory) {
        // Category names are kept unique. The method returns true and saves nothing when the name
        // exists; otherwise it saves the category and returns false.
        boolean isExist = false;
        List<AlarmCategory> temp = DataSupport.where("categoryName=?", alarmCategory.getCategoryName()).find(AlarmCategory.class);
        if (temp.size() == 0) {
            alarmCategory.save();
        } else {
            isExist = true;
        }
        return isExist;
    }

    public static List<AlarmCategory> getAlarmCategories() {
        return DataSupport.findAll(AlarmCategory.class);
    }

    public static List<AlarmCategory> updateAlarmCategory(String originValue, String value, String localSelectedBg) {
        // Renames every category row named originValue, sets its background, and returns the full
        // list afterwards. Only AlarmCategory rows change; alarms keep the categoryName they were
        // stored with.
        ContentValues contentValues = new ContentValues();
        contentValues.put("categoryName", value);
        contentValues.put("localSelectedBg", localSelectedBg);
        DataSupport.updateAll(AlarmCategory.class, contentValues, "categoryName=?", originValue);
        return DataSupport.findAll(AlarmCategory.class);
    }

    public static void deleteAlarmCategory(String value) {
        DataSupport.deleteAll(AlarmCategory.class, "categoryName=?", value);
    }

    public static void updateAlarmBgPath(String bgFilePath, int id) {
        ContentValues values = new ContentValues();
        values.put("bgFilePath", bgFilePath);
        DataSupport.updateAll(AlarmBean.class, values, "id=?", String.valueOf(id));
    }

    public static void updateHoldOn(boolean isHoldOn, long holdOnRemindTime, int alarmId) {
        ContentValues values = new ContentValues();
        // Stored as 1 or 0 in the isHoldOn column.
        values.put("isHoldOn", isHoldOn ? 1 : 0);
        values.put("holdOnRemindTime", holdOnRemindTime);
        DataSupport.updateAll(AlarmBean.class, values, "id=?", String.valueOf(alarmId));
    }

    public static void updateDaibanShow(int show, int id) {
        ContentValues values = new ContentValues();
        values.put("daiban_show", show);
        DataSupport.updateAll(AlarmBean.class, values, "id=?", String.valueOf(id));
    }

    public static void updateAlarmOpen(int isOpen, int alarmId) {
        ContentValues values = new ContentValues();
        values.put("isOpen", isOpen);
        DataSupport.updateAll(AlarmBean.class, values, "id=?", String.valueOf(alarmId));
    }


    public static void deleteFileAdd(long id) {
        DataSupport.deleteAll(FileAddBean.class, "id=?", String.valueOf(id));
    }

    public static List<AlarmBean> getAlarmsByUid(int uid) {
        return DataSupport.where("uid=?", String.valueOf(uid)).find(AlarmBean.class);
    }

    public static void updateFileLocalPath(long id, String localPath) {
        ContentValues values = new ContentValues();
        values.put("localPath", localPath);
        DataSupport.updateAll(FileAddBean.class, values, "id=?", String.valueOf(id));
    }

    public static void updateFilePath(long fid, String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        DataSupport.updateAll(FileAddBean.class, values, "id=?", String.valueOf(fid));
    }

    public static void saveFileAdd(FileAddBean serverFileBean) {
        // An id of 0 means the bean was never stored, so it is inserted. A non-zero id is inserted
        // only when no row has that id; an existing row is left untouched rather than updated.
        if (serverFileBean.getId() == 0) {
            serverFileBean.save();
        } else {
            List<FileAddBean> temp = DataSupport.where("id=?", String.valueOf(serverFileBean.getId())).find(FileAddBean.class);
            if (temp.size() == 0) {
                serverFileBean.save();
            }
        }
    }

    public static List<FileAddBean> getFilesByAlarmId(int alarmId) {
        return DataSupport.where("alarmbean_id=?", String.valueOf(alarmId)).find(FileAddBean.class);
    }

    public static void saveOrUpdateFile(int alarmbeanId, String path, FileAddBean fileAddBean) {
        // An alarmbean_id and path pair identifies a file. On a match the bean takes the first
        // stored row's id and updates that row; otherwise it is inserted.
        List<FileAddBean> fileAddBeens = DataSupport.where("alarmbean_id=? and path=?", String.valueOf(alarmbeanId), path)
                .find(FileAddBean.class);

        if (fileAddBeens.size() == 0) {
            fileAddBean.save();
        } else {
            fileAddBean.setId(fileAddBeens.get(0).getId());
            fileAddBean.update(fileAddBean.getId());
        }
    }

    /**
     * 先清空原有数据，再保存新数据。
     */
    public static void replaceDayMsgBgs(List<DayMsgBgBean> bgs) {
        // An empty list leaves the table empty.
        DataSupport.deleteAll(DayMsgBgBean.class);
        DataSupport.saveAll(bgs);
    }

    public static int countDayMsgBgs() {
        return DataSupport.count(DayMsgBgBean.class);
    }

    public static DayMsgBgBean getDayMsgBgByTitle(String title) {
        // First row with this title, or null when none has it.
        List<DayMsgBgBean> list = DataSupport.where("title=?", title).find(DayMsgBgBean.class);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    public static void saveSignature(SignatureBean bean) {
        // One signature row per uid: a match lends its id and is updated, otherwise the bean is
        // inserted.
        List<SignatureBean> signatureBeanList = DataSupport.where("uid=?", String.valueOf(bean.getUid())).find(SignatureBean.class);
        if (signatureBeanList.size() == 0) {
            bean.save();
        } else {
            bean.setId(signatureBeanList.get(0).getId());
            bean.update(bean.getId());
        }
    }

    public static String getSignature2(int uid) {
        // With no row for the uid, the s_signature_hint string resource is returned instead of
        // null.
        List<SignatureBean> signatureBeanList = DataSupport.where("uid=?", String.valueOf(uid)).find(SignatureBean.class);
        if (signatureBeanList.size() > 0) {
            return signatureBeanList.get(0).getSignature();
        } else {
            Context context = MyApplication.getContext();
            return context.getResources().getString(R.string.s_signature_hint);
        }
    }


    public static List<User> getUsers(int uid) {
        // Newest first by createTime; uid 0 gives the local users.
        return DataSupport.where("uid=?", String.valueOf(uid)).order("createTime desc").find(User.class);
    }

    public static User getUserById(int id) {
        List<User> users = DataSupport.where("id=?", String.valueOf(id)).find(User.class);
        if (users.size() > 0) {
            return users.get(0);
        }
        return null;
    }

    public static User getUser(String username, int uid) {
        User user = null;
        // First row for this uid and username, or null when none matches.
        List<User> list = DataSupport.where("uid=? and username=?", String.valueOf(uid), username).find(User.class);
        if (list.size() == 0) return user;
        user = list.get(0);
        return user;
    }

    public static void resetSelectedUsers() {
        //本地普通用户的select全部设置为false
        List<User> users = getUsers(0);
        for (User user : users) {
            user.setToDefault("isSelected");
            user.update(user.getId());
        }
        //登录用户的select全部设置为false
        if (LoginManager.getInstance().isLogin()) {
            int uid = LoginManager.getInstance().getUserData().getUid();
            List<User> users2 = getUsers(uid);
            for (User user : users2) {
                user.setToDefault("isSelected");
                user.update(user.getId());
            }
        } else {
            //上一个登录用户的select全部设置为false
            int uid = PreferenceUtils.getInstance().getInt("lastLoginUserUid");
            if (uid != 0) {
                users = getUsers(uid);
                for (User user : users) {
                    user.setToDefault("isSelected");
                    user.update(user.getId());
                }

            }
            // users holds the last user's rows when that uid was non-zero, or else the local rows
            // read at the start, so those rows are cleared once more.
            for (User user : users) {
                user.setToDefault("isSelected");
                user.update(user.getId());
            }
        }
    }


    public static User saveUser(User user) {
        // Users are keyed by username within the current uid, which is 0 when logged out. An
        // existing row lends its id, is updated, and is then read back, so the returned bean
        // reflects the stored row, including fields the update skipped. A new user is returned as
        // saved.
        int uid = 0;
        if (LoginManager.getInstance().isLogin()) {
            uid = LoginManager.getInstance().getUserData().getUid();
        }
        User temp = getUser(user.getUsername(), uid);
        if (temp == null) {
            user.save();
        } else {
            user.setId(temp.getId());
            user.update(temp.getId());
            user = getUser(user.getUsername(), uid);
        }
        return user;
    }

    public static int deleteUser(String username, int uid) {
        // Returns the number of rows removed, 0 when nothing matched.
        return DataSupport.deleteAll(User.class, "username=? and uid=?", username, String.valueOf(uid));
    }

    public static void updateUser(User user) {
        user.update(user.getId());
    }

    public static void updateUserSelected(String username, int uid, boolean isSelected) {
        ContentValues values = new ContentValues();
        values.put("isSelected", isSelected);
        DataSupport.updateAll(User.class, values, "username=? and uid=?", username, String.valueOf(uid));
    }

    public static void updateLocalUserSelected(String username, boolean isSelected) {
        ContentValues values = new ContentValues();
        values.put("isSelected", isSelected);
        // Matches local rows, which saveUser stores with uid 0 while logged out.
        DataSupport.updateAll(User.class, values, "username=? and uid=0", username);
    }

    public static int updateUserFields(String username, int uid, Map<String, String> fieldsMap) {
        // Each map key is used as a column name as it stands, and each value is written as a
        // string. Returns the number of rows changed for this uid and username.
        ContentValues values = new ContentValues();
        Set<Map.Entry<String, String>> entries = fieldsMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            values.put(entry.getKey(), entry.getValue());
        }
        return DataSupport.updateAll(User.class, values, "uid=? and username=?", String.valueOf(uid), username);
    }

    public static void updateUserFieldsById(int id, Map<String, String> fieldsMap) {
        // Same map copy, applied to the row with this id.
        ContentValues values = new ContentValues();
        Set<Map.Entry<String, String>> entries = fieldsMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            values.put(entry.getKey(), entry.getValue());
        }
        DataSupport.updateAll(User.class, values, "id=?", String.valueOf(id));
    }

    public static void updateUserFieldsByUid(int uid, Map<String, String> fieldsMap) {
        // Same map copy, applied to every user row of this uid.
        ContentValues values = new ContentValues();
        Set<Map.Entry<String, String>> entries = fieldsMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            values.put(entry.getKey(), entry.getValue());
        }
        DataSupport.updateAll(User.class, values, "uid=?", String.valueOf(uid));
    }


    public static JieriJsonBean getJieriByYear(int year) {
        // JieriJsonBean rows are kept one per year; null when that year was never saved.
        List<JieriJsonBean> list = DataSupport.where("year=?", String.valueOf(year)).find(JieriJsonBean.class);
        if (list.size() == 0) return null;
        return list.get(0);
    }

    public static void saveJieri(JieriJsonBean jieri) {
        // Upsert keyed by year: an existing row lends its id, otherwise the bean is inserted.
        JieriJsonBean temp = getJieriByYear(jieri.getYear());
        if (temp != null) {
            jieri.setId(temp.getId());
            jieri.update(temp.getId());
        } else {
            jieri.save();
        }

    }

    public static GlobalConfigJson getGlobalConfig() {
        // Treated as a single-row table: the first row is returned, or null when the table is
        // empty.
        List<GlobalConfigJson> list = DataSupport.findAll(GlobalConfigJson.class);
        if (list.size() == 0) return null;
        return list.get(0);
    }

    public static void saveGlobalConfig(GlobalConfigJson config) {
        // Reusing the stored id keeps the table at one row when saves go through here.
        GlobalConfigJson temp = getGlobalConfig();
        if (temp != null) {
            config.setId(temp.getId());
            config.update(temp.getId());
        } else {
            config.save();
        }

    }

    public static SolarTermJson getSolarTerm() {
        // Single-row table like the global config; null when empty.
        List<SolarTermJson> list = DataSupport.findAll(SolarTermJson.class);
        if (list.size() == 0) return null;
        return list.get(0);
    }

    public static void saveSolarTerm(SolarTermJson solarTermBean) {
        // Same single-row upsert as saveGlobalConfig.
        SolarTermJson temp = getSolarTerm();
        if (temp != null) {
            solarTermBean.setId(temp.getId());
            solarTermBean.update(temp.getId());
        } else {
            solarTermBean.save();
        }
    }

    public static void replaceModuleItems(List<ModuleItem> moduleItems) {
        // Replaces the whole module table, so sort and isAdd values stored earlier remain only if
        // the new items carry them.
        DataSupport.deleteAll(ModuleItem.class);
        DataSupport.saveAll(moduleItems);
    }

    public static void updateModuleSorts(List<ModuleItem> items) {
        // One update per item, matched by moduleType; an item whose type has no row changes
        // nothing.
        for (ModuleItem item : items) {
            ContentValues values = new ContentValues();
            values.put("sort", item.getSort());
            DataSupport.updateAll(ModuleItem.class, values, "moduleType=?", String.valueOf(item.getModuleType()));
        }
    }

    public static void updateModuleAdded(ModuleItem item) {
        ContentValues values = new ContentValues();
        values.put("isAdd", item.isAdd());
        DataSupport.updateAll(ModuleItem.class, values, "moduleType=?", String.valueOf(item.getModuleType()));
    }

    public static void updateModuleAddedAndSort(ModuleItem item) {
        ContentValues values = new ContentValues();
        values.put("isAdd", item.isAdd());
        values.put("sort", item.getSort());
        DataSupport.updateAll(ModuleItem.class, values, "moduleType=?", String.valueOf(item.getModuleType()));
    }

    public static List<ModuleItem> getAddedModules() {
        // Added modules in ascending sort order; unadded ones below come in database order.
        return DataSupport.where("isAdd=1").order("sort asc").find(ModuleItem.class);
    }

    public static List<ModuleItem> getUnaddedModules() {
        return DataSupport.where("isAdd=0").find(ModuleItem.class);
    }

    /**
     * 获取目前的底部导航投标数据
     */
    public static BottomNavBidData getBottomNavBidData() {
        // Single-row table; null when nothing is stored.
        List<BottomNavBidData> all = DataSupport.findAll(BottomNavBidData.class);
        if (all.size() == 0) {
            return null;
        }
        return all.get(0);
    }

    /**
     * 保存底部导航投标数据
     */
    public static void saveBottomNavBidData(BottomNavBidData bidData) {
        // Reusing the stored row's id keeps this method from creating a second row.
        BottomNavBidData data = getBottomNavBidData();
        if (data == null) {
            bidData.save();
        } else {
            bidData.setId(data.getId());
            bidData.update(bidData.getId());
        }
    }

    /**
     * 记下定位所得的地区 id（换了定位城市时）。
     */
    public static void saveAreaId(String areaId) {
        // Kept in preferences under location_area_id, not in the city table.
        PreferenceUtils.getInstance().putString("location_area_id", areaId);
    }

    /*
     * ======================================
     * ============ address ==================
     * 地址选择：地区来自黄历库的 region_weather（areaId 为地区编码），选中的地址存于偏好 selected_address。
     * ======================================
     */

    private static final String KEY_SELECTED_ADDRESS = "selected_address";
    /**
     * This column order fixes the cursor indexes in queryRegions: 0 code, 1 name, 2 province name,
     * 3 latitude, 4 longitude.
     */
    private static final String[] REGION_COLUMNS = {"areaId", "nameCn", "provCn", "lat", "lng"};

    /** 当前选中的地址；没有选过时为名称为空串的地址。 */
    public static AddressBean getSelectedCurrentAddressBean() {
        // A missing or empty value, JSON that fails to parse, or a parsed bean without a name all
        // fall back to a new bean with empty name and address. Callers therefore always get a
        // non-null bean and test for an empty name.
        String json = PreferenceUtils.getInstance().getString(KEY_SELECTED_ADDRESS);
        if (json != null && json.length() > 0) {
            try {
                AddressBean bean = new Gson().fromJson(json, AddressBean.class);
                if (bean != null && bean.getName() != null) {
                    return bean;
                }
            } catch (Exception ignored) {
            }
        }
        AddressBean empty = new AddressBean();
        empty.setName("");
        empty.setAddress("");
        return empty;
    }

    /** 按地名找地区，找不到时为 null。 */
    public static AddressBean searchAddressFromName(String name) {
        // Exact match on nameCn; among same-named regions the first row read wins.
        List<AddressBean> list = queryRegions("nameCn=?", new String[]{name}, null);
        return list.size() > 0 ? list.get(0) : null;
    }

    /** 按地区编码找地区，找不到时为 null。 */
    public static AddressBean searchAddressFromCode(String code) {
        List<AddressBean> list = queryRegions("areaId=?", new String[]{code}, null);
        return list.size() > 0 ? list.get(0) : null;
    }

    /** 地区及其上级（省）；上级为省名同名的地区，没有时为自身。 */
    public static AroundCityItem getAroundCityFromAddresId(AddressBean address) {
        // The address field of AddressBean carries the region code. When the code is not yet in
        // sAreaItemMap, searchAddressFromCode is called only for its side effect: queryRegions
        // adds the region to the map, and the returned list is discarded. A code absent from
        // region_weather stays unmapped, and the region itself is used as its parent.
        if (address == null) {
            return null;
        }
        AroundCityItem item = new AroundCityItem();
        item.setAreaCode(address.getAddress());
        item.setAreaName(address.getName());
        AreaItem area = Constants.sAreaItemMap.get(address.getAddress());
        if (area == null) {
            searchAddressFromCode(address.getAddress());
            area = Constants.sAreaItemMap.get(address.getAddress());
        }
        if (area != null) {
            item.setParentAreaCode(area.getParentCode());
            item.setParentAreaName(area.getParentName());
        } else {
            item.setParentAreaCode(address.getAddress());
            item.setParentAreaName(address.getName());
        }
        return item;
    }

    /** 离某位置最近的地区（按经纬度直线距离，只取一个）。 */
    public static ArrayList<AddressBean> searchProvinceCityFromLocation(Location location) {
        // Compares squared distances in degrees, with longitude scaled by the cosine of the given
        // latitude; skipping the square root keeps the same ordering. For example, at latitude 60
        // the factor is 0.5: a region 1 degree east scores 0.25 and one 0.6 degrees north scores
        // 0.36, so the eastern one wins. Ties keep the earlier row, and a null location or empty
        // table gives an empty list.
        ArrayList<AddressBean> result = new ArrayList<>();
        if (location == null) {
            return result;
        }
        // Reading every region also fills sAreaItemMap for all of them.
        List<AddressBean> all = queryRegions(null, null, null);
        AddressBean nearest = null;
        double best = Double.MAX_VALUE;
        for (AddressBean bean : all) {
            double dLat = bean.getLatitude() - location.getLatitude();
            double dLng = (bean.getLongitude() - location.getLongitude()) * Math.cos(Math.toRadians(location.getLatitude()));
            double d = dLat * dLat + dLng * dLng;
            if (d < best) {
                best = d;
                nearest = bean;
            }
        }
        if (nearest != null) {
            result.add(nearest);
        }
        return result;
    }

    /** 选中一个不在库里的地区。 */
    public static void addSelectAddressBeanToList(AroundCityItem item) {
        // Only one address is kept: this overwrites the selected_address preference, as
        // selectAddressIfDatabaseExist does.
        AddressBean bean = new AddressBean();
        bean.setName(item.getAreaName());
        bean.setAddress(item.getAreaCode());
        bean.setSelected(true);
        PreferenceUtils.getInstance().putString(KEY_SELECTED_ADDRESS, new Gson().toJson(bean));
    }

    /** 选中库里已有的地区。 */
    public static void selectAddressIfDatabaseExist(AddressBean bean) {
        if (bean == null) {
            return;
        }
        // Sets the flag on the caller's own bean before storing its JSON.
        bean.setSelected(true);
        PreferenceUtils.getInstance().putString(KEY_SELECTED_ADDRESS, new Gson().toJson(bean));
    }

    private static List<AddressBean> queryRegions(String selection, String[] args, String orderBy) {
        // Opens the bundled database through AlmanacDbHelper with the jixiongyj raw resource on
        // every call and closes it in the finally block. A null selection returns all rows.
        List<AddressBean> list = new ArrayList<>();
        AlmanacDbHelper helper = new AlmanacDbHelper();
        SQLiteDatabase db = helper.openDatabase(AlmanacDbHelper.DEFAULT_DB_NAME, R.raw.jixiongyj);
        Cursor cursor = db.query("region_weather", REGION_COLUMNS, selection, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                AddressBean bean = new AddressBean();
                String code = cursor.getString(0);
                String name = cursor.getString(1);
                String prov = cursor.getString(2);
                bean.setAddress(code);
                bean.setName(name);
                bean.setLatitude(cursor.getDouble(3));
                bean.setLongitude(cursor.getDouble(4));
                list.add(bean);
                // The map is only added to, never overwritten, so the first region read for a code
                // fixes its entry.
                if (!Constants.sAreaItemMap.containsKey(code)) {
                    AreaItem area = new AreaItem();
                    area.setCode(code);
                    area.setName(name);
                    area.setParentName(prov);
                    // provinceCode queries the same open db inside the loop, which works because
                    // the finally block closes db only after the loop ends.
                    area.setParentCode(provinceCode(db, prov, code));
                    Constants.sAreaItemMap.put(code, area);
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    private static String provinceCode(SQLiteDatabase db, String prov, String fallback) {
        // The parent code is the areaId of the first row whose nameCn equals the province name.
        // When no row matches, the region's own code is used, so a region named like its province
        // maps to itself.
        Cursor c = db.query("region_weather", new String[]{"areaId"}, "nameCn=?", new String[]{prov}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : fallback;
        } finally {
            c.close();
        }
    }
}
