/*
 * Asks the system to make the device discoverable as soon as it opens, then reacts to the answer.
 * A negative result offers a retry dialog, and zero closes the activity with a toast. A positive
 * result also closes it and, when the server activity named in BluetoothGlobalData is not
 * installed, asks the dispatcher to show the Bluetooth device list.
 */
package com.rennerel.mobileplatform.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

public class DiscoverModeActivity extends Activity  {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent discoverableIntent = new Intent();
        discoverableIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        startActivityForResult(discoverableIntent, BluetoothGlobalData.DISCOVER_MODE);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		if (requestCode == BluetoothGlobalData.DISCOVER_MODE) {
			// Positive results are the granted duration in seconds and zero is a cancel; negative
			// values get the retry dialog.
			if (result < 0){
				showWarning();
			}else if (result == 0){
				Toast.makeText(this, R.string.discover_mode_disabled, Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(this, R.string.discover_mode_enabled, Toast.LENGTH_LONG).show();
				// finish only schedules the close, so the installation check and showList below
				// still run.
				finish();
				if (!checkApplication(BluetoothGlobalData.PACKAGE_NAME, BluetoothGlobalData.CLASS_NAME))
					showList();
			}
		}
	}
	
	/**
	 * The dialog is not cancelable, so the user must pick Yes, which repeats the request and
	 * returns here through onActivityResult, or No, which finishes.
	 */
	private void showWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.discover_mode_disabled);
		builder.setMessage(R.string.discover_mode_warning);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent discoverableIntent = new Intent();
		        discoverableIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		        startActivityForResult(discoverableIntent, BluetoothGlobalData.DISCOVER_MODE);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(DiscoverModeActivity.this, R.string.discover_mode_disabled, Toast.LENGTH_LONG).show();
				finish();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	private boolean checkApplication(String pak, String cls) {
		Intent intent = new Intent();
		intent.setClassName(pak, cls);
		// The intent names an explicit component, so resolveActivity returns null when no
		// installed activity has that package and class name.
		if (getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}else{
			return true;
		}
	}
	public void showList() {
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_show_bluetooth_devices, null, null);
	}
}
