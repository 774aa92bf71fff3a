/*
 * 替身的一部分：后台服务器的只读数据（没有客户端会提交的内容）。每次请求时从数据目录的 JSON 文件读取，
 * 由测试或运行写入；随附一小套种子数据（stubs/server/data）。文件里找不到的键取 "default" 项（如果有）。
 *   天气 weather.json {areaid: {lng, lat, observe: {...}, forecast: [...]}}；按经纬度找地区时取 lng/lat 最近的一个
 *   节假日 holidays.json {year: [...]}
 *   广告位（153 全局配置、190 底部导航）bids.json {bid: [...]}
 *   测算项 cs_items.json {position: [...]}
 *   资讯 news.json {type: [...]}（按 page、size 分页）
 *   每日一言 daymsg.json {yyyy-MM-dd: {...}}，背景图 daymsg_bg.json {app_id: [...]}
 *   优惠券 coupons.json {type: {...}}
 *   版本 versions.json {app_id: {...}}
 *   网页允许的域名 hosts.json {app_id: [...]}
 *   运势 yunshi.json {出生日期 yyyy-MM-dd 或 default: {...}}（测算用户的资料来自 BackendStore）
 */
package com.tx.txalmanac.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Answers read-only backend requests by path: `handle` maps each known path to a helper and
 * returns null for any other path, while `fortune` is called separately with the birthday already
 * resolved. Every helper goes through `lookup`, which re-reads and parses the named JSON file on
 * each call, trims the key, and falls back to the "default" entry. A missing file or key makes
 * list endpoints answer an empty array and object endpoints answer a failure message. `fortune`
 * works on a deep copy of the matched entry, so the dates it fills in for the asked day never
 * touch the parsed data. It counts the week from the Monday on or before that day, so a Sunday
 * goes back six days.
 */
class Feeds {

    private final BackendServer server;

    Feeds(BackendServer server) {
        this.server = server;
    }

    BackendServer.Result handle(String path, BackendServer.Request request) throws IOException {
        switch (path) {
            case "v1/weather.observe/detail.html": {
                JsonElement city = lookup("weather.json", request.param("areaid"));
                if (city == null || !city.isJsonObject()) {
                    return BackendServer.Result.fail("暂无该城市的天气");
                }
                JsonElement part = city.getAsJsonObject().get(request.param("type", "observe"));
                return part == null ? BackendServer.Result.fail("暂无天气数据") : BackendServer.Result.ok(part);
            }
            case "v1/weather.city/location.html":
                return nearestArea(request);
            case "v1/calendar.holiday/lists.html":
                return list("holidays.json", request.param("year"));
            case "v1/cs.bid/lists.html":
                return list("bids.json", request.param("bid"));
            case "v1/cs.position/items.html":
                return csItems(request);
            case "v1/news.article/lists.html":
                return news(request);
            case "v1/calendar.daymsg/detail.html":
                return object("daymsg.json", request.param("date"), "暂无每日一言");
            case "v1/calendar.daymsg/backgrounds.html":
                return list("daymsg_bg.json", request.param("app_id"));
            case "v1/pay.coupon/find.html":
                return object("coupons.json", request.param("type"), "暂无可用优惠券");
            case "v1/app.version/latest.html":
                return object("versions.json", request.param("app_id"), "暂无版本信息");
            case "v1/app.config/hosts.html":
                return list("hosts.json", request.param("app_id"));
            default:
                return null;
        }
    }

