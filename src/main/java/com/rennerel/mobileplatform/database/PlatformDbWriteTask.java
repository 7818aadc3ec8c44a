/*
 * Saves one game's control settings in the background. doInBackground takes the game name from its
 * first argument, and write fetches the save array from GameControlSettingInfo and passes it to
 * PlatformDbHelper.handleSetting, which inserts or updates by the array's first entry. It always
 * returns true.
 */
package com.rennerel.mobileplatform.database;

import android.os.AsyncTask;

import com.rennerel.mobileplatform.gameinfo.GameControlSettingInfo;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

public class PlatformDbWriteTask extends AsyncTask<String, Integer, Boolean> {

	protected String gameName;
	
	@Override
	protected Boolean doInBackground(String... names) {
		
		gameName = names[0];
		
		write();
		
		return true;
	}
    
    protected void write() {
    	String[] tmpData = GameControlSettingInfo.getInstance().getParsedStrForSave(gameName);
    	PlatformDbHelper.getInstance(MobilePlatformApplication.GetContext()).handleSetting(tmpData);
    }

	@Override
	protected void onPostExecute(Boolean result) {

	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}
}
