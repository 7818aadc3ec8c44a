package com.rennerel.mobileplatform.ui.game.roomlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.MessageLite;
import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.Chat;
import com.rennerel.mobileplatform.download.DownloadActivity;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Common;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Login;
import com.rennerel.mobileplatform.protobufG.Zone;
import com.rennerel.mobileplatform.ui.gameplay.GamePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.stream.IntStream;

import standin.StandInServer;
import standin.World;

/** The room list screen opens for a game of the shipped config, with the bundle MainLogic passes. */
@RunWith(RobolectricTestRunner.class)
public class RoomListActivityTest {
    @Test
    public void roomListShowsItsListChatAndButtons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomListActivity.class);
        intent.putExtra(BundleParameterDefine.game_id_, 1);
        intent.putExtra(BundleParameterDefine.game_server_id_, 1);
        ActivityController<RoomListActivity> controller = Robolectric.buildActivity(RoomListActivity.class, intent).setup();
        RoomListActivity activity = controller.get();

        assertEquals("示例格斗 格斗一区", ((TextView) activity.findViewById(R.id.text_view_titlebar_text)).getText().toString());
        ListView rooms = activity.findViewById(R.id.list_view_room_list);
        assertTrue(rooms.isShown());
        assertNotNull(rooms.getAdapter());
        assertNotNull(((ListView) activity.findViewById(R.id.hall_chat_list)).getAdapter());
        assertNotNull(activity.findViewById(R.id.chat_controls_group));
        TextView create = activity.findViewById(R.id.create);
        TextView quickJoin = activity.findViewById(R.id.fit);
        assertTrue(create.isShown());
        assertTrue(quickJoin.isShown());
        assertEquals(activity.getString(R.string.quick_join), quickJoin.getText().toString());

        // Create opens the panel with the room's choices; its back button closes it.
        assertEquals(View.GONE, activity.findViewById(R.id.mult_panel).getVisibility());
        create.performClick();
        assertTrue(activity.findViewById(R.id.mult_panel).isShown());
        assertTrue(activity.findViewById(R.id.spinner_room_version).isShown());
        assertTrue(activity.findViewById(R.id.button_create_mult).isShown());
        activity.findViewById(R.id.mult_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mult_panel).getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * From the main screen through the game's 联机 zone list to the room list; 创建 first downloads
     * the game's files, and back on the room list it enters the new room's game screen. There
     * the creator's room menu shows the room and its players, a gift to another player (asked
     * first, and once cancelled there) plays its animation, the host's 禁言 keeps that player's room chat off until 解除禁言, and 返回
     * leaves the room.
     */
    @Test
    public void createdRoomOpensTheOnlineGameScreen() throws Exception {
        StandInServer server = StandInServer.start();
        try (AppRun run = new AppRun(new PrintStream(OutputStream.nullOutputStream()))) {
            toRoomList(server, run);

            // 创建 first downloads the game's files, the BIOS sets with them.
            createRoom(run);
            assertTrue(run.runUntil(r -> r.screen() instanceof DownloadActivity, 10_000));
            run.screen().findViewById(R.id.button_download).performClick();
            assertTrue(run.runUntil(r -> r.screen() instanceof RoomListActivity, 30_000));

            // 创建 once the room list has loaded (its reply would replace the new room's entry).
            assertTrue(run.runUntil(r -> AppRun.dialog("加载中") == null, 10_000));
            createRoom(run);
            assertTrue(run.runUntil(r -> r.screen() instanceof GamePlayActivity, 30_000));
            run.run(500);
            assertTrue(run.screen() instanceof GamePlayActivity);

            World.Account ann = server.world.byName.get("ann");
            run.screen().findViewById(R.id.button_menu).performClick();
            View menu = run.screen().findViewById(R.id.game_play_menu);
            String room = "房间" + ann.roomId + " | 【标准版 简单】手机版创建房间";
            assertTrue(run.runUntil(r -> AppRun.texts(menu).contains(room) && AppRun.texts(menu).contains("1p | ann | 房主"), 5_000));

            // Another player (a client at the protocol edge) sits down; the creator gives it a 666.
            ann.ticket = 100;
            Login.LsLoginSMsg bob = bobInTheZoneOf(server, ann);
            call("/zone/" + ann.zoneId + "/", 1026, Zone.EnterRoomCMsg.newBuilder().setUid(bob.getUid()).setGameToken(bob.getToken())
                    .setRoomId(ann.roomId).build());
            ListView players = run.screen().findViewById(R.id.player_list);
            assertTrue(run.runUntil(r -> AppRun.texts(menu).contains("2p | bob"), 10_000));
            players.getChildAt(1).findViewById(R.id.gift).performClick();
            RecyclerView gifts = run.screen().findViewById(R.id.gift_list);
            assertTrue(run.runUntil(r -> gifts.getChildCount() > 1, 5_000));
            gifts.getChildAt(1).performClick();
            // With tickets to spare a send asks first; a cancel there leaves the next send free to ask again.
            MPGlobalData.ticket = ann.ticket;
            run.screen().findViewById(R.id.btn_send_group).performClick();
            assertTrue(AppRun.click(AppRun.dialog("确定消耗").getWindow().getDecorView(), "取消"));
            run.screen().findViewById(R.id.btn_send_group).performClick();
            assertTrue(AppRun.click(AppRun.dialog("确定消耗").getWindow().getDecorView(), "赠送"));
            TextView count = run.screen().findViewById(R.id.gift_num);
            assertTrue(run.runUntil(r -> r.screen().findViewById(R.id.svga).isShown() && count.getText().toString().equals("×1"), 10_000));

            // The host mutes bob from the player menu: his room chat is refused until 解除禁言.
            players.getChildAt(1).findViewById(R.id.player_avatar_wrap).performLongClick();
            menu.findViewById(R.id.jin_yan).performClick();
            assertTrue(run.runUntil(r -> AppRun.dialog("加载中") == null, 10_000));
            assertEquals("你已被房主禁言", chat(bob, 2, "bob while muted").getErrStr());
            players.getChildAt(1).findViewById(R.id.player_avatar_wrap).performLongClick();
            menu.findViewById(R.id.break_jin_yan).performClick();
            assertTrue(run.runUntil(r -> AppRun.dialog("加载中") == null, 10_000));
            chat(bob, 2, "bob after 解除禁言");
            ListView roomChats = menu.findViewById(R.id.chat_list);
            assertTrue(run.runUntil(r -> chatLines(roomChats).contains("bob after 解除禁言"), 10_000));
            assertFalse(chatLines(roomChats).contains("bob while muted"));
            // The chat also scrolls over the game as a danmaku, laid out at its text's width.
            ViewGroup danmaku = run.screen().findViewById(R.id.danmaku_view);
            assertTrue(run.runUntil(r -> IntStream.range(0, danmaku.getChildCount()).mapToObj(danmaku::getChildAt)
                    .anyMatch(v -> ((TextView) v).getText().toString().equals("bob after 解除禁言") && v.getWidth() > 0), 5_000));

            // The creator sits in 1p: the core pauses its input and calls back, and the room is left.
            assertTrue(AppRun.click(run.screen().getWindow().getDecorView(), "返回"));
            assertTrue(run.runUntil(r -> r.screen() instanceof RoomListActivity && ann.roomId == 0, 10_000));
            run.run(500);
            assertTrue(run.toasts.toString(), run.toasts.stream().noneMatch(t -> t.contains("LeaveRoom")));
        } finally {
            server.stop();
            // The server's zone configs changed the game list; later tests start on the shipped one.
            GameInfoManager.Instance().LoadLocal();
        }
    }

    /**
     * Another player's zone chat, from the player menu of its avatar: it is reported, and the
     * stand-in keeps the report; then a mute card refuses his zone chat, which ann doesn't see.
     */
    @Test
    public void aZoneChatsSenderIsReportedAndMutedFromThePlayerMenu() throws Exception {
        StandInServer server = StandInServer.start();
        try (AppRun run = new AppRun(new PrintStream(OutputStream.nullOutputStream()))) {
            toRoomList(server, run);
            World.Account ann = server.world.byName.get("ann");
            ann.ticket = 100;
            Login.LsLoginSMsg bob = bobInTheZoneOf(server, ann);
            chat(bob, 1, "来打一局");
            ListView chats = run.screen().findViewById(R.id.hall_chat_list);
            assertTrue(run.runUntil(r -> chats.getAdapter().getCount() == 1, 10_000));

            chats.getAdapter().getView(0, null, chats).findViewById(R.id.image_view_user_left).performLongClick();
            run.screen().findViewById(R.id.report_chat).performClick();
            assertTrue(run.runUntil(r -> r.toasts.contains("您对[bob]举报成功"), 10_000));
            assertEquals(List.of(ann.uid + " reports " + bob.getUid() + " type 1 chat 1: 来打一局"), server.world.reports);

            chats.getAdapter().getView(0, null, chats).findViewById(R.id.image_view_user_left).performLongClick();
            run.screen().findViewById(R.id.jin_yan_card).performClick();
            run.screen().findViewById(R.id.player_menu).findViewById(R.id.text_ok).performClick();
            assertTrue(run.runUntil(r -> chatLines(chats).contains("您对[bob]使用禁言卡成功"), 10_000));
            assertTrue(chat(bob, 1, "bob after the mute card").getErrStr().startsWith("你已被禁言"));
            run.run(1_000);
            assertFalse(chatLines(chats).contains("bob after the mute card"));
        } finally {
            server.stop();
            GameInfoManager.Instance().LoadLocal();
        }
    }

    /** A newer version of the app, installed before, left its database at version 3: 创建 still records the choice. */
    @Test
    public void aRoomIsCreatedOverADatabaseOfANewerVersion() throws Exception {
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("rennerel_db.db");
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE player_game_version(id INTEGER PRIMARY KEY AUTOINCREMENT, gid INTEGER, sid INTEGER, vid INTEGER, did INTEGER, rid INTEGER)");
        db.setVersion(3);
        db.close();
        com.rennerel.mobileplatform.data.PlayerGameVersionData.instance_ = null; // the sandbox keeps the app's statics
        StandInServer server = StandInServer.start();
        try (AppRun run = new AppRun(new PrintStream(OutputStream.nullOutputStream()))) {
            toRoomList(server, run);
            createRoom(run);
            assertTrue(run.runUntil(r -> r.screen() instanceof DownloadActivity, 10_000));
        } finally {
            server.stop();
            GameInfoManager.Instance().LoadLocal();
        }
    }

    /** Another player, bob, logged in as a client at the protocol edge and in ann's zone. */
    private static Login.LsLoginSMsg bobInTheZoneOf(StandInServer server, World.Account ann) throws Exception {
        server.world.register("bob", World.loginPassword("pw"), "bob", World.ADULT_NAME, World.ADULT_IDCARD, "");
        Login.LsLoginSMsg bob = Login.LsLoginSMsg.parseFrom(call("/login/", 256,
                Login.LsLoginCMsg.newBuilder().setAccount("bob").setPassword(World.loginPassword("pw")).build()));
        call("/game/", 517, Game.EnterZoneCMsg.newBuilder().setUid(bob.getUid()).setGameToken(bob.getToken()).setConsoleId(1)
                .setGameId(ann.gameId).setZoneId(server.world.lobby().zoneByServerId(ann.zoneId).zoneId).build());
        return bob;
    }

    /** Bob's chat (action 1: zone, 2: room) as a client at the protocol edge sends it; the reply. */
    private static Common.BaseSMsg chat(Login.LsLoginSMsg bob, int action, String text) throws Exception {
        return Common.BaseSMsg.parseFrom(call("/game/", 561, Game.ChatCMsg.newBuilder().setUid(bob.getUid()).setGameToken(bob.getToken())
                .setAction(action).setContent(Game.ChatContent.newBuilder().setMsgRaw(text).setMsgAfterFilter(text)).build()));
    }

    /** The lines of a chat list's adapter. */
    private static List<String> chatLines(ListView chats) {
        List<String> lines = new java.util.ArrayList<>();
        for (int i = 0; i < chats.getAdapter().getCount(); i++)
            lines.add(((Chat) chats.getAdapter().getItem(i)).msg);
        return lines;
    }

    /** Logged in, from the main screen through a tap on the game's row and its 联机 zone list to the room list. */
    private static void toRoomList(StandInServer server, AppRun run) throws Exception {
        run.loggedIn(server, "ann", "secret");
        MessageDispatcher.Instance().SendMessage(MessageDefine.open_game_launcher, run.screen(), GameInfoManager.Instance().GetGameInfo(1));
        run.screen().findViewById(R.id.online).performClick();
        ListView zones = run.screen().findViewById(R.id.server_list);
        assertTrue(run.runUntil(r -> zones.getChildCount() > 0, 10_000));
        zones.performItemClick(zones.getChildAt(0), 0, 0);
        assertTrue(run.runUntil(r -> r.screen() instanceof RoomListActivity, 30_000));
    }

    /** A request of a client at the protocol edge, as networkG encodes it; the reply's bytes. */
    private static byte[] call(String base, int id, MessageLite m) throws Exception {
        byte[] body = m.toByteArray();
        byte[] raw = ByteBuffer.allocate(2 + body.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) id).put(body).array();
        URL url = new URL("http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + base + Base64.getUrlEncoder().encodeToString(raw));
        try (InputStream in = url.openStream()) {
            return Base64.getUrlDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim());
        }
    }

    private static void createRoom(AppRun run) {
        run.screen().findViewById(R.id.create).performClick();
        run.screen().findViewById(R.id.button_create_mult).performClick();
    }
}
