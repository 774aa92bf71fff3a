/*
 * Declares the Retrofit endpoints. Every method takes its relative path through @Url, so query
 * flags such as is_need_access_token travel in that string, where RequestSignInterceptor reads
 * them. The form-encoded methods send params as a FormBody, whose fields that interceptor also
 * reads. The Call variants run on the caller's thread when executed; the other methods return
 * Observables.
 */
package com.dh.commonlibrary.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * ApiClient 用到的全部接口。api 是相对 baseUrl 的路径（可带 ?is_need_access_token=1 等查询参数），
 * 参数的值以 toString() 发送，不能为 null。
 */
public interface ApiService {

    /** 按业务号取原始内容，业务号放在 business 头里 */
    @GET
    Observable<ResponseBody> getByType(@Header("business") String business, @Url String api);

    /**
     * This has the same declaration as getWithParams, and both send params as query parameters.
     */
    @GET
    Observable<ResponseBody> get(@Url String api, @QueryMap Map<String, Object> params);

    @GET
    Observable<ResponseBody> getWithParams(@Url String api, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String api, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @PUT
    Observable<ResponseBody> put(@Url String api, @FieldMap Map<String, Object> params);

    /**
     * DELETE sends params in the query string, as GET does, and not as a form body.
     */
    @DELETE
    Observable<ResponseBody> delete(@Url String api, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @PATCH
    Observable<ResponseBody> patch(@Url String api, @FieldMap Map<String, Object> params);

    /** 上传文件，body 一般是 MultipartBody */
    @POST
    Observable<ResponseBody> uploadFile(@Url String api, @Body RequestBody body);

    @POST
    Call<ResponseBody> uploadFileSync(@Url String api, @Body RequestBody body);

    /** 同步续期 access_token */
    @GET
    Call<ResponseBody> renewToken(@Url String api, @QueryMap Map<String, Object> params);
}
