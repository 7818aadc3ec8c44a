/*
 * Logs in through NetworkHttpGLogin against a StandInServer and checks the first message the login
 * screens would get. On success, the server's uid and nickname are filled into the local
 * PlayerInfo; with a wrong password, the server's error text is shown. A handler on the shared
 * dispatcher records success, failure and error messages into got, and login idles the main looper
 * until the first one arrives. After each test the handler is unregistered and the server is
 * stopped.
 */
package com.rennerel.mobileplatform.networkG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.World;

/** Logging in through networkG as utils/LoginUtils.autoLogin does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private final List<Object[]> got = new ArrayList<>();
    private final MessageHandler handler = (msg, a, b) -> {
        synchronized (got) {
            got.add(new Object[] {msg, a, b});
        }
        return false;
    };

    @Before
    public void start() throws Exception {
        // Tries to start the server up to eleven times, sleeping 3 s after each of the first ten
        // IOExceptions. That is at most about 30 s of waiting before the last failure is rethrown.
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start();
            } catch (java.io.IOException e) {
                if (i == 10) throw e;
                Thread.sleep(3000);
            }
        }
        // MPGlobalData is static, so the logged-out state is reset before each test. The
        // wrong-password test asserts it stays false.
        MPGlobalData.isLogin = false;
        MessageDispatcher.Instance().RegisterHandler(handler, MessageDefine.network_client_login_success);
        MessageDispatcher.Instance().RegisterHandler(handler, MessageDefine.show_error_str);
        MessageDispatcher.Instance().RegisterHandler(handler, MessageDefine.network_client_login_failed);
    }

    @After
    public void stop() throws Exception {
        MessageDispatcher.Instance().UnRegisterHandler(handler);
        server.stop();
    }

    @Test
    public void accountOfTheServerLogsInWithItsData() throws Exception {
        String md5 = MD5Utils.GetMD5String("secret1".getBytes());
        int uid = server.world.register("player1", md5, "小明", World.ADULT_NAME, World.ADULT_IDCARD, "").uid;

        Object[] m = login("player1", md5);

        assertEquals(MessageDefine.network_client_login_success, m[0]);
        PlayerInfo me = PlayerInfoManager.Instance().mLocalPlayerInfo;
        assertEquals(uid, me.mUid);
        assertEquals("小明", me.nick_name_);
        assertTrue(MPGlobalData.isLogin);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        server.world.register("player2", MD5Utils.GetMD5String("secret2".getBytes()), "小红", "", "", "");

        Object[] m = login("player2", MD5Utils.GetMD5String("secret3".getBytes()));

        assertEquals(MessageDefine.show_error_str, m[0]);
        // Checks only that the server's error text mentions the password, and uses that text as
        // the failure message.
        assertTrue(String.valueOf(m[1]), String.valueOf(m[1]).contains("密码"));
        assertEquals(false, MPGlobalData.isLogin);
    }

    /** The login as LoginUtils.autoLogin sends it; the first message the login screens handle. */
    private Object[] login(String user, String passwordMd5) throws Exception {
        NetworkHttpG.Instance().SetContext(RuntimeEnvironment.getApplication());
        new NetworkHttpGLogin.PlayerLogin(user, passwordMd5, 0);
        // Unlike EscapeTest's await, this returns the very first recorded message, whatever it is,
        // and leaves got as it is. The wait is bounded at 20 s, with 20 ms between looper idles.
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (got) {
                if (!got.isEmpty())
                    return got.get(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no login reply");
    }
}
