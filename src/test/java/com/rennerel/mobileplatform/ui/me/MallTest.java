/*
 * Tests the mall and space screens against a running server. start logs ann in and keeps her
 * server account, and close shuts down the app run and then the server. Each test sets fields on
 * ann's account, opens a screen by dispatching a message, clicks through it, and polls with
 * runUntil. It then checks the texts of the buy dialog or lists, or the account fields that the
 * server changed. The looper is paused, so main thread work runs only while AppRun drives it.
 */
package com.rennerel.mobileplatform.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.TitleListConfig;
import com.rennerel.mobileplatform.data.mall.Title;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.WebServiceTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;
import standin.World;

/** The mall's goods with their options and bonus, its recharge panel, and the space's titles, as a logged-in user meets them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallTest {
    private StandInServer server;
    private AppRun run;
    /**
     * ann's account in the server's world; tests change it before the screens load it and read it
     * after requests.
     */
    private World.Account ann;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        run = WebServiceTest.logInAtTheStart(server);
        ann = server.world.byName.get("ann");
    }

    @After
    public void close() throws Exception {
        run.close();
        server.stop();
    }

    @Test
    public void anAvatarsOptionsShowWithItsBonusAndTheOneChosenIsBought() throws Exception {
        // 1000 tickets cover the 500-ticket option, which leaves the 500 checked after the
        // purchase.
        ann.ticket = 1000;
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_mall, run.screen(), null);
        // Three avatars in the grid show that the mall's goods have loaded.
        assertTrue(run.runUntil(r -> r.screen() instanceof MallActivity
                && ((GridView) r.screen().findViewById(R.id.mall_avatar_grid)).getAdapter().getCount() == 3, 10_000));
        MallActivity mall = (MallActivity) run.screen();
        GridView avatars = mall.findViewById(R.id.mall_avatar_grid);
        avatars.performItemClick(avatars.getAdapter().getView(1, null, avatars), 1, 1);
        assertEquals("可获0.1倍经验加成", text(mall, R.id.add_exp));
        assertEquals("100", text(mall, R.id.price));
        assertEquals("30天", text(mall, R.id.mall_good_num));
        // add_btn steps from the 30-day option at 100 to the permanent option at 500.
        mall.findViewById(R.id.add_btn).performClick();
        assertEquals("500", text(mall, R.id.price));
        assertEquals("永久", text(mall, R.id.mall_good_num));

        mall.findViewById(R.id.mall_buy).performClick();
        assertTrue(run.runUntil(r -> ann.owned.get("dress").contains(2), 10_000));
        assertEquals(500, ann.ticket);
        // The permanent option records an expiry of 0 for dress 2.
        assertEquals(0, (int) ann.expire.get("dress:2"));
    }

    @Test
    public void aPropWhoseConditionTheAccountMeetsIsGotFreeFromTheGetTab() throws Exception {
        // Level 5 meets the 等级达到5级 condition, so the prop can be taken for free.
        ann.level = 5;
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_mall, run.screen(), null);
        assertTrue(run.runUntil(r -> r.screen() instanceof MallActivity
                && ((GridView) r.screen().findViewById(R.id.mall_avatar_grid)).getAdapter().getCount() == 3, 10_000));
        MallActivity mall = (MallActivity) run.screen();
        mall.findViewById(R.id.mall_good_class_prop).performClick();
        GridView props = mall.findViewById(R.id.mall_prop_grid);
        assertTrue(run.runUntil(r -> props.getAdapter().getCount() == 5, 10_000));
        // Position 4 of the five props is the 经验卡, as the next check confirms.
        props.performItemClick(props.getAdapter().getView(4, null, props), 4, 4);
        assertEquals("经验卡", text(mall, R.id.good_name));
        mall.findViewById(R.id.get_tab).performClick();
        assertEquals("等级达到5级", text(mall, R.id.mall_buy_cond));
        assertTrue(mall.findViewById(R.id.minus_btn).isShown() && mall.findViewById(R.id.add_btn).isShown());

        // Clicks the view with the text 领取 inside the dialog; the server then records one of prop
        // 4.
        assertTrue(AppRun.click(mall.findViewById(R.id.mall_dialog_wrap), "领取"));
        assertTrue(run.runUntil(r -> AppRun.dialog("领取成功") != null, 10_000));
        assertEquals(1, (int) ann.props.get(4));
    }

    @Test
    public void theSpaceNamesTheTitlesOfTheShippedList() throws Exception {
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_space, run.screen(), null);
        assertTrue(run.runUntil(r -> r.screen() instanceof SpaceActivity, 10_000));
        run.screen().findViewById(R.id.mall_good_class_title).performClick();
        ListView titles = run.screen().findViewById(R.id.mall_title_list);
        assertTrue(run.runUntil(r -> titles.getAdapter().getCount() == 1, 10_000));
        Title mine = (Title) titles.getAdapter().getItem(0);
        // The title from the server is looked up in the shipped title list by id, and its name and
        // level must match.
        Title shipped = TitleListConfig.Instance().GetTitleById(mine.id_);
        assertEquals(shipped.name_, mine.name_);
        assertEquals(shipped.level_, mine.level_);
    }

    @Test
    public void aTypedChargeAmountIsOrderedAsTyped() throws Exception {
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_mall, run.screen(), null);
        assertTrue(run.runUntil(r -> r.screen() instanceof MallActivity, 10_000));
        MallActivity mall = (MallActivity) run.screen();
        mall.findViewById(R.id.ticket_add).performClick();
        View charge = mall.findViewById(R.id.charge_control);
        ((EditText) charge.findViewById(R.id.self_ticket_num)).setText("88");
        run.run(500); // the frames that lay the panel out again after typing
        charge.findViewById(R.id.ticket_charge_btn).performClick();
        assertEquals("\u00a588", ((TextView) charge.findViewById(R.id.pay_order_amount)).getText().toString());
    }

    /** A text of the buy dialog. */
    private static String text(MallActivity mall, int id) {
        // Looks up the id inside mall_dialog_wrap only, so views with the same id elsewhere on the
        // screen are not matched.
        return ((TextView) mall.findViewById(R.id.mall_dialog_wrap).findViewById(id)).getText().toString();
    }
}
