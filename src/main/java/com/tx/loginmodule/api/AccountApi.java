/*
 * Builds the parameter maps for account requests (register, login, WeChat bind and unbind,
 * verification codes, avatar, user and extended info, logout) and sends each one through one of
 * two helpers. postRequest adds the numeric app id and calls ApiClient.getWithParams.
 * postSignedRequest also adds a request time in seconds, puts app id and time into both the map
 * and the URL query, and calls ApiClient.get. Every public method passes a freshly built or
 * caller-owned mutable map, because both helpers write into it.
 */
package com.tx.loginmodule.api;

import android.text.TextUtils;

import com.dh.commonlibrary.net.ApiClient;
import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonlibrary.utils.RequestUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.loginmodule.bean.ExtendItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/*
 * 登录请求
 *
 */
public class AccountApi {

    /**
     * Uses the signed path. Password and confirmation are both sent without being compared here,
     * and aulogin goes into the map as an Integer while app_id is added as a string.
     */
    public static Subscription register(int appId, String userName, String password, String pwdConfirm, int auLogin, String phone, ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("username", userName);
        params.put("password", password);
        params.put("mobile", phone);
        params.put("pwdconfirm", pwdConfirm);
        params.put("aulogin", auLogin);
        return postSignedRequest(appId, "v1/pass.user/register.html", params, callback);
    }

    /**
     * Unsigned. The WeChat app id goes under "appid", separate from the numeric appId, which the
     * helper adds as "app_id".
     */
    public static Subscription authorizeLogin(int appId,
                                               String openId,
                                               String wechatAppId,
                                               ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("openid", openId);
        params.put("appid", wechatAppId);
        return postRequest(appId, "v1/pass.login/authorize.html", params, callback);
    }

    /**
     * Sends the same two fields as authorizeLogin, but to the bind endpoint with
     * is_need_access_token=1 in the query.
     */
    public static Subscription bindAuthorize(int appId, String openId, String wechatAppId, ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("openid", openId);
        params.put("appid", wechatAppId);
        return postRequest(appId, "v1/pass.authorize/bind.html?is_need_access_token=1", params, callback);
    }


    public static Subscription getUserInfo(
                                                int appId, ResponseCallback<String> callback) {
        // A new mutable HashMap is required even with no fields, because postRequest puts app_id
        // into it. An immutable empty map would throw on that put.
        return postRequest(appId, "v1/pass.user/info.html?is_need_access_token=1", new HashMap(), callback);

    }

    //通过手机号登录
    public static Subscription loginByMobile(int appId,
                                               String token, String mobile,
                                               ResponseCallback<String> callback) {
        Map params = new HashMap();
        // The token argument is sent under the "captcha" key.
        params.put("captcha",token);
        params.put("mobile", mobile);
        return postRequest(appId, "v1/pass.login/mobile.html", params, callback);
    }

    //上传头像
    public static Subscription uploadAvatar(int appId, String base64Data,
                                                 ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("data", base64Data);
        // Signed. The base64 text is put into the map unchanged, with no size or format check.
        return postSignedRequest(appId, "v1/pass.avatar/base64.html?is_need_access_token=1", params, callback);

    }

    //获取验证码
    public static Subscription sendVerificationCode(int appId, String mobile,
                                                       ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("phone", mobile);
        // Driver and template come from preferences under "m_driver" and "m_template". A missing
        // or empty value falls back to a fixed default, so the request always carries both fields.
        String serverDriver = PreferenceUtils.getInstance().getString("m_driver");
        if (TextUtils.isEmpty(serverDriver)) {
            serverDriver = "Sendcloud";
        }
        String serverTemplate = PreferenceUtils.getInstance().getString("m_template");
        if (TextUtils.isEmpty(serverTemplate)) {
            serverTemplate = "16098";
        }

        params.put("template", serverTemplate);
        params.put("driver", serverDriver);
        return postRequest(appId, "v1/pass.login/sendVerificationCode.html", params, callback);
    }

    //验证验证码
    public static Subscription checkVerificationCode(int appId, String mobile, String code,
                                                        ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("phone", mobile);
        // String.valueOf turns a null code into the text "null". checkVerificationCodeWithToken
        // puts the code unchanged instead.
        params.put("code", String.valueOf(code));
        return postRequest(appId, "v1/pass.login/verificationCheck.html", params, callback);
    }

    public static Subscription sendMobileVerification(int appId, String mobile,
                                                         ResponseCallback<String> callback) {
        // This endpoint takes the number under "mobile", while the verification-code calls use
        // "phone".
        Map<String, Object> params = new HashMap();
        params.put("mobile", mobile);
        return postRequest(appId, "v1/pass.verification/mobile.html", params, callback);
    }


    public static Subscription checkVerificationCodeWithToken(int appId,
                                                                 String mobile, String code,
                                                                 ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("phone", mobile);
        params.put("code", code);
        // Same endpoint and fields as checkVerificationCode, with is_need_access_token=1 added to
        // the query.
        return postRequest(appId, "v1/pass.login/verificationCheck.html?is_need_access_token=1", params, callback);
    }

