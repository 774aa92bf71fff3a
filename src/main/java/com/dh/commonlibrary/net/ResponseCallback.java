package com.dh.commonlibrary.net;

/**
 * 网络请求回调。ResponseSubscriber 和 ApiClient 按顺序调用：onStart（订阅时）、onSuccess 或 onError、
 * onFinish（成功结束时）。onSuccess 收到的是信封里 data 的 JSON 文本。
 */
public interface ResponseCallback<T> {

    /** 请求开始（订阅时，在发起请求的线程上） */
    default void onStart() {
    }

    /** status 为 1 时收到 data */
    void onSuccess(T data);

    /**
     * 失败：-1 网络错误，-2 读取或解析错误，-3 服务器返回失败，20000/20002 登录失效
     */
    void onError(int code, String msg);

    /** 请求正常结束 */
    default void onFinish() {
    }
}
