package com.rennerel.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.MainActivity;
import com.rennerel.mobileplatform.ui.common.YJLoginActivity;
import com.rennerel.mobileplatform.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.World;

/** The start from the manifest's launcher, with the app's own Application (issue 14). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {
    private AppRun run;
    private StandInServer server;

    @Before
    public void newStart() {
        // The sandbox keeps the app's statics from earlier tests; a new start has logged in nowhere.
        MPGlobalData.isLogin = false;
        run = new AppRun(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void close() throws Exception {
        run.close();
        if (server != null)
            server.stop();
    }

    @Test
    public void newUserReachesTheLoginScreen() throws Exception {
        server = StandInServer.start();
        run.launch();
        assertTrue(run.runUntil(AppRun::pastStart, 30_000));
        assertEquals(YJLoginActivity.class, run.screen().getClass());
    }

    @Test
    public void savedAutoLoginReachesTheMainScreen() throws Exception {
        server = StandInServer.start();
        server.world.register("ann", World.loginPassword("secret"), "ann", "", "", "");
        saveAutoLogin("ann", "secret");
        run.launch();
        assertTrue(run.runUntil(r -> r.screen() instanceof MainActivity, 30_000));
        assertTrue(MPGlobalData.isLogin);
        assertEquals(server.world.byName.get("ann").uid, MPGlobalData.mUid);
    }

    @Test
    public void unreachableServerGivesTheNetworkErrorNotACrash() throws Exception {
        List<Object> errors = new ArrayList<>();
        MessageHandler shown = (message, text, action) -> errors.add(text);
        MessageDispatcher.Instance().RegisterHandler(shown, MessageDefine.show_error_str);
        try {
            saveAutoLogin("ann", "secret");
            run.launch();
            String error = run.app.getString(R.string.connect_login_error);
            assertTrue(run.runUntil(r -> errors.contains(error), 30_000));
            assertTrue(run.runUntil(r -> r.screen() instanceof YJLoginActivity, 10_000));
            assertFalse(MPGlobalData.isLogin);
        } finally {
            MessageDispatcher.Instance().UnRegisterHandler(shown);
        }
    }

    private void saveAutoLogin(String user, String password) {
        run.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("user_name", user)
                .putString("password_md5", MD5Utils.GetMD5String(password.getBytes()))
                .putInt("server_group", 0)
                .putBoolean("is_autologin", true)
                .commit();
    }
}
