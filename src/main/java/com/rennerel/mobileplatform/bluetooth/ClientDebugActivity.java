/*
 * Shows Bluetooth messages received through the message dispatcher as a running text log. It finds
 * the panel before registering for ui_recieve_bluetooth_message in onCreate, and it unregisters in
 * onDestroy.
 */
package com.rennerel.mobileplatform.bluetooth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;

public class ClientDebugActivity extends Activity implements MessageHandler {

	TextView debugClientTitle, debugInfoPanel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_debug);
		debugInfoPanel = (TextView)findViewById(R.id.debugInfoPanel);
		MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.ui_recieve_bluetooth_message);
	}
	
	@Override
	protected void onDestroy() {
		MessageDispatcher.Instance().UnRegisterHandler(this);
		super.onDestroy();
	}
	
	@Override
	public boolean HandleMessage(String message, Object arg0, Object arg1) {
		
		if (message == MessageDefine.ui_recieve_bluetooth_message){
			// The text travels in arg1; concatenating with an empty string turns a null text into
			// the word null instead of throwing.
			String msg = (String)arg1;
			debugInfoPanel.append("" + msg + "\n");
		}
		return false;
	}

}
