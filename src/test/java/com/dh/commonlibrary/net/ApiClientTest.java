package com.dh.commonlibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dh.commonlibrary.BaseApplication;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.loginmodule.api.AccountApi;
import com.tx.txalmanac.server.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** ApiClient 经后台替身的请求和 token 续期 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = NetTestSupport.server();
    }

    @Test
    public void restCallReachesTheCallback() throws Exception {
        final Map<String, Object> params = new HashMap<>();
        params.put("year", 2026);
        params.put("app_id", "32");
        NetTestSupport.Reply reply = NetTestSupport.await(
                cb -> ApiClient.getInstance().getWithParams("v1/calendar.holiday/lists.html", params, cb));
        assertTrue(reply.toString(), reply.ok());
        JSONArray holidays = new JSONArray(reply.data);
        assertTrue(holidays.length() > 0);
        assertTrue(holidays.getJSONObject(0).has("d"));
    }

    @Test
    public void tokenNearExpiryIsRenewedOnceAndStored() throws Exception {
        // A one-hour lifetime makes the login token count as near expiry; the lifetime is then
        // raised to seven days, so the renewed token is issued for much longer.
        server.getStore().setTokenLifetime(3600);
        JSONObject user = NetTestSupport.login(server, NetTestSupport.newMobile());
        server.getStore().setTokenLifetime(7 * 24 * 3600);
        String oldToken = user.getString("token");
        int renewalsBefore = server.getStore().getRenewalCount();

        NetTestSupport.Reply first = NetTestSupport.await(cb -> AccountApi.getUserInfo(32, cb));
        assertTrue(first.toString(), first.ok());
        // Exactly one renewal happened during the first call.
        assertEquals(renewalsBefore + 1, server.getStore().getRenewalCount());
        String stored = PreferenceUtils.getInstance().getString("access_token");
        assertNotEquals(oldToken, stored);
        long now = System.currentTimeMillis() / 1000L;
        // expires_in is compared as epoch seconds, so the stored expiry must now lie more than one
        // day ahead.
        assertTrue(PreferenceUtils.getInstance().getLong("expires_in") > now + 24 * 3600);

        NetTestSupport.Reply second = NetTestSupport.await(cb -> AccountApi.getUserInfo(32, cb));
        assertTrue(second.toString(), second.ok());
        // The counter is unchanged, so the fresh token is not renewed a second time.
        assertEquals(renewalsBefore + 1, server.getStore().getRenewalCount());
    }
}
