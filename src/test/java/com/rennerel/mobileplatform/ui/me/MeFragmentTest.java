/*
 * Tests the me tab and the personal space against a running server. start logs ann in and close
 * shuts everything down. meTab switches the tab host to index 3 and waits for the options grid,
 * whose positions 0 and 3 open 我的信息 and 个人空间; openSpace builds on it. Tests change ann's server
 * account before opening a screen, so that screen loads the changed values. They then assert
 * either on views or on the account after the app's requests.
 */
package com.rennerel.mobileplatform.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.data.mall.Avatar;
import com.rennerel.mobileplatform.data.mall.Prop;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.MainActivity;
import com.rennerel.mobileplatform.ui.WebServiceTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;
import standin.World;

/** The me tab's 我的信息 card and 个人空间, as a logged-in user opens them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeFragmentTest {
    private StandInServer server;
    private AppRun run;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        run = WebServiceTest.logInAtTheStart(server);
    }

    @After
    public void close() throws Exception {
        run.close();
        server.stop();
    }

    @Test
    public void theInfoCardShowsTheEquippedAvatarsBonus() throws Exception {
        World.Account ann = server.world.byName.get("ann");
        ann.owned.get("dress").add(2); // 街机少年, 0.1 more experience, kept for ever
        // Equipping avatar 2, with its 0.1 bonus, makes the card show 1 + 0.1 = 1.1.
        ann.avatarId = 2;
        GridView options = meTab();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0); // 我的信息
        TextView bonus = run.screen().findViewById(R.id.exp_additional);
        // The bonus text is filled in later, once the player's data arrives.
        assertTrue(run.runUntil(r -> bonus.getText().length() > 0, 10_000));
        assertEquals("1.1倍经验加成", bonus.getText().toString());
    }

    /** The info card of a closed main screen: a later detail of its player leaves it as it was. */
    @Test
    public void aClosedMainScreensInfoCardTakesNoMoreUpdates() throws Exception {
        GridView options = meTab();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0); // 我的信息
        TextView nick = run.screen().findViewById(R.id.nick_value);
        assertTrue(run.runUntil(r -> nick.getText().length() > 0, 10_000));
        int uid = server.world.byName.get("ann").uid;
        // Closing the main screen; runUntil then waits until no screen is left.
        run.screen().finish();
        assertTrue(run.runUntil(r -> r.screen() == null, 5_000));

        // Changes the cached player's nickname and dispatches the detail update. The TextView from
        // the closed screen must still read ann, so the closed screen has stopped taking updates.
        PlayerInfoManager.Instance().GetPlayer(uid).nick_name_ = "安";
        MessageDispatcher.Instance().SendMessage(MessageDefine.data_game_info_detail_update_, uid, null);
        assertEquals("ann", nick.getText().toString());
    }

    /** 个人空间's rename card: left empty, its confirm asks for the name; with one, the nickname changes. */
    @Test
    public void theRenameCardAsksForTheNewNameThenRenames() throws Exception {
        World.Account ann = server.world.byName.get("ann");
        ann.props.put(3, 1); // 改名卡
        SpaceActivity space = openSpace();
        space.findViewById(R.id.mall_good_class_prop).performClick();
        GridView props = space.findViewById(R.id.mall_prop_grid);
        assertTrue(run.runUntil(r -> props.getAdapter().getCount() > 0, 10_000));
        // The card's position in the grid is not fixed, so it is found by name.
        int card = 0;
        while (!"改名卡".equals(((Prop) props.getAdapter().getItem(card)).name_))
            card++;
        props.performItemClick(props.getAdapter().getView(card, null, props), card, card);
        space.findViewById(R.id.mall_use).performClick();
        assertTrue(run.runUntil(r -> space.findViewById(R.id.confirm_content).isShown(), 10_000));

        // With the name field empty, confirming only raises the 请输入新昵称 toast and leaves the
        // nickname on the server unchanged.
        space.findViewById(R.id.mall_confirm_btn).performClick();
        assertTrue(run.runUntil(r -> r.toasts.contains("请输入新昵称"), 5_000));
        assertEquals("ann", ann.nickname);

        ((EditText) space.findViewById(R.id.ex_input)).setText("安");
        // With 安 typed, confirming sends the rename, and the server's account takes the new
        // nickname.
        space.findViewById(R.id.mall_confirm_btn).performClick();
        assertTrue(run.runUntil(r -> r.toasts.contains("使用成功"), 10_000));
        assertEquals("安", ann.nickname);
    }

    /** An avatar that the app doesn't bundle, equipped in 个人空间: the me tab draws the file it downloads. */
    @Test
    public void anEquippedAvatarIsDownloadedAndDrawnOnTheMeTab() throws Exception {
        server.world.byName.get("ann").owned.get("dress").add(2); // 街机少年
        SpaceActivity space = openSpace();
        space.findViewById(R.id.mall_good_class_avatar).performClick();
        GridView avatars = space.findViewById(R.id.mall_avatar_grid);
        assertTrue(run.runUntil(r -> avatars.getAdapter().getCount() > 0, 10_000));
        int item = 0;
        // Finds avatar 2 by id, since its grid position depends on the list the server returns.
        while (((Avatar) avatars.getAdapter().getItem(item)).id_ != 2)
            item++;
        // The click goes to the item's info_block view, not to the grid's item click.
        avatars.getAdapter().getView(item, null, avatars).findViewById(R.id.info_block).performClick();
        space.findViewById(R.id.mall_equip).performClick();
        // The equipped avatar's file at its local path; a non-zero length shows the download wrote
        // it.
        File file = new File(MobilePlatformConfig.GetAvatarLocalPath("btn_avatar_a2.png"));
        assertTrue(run.runUntil(r -> file.length() > 0, 10_000));

        space.onBackPressed();
        assertTrue(run.runUntil(r -> r.screen() instanceof MainActivity, 5_000));
        ImageView avatar = run.screen().findViewById(R.id.user_avatar);
        // A GlideDrawable on the main screen's avatar shows that Glide loaded and drew the
        // downloaded image.
        assertTrue(run.runUntil(r -> avatar.getDrawable() instanceof GlideDrawable, 10_000));
    }

    /** The me tab's options, once the tab shows. */
    private GridView meTab() throws Exception {
        ((TabHost) run.screen().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The tab's content is created after the switch, so the options grid is polled for until
        // it exists.
        assertTrue(run.runUntil(r -> r.screen().findViewById(R.id.options_grid) != null, 5_000));
        return run.screen().findViewById(R.id.options_grid);
    }

    /** Opens 个人空间 from the me tab. */
    private SpaceActivity openSpace() throws Exception {
        GridView options = meTab();
        // Position 3 of the options grid opens 个人空间.
        options.performItemClick(options.getAdapter().getView(3, null, options), 3, 3); // 个人空间
        assertTrue(run.runUntil(r -> r.screen() instanceof SpaceActivity, 5_000));
        return (SpaceActivity) run.screen();
    }
}
