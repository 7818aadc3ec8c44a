/*
 * Checks two things: destroyed Bluetooth screens stop handling dispatcher messages, and Connection
 * keeps using a reconnected link when the old link's end is reported late. The screen tests take
 * each activity through its whole lifecycle, then send a message it used to handle and check that
 * nothing reaches the toast queue or the panel. The reconnect test opens two client links to one
 * device in turn, ends the first socket's input, and waits until the lost callback has recorded
 * that. It then checks that sending still succeeds over the second link. waitFor polls with short
 * sleeps and idles the main looper, so callbacks posted from connection threads are run.
 */
package com.rennerel.mobileplatform.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.tvplatform.bluetooth.core.Connection;
import com.rennerel.tvplatform.bluetooth.core.StatusListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth gamepad and debug screens, and the gamepad's connection to a device. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGamepadTest {
	/**
	 * Both links in the reconnect test go to this one address, so the second connect replaces the
	 * first for the same device.
	 */
	private static final String DEVICE = "00:00:5E:00:53:01";

	@Test
	public void aClosedGamepadScreenShowsNoMoreToasts() {
		// The screen is taken all the way to destroyed before any message is sent.
		Robolectric.buildActivity(BluetoothGamepad.class).setup().pause().stop().destroy();
		// Earlier toasts are cleared, so only a toast shown after the message would count.
		ShadowToast.reset();
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_show_toast, "hello", null);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aClosedDebugScreenTakesNoMoreMessages() {
		// The controller is kept so the panel can be read while the screen is alive and the screen
		// destroyed afterwards.
		ActivityController<ClientDebugActivity> screen = Robolectric.buildActivity(ClientDebugActivity.class).setup();
		TextView panel = screen.get().findViewById(R.id.debugInfoPanel);
		screen.pause().stop().destroy();
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_recieve_bluetooth_message, null, "A");
		// The panel stays empty, so the destroyed screen did not append the "A" it was sent.
		assertEquals("", panel.getText().toString());
	}

	/** Connecting again to a device: the old link's end, reported late, leaves the new link in use. */
	@Test
	public void aReconnectKeepsTheNewLinkWhenTheOldOneEnds() throws Exception {
		// Connection needs these runtime permissions before it can connect or scan.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		List<Object> lost = new ArrayList<>();
		// The lost callback is List.add invoked on lost, so each reported loss adds one entry that
		// the test can wait for.
		StatusListener listener = new StatusListener(Connection.CONN_SERVICE_READY);
		listener.setMethod(null, lost);
		Connection connection = new Connection(RuntimeEnvironment.getApplication(), listener);
		Method onLost = List.class.getMethod("add", Object.class);

		// The socket is created before connecting; the shadow device hands out the same socket
		// until it is reset, so the test holds the socket that the first link uses.
		BluetoothSocket first = socket();
		assertEquals(0, connection.connectAsClient(1, DEVICE, null, onLost));
		// A send returning 0 shows that the link is up, so the second connect starts only once the
		// first link is live.
		waitFor(() -> connection.sendMessage(DEVICE, "a") == 0);
		ShadowBluetoothDevice.reset(); // the next link gets a socket of its own
		BluetoothSocket second = socket();
		assertEquals(0, connection.connectAsClient(1, DEVICE, null, onLost));
		waitFor(() -> connection.sendMessage(DEVICE, "b") == 0);

		// Closing the first socket's input feeder ends that link's reads, so its loss is reported
		// only after the second link is already in use.
		shadowOf(first).getInputStreamFeeder().close();
		waitFor(() -> !lost.isEmpty());
		// A send that still returns 0 after the loss shows that the new link was not dropped with
		// the old one.
		assertEquals(0, connection.sendMessage(DEVICE, "c"));
		connection.shutdown();
		// The second feeder is closed after shutdown so its link's reading ends as well.
		shadowOf(second).getInputStreamFeeder().close();
	}

	private static BluetoothSocket socket() throws Exception {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DEVICE).createRfcommSocketToServiceRecord(Connection.SPP_UUID);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times with 10 ms sleeps, about 5 seconds, idling the main looper each
		// round so callbacks posted from worker threads are run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more, so a timeout fails the test here.
		assertTrue(done.getAsBoolean());
	}
}
