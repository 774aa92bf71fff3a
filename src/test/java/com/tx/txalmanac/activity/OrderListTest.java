/*
 * Saves an unpaid order for a fresh mobile through AlarmApi, logs out, and opens MainActivity with
 * the order-list deep link. That link must start LoginActivity first. After logging in with the
 * server-issued code, the main screen starts MyCsRecordListActivity. The test checks its title and
 * tabs, waits for the one unfinished order, then fetches the order's status from the server. It
 * posts that status as a CsListChangeEvent and expects the unfinished list to empty.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.FFSMOrderInfoDetail;
import com.tx.txalmanac.event.CsListChangeEvent;
import com.tx.txalmanac.fragment.MyCsRecordFragment;
import com.tx.txalmanac.net.AlarmApi;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: txhl://user/ffsmorder/list/ asks a logged-out user to log in, then lists the orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Test
    public void orderLinkLogsInFirstThenListsOrdersAndPaidEventMovesOne() throws Exception {
        AppTest.server();
        PageSide.forgetOldScreens();
        // An earlier session on the web site left an unpaid order for this phone number.
        String mobile = NetTestSupport.newMobile();
        // The login goes through NetTestSupport instead of the UI, so the order is created for
        // this mobile before the app is opened logged out.
        NetTestSupport.login(AppTest.server(), mobile);
        // A nanoTime suffix gives each run its own order number, so the startsWith check below
        // matches only this order.
        String sn = "HL" + System.nanoTime();
        assertTrue(NetTestSupport.await(cb -> AlarmApi.createPayOrder("姓名测试", "", "1", "0", "9.9", "9.9",
                "https://h5.almanac.example/cs/order/" + sn + ".html", sn, cb)).ok());
        LoginManager.getInstance().logout();

        // MainActivity receives the link as its launch intent while logged out, so login must come
        // before the order list.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("txhl://user/ffsmorder/list/"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        PageSide.later(700);
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        PageSide.click(login.findViewById(R.id.tv_get_verify_code));
        // The code is read from the server store once it exists, rather than from the countdown
        // text.
        AppTest.await(() -> AppTest.server().getStore().issuedCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(AppTest.server().getStore().issuedCode(mobile));
        PageSide.click(login.findViewById(R.id.tv_login));
        // MyCsRecordListActivity is started from main after login, not from the login screen.
        AppTest.await(() -> MyCsRecordListActivity.class.getName().equals(AppTest.nextStarted(main)));

        MyCsRecordListActivity orders = Robolectric.buildActivity(MyCsRecordListActivity.class).setup().get();
        assertEquals("在线测算", orders.mTvTitle.getText().toString());
        CommonTabLayout tabs = (CommonTabLayout) orders.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getChildCount());
        assertEquals("未完成", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("已完成", ((TextView) tabs.getChildAt(1)).getText().toString());

        MyCsRecordFragment unfinished = (MyCsRecordFragment) orders.getFragment(0);
        // The ListView is taken as the first child of the fragment's root view.
        ListView list = (ListView) ((ViewGroup) unfinished.getView()).getChildAt(0);
        AppTest.await(() -> list.getAdapter().getCount() == 1);
        // Each row's toString begins with the name, a line break and "订单号：" followed by the order
        // number.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("姓名测试\n订单号：" + sn));

        // The order is paid on the web page: the pay screen posts the paid order.
        FFSMOrderInfoDetail paid = new Gson().fromJson(
                NetTestSupport.await(cb -> AlarmApi.checkOrderStatus(sn, cb)).data, FFSMOrderInfoDetail.class);
        EventBus.getDefault().post(new CsListChangeEvent(paid));
        // The count is checked right after the post, so the order must leave the unfinished list
        // during the post itself.
        assertEquals(0, list.getAdapter().getCount());
    }
}