    /**
     * 运势 yunshi.json {出生日期 yyyy-MM-dd 或 default: {day, tomorrow, week, month, kaiyun, tomorrow_kaiyun}}
     * （分数、趋势、开运）；日期字段（day.day、tomorrow.day、week.start/end、month.month）按所问的 date 填。
     */
    BackendServer.Result fortune(String name, int gender, long birthdaySeconds, String date) throws IOException {
        java.text.SimpleDateFormat dayFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String birthDate = dayFormat.format(new java.util.Date(birthdaySeconds * 1000L));
        JsonElement found = lookup("yunshi.json", birthDate);
        if (found == null || !found.isJsonObject()) {
            return BackendServer.Result.fail("暂无运势");
        }
        JsonObject fortune = found.getAsJsonObject().deepCopy();
        java.util.Calendar day = java.util.Calendar.getInstance();
        try {
            day.setTime(dayFormat.parse(date));
        } catch (java.text.ParseException e) {
            // 没给日期时按今天
        }
        java.text.SimpleDateFormat longFormat = new java.text.SimpleDateFormat("yyyy年M月d日");
        java.text.SimpleDateFormat shortFormat = new java.text.SimpleDateFormat("M月d日");
        child(fortune, "day").addProperty("day", longFormat.format(day.getTime()));
        java.util.Calendar next = (java.util.Calendar) day.clone();
        next.add(java.util.Calendar.DAY_OF_MONTH, 1);
        child(fortune, "tomorrow").addProperty("day", longFormat.format(next.getTime()));
        java.util.Calendar monday = (java.util.Calendar) day.clone();
        monday.add(java.util.Calendar.DAY_OF_MONTH, -((day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
        java.util.Calendar sunday = (java.util.Calendar) monday.clone();
        sunday.add(java.util.Calendar.DAY_OF_MONTH, 6);
        JsonObject week = child(fortune, "week");
        week.addProperty("start", shortFormat.format(monday.getTime()));
        week.addProperty("end", shortFormat.format(sunday.getTime()));
        child(fortune, "month").addProperty("month", String.valueOf(day.get(java.util.Calendar.MONTH) + 1));
        fortune.addProperty("name", name);
        fortune.addProperty("gender", gender);
        return BackendServer.Result.ok(fortune);
    }

    private static JsonObject child(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        if (value == null || !value.isJsonObject()) {
            value = new JsonObject();
            parent.add(key, value);
        }
        return value.getAsJsonObject();
    }

    /** 离 lng、lat 最近的地区（weather.json 里带 lng、lat 的城市）：{areaId, name} */
    private BackendServer.Result nearestArea(BackendServer.Request request) throws IOException {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(request.param("lng", ""));
            lat = Double.parseDouble(request.param("lat", ""));
        } catch (NumberFormatException e) {
            return BackendServer.Result.fail("经纬度无效");
        }
        File file = new File(server.getDataDir(), "weather.json");
        if (!file.isFile()) {
            return BackendServer.Result.fail("暂无城市数据");
        }
        JsonElement root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        String best = null;
        String bestName = null;
        double bestDistance = Double.MAX_VALUE;
        if (root.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (!value.isJsonObject() || !value.getAsJsonObject().has("lng") || !value.getAsJsonObject().has("lat")) {
                    continue;
                }
                JsonObject city = value.getAsJsonObject();
                double dLat = city.get("lat").getAsDouble() - lat;
                double dLng = (city.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
                double distance = dLat * dLat + dLng * dLng;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = entry.getKey();
                    JsonElement observe = city.get("observe");
                    bestName = null;
                    if (observe != null && observe.isJsonObject() && observe.getAsJsonObject().has("cityinfo")) {
                        JsonElement name = observe.getAsJsonObject().getAsJsonObject("cityinfo").get("name");
                        bestName = name == null ? null : name.getAsString();
                    }
                }
            }
        }
        if (best == null) {
            return BackendServer.Result.fail("未找到所在城市");
        }
        JsonObject area = new JsonObject();
        area.addProperty("areaId", best);
        area.addProperty("name", bestName);
        return BackendServer.Result.ok(area);
    }

    private BackendServer.Result list(String file, String key) throws IOException {
        JsonElement value = lookup(file, key);
        return BackendServer.Result.ok(value != null && value.isJsonArray() ? value : new JsonArray());
    }

    private BackendServer.Result object(String file, String key, String missing) throws IOException {
        JsonElement value = lookup(file, key);
        return value == null ? BackendServer.Result.fail(missing) : BackendServer.Result.ok(value);
    }

    /** position、num 可以是逗号分隔的多个；一个位置时回答数组，多个时回答 {position: 数组} */
    private BackendServer.Result csItems(BackendServer.Request request) throws IOException {
        String[] positions = request.param("position", "").split(",");
        String[] nums = request.param("num", "").split(",");
        JsonObject byPosition = new JsonObject();
        for (int i = 0; i < positions.length; i++) {
            String position = positions[i].trim();
            int num = parse(i < nums.length ? nums[i] : "", Integer.MAX_VALUE);
            JsonElement value = lookup("cs_items.json", position);
            JsonArray items = new JsonArray();
            if (value != null && value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    if (items.size() < num) {
                        items.add(item);
                    }
                }
            }
            byPosition.add(position, items);
        }
        if (positions.length == 1) {
            return BackendServer.Result.ok(byPosition.get(positions[0].trim()));
        }
        return BackendServer.Result.ok(byPosition);
    }

    /** page 从 1 开始 */
    private BackendServer.Result news(BackendServer.Request request) throws IOException {
        JsonElement value = lookup("news.json", request.param("type", "0"));
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("size", 15));
        JsonArray items = new JsonArray();
        if (value != null && value.isJsonArray()) {
            JsonArray all = value.getAsJsonArray();
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                items.add(all.get(i));
            }
        }
        return BackendServer.Result.ok(items);
    }

    private JsonElement lookup(String fileName, String key) throws IOException {
        File file = new File(server.getDataDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        JsonElement root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        if (!root.isJsonObject()) {
            return null;
        }
        JsonObject object = root.getAsJsonObject();
        if (key != null && object.has(key.trim())) {
            return object.get(key.trim());
        }
        return object.get("default");
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
