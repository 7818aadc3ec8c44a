package com.rennerel.mobileplatform.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth gamepad and debug screens. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGamepadTest {
	@Test
	public void aClosedGamepadScreenShowsNoMoreToasts() {
		Robolectric.buildActivity(BluetoothGamepad.class).setup().pause().stop().destroy();
		ShadowToast.reset();
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_show_toast, "hello", null);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aClosedDebugScreenTakesNoMoreMessages() {
		ActivityController<ClientDebugActivity> screen = Robolectric.buildActivity(ClientDebugActivity.class).setup();
		TextView panel = screen.get().findViewById(R.id.debugInfoPanel);
		screen.pause().stop().destroy();
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_recieve_bluetooth_message, null, "A");
		assertEquals("", panel.getText().toString());
	}
}
