/*
 * Checks a fixed set of Android permissions for an activity and asks the system for the ones not
 * yet granted. Each check gathers the missing names, requests them in one call under request code
 * 10000, and returns true when a request was made. The grant result arrives later through the
 * activity's onRequestPermissionsResult, not through this return value. CheckPermission covers
 * general permissions and CheckBlueToothPermission the two Bluetooth ones.
 */
package com.rennerel.mobileplatform.logic;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rennerel.base.LogG;

import java.util.ArrayList;

public class AndroidPermission {

    private static String TAG = "AndroidPermission";
	/**
	 * Both methods use this one code, so a result handler cannot tell the two requests apart by
	 * code alone.
	 */
	public static final int ASK_PERMISSION_CODE_START = 10000;

	public static boolean CheckPermission(Activity activity) {
		String[] permission = { android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.INSTALL_SHORTCUT, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.WAKE_LOCK };

		// Becomes true once any permission is missing. For example, if only the two storage
		// permissions are denied, the request holds those two and the method returns true.
		boolean flag = false;
		ArrayList<String> listPermissionsNeeded = new ArrayList<String>();
		int size = permission.length;

		for (int i = 0; i < size; i++) {
			if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
				LogG.P(1, "CheckPermission No Permission " + permission[i]);

				listPermissionsNeeded.add(permission[i]);
				flag = true;
			} else {
				LogG.P(1, "CheckPermission Has Permission " + permission[i]);
			}
		}

		// When everything is already granted, nothing is requested and the caller gets false.
		if (flag == true) {
			ActivityCompat.requestPermissions(activity,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
					ASK_PERMISSION_CODE_START);
		}
		return flag;
	}
	
	/**
	 * Same flow as CheckPermission for the Bluetooth pair; its log lines reuse the CheckPermission
	 * prefix.
	 */
	public static boolean CheckBlueToothPermission(Activity activity) {
		String[] permission = { android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN};
		
		boolean flag = false;
		ArrayList<String> listPermissionsNeeded = new ArrayList<String>();
		int size = permission.length;
		
		for (int i = 0; i < size; i++) {
			if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
				LogG.P(1, "CheckPermission No Permission " + permission[i]);
				
				listPermissionsNeeded.add(permission[i]);
				flag = true;
			} else {
				LogG.P(1, "CheckPermission Has Permission " + permission[i]);
			}
		}
		
		if (flag == true) {
			ActivityCompat.requestPermissions(activity,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
					ASK_PERMISSION_CODE_START);
		}
		return flag;
	}
}
