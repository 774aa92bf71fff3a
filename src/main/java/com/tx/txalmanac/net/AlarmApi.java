/*
 * Turns each server call into a parameter map and an API path, passes them to the shared
 * ApiClient, and returns the Subscription so callers can cancel. Most calls go through request as
 * a GET. Alarm upload and save go through post, and attachments use a multipart body. request and
 * post both add app_id to the caller's map before sending. The package-level helpers at the end
 * convert a local AlarmBean into the server's alarm JSON, turning rule names into seconds and
 * repeat text into a type code and weekday numbers.
 */
package com.tx.txalmanac.net;

import android.text.TextUtils;

import com.dh.commonlibrary.net.ApiClient;
import com.dh.commonlibrary.net.ResponseCallback;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import rx.Subscription;

/*
 * 本应用自己的服务器接口（提醒、附件、测算用户、节假日、配置、资讯、天气、订单……）。
 * 全部经过 ApiClient，返回的 data 文本交给回调。
 */
public class AlarmApi {

    /** 本应用的 app_id */
    public static final int APP_ID = 32;

    /**
     * Shared by the asynchronous and synchronous uploadFiles, so both post to the same endpoint.
     */
    private static final String UPLOAD_API = "v1/remind.upload/files.html";

    // ---------------- 提醒 ----------------

    /** 取当前帐号的全部提醒：data 为提醒数组（AlarmParser 解析） */
    public static Subscription getAlarms(ResponseCallback<String> callback) {
        // Passes a new mutable map because request adds app_id to it.
        return request("v1/remind.alarm/lists.html?is_need_access_token=1", new HashMap<String, Object>(), callback);
    }

    /**
     * Alias of getAlarms.
     */
    public static Subscription fetchAlarms(ResponseCallback<String> callback) {
        return getAlarms(callback);
    }

