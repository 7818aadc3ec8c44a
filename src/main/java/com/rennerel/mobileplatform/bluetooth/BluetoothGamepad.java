/*
 * Runs a gamepad screen that connects to a remote device over Bluetooth through the connection
 * held in MobilePlatformApplication. Start-up shows a progress dialog. If the adapter is off, it
 * first asks the system for discoverability; otherwise it goes straight to initConnect.
 * initConnect resolves the public callback methods by reflection and hands a listener to
 * MobilePlatformApplication.initConnection. When the service reports ready, the activity connects
 * as a client and hides the dialog. Dispatcher messages are forwarded to the device or shown as
 * toasts, and onDestroy unregisters and shuts the connection down.
 */
package com.rennerel.mobileplatform.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.utils.LoginUtils;
import com.rennerel.tvplatform.bluetooth.core.IStatusListener;
import com.rennerel.tvplatform.bluetooth.core.StatusListener;

import java.lang.reflect.Method;

public class BluetoothGamepad extends Activity implements MessageHandler
{
    /**
     * Both views are found only in initConnect, so they stay null if discoverability is refused;
     * addDebugText checks for that.
     */
    private TextView debugText;
    private ScrollView debugTextScrollView;
    
    
    private IStatusListener serviceReadyListener;
    private Method msgReceivedMd, connLostMd;
    private Method incomingMd, maxConnMd;
    private String TAG ="BluetoothGamepad";
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluetooth_gamepad_dynamic);
        
        // Undone by UnRegisterHandler in onDestroy.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.ui_send_bluetooth_message);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.ui_show_toast);
        
        // The dialog stays up until OnConnectionServiceReady runs or onActivityResult sees a
        // refused discoverability request, the only two places that hide it.
        LoginUtils.ShowProgressDialog(this, getResources().getString(R.string.login_progress_title), getResources().getString(R.string.login_progress_message));
        
        initBluetooth();
    }
    
    private void initBluetooth() {
    	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// With the adapter off, a discoverability request is made instead of connecting. Its
		// answer comes back to onActivityResult under DISCOVER_MODE, which calls initConnect only
		// on a positive result.
		if (!bluetoothAdapter.isEnabled()) {
            Intent discoverableIntent = new Intent();
            discoverableIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            startActivityForResult(discoverableIntent, BluetoothGlobalData.DISCOVER_MODE);
        }else
        	initConnect();
	}
    
    protected void initConnect() {
        serviceReadyListener = new StatusListener(BluetoothGlobalData.CONN_SERVICE_READY);
        
        // getMethod finds only public methods, so the callbacks below must stay public with these
        // exact names and parameter types. If one lookup fails, the exception is logged and that
        // field, and every field assigned after it in this block, stays null.
        try
        {
            serviceReadyListener.
                setMethod(getClass().getMethod("OnConnectionServiceReady"),this);
            incomingMd = getClass().getMethod("OnIncomingConnection", String.class);
            maxConnMd = getClass().getMethod("OnMaxConnectionsReached");
            msgReceivedMd = getClass().getMethod("OnMessageReceived",String.class,String.class);
            connLostMd = getClass().getMethod("OnConnectionLost",String.class);
        }catch (NoSuchMethodException e){
            LogG.d(TAG,"No Such Method Exception : onCreate :: " + e.getMessage());
        }
        
        // Passes the listener bound to OnConnectionServiceReady above; the client connection
        // itself starts only from that callback.
        MobilePlatformApplication.initConnection(serviceReadyListener);
        
        debugTextScrollView =  (ScrollView)findViewById(R.id.debugTextScrollView);
        debugText = (TextView)findViewById(R.id.debugText);
    }
    
    @Override
    public boolean HandleMessage(String message, Object arg0, Object arg1) {
    	// Messages are matched by reference against the MessageDefine constants, so senders must
    	// pass those same constant objects.
    	if (message == MessageDefine.ui_send_bluetooth_message){
    		// arg1 carries the text and the target is always BluetoothGlobalData.cdv; arg0 is not
    		// used for this message.
    		sendMsg(BluetoothGlobalData.cdv, (String)arg1);
    	}else if (message == MessageDefine.ui_show_toast){
    		// Toast.makeText throws a RuntimeException when called on a thread without a Looper,
    		// so a toast request from a worker thread is printed instead of ending the activity.
    		try{
    			Toast.makeText(this, (String)arg0, Toast.LENGTH_LONG).show();
    		}catch (RuntimeException e) {
    			e.printStackTrace();
    		}
    		
    	}
		return false;
	}
    
    /** Sends a message to a connected device, if a connection exists.
     *  userID - the device to send to
     *  message - the message to send
     */
    public void sendMsg(String userID, String message) {
        if(MobilePlatformApplication.mConnection != null)
            MobilePlatformApplication.mConnection.sendMessage(userID, message);
    }
    
    /**
     * Reached through the status listener registered for CONN_SERVICE_READY; it starts the client
     * connection before removing the progress dialog.
     */
    public void OnConnectionServiceReady() {
    	LogG.d(TAG,"OnConnectionServiceReady");
        waitBeConnected();
		LoginUtils.HideProgressDialog();
	}

	public void OnIncomingConnection(String user) {
		LogG.d(TAG,"OnIncomingConnection :: " + user);
		LogG.d(TAG,"OnIncomingConnection");
	}

	public void OnMaxConnectionsReached() {
		LogG.d(TAG,"OnMaxConnectionsReached");
	}

	public void OnMessageReceived(String user, String message) {
		LogG.d(TAG,"OnMessageReceived :: " + user + " :: " + message);
	}

	public void OnConnectionLost(String user) {
		LogG.d(TAG,"OnConnectionLost :: " + user);
		LogG.d(TAG,"OnConnectionLost :: " + user);
	}
    
    protected void waitBeConnected() {
    	// START_MODE is set before connecting so shared state reads client mode during the
    	// attempt. The message-received and connection-lost methods resolved in initConnect are
    	// passed along, and they are null if their lookup failed.
    	BluetoothGlobalData.START_MODE = BluetoothGlobalData.CLIENT_MODE;
    	MobilePlatformApplication.mConnection.connectAsClient(1,"00:00:5E:00:53:01",msgReceivedMd,connLostMd);
    }


    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        
    	if (requestCode == BluetoothGlobalData.DISCOVER_MODE) {
    		// A granted discoverability request answers with a positive duration in seconds, so
    		// zero or negative means refused. For example, 300 leads to initConnect, while 0 shows
    		// the disabled toast and drops the dialog.
    		if (result < 0 || result == 0){
    			Toast.makeText(this, R.string.discover_mode_disabled, Toast.LENGTH_LONG).show();
    			LoginUtils.HideProgressDialog();
    		}else{
    			Toast.makeText(this, R.string.discover_mode_enabled, Toast.LENGTH_LONG).show();
    			initConnect();
    		}
    	}
    }
    
    private void addDebugText(String text){
    	// Appends one line and scrolls to the bottom so the newest entry stays visible.
    	if (null != debugTextScrollView && null != debugText){
    		debugText.append(text + "\n");
            debugTextScrollView.fullScroll(View.FOCUS_DOWN);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Returns true for every key, so the system never runs its default handling; Back
    	// therefore has to finish the activity explicitly.
    	addDebugText("===>> KeyCode = " + keyCode);
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		this.finish();
    	}
        return true;
    }

    @Override
    protected void onDestroy() {
		// The connection held in MobilePlatformApplication is shut down here, so leaving this
		// screen ends the session for any other user of that field.
		MessageDispatcher.Instance().UnRegisterHandler(this);
		if (null != MobilePlatformApplication.mConnection)
			MobilePlatformApplication.mConnection.shutdown();
    	super.onDestroy();
	}
}
