/*
 * Holds the single Retrofit/OkHttp client that every network call here goes through. The client
 * has 50-second timeouts, a network interceptor that may renew the access token before a request
 * is sent, and a RequestSignInterceptor. Retrofit is built with Gson conversion and RxJava call
 * adapters. The asynchronous methods run requests on the io scheduler and deliver results on the
 * Android main thread. Most results pass through ResponseSubscriber, which unpacks the JSON
 * envelope; getByType and patch deliver the raw text instead. The token state is shared through
 * preferences: the keys "expires_in", "access_token" and "last_newal" are read before each renewal
 * and rewritten after a successful one.
 */
package com.dh.commonlibrary.net;

import android.text.TextUtils;

import com.dh.commonutilslib.LogUtils;
import com.dh.commonutilslib.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiClient {
    private ApiService service;

    /**
     * Package-private, so other code gets the instance through getInstance.
     */
    ApiClient() {
        //初始化OkHttpClient
        OkHttpClient.Builder build = new OkHttpClient.Builder();
        build.connectTimeout(50, TimeUnit.SECONDS);
        build.readTimeout(50, TimeUnit.SECONDS);
        build.writeTimeout(50, TimeUnit.SECONDS);
        // 请求前按需续期access_token
        build.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // 续期请求本身不再续期（否则无限递归），没有 access_token（未登录）时也不续期
                if (!TextUtils.isEmpty(request.headers().get("access_token")) && !request.url().encodedPath().endsWith("pass.token/renewal.html"))
                renewToken(request, request.headers().get("access_token"));
                return chain.proceed(request);
            }
        });
        // An application interceptor, so it runs once per call, before the network interceptors.
        build.addInterceptor(new RequestSignInterceptor());

        //链接式创建Retrofit对象
        OkHttpClient client = build.build();
        Retrofit rf = new Retrofit.Builder()
                .baseUrl(System.getProperty("txalmanac.api.base", "https://toolapi.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();

        service = rf.create(ApiService.class);
    }

    /**
     * Synchronized, so concurrent requests on OkHttp threads renew one at a time. A caller that
     * waited then reads the values the first caller stored, which usually makes its own condition
     * false.
     */
    public synchronized void renewToken(Request request,String oldToken){
        LogUtils.log( "dh", "tokenRenewal old access_token：***");

        // This is in seconds, the same unit as the stored expires_in and last_newal values.
        long currentTime = System.currentTimeMillis()/1000L;
        LogUtils.log( "dh", "tokenRenewal currentTime："+currentTime);
        long oldExpiresIn = PreferenceUtils.getInstance().getLong("expires_in");
        long oldLastNewal = PreferenceUtils.getInstance().getLong("last_newal");
        LogUtils.log( "dh", "tokenRenewal old expiresIn："+oldExpiresIn);
        //token renewal logic
        if((currentTime-oldExpiresIn)>-(24*60*60) && (currentTime-oldExpiresIn)<0 || (currentTime -oldLastNewal)>=(2*24*60*60)) {
            Headers headers = request.headers();
            String appid = headers.get("app_id");
            String business = headers.get("business");
            // When the business header is empty, it is filled from the app_id: 32→13, 22→16,
            // 25→19, 40→21. Any other app_id keeps the header's value, which may be null.
            if(String.valueOf(32).equals(appid)){
                if(TextUtils.isEmpty(business)){
                    business = String.valueOf(13);
                }
            }else if(String.valueOf(22).equals(appid)){
                if(TextUtils.isEmpty(business)){
                    business = String.valueOf(16);
                }
            }else if(String.valueOf(25).equals(appid)){
                if(TextUtils.isEmpty(business)){
                    business = String.valueOf(19);
                }
            }else if(String.valueOf(40).equals(appid)){
                if(TextUtils.isEmpty(business)){
                    business = String.valueOf(21);
                }
            }

            // The path is relative, so it resolves against the base URL.
            Call<ResponseBody> call = buildTokenRenewalCall("v1/pass.token/renewal.html?is_need_access_token=1",appid,business,oldToken);

            ResponseBody response = null;
            try {
                // This runs synchronously on the interceptor's thread. Retrofit returns a null
                // body for non-2xx responses, and then nothing is stored.
                response = call.execute().body();
                if(response != null)
                {
                    String result = response.string();
                    // The response must look like {"data":{"token":…, "expires_in":…}}. A missing
                    // field throws JSONException, which is printed, and the stored values stay as
                    // they were.
                    JSONObject jObj = new JSONObject(result);
                    JSONObject jData = jObj.getJSONObject("data");
                    final String newToken = jData.getString("token");
                    LogUtils.log("dh", "tokenRenewal new access_token：***");
                    final long newExpiredIn = jData.getLong("expires_in");
                    LogUtils.log("dh", "tokenRenewal new expiresIn：" + newExpiredIn);
                    PreferenceUtils.getInstance().putLong("expires_in", newExpiredIn);
                    PreferenceUtils.getInstance().putString("access_token", newToken);
                    // The time of this check is recorded, not the server's time, and it drives the
                    // 2-day rule above.
                    PreferenceUtils.getInstance().putLong("last_newal",currentTime);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The holder class builds the client lazily and thread-safely on the first getInstance call.
     */
    private static class InstanceHolder{
        private final static ApiClient INSTANCE=new ApiClient();
    }

    public static ApiClient getInstance(){
        return InstanceHolder.INSTANCE;
    }
    /**
     * This bypasses ResponseSubscriber. A ResponseBody is passed on as its raw text, and any other
     * object as toString. If reading the body throws, only a stack trace is printed for that item,
     * but onFinish still follows completion. Failures report -1.
     */
    public Subscription getByType(int businessId, String api, final ResponseCallback<String> callback) {
        return service.getByType(String.valueOf(businessId), api)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override public void onCompleted() {
                        if(callback != null)
                            callback.onFinish();
                    }

                    @Override public void onError(java.lang.Throwable e) {
                        if(callback != null)
                            callback.onError(-1,"数据获取失败，请检查网络设置");
                    }

                    @Override public void onNext(Object o) {
                        if(o instanceof ResponseBody && callback != null){
                            try {
                                callback.onSuccess(((ResponseBody) o).string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else{
                            if(callback != null){
                                callback.onSuccess(o.toString());
                            }
                        }
                    }
                });
    }

    /**
     * Only a String app_id counts. An Integer value gives null, so the ResponseSubscriber has no
     * business id, and a session-expiry broadcast from it carries no action.
     */
    private String extractAppId(Map<String, Object> map){
        Object objectAppId = map.get("app_id");
        if(objectAppId instanceof String){
            return (String)objectAppId;
        }else{
            return null;
        }
    }
    public Subscription post(String api, Map<String, Object> map, final ResponseCallback callback) {
        final String appId = extractAppId(map);
        // ResponseSubscriber.onStart, and with it callback.onStart, runs on the calling thread
        // when subscribe is called, before the request is made.
        final ResponseSubscriber responseSubscriber = new ResponseSubscriber(callback,appId);
        return service.post(api, map)
                .compose(responseTransformer)
                .subscribe(responseSubscriber);
    }

    /**
     * A raw-typed Transformer shared by the asynchronous methods: the request is made and
     * unsubscribed on io, and results are observed on the main thread.
     */
    final rx.Observable.Transformer responseTransformer = new rx.Observable.Transformer() {
        @Override public Object call(Object tObservable) {
            return ((rx.Observable) tObservable).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    public Subscription put(String api, Map<String, Object> map, final ResponseCallback callback) {
        final String appId = extractAppId(map);
        final ResponseSubscriber responseSubscriber = new ResponseSubscriber(callback,appId);
        return service.put(api, map)
                .compose(responseTransformer)
                .subscribe(responseSubscriber);
    }

    /**
     * The business id is passed in directly here rather than read from a map.
     */
    public Subscription uploadFile(String api, String businessId,RequestBody body, final ResponseCallback callback) {
        final ResponseSubscriber responseSubscriber = new ResponseSubscriber(callback,businessId);
        return service.uploadFile(api,body)
                .compose(responseTransformer)
                .subscribe(responseSubscriber);
    }

    /**
     * This returns an unstarted Call. The caller must execute or enqueue it, with no thread
     * switching, and businessId is not passed to it.
     */
    public Call<ResponseBody> uploadFileSync(String api, String businessId,RequestBody body){
        return service.uploadFileSync(api,body);
    }

    public Subscription delete(String api, Map<String, Object> map, final ResponseCallback callback) {
        final String appId = extractAppId(map);
        final ResponseSubscriber responseSubscriber = new ResponseSubscriber(callback,appId);
        return service.delete(api, map)
                .compose(responseTransformer)
                .subscribe(responseSubscriber);
    }

    /**
     * patch skips envelope parsing and does not fire onStart. onSuccess receives toString of
     * whatever object is emitted.
     */
    public Subscription patch(String api, Map<String, Object> map, final ResponseCallback callback) {
        return service.patch(api, map)
                .compose(responseTransformer)
                .subscribe(new Subscriber<Object>() {

                    @Override public void onCompleted() {
                        if(callback != null)
                            callback.onFinish();
                    }

                    @Override public void onError(java.lang.Throwable e) {
                        if(callback != null)
                            callback.onError(-1,"数据获取失败，请检查网络设置");
                    }

                    @Override public void onNext(Object o) {
                        if(callback != null){
                            callback.onSuccess(o.toString());
                        }
                    }
                });
    }

    public Subscription getWithParams(String api, Map<String, Object> params, final ResponseCallback callback) {
        final String appId = extractAppId(params);
        final ResponseSubscriber responseSubscriber = new ResponseSubscriber(callback,appId);
        return service.getWithParams(api, params)
                .compose(responseTransformer)
                .subscribe(responseSubscriber);
    }

    /**
     * Sends business, access_token and app_id as parameters.
     */
    public Call<ResponseBody> buildTokenRenewalCall(String api, String appid,String bussinessId,String oldToken){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("business",bussinessId);
        parameters.put("access_token",oldToken);
        parameters.put("app_id",appid);
        return service.renewToken(api, parameters);
    }

    public Subscription get(String api, Map<String, Object> params, final ResponseCallback callback) {
        final String appId = extractAppId(params);
        final ResponseSubscriber responseSubscriber = new ResponseSubscriber(callback,appId);
        return service.get(api, params)
                .compose(responseTransformer)
                .subscribe(responseSubscriber);
    }
}
