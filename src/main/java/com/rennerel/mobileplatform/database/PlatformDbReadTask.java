/*
 * Loads one game's control settings off the UI thread: doInBackground takes the game name from its
 * first argument and read asks the shared PlatformDbHelper for the view array. onPostExecute then
 * passes the result to GameControlSettingInfo.buildBySettingFile on the UI thread.
 */
package com.rennerel.mobileplatform.database;

import android.os.AsyncTask;

import com.rennerel.mobileplatform.gameinfo.GameControlSettingInfo;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

public class PlatformDbReadTask extends AsyncTask<String, Integer, String[]>{
	protected String gameName;
	
	protected String[] cache;

	@Override
	protected String[] doInBackground(String... names) {
		gameName = names[0];
		read();
		return cache;
	}

	@Override
	protected void onPostExecute(String[] result) {
		GameControlSettingInfo.getInstance().buildBySettingFile(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}
	
	protected void read() {
		cache = PlatformDbHelper.getInstance(MobilePlatformApplication.GetContext()).getSettingInfoForView(gameName);
	}

}
