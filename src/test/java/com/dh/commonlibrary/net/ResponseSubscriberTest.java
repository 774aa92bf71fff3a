/*
 * Feeds hand-written JSON envelopes straight into ResponseSubscriber.onNext and checks which Reply
 * callback fires. A status of 1 passes the data field to onSuccess as raw JSON text. A status of 0
 * goes to onError with the server's msg. Error code 20002 also sends a session-expire broadcast
 * that carries that msg.
 */
package com.dh.commonlibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dh.commonlibrary.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** ResponseSubscriber 解析服务器信封 {status, msg, error_code, data} */
@RunWith(RobolectricTestRunner.class)
public class ResponseSubscriberTest {

    private NetTestSupport.Reply parse(String body) {
        NetTestSupport.Reply reply = new NetTestSupport.Reply();
        // No network is involved: onNext is called directly with a built body, and the Reply is
        // read as soon as it returns.
        new ResponseSubscriber(reply, "32").onNext(ResponseBody.create(MediaType.parse("application/json"), body));
        return reply;
    }

    @Test
    public void statusOneHandsDataToOnSuccess() {
        NetTestSupport.Reply reply = parse("{\"status\":1,\"msg\":\"成功\",\"error_code\":0,\"data\":{\"id\":7}}");
        assertEquals("{\"id\":7}", reply.data);
        assertNull(reply.errorCode);
    }

    @Test
    public void otherStatusGivesOnErrorWithTheMessage() {
        NetTestSupport.Reply reply = parse("{\"status\":0,\"msg\":\"验证码错误\",\"error_code\":1,\"data\":\"\"}");
        // For an ordinary failure the expected code is -3, not the envelope's error_code of 1.
        assertEquals(Integer.valueOf(-3), reply.errorCode);
        assertEquals("验证码错误", reply.errorMsg);
    }

    @Test
    public void errorCode20002BroadcastsSessionExpire() {
        NetTestSupport.Reply reply = parse("{\"status\":0,\"msg\":\"已在别处登录\",\"error_code\":20002,\"data\":\"\"}");
        assertEquals(Integer.valueOf(20002), reply.errorCode);
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast is the one checked.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.tx.txalmanac.session_expire", last.getAction());
        assertEquals("已在别处登录", last.getStringExtra("msg"));
    }
}
