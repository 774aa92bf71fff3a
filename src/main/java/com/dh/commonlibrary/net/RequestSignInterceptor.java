/*
 * Adds the app_id, access_token and sign headers to each outgoing request. collectParams merges
 * the query and form values into one sorted map. intercept uses that map to decide which headers
 * to add, and sign turns the same map into an MD5 hex string. The URL and body pass on unchanged.
 */
package com.dh.commonlibrary.net;

import android.text.TextUtils;

import com.dh.commonutilslib.PreferenceUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求加上公共头：
 * app_id（取自查询参数或表单），路径带 is_need_access_token=1 时加上保存的 access_token，
 * 带 request_time 的请求（签名请求）再加 sign：全部参数按名字排序后 "k=v" 用 & 连接的 MD5。
 */
public class RequestSignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The map is collected from the original request, so the sign covers only query and form
        // values and never any header.
        Map<String, String> params = collectParams(request);
        Request.Builder builder = request.newBuilder();

        String appId = params.get("app_id");
        // An app_id header that the caller already set is kept.
        if (!TextUtils.isEmpty(appId) && request.header("app_id") == null) {
            builder.header("app_id", appId);
        }
        // Only the exact value "1" triggers this. The flag stays in the URL, so it is also part of
        // the sign.
        if ("1".equals(request.url().queryParameter("is_need_access_token"))
                && request.header("access_token") == null) {
            String token = storedToken();
            if (!TextUtils.isEmpty(token)) {
                builder.header("access_token", token);
            }
        }
        // request_time marks a signed request. Without it, no sign header is added even when other
        // params exist.
        if (params.containsKey("request_time")) {
            builder.header("sign", sign(params));
        }
        return chain.proceed(builder.build());
    }

    private static String storedToken() {
        PreferenceUtils preferences = PreferenceUtils.getInstance();
        return preferences == null ? null : preferences.getString("access_token");
    }

    /**
     * 查询参数和表单字段合在一起，同名时表单的值为准
     */
    static Map<String, String> collectParams(Request request) {
        // The TreeMap keeps names sorted and lets a form field overwrite a query parameter with
        // the same name. For a repeated query name, only its first value is kept.
        Map<String, String> params = new TreeMap<>();
        HttpUrl url = request.url();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i));
            }
        }
        return params;
    }

    /**
     * 参数按名字排序，"k=v" 用 & 连接后取 MD5（小写十六进制）
     */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // The params are copied into a TreeMap so that any Map is hashed in name order. For {b=2,
        // a=1, request_time=5} the text is a=1&b=2&request_time=5. A key named sign is skipped,
        // and a null value becomes empty after =.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and formatting with %02x gives two lowercase digits per byte,
                // so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
