/*
 * Coordinates the alarm calendar screen: it picks the active profile, loads holiday and rest-day
 * markers for a year, and syncs reminder alarms. Each method does its storage or JSON work in a
 * BackgroundTask.doInBackground and hands the result to the CalendarView2 `view` in onPostExecute.
 * Network calls go through AlarmApi, and each returned rx.Subscription is passed to
 * addSubscription. Holiday JSON is cached per year in AlmanacDataStore for one hour. The
 * "remind_flag" preference, once set to 1 by a successful alarm fetch, makes later loads read
 * alarms from the local store instead of the server.
 */
package com.tx.txalmanac.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.AsyncUtils;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.callback.BackgroundTask;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.JiejiariBean;
import com.tx.txalmanac.bean.JieriJsonBean;
import com.tx.txalmanac.bean.SchemeData;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.UserTemp;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlarmParser;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 闹钟日历 presenter
 */
public class AlarmCalendarPresenter extends BaseAlarmPresenter<CalendarView2> implements CalendarContract{
    /**
     * Created with the no-argument Android constructor, so it is bound to the looper of the thread
     * that builds the presenter; it is passed to AlarmParser.parseAlarm in uploadAlarms and
     * fetchAlarmsFromServer.
     */
    Handler handler = new Handler();

    /**
     * Only acts while logged in. The stored profile list of the current uid is scanned off the
     * main thread, and the result decides between creating a profile from the server and
     * refreshing the chosen one.
     */
    @Override
    public void loadSelectedUser() {
        // 1. 获取用户列表，在列表中选择用户
        if (LoginManager.getInstance().isLogin()) AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
            // Returns the first user flagged as selected, or null when none is flagged or the list
            // is empty.
            @Override
            public Object doInBackground(Integer integer) {
                List<User> userList = AlmanacDataStore.getUsers(LoginManager.getInstance().getUserData().getUid());
                User selectedUser = null;

                for (User user : userList) {
                    if (user.isSelected()) {
                        selectedUser = user;
                        break;
                    }
                }
                return selectedUser;
            }

            // Loading is hidden before either network call starts, so the view gets no further
            // hideLoading from the follow-up request.
            @Override
            public void onPostExecute(Object o) {
                view.hideLoading();

                // With no selected profile, fetchUser is called with type 1 and is_no_edit 1;
                // otherwise the stored profile is refreshed by its server id.
                if (o == null) {
                    fetchUser(1, 1);// 从服务器获取用户

                } else {
                    updateUserFromServer((User) o);
                }
            }
        });
    }

    /**
     * 从服务器获取用户
     */
    @Override
    public void fetchUser(final int type, final int is_no_edit) {
        // type and is_no_edit are passed to AlarmApi.getUserInfo unchanged. Every outcome ends in
        // view.onLoginSuccess: with the saved user, or with null after an empty array, a
        // JSONException or a request error.
        rx.Subscription subscription = AlarmApi.getUserInfo(type, is_no_edit, new ResponseCallback<String>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(final String json) {

                // 处理json，并保存在缓存中
                AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
                    @Override
                    public User doInBackground(Integer integer) {
                        // user stays null unless the response is a JSON array with at least one
                        // entry; only entry 0 is used and any others are ignored.
                        User user = null;
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            List<UserTemp> userTempList = JsonUtils.toList(jsonArray, UserTemp.class);
                            if (userTempList.size() > 0) {
                                UserTemp userTemp = userTempList.get(0);
                                user = new User();
                                user.setCreateTime(System.currentTimeMillis());
                                user.setUid(LoginManager.getInstance().getUserData().getUid());
                                user.setServerUserId(userTemp.getId());// 服务器端用户ID
                                user.setUsername(userTemp.getBuy_name());
                                user.setGender(userTemp.getBuy_gender());
                                // The server birthday is in seconds and User.time holds
                                // milliseconds, e.g. 1500 becomes 1500000; the multiplication is
                                // done in long so it does not overflow int.
                                user.setTime(userTemp.getBuy_birthday() * 1000L);
                                user.setIs_no_edit(userTemp.getIs_no_edit());
                                user.setHomeplace(userTemp.getUser_spread().getHomeplace());
                                user.setDomicile(userTemp.getUser_spread().getDomicile());
                                // The new profile becomes the only selected one: every stored user
                                // is deselected before it is saved, so a later loadSelectedUser
                                // finds this profile.
                                user.setSelected(true);
                                // 全部用户取消勾选
                                AlmanacDataStore.resetSelectedUsers();
                                AlmanacDataStore.saveUser(user);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return user;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        view.onLoginSuccess((User) o);
                    }
                });
            }

            // A failed request is reported the same way as an empty result, through
            // onLoginSuccess(null), not through onRequestFailed.
            @Override
            public void onError(int errCode, String error) {
                view.onLoginSuccess(null);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Looks up one stored profile by createTime and uid off the main thread and hands whatever the
     * store returns to view.setUser.
     */
    @Override
    public void loadUserFromCache(final String createTime, final int uid) {
        // 1.获取本地缓存用户数据
        AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
            @Override
            public Object doInBackground(Integer integer) {
                User user = AlmanacDataStore.getUser(createTime, uid);
                return user;
            }

            @Override
            public void onPostExecute(Object o) {
                User user = (User) o;

                view.setUser(user);
            }
        });
    }

    /**
     * Fetches the profile details by server id and returns a new User object built from them; the
     * stored record is only patched, not replaced, so fields left out of the patch keep their
     * stored values.
     */
    @Override
    public void updateUserFromServer(final User currentUser) {
        // 根据服务器用户ID获取用户信息
        rx.Subscription subscription = AlarmApi.getUserDetail(currentUser.getServerUserId(), new ResponseCallback<String>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(final String json) {
                AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
                    @Override
                    public Object doInBackground(Integer integer) {
                        // Gson parses the body as a single object here, while fetchUser expects an
                        // array; a body that does not match raises a Gson exception rather than
                        // JSONException.
                        UserTemp userTemp = new Gson().fromJson(json, UserTemp.class);

                        User user = new User();
                        // Only the selected flag is taken from the passed-in user; everything else
                        // comes from the response, and createTime is set to now.
                        user.setSelected(currentUser.isSelected());
                        user.setCreateTime(System.currentTimeMillis());
                        user.setUid(LoginManager.getInstance().getUserData().getUid());
                        user.setUsername(userTemp.getBuy_name());
                        user.setGender(userTemp.getBuy_gender());
                        user.setTime(userTemp.getBuy_birthday() * 1000L);
                        user.setHomeplace(userTemp.getUser_spread().getHomeplace());
                        user.setDomicile(userTemp.getUser_spread().getDomicile());
                        user.setId(userTemp.getId());
                        user.setServerUserId(userTemp.getId());
                        user.setIs_no_edit(userTemp.getIs_no_edit());

                        // 更新用户数据
                        Map<String, String> userMap = new HashMap<>();
                        userMap.put("gender", String.valueOf(user.getGender()));
                        userMap.put("time", String.valueOf(user.getTime()));
                        userMap.put("is_no_edit", String.valueOf(user.getIs_no_edit()));

                        AlmanacDataStore.updateUserFields(userTemp.getBuy_name(), LoginManager.getInstance().getUserData().getUid(), userMap);
                        return user;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        view.onLoginSuccess((User) o);
                    }
                });
            }

            // Unlike fetchUser, a failure here is reported through onRequestFailed and the view
            // gets no onLoginSuccess call.
            @Override
            public void onError(int errCode, String error) {
                view.onRequestFailed(errCode, error);
            }
        });
        addSubscription(subscription);
    }

    /**
     * 加载缓存 日历数据
     */
    @Override
    public void loadSchemeData(final int year, final int month, final int day, final boolean flag, final int type) {
        // Year data is served from the cache when it is under an hour old. An older cache is still
        // shown at once and then refreshed from the server. With no cache, the view waits for the
        // network.
        AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
            @Override
            public SchemeData doInBackground(Integer integer) {
                JieriJsonBean jieriJsonBean = AlmanacDataStore.getJieriByYear(year);
                SchemeData schemeData = null;
                if (jieriJsonBean != null) {
                    long cacheTime = jieriJsonBean.getCacheTime();
                    // 3600000 ms is one hour; e.g. a cacheTime saved 59 minutes ago is used as is,
                    // one saved 61 minutes ago is marked for refresh.
                    if (System.currentTimeMillis() - cacheTime <= 3600000L) {// 缓存未过期
                        String jieriJson = jieriJsonBean.getJieriJson();
                        try {
                            JSONArray jsonArray = new JSONArray(jieriJson);
                            ArrayList<JiejiariBean> jiejiariBeanList = JsonUtils.toList(jsonArray, JiejiariBean.class);
                            schemeData = new SchemeData();
                            schemeData.setJiariList(toSchemeCalendars(jiejiariBeanList, year));
                            schemeData.setAllJiejiariList(toHolidayCalendars(jiejiariBeanList));
                            schemeData.setNeedFetchFromServer(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {// 缓存已过期
                        // The stale branch parses the same cached JSON as the fresh branch; the
                        // only difference is that needFetchFromServer is set to true.
                        String jieriJson = jieriJsonBean.getJieriJson();
                        try {
                            JSONArray jsonArray = new JSONArray(jieriJson);
                            ArrayList<JiejiariBean> jiejiariBeanList = JsonUtils.toList(jsonArray, JiejiariBean.class);

                            schemeData = new SchemeData();
                            schemeData.setNeedFetchFromServer(true);
                            schemeData.setAllJiejiariList(toHolidayCalendars(jiejiariBeanList));
                            schemeData.setJiariList(toSchemeCalendars(jiejiariBeanList, year));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                return schemeData;
            }

            @Override
            public void onPostExecute(Object o) {
                SchemeData schemeData = (SchemeData) o;

                // A null schemeData means there was no cache for the year or the cached JSON
                // failed to parse; in both cases the server is queried.
                if (schemeData == null || schemeData.isNeedFetchFromServer()) {
                    // When a stale cache exists, onSchemesLoaded is called twice with the same
                    // arguments: once with the cached lists and again once the server answers.
                    if (schemeData != null) {// 先显示缓存
                        view.onSchemesLoaded(schemeData.getJiariList(),
                                schemeData.getAllJiejiariList(), year, month, day, flag, type);
                    }

                    // 从服务器加载日历数据
                    rx.Subscription subscription = AlarmApi.getHolidays(year, new ResponseCallback<String>() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(final String json) {
                            AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
                                @Override
                                public SchemeData doInBackground(Integer integer) {
                                    SchemeData schemeData = null;
                                    try {
                                        // Only a response that parses as a JSON array is written
                                        // to the cache; if parsing fails, schemeData stays null
                                        // and the previous cache entry is left as it was.
                                        JSONArray jsonArray = new JSONArray(json);
                                        // 缓存数据
                                        JieriJsonBean jieriJsonBean = new JieriJsonBean();
                                        jieriJsonBean.setYear(year);
                                        jieriJsonBean.setJieriJson(json);
                                        jieriJsonBean.setCacheTime(System.currentTimeMillis());
                                        // The raw response is stored with a fresh cacheTime once
                                        // it parses as an array.
                                        AlmanacDataStore.saveJieri(jieriJsonBean);
                                        ArrayList<JiejiariBean> jiejiariBeanList = JsonUtils.toList(jsonArray, JiejiariBean.class);
                                        schemeData = new SchemeData();
                                        schemeData.setAllJiejiariList(toHolidayCalendars(jiejiariBeanList));
                                        schemeData.setJiariList(toSchemeCalendars(jiejiariBeanList, year));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return schemeData;
                                }

                                @Override
                                public void onPostExecute(Object o) {
                                    SchemeData schemeData = (SchemeData) o;
                                    // An unparsable response still reaches the view, as two empty
                                    // lists, so a pending load always gets an answer on success.
                                    if (schemeData == null) {
                                        view.onSchemesLoaded(new ArrayList<Calendar>(), new ArrayList<Calendar>(), year, month, day, flag, type);
                                    } else {
                                        view.onSchemesLoaded(schemeData.getJiariList(), schemeData.getAllJiejiariList(), year, month, day, flag, type);
                                    }
                                }
                            });
                        }

                        // A request error does nothing here: with no cache the view gets no
                        // onSchemesLoaded call, and with a stale cache it keeps the lists already
                        // shown.
                        @Override
                        public void onError(int errCode, String error) {

                        }
                    });
                    addSubscription(subscription);

                } else {
                    // Fresh cache path: the view is updated once and no request is made.
                    view.onSchemesLoaded(schemeData.getJiariList(), schemeData.getAllJiejiariList(), year, month, day, flag, type);
                }
            }
        });
    }

    /**
     * 加载提醒列表
     */
    @Override
    public void loadRemindAlarms(final boolean flag) {
        // Logged in: alarms stored under uid 0 are uploaded first, and the alarm list is loaded
        // only after that. Logged out: only the local store is read.
        if (LoginManager.getInstance().isLogin()) {
            AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
                // Reads only the alarms stored under uid 0; these are what uploadAlarms sends and
                // later deletes.
                @Override
                public Object doInBackground(Integer integer) {
                    // 查询本地数据
                    List<AlarmBean> alarmBeanList = AlmanacDataStore.getAlarmsByUid(0);
                    return alarmBeanList;
                }

                @Override
                public void onPostExecute(Object o) {
                    List<AlarmBean> alarmBeanList = (List<AlarmBean>) o;
                    // A null or empty result skips the upload and goes straight to choosing
                    // between local and server data.
                    if (alarmBeanList != null && alarmBeanList.size() != 0) {
                        uploadAlarms(alarmBeanList, flag);

                    } else {
                        // remind_flag is set to 1 only in fetchAlarmsFromServer, after the alarm
                        // response parses; nothing in this class sets it back, so once set, later
                        // loads read the local store.
                        if (PreferenceUtils.getInstance().getInt("remind_flag") == 1) {
                            showLocalAlarms(flag);

                        } else {
                            // 从服务器获取数据
                            fetchAlarmsFromServer(flag);
                        }
                    }
                }
            });

        } else {
            // 显示缓存的闹钟数据
            showLocalAlarms(flag);
        }
    }

    @Override
    public void saveAlarm(final ReminderState alarm) {
        // Logged in, the state goes to the server first and the local row is updated only after
        // the server accepts it.
        if (LoginManager.getInstance().isLogin()) {
            // Loading is hidden before the request is sent, not when it completes.
            view.hideLoading();

            // The server call uses the alarm's server id, while the local update uses its local
            // id.
            rx.Subscription subscription = AlarmApi.updateAlarmState(alarm.getAlarm().getServerAlarmId(), alarm.getState(), new ResponseCallback<String>() {
                @Override
                public void onFinish() {

                }

                // The boolean passed to onYunshiLoaded is true for a server-backed change and
                // false for a local-only one.
                @Override
                public void onSuccess(final String json) {
                    // 更新闹钟状态
                    AlmanacDataStore.updateDaibanShow(alarm.getState(), alarm.getAlarm().getId());
                    view.onYunshiLoaded(true, alarm);
                }

                // On error the local state is left unchanged, so local data and the server stay
                // consistent.
                @Override
                public void onError(int errCode, String error) {
                    view.onError(errCode, error);
                }
            });
            addSubscription(subscription);

        } else {
            // Logged out, the change is stored locally only and never sent to the server by this
            // method.
            AlmanacDataStore.updateDaibanShow(alarm.getState(), alarm.getAlarm().getId());
            // 保存闹钟状态
            view.onYunshiLoaded(false, alarm);
        }
    }

    /**
     * 上传闹钟数据给服务器
     */
    private void uploadAlarms(List<AlarmBean> alarmBeanList, final boolean flag) {
        // Upload success and upload error lead to the same next step: show local alarms or fetch
        // from the server, depending on remind_flag.
        rx.Subscription subscription = AlarmApi.uploadAlarms(alarmBeanList, new ResponseCallback<String>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(final String json) {
                // Each object in the response is run through AlarmParser.parseAlarm; the parsed
                // values are not collected here.
                AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
                    @Override
                    public Object doInBackground(Integer integer) {
                        // 解析返回的闹钟数据
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            // The uid-0 alarms are removed only once the response parses. After
                            // a failed upload (onFail) they stay stored and are sent again on the
                            // next load.
                            AlmanacDataStore.deleteAlarmsByUid(0);
                            // Any other exception from parsing is swallowed, and onPostExecute
                            // still runs, so the alarm list always loads after an upload attempt.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AlarmParser.parseAlarm(jsonArray.getJSONObject(i), handler);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {

                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                            // Same branch as loadRemindAlarms uses when there is nothing to
                            // upload.
                            if (PreferenceUtils.getInstance().getInt("remind_flag") == 1) {
                                showLocalAlarms(flag);

                            } else {
                                // 加载闹钟数据
                                fetchAlarmsFromServer(flag);
                            }
                    }
                });
            }

            @Override
            public void onError(int errCode, String error) {
                // A failed upload still shows an alarm list, so the screen does not depend on the
                // upload succeeding.
                if (PreferenceUtils.getInstance().getInt("remind_flag") == 1) {
                    showLocalAlarms(flag);

                } else {
                    // 加载闹钟数据
                    fetchAlarmsFromServer(flag);
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * 加载并显示缓存的闹钟数据
     */
    final void showLocalAlarms(final boolean flag) {
        // Reads AlmanacDataStore.getAlarmsForCurrentUser off the main thread and passes the list
        // to onAlarmsLoaded without filtering or sorting.
        AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
            @Override
            public Object doInBackground(Integer integer) {
                // 查询本地数据
                List<AlarmBean> alarmBeanList = AlmanacDataStore.getAlarmsForCurrentUser();
                return alarmBeanList;
            }

            @Override
            public void onPostExecute(Object o) {
                List<AlarmBean> alarmBeanList = (List<AlarmBean>) o;

                view.onAlarmsLoaded(alarmBeanList, flag);
            }
        });
    }

    /**
     * 从服务器获取闹钟数据
     */
    final void fetchAlarmsFromServer(final boolean flag) {
        // Builds the list shown on screen from the server response. A failed request goes to
        // onErrorWithToast with the same flag, so the view can tell which load failed.
        rx.Subscription subscription = AlarmApi.getAlarms(new ResponseCallback<String>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(final String json) {
                // 解析 json 并显示数据
                AsyncUtils.execute(new BackgroundTask<Object, Integer>() {
                    @Override
                    public Object doInBackground(Integer integer) {
                        List<AlarmBean> alarmBeanList = new ArrayList<>();
                        try {
                            // If the whole body is not a JSON array, the list stays empty,
                            // remind_flag is not set, and an empty sorted list is still returned.
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A JSONException for one entry skips only that entry; the others
                                // are still added.
                                try {
                                    // Entries of type 7 whose isOpen is 0 are left out of the
                                    // list; all other parsed entries are kept.
                                    AlarmBean alarmBean = AlarmParser.parseAlarm(jsonArray.getJSONObject(i), handler);
                                    // 类型为 7 且已关闭的闹钟不显示
                                    if (alarmBean.getType() == 7 && alarmBean.getIsOpen() == 0) {

                                    } else {
                                        alarmBeanList.add(alarmBean);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Set only after the body parsed as an array, even if every entry was
                            // skipped; from then on loadRemindAlarms reads local alarms instead of
                            // calling this method.
                            PreferenceUtils.getInstance().putInt("remind_flag", 1);// 有缓存
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list is sorted by remindTime ascending, e.g. remind times 300, 100,
                        // 200 end up in the order 100, 200, 300; Long.compare avoids the overflow
                        // that subtracting two longs could cause.
                        Collections.sort(alarmBeanList, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                AlarmBean alarmBean = (AlarmBean) o1;
                                AlarmBean alarmBean1 = (AlarmBean) o2;
                                return Long.compare(alarmBean.getRemindTime(), alarmBean1.getRemindTime());
                            }
                        });
                        return alarmBeanList;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        List<AlarmBean> alarmBeanList = (List<AlarmBean>) o;

                        view.onAlarmsLoaded(alarmBeanList, flag);
                    }
                });
            }

            @Override
            public void onError(int errCode, String error) {
                // The flag is passed through unchanged so the view can match the error to the load
                // that failed.
                view.onErrorWithToast(errCode, error, flag);
            }
        });
        addSubscription(subscription);
    }

    /**
     * 将节日列表转为带公历节日名称的日历
     */
    private List<Calendar> toHolidayCalendars(ArrayList<JiejiariBean> list) {
        // One java.util.Calendar, in the default time zone, is reused for every entry; each field
        // is copied into a new calendar-view Calendar before the next setTime.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        List<Calendar> schemes = new ArrayList<>();
        for (JiejiariBean jiejiariBean : list) {
            // getD must be a yyyy-MM-dd date; one marker is made for each entry, titled with the
            // holiday name, whether or not the entry has a start and end time.
            calendar.setTime(DateUtils.parseDate(jiejiariBean.getD(), "yyyy-MM-dd"));
            Calendar schemeCalendar = new Calendar();
            schemeCalendar.setYear(calendar.get(java.util.Calendar.YEAR));
            schemeCalendar.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
            schemeCalendar.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
            schemeCalendar.setGregorianFestival(jiejiariBean.getTitle());// 存入公历节日

            schemes.add(schemeCalendar);
        }
        return schemes;
    }

    /**
     * 将每个假期的起止日期展开为逐日的休息日日历
     */
    private List<Calendar> toSchemeCalendars(ArrayList<JiejiariBean> list, int year) {
        // Each holiday with a start and an end time becomes one "休" marker for every day in that
        // range, end day included. Entries missing either time add nothing.
        List<Calendar> schemes = new ArrayList<>();
        java.util.Calendar tempCal = java.util.Calendar.getInstance();

        for (JiejiariBean jiejiariBean : list) {
            String start_time = jiejiariBean.getStart_time();
            String end_time = jiejiariBean.getEnd_time();
            if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                long st = DateUtils.parseTime(start_time, "yyyy-MM-dd");
                long et = DateUtils.parseTime(end_time, "yyyy-MM-dd");
                // Day count = whole days between start and end plus one, e.g. 2024-10-01 to
                // 2024-10-07 gives 6 + 1 = 7 days.
                long recess = (et - st) / 86400000L + 1;

                // Only month and day of the start are kept; the year is attached again below, so
                // the range starts in the requested year regardless of the year in start_time.
                String recessDateStr = DateUtils.formatTime(st, "MM月dd日");
                // The 元旦 entry gets its own year handling because its break can begin in December
                // of the previous year.
                if ("元旦".equals(jiejiariBean.getTitle())) {
                    tempCal.setTime(DateUtils.parseDate(jiejiariBean.getD(), "yyyy-MM-dd"));
                    int recess_year = tempCal.get(java.util.Calendar.YEAR);
                    // A 元旦 entry whose date field lies in another year adds no rest days for this
                    // year.
                    if (recess_year == year) {
                        // A December start is moved to the year before. E.g. year 2024 with a
                        // start of 12-30 and an end of 2025-01-01 gives 3 days: 2023-12-30,
                        // 2023-12-31, 2024-01-01.
                        if (recessDateStr.contains("12月")) {
                            tempCal.setTime(DateUtils.parseDate(String.format("%1$s年%2$s", String.valueOf(recess_year - 1), recessDateStr), "yyyy年MM月dd日"));
                            schemes.add(toCalendar(tempCal));

                            for (int i = 0; i < recess - 1; i++) {
                                tempCal.add(java.util.Calendar.DATE, 1);

                                schemes.add(toCalendar(tempCal));
                            }
                        } else {
                            // A 元旦 break that starts in January stays in the requested year.
                            tempCal.setTime(DateUtils.parseDate(String.format("%1$s年%2$s", String.valueOf(recess_year), recessDateStr), "yyyy年MM月dd日"));
                            schemes.add(toCalendar(tempCal));

                            for (int i = 0; i < recess - 1; i++) {
                                tempCal.add(java.util.Calendar.DATE, 1);

                                schemes.add(toCalendar(tempCal));
                            }
                        }
                    }
                } else {
                    // Every other holiday starts in the requested year at the same month and day
                    // as start_time.
                    tempCal.setTime(DateUtils.parseDate(String.format("%1$s年%2$s", String.valueOf(year), recessDateStr), "yyyy年MM月dd日"));

                    schemes.add(toCalendar(tempCal));

                    // Adding one DATE at a time lets the walk roll over month and year ends, e.g.
                    // 01-31 then 02-01.
                    for (int i = 0; i < recess - 1; i++) {
                        tempCal.add(java.util.Calendar.DATE, 1);

                        schemes.add(toCalendar(tempCal));
                    }
                }
            }
        }
        return schemes;
    }

    /**
     * Copies year, month and day from a java.util.Calendar into a new calendar-view Calendar that
     * carries the "休" scheme.
     */
    private Calendar toCalendar(java.util.Calendar calendar) {
        Calendar calendar1 = new Calendar();
        calendar1.setYear(calendar.get(java.util.Calendar.YEAR));
        calendar1.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);// 月份从0开始
        calendar1.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
        // The same "休" text is set both as a scheme entry and as the main scheme string.
        calendar1.addScheme(1, -1, "休");
        calendar1.setScheme("休");

        return calendar1;
    }
}
