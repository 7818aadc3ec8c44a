/*
 * Shows a logged-in settings screen with the app version and logout actions. Entering the screen
 * calls writeUserAutoLoginFalse, so that call runs even if the user only presses back. The logout
 * button also resets the login state, finishes, and asks the dispatcher for the login screen.
 * Logout_Clicked finishes, sends log code 36 and asks for the login screen without resetting the
 * state itself.
 */
package com.rennerel.mobileplatform.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;

public class LogoutActivity extends AfterLoginActivity implements MessageHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setup);
		super.onCreate(savedInstanceState);
		
		MobilePlatformApplication.Instance().writeUserAutoLoginFalse();
		
		Button btn_backforward = (Button) findViewById(R.id.button_titlebar_back);
		btn_backforward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		Button btn_change_account = (Button) findViewById(R.id.button_logout);
		btn_change_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 注销游戏
				MobilePlatformApplication.Instance().reInitIsLogin();
				MobilePlatformApplication.Instance().writeUserAutoLoginFalse();
				finish();
				
				// finish() only schedules the close, so the message is still sent with this
				// activity as sender.
				MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, LogoutActivity.this, null);
			}
		});
		
		TextView tv_ver = (TextView)findViewById(R.id.setup_gameversion);
		// MPGlobalData.ver is set by LoginActivity.checkVersion; if that lookup failed, it keeps
		// whatever value it held before.
		tv_ver.setText(MPGlobalData.ver);
	}

	@Override
	public boolean HandleMessage(String str_message, Object obj_param1, Object obj_param2) {
		// Returns false for every message.
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void Logout_Clicked(View v) {
		// 注销游戏
		finish();
		MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "36", null);
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, LogoutActivity.this, null);
	}
	
	public void Beian_Clicked(View v){
		Bundle bundle = new Bundle();
		bundle.putString(BundleParameterDefine._web_uri,
				"https://beian.miit.gov.cn");
		bundle.putString(BundleParameterDefine._web_title, "备案信息");
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, this, bundle);
	}
	
}
