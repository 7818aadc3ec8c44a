/*
 * Starts the app from its launcher inside Robolectric through AppRun and drives it against a
 * StandInServer started by each test, which plays the server side. The tests cover registering and
 * then logging in, binding a real name, refusing an account with a login page, declining or
 * failing an update, saved auto-login, and a server that is not running. The looper is paused, so
 * queued main-thread work runs only while the test waits in run.runUntil or run.run, each with a
 * time limit. Every test gets a fresh AppRun and clean login statics, and close tears down what
 * the test started.
 */
package com.rennerel.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.logic.AdSwitchConfigManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.LoginActivity;
import com.rennerel.mobileplatform.ui.MainActivity;
import com.rennerel.mobileplatform.ui.RegisterActivity;
import com.rennerel.mobileplatform.ui.WebActivity;
import com.rennerel.mobileplatform.webservice.AdSwitchConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.World;

/** The start from the manifest's launcher, with the app's own Application. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {
    /**
     * Created anew before every test, so no screen or state from AppRun carries over between
     * tests.
     */
    private AppRun run;
    /**
     * Left null by the test that starts no server, and set back to null by the test that stops it
     * early, so close stops a server only once.
     */
    private StandInServer server;

    @Before
    public void newStart() {
        // The sandbox keeps the app's statics from earlier tests; a new start has logged in nowhere.
        MPGlobalData.isLogin = false;
        MPGlobalData.mToken = null;
        // The print stream writes into a null output stream, so whatever AppRun prints is
        // discarded.
        run = new AppRun(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void close() throws Exception {
        // The app is closed before its server stops.
        run.close();
        // Null when the test never started a server or has already stopped it itself.
        if (server != null)
            server.stop();
    }

    @Test
    public void newUserRegistersFromTheLoginScreenAndLogsIn() throws Exception {
        // The world of this server starts with no account for the user who registers below.
        server = StandInServer.start();
        run.launch();
        // The start may pass through splash and update steps first, so it is given the longest
        // wait.
        assertTrue(run.runUntil(AppRun::pastStart, 30_000));
        assertEquals(LoginActivity.class, run.screen().getClass());
        // The stand-in's ad switch has the splash on: the start asked for it and, with no ad, went on.
        assertTrue(AdSwitchConfigManager.get().isEnable(AdSwitchConfig.KEY_SPLASH));
        // AppRun.click finds the control labelled with this text under the given root view and
        // reports whether it found one.
        assertTrue(AppRun.click(decor(), "注册"));
        assertTrue(run.runUntil(r -> r.screen() instanceof RegisterActivity, 10_000));
        Activity register = run.screen();
        // The registration screen fetches a captcha from the server, and the test needs its value
        // before it can type the correct one.
        assertTrue(run.runUntil(r -> server.json.lastCaptcha() != null, 10_000));
        type(register, R.id.et_username, "newbie");
        type(register, R.id.et_password, "secret12");
        type(register, R.id.et_nickname, "新玩家");
        type(register, R.id.et_fullname, World.ADULT_NAME);
        type(register, R.id.et_idcard, World.ADULT_IDCARD);
        // The captcha is checked when the field loses focus.
        TextView captchaError = register.findViewById(R.id.imagecaptcha_error);
        // A wrong captcha goes in first, so the error text is seen to appear; the server's captcha
        // then has to clear it, which shows the check really ran on focus loss.
        type(register, R.id.et_imagecaptcha, "x");
        assertTrue(run.runUntil(r -> captchaError.getText().length() > 0, 10_000));
        type(register, R.id.et_imagecaptcha, server.json.lastCaptcha());
        assertTrue(run.runUntil(r -> captchaError.getText().length() == 0, 10_000));
        ((CheckBox) register.findViewById(R.id.cb_agree_terms)).setChecked(true);
        assertTrue(AppRun.click(register.getWindow().getDecorView(), "注册"));

        // Registered with a real name: the screen closes itself back to the login screen, which holds the new account.
        assertTrue(run.runUntil(r -> r.screen() instanceof LoginActivity, 10_000));
        // The login screen's user-name field is filled with the account just registered.
        assertEquals("newbie", ((EditText) run.screen().findViewById(R.id.edit_text_user_name)).getText().toString());
        // The kept account holds the password's MD5 for auto-login, never the password itself.
        assertFalse(run.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).contains("password"));
        run.logIn("newbie", "secret12");
        assertTrue(run.runUntil(r -> r.screen() instanceof MainActivity, 30_000));
        // Logging in again must not bring the plain password back into the kept account.
        assertFalse(run.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).contains("password"));
        // Extra time lets any late work after the main screen opens run before the final checks.
        run.run(1_000);
        // The logged-in uid is the one the server gave the new account.
        assertEquals(server.world.byName.get("newbie").uid, MPGlobalData.mUid);
        // Exactly one main screen is open, so the login path started it only once.
        assertEquals(1, run.screens().stream().filter(a -> a instanceof MainActivity).count());
    }

    @Test
    public void accountWithNoRealNameGetsTheBindPanelAndLogsInOnceBound() throws Exception {
        // The account has an empty real name and id number, so the server offers the bind panel
        // instead of logging in.
        logInFromTheStart("lee", "", "");
        // The bind panel shows on the current screen rather than on a new one.
        assertTrue(run.runUntil(r -> r.screen().findViewById(R.id.true_name_bind).isShown(), 10_000));
        type(run.screen(), R.id.et_fullname_modify, World.ADULT_NAME);
        type(run.screen(), R.id.et_idcard_modify, World.ADULT_IDCARD);
        assertTrue(AppRun.click(decor(), "提交认证"));
        assertTrue(run.runUntil(r -> r.screen() instanceof MainActivity, 30_000));
        // The server now holds the id number that was submitted from the panel.
        assertEquals(World.ADULT_IDCARD, server.world.byName.get("lee").idcard);
    }

    @Test
    public void minorIsRefusedWithTheAntiAddictionPage() throws Exception {
        // The account holds a real name and id number that lead the server to refuse the login.
        logInFromTheStart("kid", "李小", "110105201501010017");
        // The refusal dialog is found by its localised message, which is read from the app's
        // resources.
        String refused = run.app.getString(R.string.login_wrong_true_name);
        assertTrue(run.runUntil(r -> AppRun.dialog(refused) != null, 10_000));
        assertTrue(AppRun.click(AppRun.dialog(refused).getWindow().getDecorView(), run.app.getString(R.string.OK)));
        // Pressing OK on the refusal opens the web screen.
        assertTrue(run.runUntil(r -> r.screen() instanceof WebActivity, 10_000));
        assertEquals("实名认证", ((TextView) run.screen().findViewById(R.id.web_title)).getText().toString());
        // The refusal leaves the app logged out.
        assertFalse(MPGlobalData.isLogin);
        // The stand-in's anti-addiction page tells the refusal.
        String url = shadowOf((WebView) run.screen().findViewById(R.id.wView)).getLastLoadedUrl();
        // The URL goes into the assertion message so that a failing prefix check shows it.
        assertTrue(url, url.startsWith(RennerelUrls.true_name_bind_url));
        // The page is fetched straight from the server; try-with-resources closes the stream
        // whether or not the check passes.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("未成年人防沉迷：当前不能登录"));
        }
    }

    @Test
    public void updateOfferOfANewerVersionCanBeDeclined() throws Exception {
        server = StandInServer.start();
        server.json.newestVersion = "9.0";
        run.launch();
        assertTrue(run.runUntil(r -> AppRun.dialog("发现新版本 9.0") != null, 30_000));
        // The app's own version stays 1.0 while the offer is open.
        assertEquals("1.0", MPGlobalData.ver);
        // Declining the offer lets the start go on to the login screen.
        assertTrue(AppRun.click(AppRun.dialog("发现新版本 9.0").getWindow().getDecorView(), "以后再说"));
        assertTrue(run.runUntil(r -> r.screen() instanceof LoginActivity, 10_000));
    }

    @Test
    public void failedUpdateDownloadOffersTheUpdateAgain() throws Exception {
        // The server runs only long enough for the start to offer the update.
        server = StandInServer.start();
        server.json.newestVersion = "9.0";
        run.launch();
        assertTrue(run.runUntil(r -> AppRun.dialog("发现新版本 9.0") != null, 30_000));
        // With the server gone, the download that follows can only fail.
        server.stop();
        // Set to null so close does not stop the server a second time.
        server = null;
        assertTrue(AppRun.click(AppRun.dialog("发现新版本 9.0").getWindow().getDecorView(), "下载"));
        // Both the failure toast and the re-offered dialog have to appear before the test goes on.
        assertTrue(run.runUntil(r -> r.toasts.contains(run.app.getString(R.string.download_failed)) && AppRun.dialog("以后再说") != null, 10_000));
        assertTrue(AppRun.click(AppRun.dialog("发现新版本 9.0").getWindow().getDecorView(), "以后再说"));
        assertTrue(run.runUntil(r -> r.screen() instanceof LoginActivity, 10_000));
    }

    @Test
    public void savedAutoLoginReachesTheMainScreen() throws Exception {
        // The account's stored password is World.loginPassword of the same text that the saved
        // login below is given, so the saved login matches it.
        server = StandInServer.start();
        server.world.register("ann", World.loginPassword("secret"), "ann", World.ADULT_NAME, World.ADULT_IDCARD, "");
        // The saved account is stored before launch, so the start logs in without the login
        // screen.
        run.savedLogin("ann", "secret");
        run.launch();
        assertTrue(run.runUntil(r -> r.screen() instanceof MainActivity, 30_000));
        assertTrue(MPGlobalData.isLogin);
        assertEquals(server.world.byName.get("ann").uid, MPGlobalData.mUid);
    }

    @Test
    public void unreachableServerGivesTheNetworkErrorNotACrash() throws Exception {
        List<Object> errors = new ArrayList<>();
        // The handler collects every text sent as show_error_str, which lets the test see the
        // error message without a dialog.
        MessageHandler shown = (message, text, action) -> errors.add(text);
        // The dispatcher is a process-wide instance, so the handler stays registered until the
        // finally block removes it, even when an assertion fails.
        MessageDispatcher.Instance().RegisterHandler(shown, MessageDefine.show_error_str);
        try {
            run.savedLogin("ann", "secret");
            run.launch();
            String error = run.app.getString(R.string.connect_login_error);
            assertTrue(run.runUntil(r -> errors.contains(error), 30_000));
            // After the error the app falls back to the login screen and stays logged out.
            assertTrue(run.runUntil(r -> r.screen() instanceof LoginActivity, 10_000));
            assertFalse(MPGlobalData.isLogin);
        } finally {
            MessageDispatcher.Instance().UnRegisterHandler(shown);
        }
    }

    /** An account with that real name on the stand-in; the app from its launcher logs in with it on the login screen. */
    private void logInFromTheStart(String account, String trueName, String idcard) throws Exception {
        // The server is kept in the field, so close stops it after the test.
        server = StandInServer.start();
        server.world.register(account, World.loginPassword("secret12"), account, trueName, idcard, "");
        run.launch();
        // The test waits for the login screen before typing into it.
        assertTrue(run.runUntil(r -> r.screen() instanceof LoginActivity, 30_000));
        run.logIn(account, "secret12");
    }

    /**
     * The current screen's root view, under which AppRun.click looks for a labelled control.
     */
    private android.view.View decor() {
        return run.screen().getWindow().getDecorView();
    }

    /** Types into a field and moves on to the next one, as the user does. */
    private static void type(Activity screen, int field, String text) {
        EditText f = screen.findViewById(field);
        // Focus is taken before the text is set and dropped after it, so listeners that act on
        // focus loss, such as the captcha check, run once for each field.
        f.requestFocus();
        f.setText(text);
        f.clearFocus();
    }
}