    public static Subscription checkUsername(int appId, String userName,
                                                ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("username", userName);
        return postRequest(appId, "v1/pass.verification/username.html", params, callback);
    }

    public static Subscription isAppIdBound(int appId,
                                              String wechatAppId,
                                              ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("appid", wechatAppId);
        return postRequest(appId, "v1/pass.helper/isAppIdBind.html?is_need_access_token=1", params, callback);
    }

    public static Subscription unbindAuthorize(int appId,
                                                 String openId,
                                                 String wechatAppId,
                                                 ResponseCallback<String> callback) {
        Map params = new HashMap();
        params.put("openid", openId);
        params.put("appid", wechatAppId);
        return postRequest(appId, "v1/pass.authorize/unBind.html?is_need_access_token=1", params, callback);
    }

    public static Subscription getOtherInfo(int appId, ResponseCallback<String> callback) {
        return postRequest(appId, "v1/pass.other/info.html?is_need_access_token=1", new HashMap(), callback);
    }

    /**
     * Sends every item both as indexed form fields and inside a sign_string built from nested
     * RequestUtils.signParams calls keyed with appKey. The two loops walk the list in the same
     * order, so index i means the same item in both.
     */
    public static Subscription saveExtendItems(int appId, String appKey, List<ExtendItem> items,
                                                  ResponseCallback<String> callback) {
        Map params = new HashMap();
        List arrayList = new ArrayList();
        String sign = "title=[";

        ExtendItem item;
        // Flattens item i into three fields. For two items this gives title[0][title],
        // title[0][key], title[0][value], then the same three with index 1.
        for (int item1 = 0; item1 < items.size(); ++item1) {
            item = items.get(item1);
            params.put("title[" + item1 + "][title]", item.getTitle());
            params.put("title[" + item1 + "][key]", item.getKey());
            params.put("title[" + item1 + "][value]", item.getValue());
        }

        // For each item, signs the list "title=…", "key=…", "value=…" with the flag true and wraps
        // the result as "i=[…]". Item 0 yields "0=[…]".
        for (int index = 0; index < items.size(); ++index) {
            item = (ExtendItem) items.get(index);
            List itemList = new ArrayList();
            itemList.add("title=" + item.getTitle());
            itemList.add("key=" + item.getKey());
            itemList.add("value=" + item.getValue());
            arrayList.add(index + "=[" + com.dh.commonlibrary.utils.RequestUtils.signParams(itemList, appKey, true) + "]");
        }

        // The per-item pieces are signed again with the flag false and wrapped as "title=[…]". The
        // final string is sent as sign_string beside the plain fields. An empty list still
        // produces the "title=[" prefix and the closing bracket.
        sign = sign + com.dh.commonlibrary.utils.RequestUtils.signParams(arrayList, appKey, false);
        sign = sign + "]";
        params.put("sign_string", sign);
        return postSignedRequest(appId, "v1/pass.other/save.html?is_need_access_token=1", params, callback);
    }


    public static Subscription editUserInfo(int appId, Map<String, Object> params,
                                               ResponseCallback<String> callback) {
        // The caller's map is sent as is, so it comes back holding app_id and request_time as
        // well.
        return postSignedRequest(appId, "v1/pass.user/edit.html?is_need_access_token=1", params, callback);
    }

    public static Subscription logout(int appId,ResponseCallback<String> callback) {
        return postSignedRequest(appId, "v1/pass.login/logout.html?is_need_access_token=1", new HashMap(), callback);
    }


    /**
     * Adds app_id as a string, overwriting any app_id the caller set, then sends the map through
     * getWithParams with the API path unchanged.
     */
    public static Subscription postRequest(int appId, String api,
                                             Map<String, Object> params, ResponseCallback callback) {
        params.put("app_id", String.valueOf(appId));


       return  ApiClient.getInstance().getWithParams(api, params, callback);

    }


    public static Subscription postSignedRequest(int appId,
                                                   String api,
                                                   Map<String, Object> params,
                                                   ResponseCallback callback) {
        params.put("app_id", String.valueOf(appId));
        // Time is in whole seconds. The same value goes into the map and the URL, so the two
        // always agree.
        long currentTime = System.currentTimeMillis() / 1000L;
        params.put("request_time", String.valueOf(currentTime));
        String signUrl;
        // The query separator depends on whether the path already has a query. With appId 5 and
        // time 1000, "v1/pass.user/register.html" becomes
        // "…register.html?app_id=5&request_time=1000", and a path ending in
        // "?is_need_access_token=1" gets "&app_id=5&request_time=1000".
        if (api.contains("?")) {
            signUrl = api + "&app_id=" + appId + "&request_time=" + currentTime;
        } else {
            signUrl = api + "?app_id=" + appId + "&request_time=" + currentTime;
        }
        return  ApiClient.getInstance().get(signUrl, params, callback);

    }
}
