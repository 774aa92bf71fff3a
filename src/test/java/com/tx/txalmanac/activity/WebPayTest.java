/*
 * Checks a page's pay links against the backend from end to end. The backend's data folder is
 * copied to a temporary folder with a coupon file written in, an order is created through
 * AlarmApi, and then two pay links are passed to the web view client. After each link the order is
 * read back with checkOrderStatus to see which coupon, pay type and order URL the app stored,
 * while its status stays 0. The original data folder is restored in finally, so later tests get it
 * back even when an assertion fails.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.commonlibrary.net.NetTestSupport.Reply;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.server.BackendServer;
import com.wnl.manac.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 5: a page's pay link. The app checks the order, applies the coupon the backend finds, picks the
 * pay type from the backend's list and hands the order to WeChat or Alipay; both stand-ins leave it
 * unpaid and the app says so.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    @Test
    public void payLinksUseCouponAndPayTypesAndTheOrderStaysUnpaid() throws Exception {
        BackendServer server = AppTest.server();
        File original = server.getDataDir();
        File data = Files.createTempDirectory("web-pay-data").toFile();
        // Each top-level file is copied by name so the backend keeps its other data in the new
        // folder.
        for (File seed : original.listFiles()) {
            Files.copy(seed.toPath(), new File(data, seed.getName()).toPath());
        }
        // Files.write replaces any copied coupons.json; the new one holds a single entry keyed "1"
        // whose find value carries code HL10 and money 10.
        Files.write(new File(data, "coupons.json").toPath(),
                "{\"1\": {\"find\": {\"code\": \"HL10\", \"title\": \"测算券\", \"money\": \"10\"}}}"
                        .getBytes(StandardCharsets.UTF_8));
        server.setDataDir(data);
        try {
            PageSide.login();
            // The fortune page creates the order on the backend before it links to paying.
            final String sn = "HL" + System.nanoTime();
            // The order is made for 19.9 with an order page URL that the second check expects back
            // as order_url.
            Reply created = NetTestSupport.await(cb -> AlarmApi.createPayOrder("八字精批", "", "1", "0", "19.9",
                    "19.9", "https://h5.almanac.example/cs/order/" + sn + ".html", sn, cb));
            assertTrue(created.toString(), created.ok());

            WebActivity web = WebBridgeTest.openPage("https://h5.almanac.example/cs/bazi.html");
            WebView webView = web.webFragment.getWebView();
            WebViewClient client = shadowOf(webView).getWebViewClient();

            // The app takes the first pay link (true); it shows the s_un_isWXAppInstalled toast,
            // and the order keeps HL10 as coupon_code, wxpay as paytype and status 0.
            assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.fortune.example/pay/Wechatpay2/" + sn + ".html"));
            String wxMissing = web.getString(R.string.s_un_isWXAppInstalled);
            AppTest.await(() -> wxMissing.equals(ShadowToast.getTextOfLatestToast()));
            JSONObject order = new JSONObject(NetTestSupport.await(cb -> AlarmApi.checkOrderStatus(sn, cb)).data);
            assertEquals("HL10", order.getString("coupon_code"));
            assertEquals("wxpay", order.getString("paytype"));
            assertEquals(0, order.getInt("status"));

            // Both permissions are granted before the second pay link, which then runs on to the
            // 支付失败 toast and stores alipay as paytype.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.fortune.example/pay/Alipay/" + sn + ".html"));
            AppTest.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            order = new JSONObject(NetTestSupport.await(cb -> AlarmApi.checkOrderStatus(sn, cb)).data);
            assertEquals("alipay", order.getString("paytype"));
            assertEquals("https://h5.almanac.example/cs/order/" + sn + ".html", order.getString("order_url"));
            assertEquals(0, order.getInt("status"));
            // A failed payment leaves the web screen open.
            assertFalse(web.isFinishing());
        } finally {
            server.setDataDir(original);
        }
    }
}
