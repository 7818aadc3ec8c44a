package com.rennerel.mobileplatform.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.utils.YJUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.StandInServer;
import standin.World;

/** The login screen opens with its account and password fields, server groups and login button. */
@RunWith(RobolectricTestRunner.class)
public class YJLoginActivityTest {
    @Test
    public void loginScreenShowsItsFieldsAndButton() {
        YJLoginActivity activity = Robolectric.buildActivity(YJLoginActivity.class).setup().get();

        EditText user = activity.findViewById(R.id.et_username);
        EditText password = activity.findViewById(R.id.et_password);
        Button login = activity.findViewById(R.id.bt_login);
        Spinner servers = activity.findViewById(R.id.spinner_login_server);
        assertTrue(user.isShown());
        assertTrue(password.isShown());
        assertTrue(login.isShown());
        assertEquals("登录", login.getText().toString());
        // At least one server group must be offered.
        assertTrue(servers.getAdapter().getCount() > 0);
        // The saved-account list stays hidden until its dropdown button is tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_record_username).getVisibility());
        // The screen stays a login-message handler until it finishes (it never unregisters).
        activity.finish();
    }

    @Test
    public void aDeniedOverlayPermissionIsAskedOnceSoTheFormCanBeUsed() {
        ActivityController<YJLoginActivity> controller = Robolectric.buildActivity(YJLoginActivity.class).setup();
        ShadowActivity screen = shadowOf(controller.get());
        // The first start opens the system screen for the overlay permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.getNextStartedActivity().getAction());

        // The user denies it and comes back to the login form.
        controller.pause().resume();

        // No second permission request on resume.
        assertNull(screen.getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void aLoginKeepsItsHyphenatedAccountForTheNextScreenButNotThePassword() throws Exception {
        // Started before try, so finally always stops it, even when the login fails.
        StandInServer server = StandInServer.start();
        try {
            // The account has a hyphen and is registered with the World's adult real-name data, so
            // the real-name check does not stop the login.
            server.world.register("ann-li", World.loginPassword("secret12"), "ann", World.ADULT_NAME, World.ADULT_IDCARD, "");
            MPGlobalData.isLogin = false; // the sandbox keeps the app's statics; a new start has logged in nowhere
            YJLoginActivity activity = Robolectric.buildActivity(YJLoginActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_username)).setText("ann-li");
            ((EditText) activity.findViewById(R.id.et_password)).setText("secret12");
            // The login completes asynchronously; the loop drains the main looper every 20 ms for
            // up to 20 s until the screen is finishing.
            activity.findViewById(R.id.bt_login).performClick();
            for (long end = System.currentTimeMillis() + 20_000; !activity.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20))
                shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            // The stored account list must not hold the password.
            assertFalse(YJUtil.getSPString(activity, "userlist").contains("secret12"));

            // A new login screen reads the saved account back from preferences.
            YJLoginActivity next = Robolectric.buildActivity(YJLoginActivity.class).setup().get();
            assertEquals("ann-li", ((EditText) next.findViewById(R.id.et_username)).getText().toString());
            assertEquals("", ((EditText) next.findViewById(R.id.et_password)).getText().toString());
            // The dropdown button shows the saved accounts; each row is a map whose "account" key
            // holds the name.
            next.findViewById(R.id.iv_username_more).performClick();
            ListView accounts = next.findViewById(R.id.lv_record_username);
            assertEquals("ann-li", ((Map<?, ?>) accounts.getAdapter().getItem(0)).get("account"));
            next.finish();
        } finally {
            server.stop();
        }
    }
}
