/*
 * Adapts RxJava events to a ResponseCallback and unpacks the server's JSON envelope. Transport
 * errors become code -1, read or parse errors -2, and a status other than 1 becomes -3. Codes
 * 20002 and 20000 are handled as session problems: a broadcast goes to the app, and the callback
 * receives the code. On success, the callback gets the "data" member as a string.
 */
package com.dh.commonlibrary.net;

import android.content.Intent;
import android.text.TextUtils;

import com.dh.commonlibrary.BaseApplication;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class ResponseSubscriber extends Subscriber<Object> {

    private ResponseCallback callback;
    /**
     * Chooses the broadcast action for a session expiry. It may be null.
     */
    private String businessId;

    public ResponseSubscriber(ResponseCallback cb, String businessId){
        callback = cb;
        this.businessId = businessId;
    }

    @Override public void onStart() {
        if(callback != null)
            callback.onStart();
    }

    @Override public void onCompleted() {
        if(callback != null)
            callback.onFinish();
    }

    @Override public void onError(java.lang.Throwable e) {
        if(callback != null)
            callback.onError(-1,"数据获取失败，请检查网络设置");
    }

    @Override public void onNext(java.lang.Object o) {
        if(o instanceof ResponseBody){
            if(callback != null) {
                try {
                    String result = ((ResponseBody) o).string();
                    JSONObject jobj = new JSONObject(result);
                    // error_code is required, and a missing one throws JSONException, which is
                    // reported as -2. It is checked before status, so the session codes take
                    // priority.
                    int errorCode = jobj.getInt("error_code");
                    if (errorCode == 20002) {
                        String kickoutMessage = jobj.optString("msg");
                        kickoutMessage = TextUtils.isEmpty(kickoutMessage)?"该帐号已在其他设备登录，请重新登录":kickoutMessage;
                        dispatchSessionExpired(callback, errorCode, kickoutMessage);

                    }  else if (errorCode == 20000) {
                        String kickoutMessage = jobj.optString("msg");
                        kickoutMessage = TextUtils.isEmpty(kickoutMessage)?"您还未登录":kickoutMessage;
                        dispatchSessionExpired(callback, errorCode, kickoutMessage);
                    } else if (jobj.getInt("status") == 1) {
                        Object data = jobj.get("data");
                        callback.onSuccess( data.toString());
                    } else {
                        String msg = jobj.optString("msg");
                        msg = TextUtils.isEmpty(msg)?"数据加载失败，请重试":msg;
                        callback.onError(-3, msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(-2, e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(-2, "数据出错啦");
                }
            }
        }else{
            // Anything other than a ResponseBody is passed on as toString, with no envelope
            // checks.
            if(callback != null){
                callback.onSuccess(o.toString());
            }
        }
    }

    /**
     * Only ids 25, 32, 22 and 40 set an action. For any other id, or an empty one, the intent is
     * still broadcast without an action, and the callback still receives the error.
     */
    private void dispatchSessionExpired(ResponseCallback callback,int errorCode, String kickoutMessage){
        Intent intent = new Intent();
        if(!TextUtils.isEmpty(businessId)) {
            if(String.valueOf(25).equals(businessId)){
                intent.setAction("com.tx.app.txapp.session_expire");
            }else if(String.valueOf(32).equals(businessId)){
                intent.setAction("com.tx.txalmanac.session_expire");
            }else if(String.valueOf(22).equals(businessId)){
                intent.setAction("com.tx.txczsy.session_expire");
            }else if(String.valueOf(40).equals(businessId)){
                intent.setAction("com.tx.txls.session_expire");
            }
        }
        intent.putExtra("msg",kickoutMessage);
        // 20002 (signed in elsewhere) and 20000 (not logged in / expired) open different screens
        intent.putExtra("error_code",errorCode);
        BaseApplication.getInstance().sendBroadcast(intent);
        callback.onError(errorCode, kickoutMessage);
    }
}