    /** 上传本地（未登录时建的）提醒，data 为帐号的全部提醒 */
    public static Subscription uploadAlarms(List<AlarmBean> alarms, ResponseCallback<String> callback) {
        // A null list still posts, sending an empty array []. Each alarm is converted by toJson,
        // and the whole array travels as one string field.
        JSONArray array = new JSONArray();
        if (alarms != null) {
            for (AlarmBean alarm : alarms) {
                array.put(toJson(alarm));
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("alarms", array.toString());
        return post("v1/remind.alarm/upload.html?is_need_access_token=1", params, callback);
    }

    /**
     * 新建（serverAlarmId 为 0）或修改一条提醒，data 为服务器上的提醒 id
     */
    public static Subscription saveAlarm(int serverAlarmId, int type, String title, String time, long delaySecond,
                                         int isOpen, String repeatType, String repeatFre, String ringPath,
                                         String alarmRule, String content, Map<String, String> optionMap,
                                         String bgFilePath, int useLunar, List<FileAddBean> files, int daibanShow,
                                         ResponseCallback<String> callback) {
        // Null strings are sent as empty strings, and an empty repeatType is sent as 0.
        Map<String, Object> params = new HashMap<>();
        params.put("id", serverAlarmId);
        params.put("stype", type);
        params.put("title", nonNull(title));
        params.put("time", nonNull(time));
        params.put("delay_time", delaySecond);
        params.put("status", isOpen);
        params.put("repeat", TextUtils.isEmpty(repeatType) ? "0" : repeatType);
        params.put("custom_repeat_days", nonNull(repeatFre));
        params.put("ringpath", nonNull(ringPath));
        params.put("alarmrule", nonNull(alarmRule));
        params.put("content", nonNull(content));
        // optionMap entries are merged into the top-level parameters and can overwrite keys set
        // above, such as title. bgfilepath, uselunar and daiban_show are put afterwards, so those
        // three always keep the explicit arguments.
        if (optionMap != null) {
            for (Map.Entry<String, String> entry : optionMap.entrySet()) {
                params.put(entry.getKey(), nonNull(entry.getValue()));
            }
        }
        params.put("bgfilepath", nonNull(bgFilePath));
        params.put("uselunar", useLunar);
        params.put("daiban_show", daibanShow);
        return post("v1/remind.alarm/save.html?is_need_access_token=1", params, callback);
    }

    /** 删除提醒，成功时 data 为 true */
    public static Subscription deleteAlarm(int serverAlarmId, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", serverAlarmId);
        return request("v1/remind.alarm/delete.html?is_need_access_token=1", params, callback);
    }

    /** 待办完成状态 */
    public static Subscription updateDaibanShow(int serverAlarmId, int show, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", serverAlarmId);
        params.put("daiban_show", show);
        return request("v1/remind.alarm/daibanShow.html?is_need_access_token=1", params, callback);
    }

    /**
     * Sends state as daiban_show through the same endpoint as updateDaibanShow.
     */
    public static Subscription updateAlarmState(int serverAlarmId, int state, ResponseCallback<String> callback) {
        return updateDaibanShow(serverAlarmId, state, callback);
    }

    /** 换提醒的背景图（已上传的地址） */
    public static Subscription updateAlarmBackground(int serverAlarmId, String url, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", serverAlarmId);
        params.put("bgfilepath", nonNull(url));
        return request("v1/remind.alarm/background.html?is_need_access_token=1", params, callback);
    }

    // ---------------- 附件 ----------------

    /** 上传附件，data 为按上传顺序的 [{url}] */
    public static Subscription uploadFiles(List<FileAddBean> files, ResponseCallback<String> callback) {
        // Asynchronous upload. app_id is given both to ApiClient and inside the form body.
        return ApiClient.getInstance().uploadFile(UPLOAD_API, String.valueOf(APP_ID), buildUploadBody(files), callback);
    }

    public static Subscription uploadImages(List<FileAddBean> files, ResponseCallback<String> callback) {
        return uploadFiles(files, callback);
    }

    /** 同步上传，调用方自己 execute 并解析信封 */
    public static Call<ResponseBody> uploadFiles(List<FileAddBean> files) {
        // Returns an unstarted Retrofit Call, so nothing is sent until the caller executes it.
        return ApiClient.getInstance().uploadFileSync(UPLOAD_API, String.valueOf(APP_ID), buildUploadBody(files));
    }

    /**
     * Only files that resolve to a local regular file are sent, and index counts only those, so
     * the keys stay contiguous and count matches what was sent. With three entries where the
     * second has only a remote URL, the parts are file[0] and file[1] and count is 2. second is
     * the duration in milliseconds divided by 1000 and truncated, so 2500 gives 2. A null or empty
     * list sends only app_id and count 0.
     */
    private static RequestBody buildUploadBody(List<FileAddBean> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", String.valueOf(APP_ID));
        int index = 0;
        if (files != null) {
            for (FileAddBean bean : files) {
                File file = localFile(bean);
                if (file == null) {
                    continue;
                }
                builder.addFormDataPart("file[" + index + "]", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                builder.addFormDataPart("type[" + index + "]", String.valueOf(bean.getType()));
                builder.addFormDataPart("second[" + index + "]", String.valueOf(bean.getDuration() / 1000L));
                index++;
            }
        }
        builder.addFormDataPart("count", String.valueOf(index));
        return builder.build();
    }

    /** 先取 path，path 不是本地文件时取 localPath */
    private static File localFile(FileAddBean bean) {
        // path is tried before localPath. A candidate is skipped when it is empty, starts with
        // http, or is not an existing regular file. The result is null when neither qualifies.
        String[] candidates = {bean.getPath(), bean.getLocalPath()};
        for (String path : candidates) {
            if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                File file = new File(path);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }

    // ---------------- 测算用户 ----------------

    /** data 为用户数组 [{id, buy_name, buy_gender, buy_birthday, is_no_edit, user_spread{homeplace, domicile}}] */
    public static Subscription getUserInfo(int type, int isNoEdit, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("is_no_edit", isNoEdit);
        return request("v1/cs.user/lists.html?is_need_access_token=1", params, callback);
    }

    /** 帐号的全部测算用户，data 同 getUserInfo */
    public static Subscription getUsers(ResponseCallback<String> callback) {
        // Same endpoint as getUserInfo, with type fixed at 1 and no is_no_edit.
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        return request("v1/cs.user/lists.html?is_need_access_token=1", params, callback);
    }

    public static Subscription getUserDetail(int serverUserId, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", serverUserId);
        return request("v1/cs.user/detail.html?is_need_access_token=1", params, callback);
    }

    /** time 为 yyyy-MM-dd HH:mm，data 为新用户的 id */
    public static Subscription addUser(String name, String time, int gender, String homeplace, String domicile,
                                       ResponseCallback<String> callback) {
        return request("v1/cs.user/add.html?is_need_access_token=1",
                userParams(name, time, gender, homeplace, domicile), callback);
    }

    /** data 为 true / false */
    public static Subscription editUser(int id, String name, String time, int gender, String homeplace,
                                        String domicile, ResponseCallback<String> callback) {
        // Sends the same fields as addUser plus the id of the user to change.
        Map<String, Object> params = userParams(name, time, gender, homeplace, domicile);
        params.put("id", id);
        return request("v1/cs.user/edit.html?is_need_access_token=1", params, callback);
    }

    /**
     * Shared by addUser and editUser. Null strings become empty.
     */
    private static Map<String, Object> userParams(String name, String time, int gender, String homeplace,
                                                  String domicile) {
        Map<String, Object> params = new HashMap<>();
        params.put("buy_name", nonNull(name));
        params.put("buy_time", nonNull(time));
        params.put("buy_gender", gender);
        params.put("homeplace", nonNull(homeplace));
        params.put("domicile", nonNull(domicile));
        return params;
    }

    /**
     * 运势（今日、明日、本周、本月）。serverUserId 大于 0 时（须已登录）按帐号存着的测算用户取，否则按姓名、
     * 性别、出生时间（秒）取；date 为 yyyy-MM-dd。data 为 YunshiBean 的 JSON。
     */
    public static Subscription getYunshi(int serverUserId, String name, int gender, long birthdaySeconds, String date,
                                         ResponseCallback<String> callback) {
        // All fields are sent in either case. Only a positive serverUserId switches to the path
        // with the token flag; zero or a negative id uses the plain path.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", serverUserId);
        params.put("name", nonNull(name));
        params.put("gender", gender);
        params.put("birthday", birthdaySeconds);
        params.put("date", nonNull(date));
        return request(serverUserId > 0 ? "v1/cs.yunshi/detail.html?is_need_access_token=1" : "v1/cs.yunshi/detail.html",
                params, callback);
    }

    // ---------------- 节假日、配置、资讯、天气 ----------------

    /** data 为 [{d, title, start_time, end_time}] */
    public static Subscription getHolidays(int year, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("year", year);
        return request("v1/calendar.holiday/lists.html", params, callback);
    }

    public static Subscription fetchHolidays(int year, ResponseCallback<String> callback) {
        return getHolidays(year, callback);
    }

    /** 按广告位取数据：153 全局配置 [{name,title,value}]，190 底部导航 [{title,url,iscanrefresh,versioncode}] */
    public static Subscription requestData(String bid, String cid, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("bid", nonNull(bid));
        params.put("cid", nonNull(cid));
        return request("v1/cs.bid/lists.html", params, callback);
    }

    public static Subscription requestConfig(String bid, String cid, ResponseCallback<String> callback) {
        return requestData(bid, cid, callback);
    }

    /**
     * 测算项 [{image,title,url,isshow,...}]。position 和 num 可以是逗号分隔的多个，
     * 多个时 data 为以位置为键的对象
     */
    public static Subscription getCsItems(String position, String num, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("position", nonNull(position));
        params.put("num", nonNull(num));
        return request("v1/cs.position/items.html", params, callback);
    }

    /** 资讯列表 [{article_id,pic,url,title}]，type 为 0 时是推荐 */
    public static Subscription getNewsList(int type, int page, int size, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("size", size);
        return request("v1/news.article/lists.html", params, callback);
    }

    /** 天气：type 为 observe（实况）或 forecast（7 天预报） */
    public static Subscription getWeather(String areaId, String type, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("areaid", nonNull(areaId));
        // An empty type defaults to observe. Both types go to the same endpoint.
        params.put("type", TextUtils.isEmpty(type) ? "observe" : type);
        return request("v1/weather.observe/detail.html", params, callback);
    }

    /** 按经纬度找所在地区：{areaId, name} */
    public static Subscription getAreaByLocation(double lng, double lat, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("lng", lng);
        params.put("lat", lat);
        return request("v1/weather.city/location.html", params, callback);
    }

    /** 每日一言，date 为 yyyy-MM-dd */
    public static Subscription getDayMessage(String date, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("date", nonNull(date));
        return request("v1/calendar.daymsg/detail.html", params, callback);
    }

    /** 每日一言的背景图列表 [{id, title, image}] */
    public static Subscription getDayMsgBgs(ResponseCallback<String> callback) {
        return request("v1/calendar.daymsg/backgrounds.html", new HashMap<String, Object>(), callback);
    }

    /** 应用最新版本 {version_code, version_name, url, is_force, content} */
    public static Subscription checkVersion(int business, int versionCode, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("business", business);
        params.put("version_code", versionCode);
        return request("v1/app.version/latest.html", params, callback);
    }

    // ---------------- 订单、支付、优惠券 ----------------

    /** 建立支付订单（支付是替身：订单一直是未支付） */
    public static Subscription createPayOrder(String orderTitle, String payType, String businessTypes, String relation,
                                              String money, String price, String returnUrl, String orderSn,
                                              ResponseCallback<String> callback) {
        // Every string field goes through nonNull, so money and price are sent as strings and
        // never omitted.
        Map<String, Object> params = new HashMap<>();
        params.put("order_title", nonNull(orderTitle));
        params.put("paytype", nonNull(payType));
        params.put("business_types", nonNull(businessTypes));
        params.put("relation", nonNull(relation));
        params.put("money", nonNull(money));
        params.put("price", nonNull(price));
        params.put("return_url", nonNull(returnUrl));
        params.put("order_sn", nonNull(orderSn));
        return request("v1/pay.order/create.html?is_need_access_token=1", params, callback);
    }

    /** 订单状态 {status, order_url, order_title, order_sn, servers_info{pic}}，status 1 为已支付 */
    public static Subscription checkOrderStatus(String orderSn, ResponseCallback<String> callback) {
        return orderRequest("v1/pay.order/detail.html?is_need_access_token=1", orderSn, callback);
    }

    /** 支付信息 {order_title, business_types, relation, money, price, order_sn} */
    public static Subscription getPayInfo(String orderSn, ResponseCallback<String> callback) {
        return orderRequest("v1/pay.order/payInfo.html?is_need_access_token=1", orderSn, callback);
    }

    /** 订单列表，status 0 未完成，1 已完成 */
    public static Subscription getOrders(int status, int page, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("page", page);
        return request("v1/pay.order/lists.html?is_need_access_token=1", params, callback);
    }

    /** 可用优惠券 {find{code,...}} */
    public static Subscription getCoupons(int orderType, String orderSn, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", orderType);
        params.put("order_sn", nonNull(orderSn));
        return request("v1/pay.coupon/find.html?is_need_access_token=1", params, callback);
    }

    public static Subscription useCoupon(String orderSn, String code, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_sn", nonNull(orderSn));
        params.put("code", nonNull(code));
        return request("v1/pay.coupon/use.html?is_need_access_token=1", params, callback);
    }

    /**
     * Shared by the order status and pay info lookups, and sends only order_sn.
     */
    private static Subscription orderRequest(String api, String orderSn, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_sn", nonNull(orderSn));
        return request(api, params, callback);
    }

    // ---------------- 个性签名 ----------------

    public static Subscription getSignature(int uid, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        return request("v1/pass.signature/detail.html?is_need_access_token=1", params, callback);
    }

    public static Subscription updateSignature(String signature, int uid, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("signature", nonNull(signature));
        params.put("uid", uid);
        return request("v1/pass.signature/save.html?is_need_access_token=1", params, callback);
    }

    // ---------------- 公共 ----------------

    private static Subscription request(String api, Map<String, Object> params, ResponseCallback<String> callback) {
        // Adds app_id to the caller's map, so the map must be mutable. An app_id key already
        // present is overwritten.
        params.put("app_id", String.valueOf(APP_ID));
        return ApiClient.getInstance().getWithParams(api, params, callback);
    }

    /**
     * Same as request but sent as a POST.
     */
    private static Subscription post(String api, Map<String, Object> params, ResponseCallback<String> callback) {
        params.put("app_id", String.valueOf(APP_ID));
        return ApiClient.getInstance().post(api, params, callback);
    }

    /**
     * Turns null into an empty string, so the key is always put.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 本地提醒转成服务器的提醒格式（AlarmParser 读的字段）
     */
    static JSONObject toJson(AlarmBean alarm) {
        // Builds the nested shape content.stype, holding msg and an option array of attachments.
        // If a JSONException occurs, filling stops and the object built so far is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("stype", alarm.getType());
            object.put("title", nonNull(alarm.getTitle()));
            JSONObject stype = new JSONObject();
            stype.put("msg", nonNull(alarm.getContent()));
            JSONArray options = new JSONArray();
            List<FileAddBean> files = alarm.getFileList();
            if (files != null) {
                for (FileAddBean file : files) {
                    // An attachment is listed only with an http URL, taken from path first and
                    // then localPath. Files that exist only locally are left out.
                    String path = file.getPath();
                    if (TextUtils.isEmpty(path) || !path.startsWith("http")) {
                        path = file.getLocalPath();
                    }
                    if (TextUtils.isEmpty(path) || !path.startsWith("http")) {
                        continue;
                    }
                    JSONObject option = new JSONObject();
                    option.put("type", String.valueOf(file.getType()));
                    option.put("path", path);
                    // The duration in milliseconds becomes whole seconds, sent as a string.
                    option.put("second", String.valueOf(file.getDuration() / 1000L));
                    options.put(option);
                }
            }
            stype.put("option", options);
            JSONObject content = new JSONObject();
            content.put("stype", stype);
            object.put("content", content);
            String bg = alarm.getBgFilePath();
            // Only an http background address is sent. A local path becomes an empty string.
            object.put("bgfilepath", bg != null && bg.startsWith("http") ? bg : "");
            object.put("alarmrule", ruleSeconds(alarm.getAlarmRule()));
            String repeat = nonNull(alarm.getRepeat());
            // The same repeat text yields both the type code and, for weekly repeats, the list of
            // days.
            object.put("repeat", repeatType(repeat));
            object.put("custom_repeat_days", repeatDays(repeat));
            object.put("ringpath", nonNull(alarm.getRingPath()));
            object.put("uselunar", alarm.getUseLunar());
            // The delay, create and remind times are converted from milliseconds to seconds.
            object.put("delay_time", alarm.getDelayTime() / 1000L);
            object.put("status", alarm.getIsOpen());
            object.put("daiban_show", alarm.getDaiban_show());
            object.put("start_time", alarm.getCreateTime() / 1000L);
            object.put("remind_time", alarm.getRemindTime() / 1000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * RULE_NAMES and RULE_SECONDS are parallel arrays: the name at index i maps to RULE_SECONDS[i]
     * seconds.
     */
    private static final String[] RULE_NAMES = {"正点提醒", "提前5分钟", "提前15分钟", "提前30分钟", "提前一天", "提前三天"};
    private static final int[] RULE_SECONDS = {0, 300, 900, 1800, 24 * 3600, 3 * 24 * 3600};
    /**
     * Weekday characters indexed from Sunday at 0, which are the numbers repeatDays outputs.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /** “正点提醒,提前5分钟” → “0,300” */
    static String ruleSeconds(String rule) {
        // Each comma-separated part is trimmed and looked up, and unknown parts are dropped.
        // 提前一天,xyz gives 86400, and null or empty input gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(rule)) {
            for (String name : rule.split(",")) {
                for (int i = 0; i < RULE_NAMES.length; i++) {
                    if (RULE_NAMES[i].equals(name.trim())) {
                        if (builder.length() > 0) {
                            builder.append(',');
                        }
                        builder.append(RULE_SECONDS[i]);
                    }
                }
            }
        }
        return builder.toString();
    }

    /** 0 不重复，1 按年重复，2 按月重复，3 按周重复 */
    static int repeatType(String repeat) {
        // Checked in this order. Text holding at least one recognised weekday is weekly.
        // Everything else, including empty text, is 0.
        if ("按年重复".equals(repeat)) {
            return 1;
        } else if ("按月重复".equals(repeat)) {
            return 2;
        } else if (repeatDays(repeat).length() > 0) {
            return 3;
        }
        return 0;
    }

    /** “周一,周三” 或 “每周一,每周三” → “1,3” */
    static String repeatDays(String repeat) {
        // Each part is trimmed, and one leading 每 is removed, before it is matched against 周 plus
        // a weekday. Every match appends its index and duplicates are kept: 每周日,周六 gives 0,6, and
        // 周日,周日 gives 0,0. Unmatched parts are dropped.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(repeat)) {
            for (String name : repeat.split(",")) {
                String day = name.trim();
                if (day.startsWith("每")) {
                    day = day.substring(1);
                }
                for (int i = 0; i < WEEK_DAYS.length; i++) {
                    if (("周" + WEEK_DAYS[i]).equals(day)) {
                        if (builder.length() > 0) {
                            builder.append(',');
                        }
                        builder.append(i);
                    }
                }
            }
        }
        return builder.toString();
    }
}
