package com.rennerel.mobileplatform;

import static org.junit.Assert.assertTrue;

import com.rennerel.mobileplatform.ui.LoginActivity;
import com.rennerel.mobileplatform.ui.MainActivity;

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
 * prints each screen it reaches until the user's first screen after the start; an update offer
 * (-Dstandin.newest=version, newer than the app's) is declined. With start.login,
 * the account is created on the stand-in (with an adult's real name bound), typed into the login
 * screen, the service agreement ticked, and the run goes on until the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
    /** The update offer's button that declines it. */
    private static final String LATER = "以后再说";

    @Test
    public void start() throws Exception {
        String login = System.getProperty("start.login", "").trim();
        StandInServer server = null;
        try {
            server = StandInServer.start();
            System.out.println(StandInServer.listening());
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
                server.world.register(account, World.loginPassword(password), account, World.ADULT_NAME, World.ADULT_IDCARD, "");
        }
        try (AppRun run = new AppRun(System.out)) {
            run.launch();
            assertTrue("the start did not get past " + run.screen(),
                    run.runUntil(r -> AppRun.pastStart(r) || AppRun.dialog(LATER) != null, 60_000));
            if (!AppRun.pastStart(run)) {
                System.out.println("  declines the update");
                AppRun.click(AppRun.dialog(LATER).getWindow().getDecorView(), LATER);
                assertTrue("the start did not get past " + run.screen(), run.runUntil(AppRun::pastStart, 60_000));
            }
            if (!login.isEmpty()) {
                if (run.screen() instanceof LoginActivity) {
                    System.out.println("  logs in as " + account);
                    run.logIn(account, password);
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
