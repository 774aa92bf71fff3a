/*
 * 替身的一部分：后台服务器保存的东西，按帐号分开（进程内）。
 * 手机号注册和登录用它自己发出并打印在日志里的短信验证码（没发过的码会被拒绝）；token 有过期时间，
 * 可以续期，在别处登录后旧 token 失效（20002）；用户资料、头像、扩展项、第三方绑定、签名；
 * 提醒及附件、待办状态、背景；测算用户；订单（支付是替身，订单永远未支付）、优惠券的使用。
 */
package com.tx.txalmanac.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStore {

    /** 验证码有效期（秒） */
    static final long CODE_LIFETIME = 10 * 60;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final AtomicInteger fileNumbers = new AtomicInteger();

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Integer> binds = new HashMap<>();
    private long tokenLifetime = 7 * 24 * 3600;
    private int renewals;

    BackendStore(BackendServer server) {
        this.server = server;
    }

    /** 之后签发的 token 的有效期（秒） */
    public synchronized void setTokenLifetime(long seconds) {
        this.tokenLifetime = seconds;
    }

    /** 续期成功的次数 */
    public synchronized int getRenewalCount() {
        return renewals;
    }

    /** 最近一次发给这个手机号、还没用掉的验证码（与日志里打印的相同） */
    public synchronized String issuedCode(String mobile) {
        Code code = codes.get(mobile);
        return code == null ? null : code.code;
    }

    int nextFileNumber() {
        return fileNumbers.incrementAndGet();
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---------------------------------------------------------------- 数据

    static class Account {
        int uid;
        String username = "";
        String password = "";
        String mobile = "";
        String nickname = "";
        String avatar = "";
        int gender;
        String birthday = "";
        String signature = "";
        String loginIp = "";
        long loginTime;
        final Map<String, String> extra = new LinkedHashMap<>();
        JsonArray extendItems = new JsonArray();
        final Map<Integer, JsonObject> alarms = new LinkedHashMap<>();
        final Map<Integer, JsonObject> users = new LinkedHashMap<>();
        final Map<String, JsonObject> orders = new LinkedHashMap<>();
    }

    static class Code {
        String code;
        long expires;
    }

    static class Token {
        String token;
        int uid;
        long expires;
        boolean replaced;
    }

    static class TokenCheck {
        Account account;
        int errorCode;
        String message;
    }

    synchronized TokenCheck checkToken(String value) {
        TokenCheck check = new TokenCheck();
        Token token = value == null ? null : tokens.get(value);
        if (token == null) {
            check.errorCode = 20000;
            check.message = "您还未登录";
        } else if (token.replaced) {
            check.errorCode = 20002;
            check.message = "该帐号已在其他设备登录，请重新登录";
        } else if (token.expires < now()) {
            check.errorCode = 20000;
            check.message = "登录已过期，请重新登录";
        } else {
            check.account = accounts.get(token.uid);
        }
        return check;
    }

    // ---------------------------------------------------------------- 路由

    synchronized BackendServer.Result handle(String path, BackendServer.Request request, Account account)
            throws IOException {
        switch (path) {
            // 短信验证码
            case "v1/pass.login/sendVerificationCode.html":
                return sendCode(request.param("phone"));
            case "v1/pass.verification/mobile.html":
                return sendCode(request.param("mobile"));
            case "v1/pass.login/verificationCheck.html":
                return checkCode(request.param("phone"), request.param("code"));
            case "v1/pass.verification/username.html":
                return findByUsername(request.param("username")) == null
                        ? BackendServer.Result.ok(true) : BackendServer.Result.fail("用户名已存在");
            // 帐号
            case "v1/pass.user/register.html":
                return register(request);
            case "v1/pass.login/mobile.html":
                return loginByMobile(request);
            case "v1/pass.login/authorize.html":
                return loginByAuthorize(request);
            case "v1/pass.login/jverify.html":
                // 运营商一键登录在这里没有：回答失败，应用退回到自己的手机号登录
                return BackendServer.Result.fail("一键登录暂不可用，请使用手机号登录");
            case "v1/pass.login/logout.html":
                return logout(request);
            case "v1/pass.token/renewal.html":
                return renew(request);
            case "v1/pass.user/info.html":
                return BackendServer.Result.ok(userData(account, null));
            case "v1/pass.user/edit.html":
                return editAccount(account, request);
            case "v1/pass.avatar/base64.html":
                return uploadAvatar(account, request);
            case "v1/pass.other/info.html":
                return BackendServer.Result.ok(account.extendItems);
            case "v1/pass.other/save.html":
                return saveExtendItems(account, request);
            case "v1/pass.authorize/bind.html":
                binds.put(bindKey(request), account.uid);
                return BackendServer.Result.ok(true);
            case "v1/pass.authorize/unBind.html":
                return BackendServer.Result.ok(binds.remove(bindKey(request)) != null);
            case "v1/pass.helper/isAppIdBind.html":
                return BackendServer.Result.ok(isAppIdBound(account, request.param("appid")));
            case "v1/pass.signature/detail.html":
                return BackendServer.Result.ok(account.signature);
            case "v1/pass.signature/save.html":
                account.signature = request.param("signature", "");
                return BackendServer.Result.ok(true);
            // 提醒
            case "v1/remind.alarm/lists.html":
                return BackendServer.Result.ok(alarmList(account));
            case "v1/remind.alarm/save.html":
                return saveAlarm(account, request);
            case "v1/remind.alarm/upload.html":
                return uploadAlarms(account, request);
            case "v1/remind.alarm/delete.html":
                return account.alarms.remove(request.intParam("id", 0)) != null
                        ? BackendServer.Result.ok(true) : BackendServer.Result.fail("提醒不存在");
            case "v1/remind.alarm/daibanShow.html":
                return updateAlarm(account, request.intParam("id", 0), "daiban_show", request.intParam("daiban_show", 0));
            case "v1/remind.alarm/background.html":
                return updateAlarm(account, request.intParam("id", 0), "bgfilepath", request.param("bgfilepath", ""));
            case "v1/remind.upload/files.html":
                return uploadFiles(request);
            // 运势：所选测算用户（登录时按 user_id 取存着的用户，否则按参数里的姓名、性别、出生时间）在 date 那天的运势
            case "v1/cs.yunshi/detail.html":
                return yunshi(account, request);
            // 测算用户
            case "v1/cs.user/lists.html":
                return userList(account, request);
            case "v1/cs.user/detail.html": {
                JsonObject user = account.users.get(request.intParam("id", 0));
                return user == null ? BackendServer.Result.fail("用户不存在") : BackendServer.Result.ok(user);
            }
            case "v1/cs.user/add.html":
                return saveUser(account, request, 0);
            case "v1/cs.user/edit.html":
                return saveUser(account, request, request.intParam("id", 0));
            // 订单
            case "v1/pay.order/create.html":
                return createOrder(account, request);
            case "v1/pay.order/detail.html":
            case "v1/pay.order/payInfo.html": {
                JsonObject order = account.orders.get(request.param("order_sn", ""));
                return order == null ? BackendServer.Result.fail("订单不存在") : BackendServer.Result.ok(order);
            }
            case "v1/pay.order/lists.html":
            case "v1/ffsm.order/lists.html":
                return orderList(account, request.intParam("status", 0));
            case "v1/pay.coupon/use.html":
                return useCoupon(account, request);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- 验证码和帐号

    private BackendServer.Result sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return BackendServer.Result.fail("请输入正确的手机号");
        }
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expires = now() + CODE_LIFETIME;
        codes.put(mobile, code);
        server.log("短信验证码 " + mobile + " → " + code.code);
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        data.addProperty("expire", CODE_LIFETIME);
        return BackendServer.Result.ok(data);
    }

    /** 核对验证码；成功时用掉它 */
    private String consumeCode(String mobile, String value) {
        Code code = mobile == null ? null : codes.get(mobile);
        if (code == null || value == null || !code.code.equals(value.trim())) {
            return "验证码错误，请重新获取";
        }
        if (code.expires < now()) {
            codes.remove(mobile);
            return "验证码已过期，请重新获取";
        }
        codes.remove(mobile);
        return null;
    }

    private BackendServer.Result checkCode(String mobile, String value) {
        String error = consumeCode(mobile, value);
        if (error != null) {
            return BackendServer.Result.fail(error);
        }
        verifiedPhones.put(mobile, now() + CODE_LIFETIME);
        return BackendServer.Result.ok(true);
    }

    /** 注册前须先通过 verificationCheck 验证手机号 */
    private BackendServer.Result register(BackendServer.Request request) {
        String mobile = request.param("mobile", "");
        String username = request.param("username", "");
        String password = request.param("password", "");
        Long verified = verifiedPhones.get(mobile);
        if (verified == null || verified < now()) {
            return BackendServer.Result.fail("请先验证手机号");
        }
        if (username.isEmpty() || password.isEmpty()) {
            return BackendServer.Result.fail("用户名和密码不能为空");
        }
        if (!password.equals(request.param("pwdconfirm"))) {
            return BackendServer.Result.fail("两次输入的密码不一致");
        }
        if (findByUsername(username) != null) {
            return BackendServer.Result.fail("用户名已存在");
        }
        if (findByMobile(mobile) != null) {
            return BackendServer.Result.fail("该手机号已注册");
        }
        verifiedPhones.remove(mobile);
        Account account = newAccount(mobile);
        account.username = username;
        account.password = password;
        server.log("注册 uid=" + account.uid + " " + username + " " + mobile);
        if (request.intParam("aulogin", 0) == 1) {
            return BackendServer.Result.ok(userData(account, issueToken(account, request)));
        }
        return BackendServer.Result.ok(userData(account, null));
    }

    /** 手机号加验证码登录，没有帐号时建一个 */
    private BackendServer.Result loginByMobile(BackendServer.Request request) {
        String mobile = request.param("mobile", "");
        String error = consumeCode(mobile, request.param("captcha"));
        if (error != null) {
            return BackendServer.Result.fail(error);
        }
        Account account = findByMobile(mobile);
        if (account == null) {
            account = newAccount(mobile);
            account.username = mobile;
        }
        server.log("登录 uid=" + account.uid + " " + mobile);
        return BackendServer.Result.ok(userData(account, issueToken(account, request)));
    }

    private BackendServer.Result loginByAuthorize(BackendServer.Request request) {
        Integer uid = binds.get(bindKey(request));
        if (uid == null) {
            return BackendServer.Result.fail("该帐号未绑定，请先用手机号登录后绑定");
        }
        Account account = accounts.get(uid);
        return BackendServer.Result.ok(userData(account, issueToken(account, request)));
    }

    private BackendServer.Result logout(BackendServer.Request request) {
        Token token = tokens.get(request.header("access_token"));
        if (token != null) {
            tokens.remove(token.token);
        }
        return BackendServer.Result.ok(true);
    }

    /** 旧 token 仍有效时发新 token；旧 token 保留到它自己过期（续期时正在进行的请求还带着它） */
    private BackendServer.Result renew(BackendServer.Request request) {
        String old = request.param("access_token");
        TokenCheck check = checkToken(old);
        if (check.account == null) {
            return BackendServer.Result.fail(check.errorCode, check.message);
        }
        Token token = newToken(check.account);
        renewals++;
        server.log("续期 uid=" + check.account.uid + " business=" + request.param("business"));
        JsonObject data = new JsonObject();
        data.addProperty("token", token.token);
        data.addProperty("expires_in", token.expires);
        return BackendServer.Result.ok(data);
    }

    private BackendServer.Result editAccount(Account account, BackendServer.Request request) {
        for (Map.Entry<String, String> entry : request.signedParams().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            switch (key) {
                case "app_id":
                case "request_time":
                case "is_need_access_token":
                case "access_token":
                case "sign":
                    break;
                case "nickname":
                    account.nickname = value;
                    break;
                case "gender":
                    account.gender = parseInt(value, account.gender);
                    break;
                case "birthday":
                    account.birthday = value;
                    break;
                case "avatar":
                    account.avatar = value;
                    break;
                case "username":
                    if (findByUsername(value) != null && findByUsername(value) != account) {
                        return BackendServer.Result.fail("用户名已存在");
                    }
                    account.username = value;
                    break;
                default:
                    account.extra.put(key, value);
            }
        }
        return BackendServer.Result.ok(userData(account, null));
    }

    private BackendServer.Result uploadAvatar(Account account, BackendServer.Request request) throws IOException {
        String data = request.param("data", "");
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return BackendServer.Result.fail("图片数据有误");
        }
        if (bytes.length == 0) {
            return BackendServer.Result.fail("图片数据为空");
        }
        account.avatar = server.saveUpload("avatar_" + account.uid + ".png", bytes);
        return BackendServer.Result.ok(account.avatar);
    }

    private BackendServer.Result saveExtendItems(Account account, BackendServer.Request request) {
        JsonArray items = new JsonArray();
        for (int i = 0; request.param("title[" + i + "][key]") != null; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("title", request.param("title[" + i + "][title]", ""));
            item.addProperty("key", request.param("title[" + i + "][key]", ""));
            item.addProperty("value", request.param("title[" + i + "][value]", ""));
            items.add(item);
        }
        account.extendItems = items;
        return BackendServer.Result.ok(items);
    }

    private boolean isAppIdBound(Account account, String appid) {
        for (Map.Entry<String, Integer> entry : binds.entrySet()) {
            if (entry.getValue() == account.uid && entry.getKey().endsWith("|" + appid)) {
                return true;
            }
        }
        return false;
    }

    private static String bindKey(BackendServer.Request request) {
        return request.param("openid", "") + "|" + request.param("appid", "");
    }

    private Account newAccount(String mobile) {
        Account account = new Account();
        account.uid = ids.incrementAndGet();
        account.mobile = mobile;
        account.nickname = mobile.length() >= 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
        accounts.put(account.uid, account);
        return account;
    }

    /** 新登录：之前的 token 都作废（再用时回答 20002） */
    private Token issueToken(Account account, BackendServer.Request request) {
        for (Token token : tokens.values()) {
            if (token.uid == account.uid) {
                token.replaced = true;
            }
        }
        account.loginTime = now();
        account.loginIp = request.header("x-forwarded-for") == null ? "127.0.0.1" : request.header("x-forwarded-for");
        return newToken(account);
    }

    private Token newToken(Account account) {
        Token token = new Token();
        token.token = UUID.randomUUID().toString().replace("-", "");
        token.uid = account.uid;
        token.expires = now() + tokenLifetime;
        tokens.put(token.token, token);
        return token;
    }

    private Account findByUsername(String username) {
        for (Account account : accounts.values()) {
            if (account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    private Account findByMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    /** UserData 的字段；登录时带 token 和 expires_in（绝对时间，秒） */
    private static JsonObject userData(Account account, Token token) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", account.uid);
        data.addProperty("username", account.username);
        data.addProperty("nickname", account.nickname);
        data.addProperty("mobile", account.mobile);
        data.addProperty("avatar", account.avatar);
        data.addProperty("gender", account.gender);
        data.addProperty("birthday", account.birthday);
        data.addProperty("signature", account.signature);
        data.addProperty("current_login_ip", account.loginIp);
        data.addProperty("current_login_time", account.loginTime);
        for (Map.Entry<String, String> entry : account.extra.entrySet()) {
            data.addProperty(entry.getKey(), entry.getValue());
        }
        if (token != null) {
            data.addProperty("token", token.token);
            data.addProperty("expires_in", token.expires);
        }
        return data;
    }

    // ---------------------------------------------------------------- 提醒

    private JsonArray alarmList(Account account) {
        JsonArray array = new JsonArray();
        for (JsonObject alarm : account.alarms.values()) {
            array.add(alarm);
        }
        return array;
    }

    /** id 为 0 时新建，否则修改；回答提醒 id */
    private BackendServer.Result saveAlarm(Account account, BackendServer.Request request) {
        int id = request.intParam("id", 0);
        JsonObject alarm;
        if (id == 0) {
            alarm = new JsonObject();
            id = ids.incrementAndGet();
            alarm.addProperty("id", id);
            alarm.addProperty("uid", account.uid);
            alarm.addProperty("create_time", now());
            alarm.addProperty("remark", "");
        } else {
            alarm = account.alarms.get(id);
            if (alarm == null) {
                return BackendServer.Result.fail("提醒不存在");
            }
        }
        alarm.addProperty("stype", request.intParam("stype", 1));
        alarm.addProperty("title", request.param("title", ""));
        long time = parseTime(request.param("time", ""));
        alarm.addProperty("start_time", time);
        alarm.addProperty("remind_time", time);
        alarm.addProperty("delay_time", request.intParam("delay_time", 0));
        alarm.addProperty("status", request.intParam("status", 1));
        alarm.addProperty("repeat", request.intParam("repeat", 0));
        alarm.addProperty("custom_repeat_days", request.param("custom_repeat_days", ""));
        alarm.addProperty("ringpath", request.param("ringpath", ""));
        alarm.addProperty("alarmrule", request.param("alarmrule", ""));
        alarm.addProperty("bgfilepath", request.param("bgfilepath", ""));
        alarm.addProperty("uselunar", request.intParam("uselunar", 0));
        alarm.addProperty("daiban_show", request.intParam("daiban_show", 0));
        JsonArray options = new JsonArray();
        for (int i = 0; request.param("option[" + i + "][type]") != null; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("type", request.param("option[" + i + "][type]"));
            option.addProperty("path", request.param("option[" + i + "][path]", ""));
            option.addProperty("second", request.param("option[" + i + "][second]", "0"));
            options.add(option);
        }
        JsonObject stype = new JsonObject();
        stype.addProperty("msg", request.param("content", ""));
        stype.add("option", options);
        JsonObject content = new JsonObject();
        content.add("stype", stype);
        alarm.add("content", content);
        account.alarms.put(id, alarm);
        return BackendServer.Result.ok(id);
    }

    /** 本地提醒（alarms 为提醒数组的 JSON）逐条存为新提醒，回答帐号的全部提醒 */
    private BackendServer.Result uploadAlarms(Account account, BackendServer.Request request) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(request.param("alarms", "[]"));
        } catch (RuntimeException e) {
            return BackendServer.Result.fail("提醒数据有误");
        }
        if (!parsed.isJsonArray()) {
            return BackendServer.Result.fail("提醒数据有误");
        }
        for (JsonElement element : parsed.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject alarm = element.getAsJsonObject().deepCopy();
            int id = ids.incrementAndGet();
            alarm.addProperty("id", id);
            alarm.addProperty("uid", account.uid);
            alarm.addProperty("create_time", now());
            for (String key : new String[]{"title", "bgfilepath", "alarmrule", "custom_repeat_days", "remark", "ringpath"}) {
                if (!alarm.has(key)) {
                    alarm.addProperty(key, "");
                }
            }
            for (String key : new String[]{"stype", "repeat", "uselunar", "delay_time", "status"}) {
                if (!alarm.has(key)) {
                    alarm.addProperty(key, 0);
                }
            }
            account.alarms.put(id, alarm);
        }
        return BackendServer.Result.ok(alarmList(account));
    }

    private BackendServer.Result updateAlarm(Account account, int id, String key, Object value) {
        JsonObject alarm = account.alarms.get(id);
        if (alarm == null) {
            return BackendServer.Result.fail("提醒不存在");
        }
        if (value instanceof Number) {
            alarm.addProperty(key, (Number) value);
        } else {
            alarm.addProperty(key, String.valueOf(value));
        }
        return BackendServer.Result.ok(true);
    }

    /** file[i] 逐个存下，回答 [{url}]，顺序与上传顺序相同 */
    private BackendServer.Result uploadFiles(BackendServer.Request request) throws IOException {
        JsonArray urls = new JsonArray();
        for (int i = 0; request.files.containsKey("file[" + i + "]"); i++) {
            BackendServer.Upload upload = request.files.get("file[" + i + "]");
            JsonObject item = new JsonObject();
            item.addProperty("url", server.saveUpload(upload.fileName, upload.bytes));
            item.addProperty("type", request.param("type[" + i + "]", ""));
            item.addProperty("second", request.param("second[" + i + "]", "0"));
            urls.add(item);
        }
        if (urls.size() == 0) {
            return BackendServer.Result.fail("没有收到文件");
        }
        return BackendServer.Result.ok(urls);
    }

    // ---------------------------------------------------------------- 测算用户

    private BackendServer.Result userList(Account account, BackendServer.Request request) {
        String isNoEdit = request.param("is_no_edit");
        JsonArray array = new JsonArray();
        for (JsonObject user : account.users.values()) {
            if (isNoEdit == null || isNoEdit.equals(user.get("is_no_edit").getAsString())) {
                array.add(user);
            }
        }
        return BackendServer.Result.ok(array);
    }

    private BackendServer.Result yunshi(Account account, BackendServer.Request request) throws IOException {
        int id = request.intParam("user_id", 0);
        String name = request.param("name", "");
        int gender = request.intParam("gender", 0);
        long birthday = parseLong(request.param("birthday", "0"));
        if (id > 0 && account != null) {
            JsonObject user = account.users.get(id);
            if (user == null) {
                return BackendServer.Result.fail("用户不存在");
            }
            name = user.get("buy_name").getAsString();
            gender = user.get("buy_gender").getAsInt();
            birthday = user.get("buy_birthday").getAsLong();
        }
        if (name.isEmpty() || birthday == 0) {
            return BackendServer.Result.fail("请先填写测算资料");
        }
        return server.feeds().fortune(name, gender, birthday, request.param("date", ""));
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** id 为 0 时新建（回答新 id），否则修改（回答 true / false） */
    private BackendServer.Result saveUser(Account account, BackendServer.Request request, int id) {
        JsonObject user;
        if (id == 0) {
            user = new JsonObject();
            id = ids.incrementAndGet();
            user.addProperty("id", id);
            // 帐号的第一个测算用户是本人资料（is_no_edit 为 1）
            user.addProperty("is_no_edit", request.intParam("is_no_edit", account.users.isEmpty() ? 1 : 0));
        } else {
            user = account.users.get(id);
            if (user == null) {
                return BackendServer.Result.ok(false);
            }
        }
        user.addProperty("buy_name", request.param("buy_name", ""));
        user.addProperty("buy_gender", request.intParam("buy_gender", 0));
        user.addProperty("buy_birthday", parseTime(request.param("buy_time", "")));
        JsonObject spread = new JsonObject();
        spread.addProperty("homeplace", request.param("homeplace", ""));
        spread.addProperty("domicile", request.param("domicile", ""));
        user.add("user_spread", spread);
        account.users.put(id, user);
        return request.param("id") == null || request.intParam("id", 0) == 0
                ? BackendServer.Result.ok(id) : BackendServer.Result.ok(true);
    }

    // ---------------------------------------------------------------- 订单

    /** 建立或更新订单；支付是替身，订单一直是未支付（status 0） */
    private BackendServer.Result createOrder(Account account, BackendServer.Request request) {
        String sn = request.param("order_sn", "");
        if (sn.isEmpty()) {
            sn = "SN" + now() + ids.incrementAndGet();
        }
        JsonObject order = account.orders.get(sn);
        if (order == null) {
            order = new JsonObject();
            order.addProperty("order_sn", sn);
            order.addProperty("create_time", now());
            order.addProperty("order_url", request.param("return_url", ""));
            JsonObject serversInfo = new JsonObject();
            serversInfo.addProperty("pic", "");
            order.add("servers_info", serversInfo);
        }
        for (String key : new String[]{"order_title", "paytype", "business_types", "money", "price"}) {
            order.addProperty(key, request.param(key, ""));
        }
        order.addProperty("relation", request.intParam("relation", 0));
        order.addProperty("status", 0);
        account.orders.put(sn, order);
        server.log("订单 " + sn + " 已建立，未支付（支付是替身）");
        String payType = request.param("paytype", "");
        if (payType.startsWith("wx") || payType.contains("wechat")) {
            // 微信支付：回答调起微信的参数（PayReq 的各项）；签名是替身，微信这里也没有安装
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "YOUR_WECHAT_APP_ID");
            wx.addProperty("partnerid", "0000000000");
            wx.addProperty("prepayid", "wx" + sn);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", Long.toHexString(now()) + ids.incrementAndGet());
            wx.addProperty("timestamp", now());
            wx.addProperty("sign", "stand-in");
            wx.addProperty("order_sn", sn);
            return BackendServer.Result.ok(wx);
        }
        return BackendServer.Result.ok(order);
    }

    private BackendServer.Result orderList(Account account, int status) {
        JsonArray array = new JsonArray();
        for (JsonObject order : account.orders.values()) {
            if (order.get("status").getAsInt() == status) {
                array.add(order);
            }
        }
        return BackendServer.Result.ok(array);
    }

    private BackendServer.Result useCoupon(Account account, BackendServer.Request request) {
        JsonObject order = account.orders.get(request.param("order_sn", ""));
        if (order == null) {
            return BackendServer.Result.fail("订单不存在");
        }
        order.addProperty("coupon_code", request.param("code", ""));
        return BackendServer.Result.ok(true);
    }

    // ---------------------------------------------------------------- 工具

    /** "yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd" → 秒；不能解析时为 0 */
    static long parseTime(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text.trim()).getTime() / 1000L;
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return 0;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** 这个手机号的帐号资料（UserData 的字段、签名、扩展项 extend），没有时为 null（检查用） */
    public synchronized JsonObject accountByMobile(String mobile) {
        Account account = findByMobile(mobile);
        if (account == null) {
            return null;
        }
        JsonObject data = userData(account, null);
        data.add("extend", account.extendItems.deepCopy());
        return data;
    }

    /** 这个手机号的帐号在服务器上的全部提醒，没有帐号时为 null（检查用） */
    public synchronized JsonArray alarmsByMobile(String mobile) {
        Account account = findByMobile(mobile);
        return account == null ? null : alarmList(account).deepCopy();
    }

    /** 全部帐号的 uid（日志和检查用） */
    public synchronized List<Integer> accountIds() {
        return new ArrayList<>(accounts.keySet());
    }
}
