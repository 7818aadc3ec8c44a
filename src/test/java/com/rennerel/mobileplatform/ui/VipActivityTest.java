package com.rennerel.mobileplatform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.VipPrice;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;
import standin.World;

/** A VIP month bought with tickets on the VIP page, as a logged-in user buys it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VipActivityTest {
    private StandInServer server;
    private AppRun run;
    /**
     * The server's own account record; tests set its balance and VIP fields before ordering and
     * read them afterwards.
     */
    private World.Account ann;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // Each test begins on the main screen, already logged in.
        run = WebServiceTest.logInAtTheStart(server);
        ann = server.world.byName.get("ann");
    }

    @After
    public void close() throws Exception {
        // The app is closed before the server stops, so its open requests do not fail against a
        // missing server.
        run.close();
        server.stop();
    }

    @Test
    public void aMonthPaidWithTicketsTakesItsPriceAndOpensTheVip() throws Exception {
        // 1500 tickets for a 1000 price leaves 500.
        ann.ticket = 1500;
        VipActivity vip = orderAMonthByTickets("会员", "1000 点券");
        assertTrue(run.runUntil(r -> vip.findViewById(R.id.youju_pay_panel_content).isShown(), 10_000));
        // The server balance is already lowered once the pay panel shows, before the ticket button
        // is tapped.
        assertEquals(500, ann.ticket);
        assertEquals("500", ((TextView) vip.findViewById(R.id.youju_pay_panel_content).findViewById(R.id.ticket_num)).getText().toString());

        // The second tap confirms the ticket payment; the page then shows the VIP with its 30
        // days.
        vip.findViewById(R.id.pay_ticket_btn).performClick();
        assertTrue(run.runUntil(r -> text(vip, R.id.cur_vip).startsWith("会员 剩余30天"), 10_000));
        // The client's own ticket count ends equal to the server's.
        assertEquals(500, MPGlobalData.ticket);
    }

    @Test
    public void tooFewTicketsAreRefusedAndNoneTaken() throws Exception {
        // One ticket short of the 1000 price.
        ann.ticket = 999;
        VipActivity vip = orderAMonthByTickets("会员", "1000 点券");
        assertTrue(run.runUntil(r -> AppRun.dialog("点券不足") != null, 10_000));
        // A refused order leaves the balance, the level and the page unchanged.
        assertEquals(999, ann.ticket);
        assertEquals(0, ann.vipLevel);
        assertEquals("未开通会员", text(vip, R.id.cur_vip));
    }

    @Test
    public void aSuperVipBoughtWithTicketsIsStillOneAfterLoggingInAgain() throws Exception {
        ann.ticket = 10000;
        // The balance covers the super VIP price exactly.
        VipActivity vip = orderAMonthByTickets("超级会员", "10000 点券");
        assertTrue(run.runUntil(r -> vip.findViewById(R.id.youju_pay_panel_content).isShown(), 10_000));
        vip.findViewById(R.id.pay_ticket_btn).performClick();
        assertTrue(run.runUntil(r -> text(vip, R.id.cur_vip2).startsWith("超级会员 剩余30天"), 10_000));

        // A fresh start reads the VIP state back from the server, not from the page just used.
        startAgain();
        ((TabHost) run.screen().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        assertTrue(run.runUntil(r -> r.screen().findViewById(R.id.vip) != null, 5_000));
        // After the new login the client holds level 3, and the Me tab's vip view shows SVIP with
        // the same 30 days.
        assertEquals(3, MPGlobalData.mVipLevel);
        assertEquals("SVIP 剩余30天", ((TextView) run.screen().findViewById(R.id.vip)).getText().toString());
    }

    @Test
    public void aHigherTierWhileALowerIsActiveIsOrderedAtItsRowsAmount() throws Exception {
        ann.vipLevel = 1;
        // Expiry is in Unix seconds: now plus 120 × 24 × 3600 = 10,368,000 s, about 120 days of
        // active VIP.
        ann.vipExpire = (int) (System.currentTimeMillis() / 1000) + 120 * 24 * 3600;
        // Restarted so the client loads the active lower tier before the page opens.
        startAgain();
        // With a lower tier active, the order comes to 6800 instead of the 10000 a fresh super VIP
        // month costs.
        VipActivity vip = orderAMonthByTickets("超级会员", "6800 点券");
        // The first row lists 100 as its price and 68 as new_price; the order above follows the
        // row's reduced price.
        VipPrice row = (VipPrice) ((ListView) vip.findViewById(R.id.vip_price_list)).getAdapter().getItem(0);
        assertEquals(100.0f, row.price_, 0);
        assertEquals(68.0f, row.new_price_, 0);
    }

    /** Closes the app and starts it again, logged in by its saved auto-login. */
    private void startAgain() throws Exception {
        run.close();
        run = WebServiceTest.startLoggedIn();
    }

    /** Opens the VIP page, chooses the tier's first row (a month) paid by tickets, creates the order, checks its amount and taps 支付. */
    private VipActivity orderAMonthByTickets(String tier, String amount) throws Exception {
        // Opened through the dispatcher with the current screen as sender, as the app's own
        // navigation does.
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_vip, run.screen(), null);
        assertTrue(run.runUntil(r -> r.screen() instanceof VipActivity, 10_000));
        VipActivity vip = (VipActivity) run.screen();
        // Chooses the tier by its visible label inside the scroll view; the first row stays
        // selected as the month.
        assertTrue(AppRun.click(vip.findViewById(R.id.horizontal_scrollview), tier));
        // The open, ticket-payment and pay taps must come in this order, each acting on the panel
        // the previous one shows.
        vip.findViewById(R.id.button_open_vip).performClick();
        vip.findViewById(R.id.ticketpay).performClick();
        vip.findViewById(R.id.pay_btn).performClick();
        // The order panel only shows after the app has heard back, so the test waits for it before
        // reading the amount.
        assertTrue(run.runUntil(r -> vip.findViewById(R.id.youju_pay_order_panel).isShown(), 10_000));
        assertEquals(amount, text(vip, R.id.pay_amount));
        // Places the order; each caller waits for the outcome it expects.
        vip.findViewById(R.id.pay_order_btn).performClick();
        return vip;
    }

    private static String text(VipActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }
}
