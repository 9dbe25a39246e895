/*
 * Runs the recharge, payment and transaction screens against the local backend, covering both
 * Alipay and WeChat Pay paths. charge and pay create and settle orders straight through the
 * server, so the screens can be checked against known orders. PayTask.setNextPayApproved and
 * Backend.weChatAnswers play the payment answers. Every test starts signed in through the @Before
 * method. next waits for the activity the app starts, checks its class and builds it.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrelor.kuaiqu.ui.activity.*;
import com.lanrelor.kuaiqu.ui.fragment.*;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PayJobsTest {
    @Rule public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    /**
     * Returns the view of the first fragment whose class is exactly type, so a subclass does not
     * match; gives null when there is none.
     */
    private static View tab(TransactionActivity page, Class<?> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return f.getView();
        }
        return null;
    }

    /** Waits for the app to start an activity of this class; starts it from that intent. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        // The start often comes after a server reply handled on the main thread, so the test polls
        // for it before taking the intent.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a WeChat Pay order as the app does; returns its trade_no. */
    private String charge(int pack) throws Exception {
        // Creates an unpaid WeChat Pay order for the pack and returns its trade_no.
        return new JSONObject(backend.call("POST", "/charge",
                "{\"pack_id\":\"" + pack + "\",\"pay_method\":\"wechatpay\"}")).getString("trade_no");
    }

    private String pay(String order) throws Exception {
        // Sends the WeChat payment notice for the order so the server marks it paid. It returns
        // the order so that calls can chain, as in pay(charge(2)).
        backend.call("POST", "/notify/wechat", "{\"out_trade_no\":\"" + order + "\"}");
        return order;
    }

    /** Plays WeChat's pay answer to the entry activity; payId kept as payWechat keeps it. */
    private WXPayEntryActivity wechatAnswers(String order, int errCode) throws Exception {
        PrefsCache.putString("payId", order);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                Backend.weChatAnswers(resp, WXPayEntryActivity.class)).setup().get();
    }

    @Before
    public void signIn() throws Exception {
        backend.signIn("13812345678");
    }

    private RechargeActivity rechargePage() throws Exception {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView packs = page.findViewById(R.id.recyclerView);
        // Tests read children 0 and 1 directly, so at least two rows must be laid out.
        Backend.waitFor(() -> packs.getChildCount() >= 2);
        return page;
    }

    private static void tapPack(RechargeActivity page, int row) throws Exception {
        RecyclerView packs = page.findViewById(R.id.recyclerView);
        // A selected pack shows its name in color_fe2130; waiting for that colour shows the tap
        // has been handled.
        int red = page.getResources().getColor(R.color.color_fe2130);
        packs.getChildAt(row).performClick();
        Backend.waitFor(() -> ((TextView) packs.getChildAt(row).findViewById(R.id.name)).getCurrentTextColor() == red);
    }

    @Test
    public void rechargePageShowsPacksAndChannels() throws Exception {
        pay(charge(2));
        RechargeActivity page = rechargePage();
        assertEquals("11", text(page, R.id.customer));
        assertEquals("10", text(page, R.id.order));
        RecyclerView packs = page.findViewById(R.id.recyclerView);
        assertEquals(3, packs.getAdapter().getItemCount());
        assertEquals("10次洗车卡", text(packs.getChildAt(0), R.id.name));
        assertEquals("¥  360.0", text(packs.getChildAt(1), R.id.price));
        assertEquals(View.VISIBLE, page.findViewById(R.id.down).getVisibility());
        tapPack(page, 1);

        // Alipay is selected on entry; tapping WeChat moves the selection, so exactly one channel
        // is selected at a time.
        assertTrue(page.findViewById(R.id.zfbLay).isSelected());
        page.findViewById(R.id.wxLay).performClick();
        assertTrue(page.findViewById(R.id.wxLay).isSelected() && !page.findViewById(R.id.zfbLay).isSelected());

        page.findViewById(R.id.explain).performClick();
        WebView agreement = next(RechargeExplainActivity.class).findViewById(R.id.content);
        assertEquals("file:///android_asset/recharge.htm", shadowOf(agreement).getLastLoadedUrl());
        // Checks that the agreement asset loaded by the page exists and is not empty.
        assertTrue(app.getAssets().open("recharge.htm").available() > 0);
    }

    @Test
    public void aRefusedChargeOpensTheFailureScreen() throws Exception {
        RechargeActivity page = rechargePage();
        // Replaces the session token so the server refuses the charge request.
        PrefsCache.putString("token", "expired");
        page.findViewById(R.id.recharge).performClick();
        next(PayFailActivity.class);
    }

    @Test
    public void alipayRechargeFailsUnpaidAndSucceedsPaid() throws Exception {
        RechargeActivity page = rechargePage();
        // Alipay's answer is not approved by default, so the first recharge fails. The failure
        // page masks the phone, keeping the first three and last four digits: 13812345678 becomes
        // 138****5678.
        page.findViewById(R.id.recharge).performClick();
        assertEquals("138****5678", text(next(PayFailActivity.class), R.id.phone));

        PayTask.setNextPayApproved(true);
        tapPack(page, 1);
        page.findViewById(R.id.recharge).performClick();
        PaySuccessActivity paid = next(PaySuccessActivity.class);
        // The 360.0 pack of row 1 shows with two decimals on the success page.
        assertEquals("360.00", text(paid, R.id.price));
        paid.findViewById(R.id.rechargeRecord).performClick();
        TransactionActivity history = next(TransactionActivity.class);
        // The record button opens the history on page 1, the recharge tab.
        assertEquals(1, ((ViewPager) history.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView orders = tab(history, RechargeFragment.class).findViewById(R.id.recyclerView);
        // The tab lists both orders created by the two recharge attempts above.
        Backend.waitFor(() -> orders.getAdapter().getItemCount() == 2);
    }

    @Test
    public void wechatPayAnswersLeadToTheirPages() throws Exception {
        RechargeActivity page = rechargePage();
        page.findViewById(R.id.wxLay).performClick();
        page.findViewById(R.id.recharge).performClick();
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());

        // An order that exists on the server but is unpaid.
        String order = charge(2);
        // WeChat reports success (errCode 0) for an unpaid order, yet the failure page opens, so
        // the order is checked with the server. The stored payId is cleared after every answer.
        wechatAnswers(order, 0);
        next(PayFailActivity.class);
        assertEquals("", PrefsCache.getString("payId"));

        // Once the order is paid, the same answer leads to the success page.
        wechatAnswers(pay(order), 0);
        assertEquals("220.0", text(next(PaySuccessActivity.class), R.id.price));
        assertEquals("", PrefsCache.getString("payId"));

        wechatAnswers(order, -1);
        next(PayFailActivity.class);
        assertEquals("", PrefsCache.getString("payId"));

        // A cancel (errCode -2) closes the entry activity with a toast and starts no page.
        assertTrue(wechatAnswers(order, -2).isFinishing());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefsCache.getString("payId"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void transactionsListWashesAndOrders() throws Exception {
        // addCar returns the plate that later shows in the wash rows.
        String plate = backend.addCar("沪A12345", 101);
        TransactionActivity page = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        View washes = tab(page, WashFragment.class);
        View orders = tab(page, RechargeFragment.class);
        // Both tabs start empty and show their hint text.
        Backend.waitFor(() -> washes.findViewById(R.id.hintText).isShown() && orders.findViewById(R.id.hintText).isShown());
        assertEquals("您还没洗车", text(washes, R.id.hintText));
        assertEquals("您还没充值", text(orders, R.id.hintText));

        pay(charge(2));
        // Eleven washes, one more than the first page of 10, so loading more can be checked.
        for (int i = 0; i < 11; i++) {
            backend.call("POST", "/station/wash", "{\"license_plate\":\"" + plate + "\"}");
        }
        RecyclerView washList = washes.findViewById(R.id.recyclerView);
        RecyclerView orderList = orders.findViewById(R.id.recyclerView);
        Backend.pullDown(washes.findViewById(R.id.refreshLayout));
        Backend.pullDown(orders.findViewById(R.id.refreshLayout));
        Backend.waitFor(() -> washList.getAdapter().getItemCount() == 10 && orderList.getAdapter().getItemCount() == 1);
        assertFalse(washes.findViewById(R.id.hintText).isShown() || orders.findViewById(R.id.hintText).isShown());
        assertEquals(plate, text(washList.getChildAt(0), R.id.carNumber));
        View order = orderList.getChildAt(0);
        // The expiry is one year after the date part of the order time; a time starting 2024-06-18
        // gives "(有效期至2025/06/18)".
        LocalDate expiry = LocalDate.parse(text(order, R.id.time).substring(0, 10)).plusYears(1);
        assertEquals("(有效期至" + expiry.toString().replace('-', '/') + ")", text(order, R.id.hint));

        // Resting at row 9, the last of the first page, asks for the next page, which brings the
        // eleventh wash.
        washList.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.waitFor(() -> washList.getAdapter().getItemCount() == 11);
    }

    @Test
    public void singleWashShowsTheOncePackAndPaysIt() throws Exception {
        // The controller is kept so the page can be paused and resumed later.
        var controller = Robolectric.buildActivity(WashCarActivity.class).setup();
        WashCarActivity page = controller.get();
        // The once-only pack has loaded when its name shows.
        Backend.waitFor(() -> text(page, R.id.name).equals("单次洗车"));
        assertEquals("¥  25.0", text(page, R.id.price));
        assertEquals("1", text(page, R.id.customer));
        assertEquals("0", text(page, R.id.order));

        PayTask.setNextPayApproved(true);
        page.findViewById(R.id.pay).performClick();
        assertEquals("25.00", text(next(PaySuccessActivity.class), R.id.price));
        // Resuming reloads the counters; after one paid wash they rise from 1 to 2 and from 0 to
        // 1.
        controller.pause().resume();
        Backend.waitFor(() -> text(page, R.id.customer).equals("2") && text(page, R.id.order).equals("1"));

        page.findViewById(R.id.wxLay).performClick();
        page.findViewById(R.id.pay).performClick();
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());
    }
}
