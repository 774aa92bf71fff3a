/*
 * Calls AccountApi and AlarmApi, through their real request path, against BackendServer. The first
 * test registers a new mobile number using the code the server issued, logs in, saves a reminder
 * and reads it back field by field. The second sends a wrong code and checks the server's error
 * code and message.
 */
package com.tx.txalmanac.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.commonlibrary.net.NetTestSupport.Reply;
import com.tx.loginmodule.api.AccountApi;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.server.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** 经 AccountApi / AlarmApi（ApiClient）对后台替身：短信注册、登录、保存提醒再读回；错误的验证码被拒绝 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndAlarmFlowTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = NetTestSupport.server();
    }

    @Test
    public void registerLoginSaveAlarmAndReadItBack() throws Exception {
        final String mobile = NetTestSupport.newMobile();
        final String username = "u" + mobile;
        // The same 32 is passed to every account call.
        assertTrue(NetTestSupport.await(cb -> AccountApi.sendVerificationCode(32, mobile, cb)).ok());
        // The issued code is read straight from the server's store instead of from an SMS.
        final String code = server.getStore().issuedCode(mobile);
        assertTrue(NetTestSupport.await(cb -> AccountApi.checkVerificationCode(32, mobile, code, cb)).ok());
        Reply registered = NetTestSupport.await(
                cb -> AccountApi.register(32, username, "secret1", "secret1", 0, mobile, cb));
        assertTrue(registered.toString(), registered.ok());

        JSONObject user = NetTestSupport.login(server, mobile);
        assertEquals(username, user.getString("username"));

        Reply saved = NetTestSupport.await(cb -> AlarmApi.saveAlarm(0, 1, "看牙医", "2027-01-05 09:30", 0L, 1,
                "0", "", "", "0,300", "带上病历", new HashMap<String, String>(), "", 0,
                new ArrayList<FileAddBean>(), 0, cb));
        assertTrue(saved.toString(), saved.ok());
        // A successful save returns the new reminder's server id as its data string.
        int serverId = Integer.parseInt(saved.data);

        Reply alarms = NetTestSupport.await(AlarmApi::getAlarms);
        assertTrue(alarms.toString(), alarms.ok());
        JSONArray list = new JSONArray(alarms.data);
        // A fresh number has no other reminders, so exactly one comes back.
        assertEquals(1, list.length());
        JSONObject alarm = list.getJSONObject(0);
        assertEquals(serverId, alarm.getInt("id"));
        assertEquals("看牙医", alarm.getString("title"));
        // The alarm rule and note come back unchanged; the note is nested under content.stype.msg.
        assertEquals("0,300", alarm.getString("alarmrule"));
        assertEquals("带上病历", alarm.getJSONObject("content").getJSONObject("stype").getString("msg"));
        assertEquals(user.getInt("uid"), alarm.getInt("uid"));
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        final String mobile = NetTestSupport.newMobile();
        assertTrue(NetTestSupport.await(cb -> AccountApi.sendVerificationCode(32, mobile, cb)).ok());
        String issued = server.getStore().issuedCode(mobile);
        // Picks a code that cannot equal the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        final String wrong = issued.equals("000000") ? "111111" : "000000";
        Reply login = NetTestSupport.await(cb -> AccountApi.loginByMobile(32, wrong, mobile, cb));
        assertFalse(login.ok());
        // The error code is compared as an Integer, so a missing code (null) also fails.
        assertEquals(Integer.valueOf(-3), login.errorCode);
        assertEquals("验证码错误，请重新获取", login.errorMsg);
    }
}
