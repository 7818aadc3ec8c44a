/*
 * Plays one escape scenario against a StandInServer through the app's networkG HTTP and TCP code.
 * A handler copies selected dispatcher messages into got, and await runs the main looper until one
 * matches. The test logs in, enters zone 1's room list, has a second account create a room through
 * direct protocol calls, sits in it, leaves, and is refused on re-entry. After the paid item is
 * used with enough tickets, entry works again. After each test the handler is unregistered from
 * the shared dispatcher and the server is stopped.
 */
package com.rennerel.mobileplatform.networkG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInLoginTest.call;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.protobufG.Login;
import com.rennerel.mobileplatform.protobufG.Zone;
import com.rennerel.mobileplatform.utils.MD5Utils;
import com.rennerel.mobileplatform.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInLoginTest;
import standin.StandInServer;
import standin.World;

/**
 * Escapes: leaving a room whose game is under way counts one; past the limit entering a
 * room is refused with ESCAPE_FULL, whose message leads to clear_escape, and its paid item clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class EscapeTest {
    private StandInServer server;
    private final List<Object[]> got = new ArrayList<>();
    /**
     * Records the message name and both parameters. got is locked because await reads it from the
     * test thread.
     */
    private final MessageHandler handler = (msg, a, b) -> {
        synchronized (got) {
            got.add(new Object[] {msg, a, b});
        }
        return false;
    };

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // MPGlobalData is static and lives across tests, so each test starts logged out.
        MPGlobalData.isLogin = false;
        for (String m : new String[] {MessageDefine.network_client_login_success, MessageDefine.network_client_enter_room_list_success,
                MessageDefine.enter_room_success, MessageDefine.show_error_str, MessageDefine.data_room_list_update_})
            MessageDispatcher.Instance().RegisterHandler(handler, m);
    }

    @After
    public void stop() throws Exception {
        MessageDispatcher.Instance().UnRegisterHandler(handler);
        server.stop();
    }

    @Test
    public void leavingAPlayedRoomPastTheLimitIsRefusedUntilThePaidItemClearsTheEscapes() throws Exception {
        String md5 = MD5Utils.GetMD5String("secret".getBytes());
        World.Account me = server.world.register("runner", md5, "跑者", "张三", "11010519491231002X", "");
        server.world.register("rival", md5, "对手", "李四", "11010519491231002X", "");
        // The test expects that leaving the played room below counts one more escape and is then
        // refused entry.
        me.escapes = 2; // escaped twice before
        NetworkHttpG.Instance().SetContext(RuntimeEnvironment.getApplication());
        new NetworkHttpGLogin.PlayerLogin("runner", md5, 0);
        await(m -> m[0] == MessageDefine.network_client_login_success);
        // This wait checks connection state rather than a message; see await.
        await(m -> NetworkTcpG.Instance().IsTcpConnect());
        // The zone list's tap on zone 1 of game 1 (AdapterUtils.GameServerListOnItemClick).
        Bundle zone = new Bundle();
        zone.putInt(BundleParameterDefine.game_id_, 1);
        zone.putInt(BundleParameterDefine.game_server_id_, 1);
        // A bare activity, set up only to serve as the message's first parameter.
        MessageDispatcher.Instance().SendMessage(MessageDefine.req_enter_room_list, Robolectric.buildActivity(Activity.class).setup().get(), zone);
        await(m -> m[0] == MessageDefine.network_client_enter_room_list_success);

        // The other player makes a room; the room list (as its screen asks for it) shows it, and the user sits in it.
        Login.LsLoginSMsg rival = Login.LsLoginSMsg.parseFrom(call("/login/", 256, Login.LsLoginCMsg.newBuilder()
                .setAccount("rival").setPassword(md5).build()));
        call("/game/", 517, StandInLoginTest.enterZone(rival));
        Zone.EnterRoomSMsg made = Zone.EnterRoomSMsg.parseFrom(call("/zone/101/", 1026, Zone.EnterRoomCMsg.newBuilder()
                .setUid(rival.getUid()).setGameToken(rival.getToken()).setIsCreate(true)
                .setCfg(Zone.RoomCfgInfo.newBuilder().setVersionId(1).setDifficultId(1)).build()));
        new NetworkHttpGZone.QueryZonePlayerList();
        await(m -> m[0] == MessageDefine.data_room_list_update_);
        new NetworkHttpGZone.EnterRoom(room(made.getRoom().getId()));
        Bundle seat = (Bundle) await(m -> m[0] == MessageDefine.enter_room_success)[1];
        assertEquals(1, seat.getInt(BundleParameterDefine.slot_));

        new NetworkHttpGZone.LeaveRoom();
        // Waits on the server's account record until the leave has gone through, so the next entry
        // sees the escape counted.
        await(m -> me.roomId == 0);
        new NetworkHttpGZone.EnterRoom(room(made.getRoom().getId()));
        Object[] refused = await(m -> m[0] == MessageDefine.show_error_str);
        // The refusal's first parameter is escape_full formatted with MPGlobalData.ticket, and its
        // second is the name clear_escape.
        assertEquals(String.format(ResourceUtils.getString(R.string.escape_full), MPGlobalData.ticket), refused[1]);
        assertEquals("clear_escape", refused[2]);

        // AfterLoginFragmentActivity.clear_escape's call, with the tickets it asks for.
        me.ticket = 1600;
        new NetworkHttpGZone.UsePaidItem(MPGlobalData.mUid);
        await(m -> me.escapes == 0);
        // 1600 tickets before and 100 after means the item took 1500 and reset the escapes to 0.
        assertEquals(100, me.ticket);
        new NetworkHttpGZone.EnterRoom(room(made.getRoom().getId()));
        await(m -> m[0] == MessageDefine.enter_room_success);
    }

    /** The bundle of the room list's tap on a room. */
    private static Bundle room(int id) {
        Bundle b = new Bundle();
        b.putInt(BundleParameterDefine.room_id_, id);
        return b;
    }

    /** Runs the main looper until a message (or, for a test of state, any moment) satisfies done; takes it. */
    private Object[] await(Predicate<Object[]> done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, idling the main looper first so that posted replies
        // get dispatched.
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (got) {
                for (Object[] m : got)
                    if (done.test(m)) {
                        // Clearing got on a match drops older messages too, so a later await
                        // cannot match anything recorded before this one.
                        got.clear();
                        return m;
                    }
                // The predicate is also tried on an all-null message. A state check such as
                // me.roomId == 0 can pass this way with no message, and null is returned.
                // Predicates on m[0] are false here.
                if (done.test(new Object[] {null, null, null}))
                    return null;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing came");
    }
}
