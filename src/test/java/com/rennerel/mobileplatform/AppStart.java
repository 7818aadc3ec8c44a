package com.rennerel.mobileplatform;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rennerel.mobileplatform.ui.MainActivity;
import com.rennerel.mobileplatform.ui.common.YJLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;
import standin.World;

/**
 * The README's start command (not a test: its name keeps it out of surefire's default set):
 * <pre>
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.login=account:password]
 * </pre>
 * Starts the stand-in game server on 127.0.0.1 (or uses one that already listens there), then runs
 * the app from its launcher under Robolectric with the stand-in core, the looper in real time, and
 * prints each screen it reaches until the user's first screen after the start. With start.login,
 * the account is created on the stand-in, typed into the login screen, and the run goes on until
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("start.login", "").trim();
        StandInServer server = null;
        try {
            server = StandInServer.start();
            System.out.println("Stand-in game server on " + StandInServer.HOST + ": HTTP " + StandInServer.HTTP_PORT
                    + ", gate " + StandInServer.GATE_PORT + ", h2c " + StandInServer.H2C_PORT);
        } catch (Exception e) {
            System.out.println("The stand-in server's ports are taken (" + e.getMessage() + "); the run uses the server that listens there.");
        }
        String account = "", password = "";
        if (!login.isEmpty()) {
            int c = login.indexOf(':');
            assertTrue("start.login takes account:password", c > 0);
            account = login.substring(0, c);
            password = login.substring(c + 1);
            if (server != null)
                server.world.register(account, World.loginPassword(password), account, "", "", "");
        }
        try (AppRun run = new AppRun(System.out)) {
            run.launch();
            assertTrue("the start did not get past " + run.screen(), run.runUntil(AppRun::pastStart, 60_000));
            if (!login.isEmpty()) {
                if (run.screen() instanceof YJLoginActivity) {
                    YJLoginActivity screen = (YJLoginActivity) run.screen();
                    ((EditText) screen.findViewById(R.id.et_username)).setText(account);
                    ((EditText) screen.findViewById(R.id.et_password)).setText(password);
                    System.out.println("  logs in as " + account);
                    screen.findViewById(R.id.bt_login).performClick();
                }
                assertTrue("no main screen after the login; on " + run.screen(),
                        run.runUntil(r -> r.screen() instanceof MainActivity, 60_000));
            }
            run.run(2_000);
            run.print("first screen", run.screen());
        } finally {
            if (server != null)
                server.stop();
        }
    }
}
