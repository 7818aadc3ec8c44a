package com.rennerel.mobileplatform.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.rennerel.mobileplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen (issue 6) opens with its account and password fields, server groups and login button. */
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
        assertTrue(servers.getAdapter().getCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.lv_record_username).getVisibility());
        // The screen stays a login-message handler until it finishes (it never unregisters).
        activity.finish();
    }
}
