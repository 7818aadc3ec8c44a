/*
 * Runs the account login screen: onCreate tries to turn Wi-Fi on when the device is offline,
 * clears player and game info, fills the server spinner, builds two UI-thread handlers, then
 * starts a background thread that fetches version info. That thread posts to mHandler either an
 * update prompt or the saved-credential auto-login. Manual login checks the input, hashes the
 * password with MD5 and calls LoginUtils.autoLogin. The result comes back through
 * MessageDispatcher to HandleMessage, which is registered only between onResume and onPause.
 * Real-name query and binding go through RegisterLogic, whose results reach registerHandler and
 * drive the panels, the 60-second retry countdowns and a delayed re-login.
 */
package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.config.LoginServerConfig;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.UpdateManager;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.logic.ui.RegisterLogic;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpG;
import com.rennerel.mobileplatform.utils.BundleUtils;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.LoginUtils;
import com.rennerel.mobileplatform.utils.MD5Utils;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoginActivity extends Activity implements MessageHandler, View.OnClickListener{
	/**
	 * Message codes for mHandler: GETLOGON leads to the saved-credential auto-login path and
	 * GETUPDATE to the update dialog. The version-check thread also sends GETLOGON when the check
	 * fails.
	 */
	public static final int GETLOGON = 1;// 不需要更新
	public static final int GETUPDATE = 2;// 需要更新

	/**
	 * Created in InitTrueName with registerHandler. onDestroy calls its onDestroy, and its
	 * true_name_status, idcard, true_name and nick_name fields are read after each result.
	 */
	private RegisterLogic logic = null;
	
	private String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Hold either the typed credentials (Login_Clicked) or the stored ones (readUserData).
	 * writeUserData persists them after a successful login, and the delayed re-login after
	 * real-name approval reuses them.
	 */
	private String user_name, password, password_md5;
	private int server_group, avatar_id;
	private boolean is_autologin;
	private Context mContext = null;// 窗口上下文
	private Thread mThread;
	private Handler mHandler = null;// 异步处理
	private Handler registerHandler = null;// 异步处理
	/**
	 * Set when a 60-second countdown starts and cleared in its onFinish. While true, the matching
	 * button only shows a wait toast.
	 */
	private boolean in_query_true_name_count_down = false;
	private boolean in_bind_true_name_count_down = false;
	private LinearLayout true_name_ll, query_ll, bind_ll;
	private TextView idCard, fullName;
	private Button btnQuery;
	private EditText etIDCardModify, etFullNameModify;
	private Button btnBind;
	private CountDownTimer mDownTimer3, mDownTimer2;
	private UpdateManager mUpdateManager;//更新管理器
	/**
	 * Filled by the version-check thread before it sends GETUPDATE, then read on the UI thread by
	 * mHandler.
	 */
	private String updateTitle;
	private String updateContent;
	private String updatePath;
	//是不是从主程序过来的
	private boolean isMain = false;
	//是不是新登陆
	private boolean is_newlogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// The application context is used for the Wi-Fi check below. mContext is reassigned to the
		// activity before the handlers and RegisterLogic are created.
		mContext = this.getApplication();
		//检测网络连接
		MobilePlatformApplication.Instance().ActivityNetworkInit();
		//没有联网则尝试联网
		if (!MobilePlatformApplication.Instance().isNetworkOn()) {
			WifiManager wm = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			if (!wm.isWifiEnabled())
				wm.setWifiEnabled(true);
		}
		// 登陆界面，把帐号和角色信息都清空
		PlayerInfoManager.Instance().Clear();
		GameInfoManager.Instance().Clear();
		
		TableRow tr = (TableRow)findViewById(R.id.tableRow3);
		// Hidden unconditionally; nothing in this class shows it again.
		tr.setVisibility(View.GONE);
		
		
		Spinner spinner_server = (Spinner)findViewById(R.id.spinner_login_server);

		// The spinner position later becomes server_group, so the order of
		// LoginServerConfig.server_group_ defines the group indices passed to
		// LoginUtils.autoLogin.
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item,
				LoginServerConfig.Instance().server_group_);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_server.setAdapter(adapter);
		
		
		Bundle bundle = this.getIntent().getExtras();
		
		if(bundle != null){
			// Only when this is true does OnLoginSuccess ask for the main screen; otherwise it
			// only finishes.
			this.isMain = bundle.getBoolean(BundleParameterDefine.main_login);
		}
		
		mContext = this;
		// InitHandler must run before InitTrueName, because RegisterLogic is constructed with
		// registerHandler and would otherwise receive null.
		InitHandler();// 初始化handler
		InitTrueName();
		
		//检查版本
		checkVersion();
	}
	
	@Override
	public void onResume() {
		// Registrations exist only while the activity is resumed. onPause removes them, so login
		// results that arrive while another screen is on top are not delivered here.
		MessageDispatcher.Instance().RegisterHandler(this,
				MessageDefine.network_client_login_success);
		MessageDispatcher.Instance().RegisterHandler(this,
				MessageDefine.network_client_login_failed);
		MessageDispatcher.Instance().RegisterHandler(this,
				MessageDefine.network_client_login_no_pi);
		MessageDispatcher.Instance().RegisterHandler(this,
				MessageDefine.network_client_disconnected);
		MessageDispatcher.Instance().RegisterHandler(this,
				MessageDefine.show_error_str);

		super.onResume();
		
		// Reloads preferences on every resume. After writeUserData has run, the "password" key is
		// gone, so unless other code writes it, the password field is set to "".
		readUserData();
			
		if(user_name.equals(null)|user_name.equals("")){
			this.is_newlogin = true;
		}else{
			this.is_newlogin = false;
			EditText etUserName = (EditText)this.findViewById(R.id.edit_text_user_name);
			EditText etPassword = (EditText)this.findViewById(R.id.edit_text_password);
			ImageView imageAvatar = (ImageView)findViewById(R.id.user_avatar);
			etUserName.setText(user_name);
			etPassword.setText(password);
			ResourceUtils.LoadAvatarAIntoView(imageAvatar, avatar_id);
		}
		
		// Reset on each resume, so returning to this screen marks the session as not logged in.
		MPGlobalData.isLogin = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes this activity's dispatcher subscriptions, matching the registrations made in
		// onResume.
		MessageDispatcher.Instance().UnRegisterHandler(this);
	}

	@Override
	public void onDestroy() {
		MessageDispatcher.Instance().UnRegisterHandler(this);
		// Cancelling the countdowns keeps onTick and onFinish from touching the buttons and flags
		// after the activity is gone.
		if (mDownTimer2 != null) {
			mDownTimer2.cancel();
		}
		if (mDownTimer3 != null) {
			mDownTimer3.cancel();
		}
		logic.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean HandleMessage(String str_message, Object obj_param1,
			Object obj_param2) {

		// Once the activity is finishing, it returns true without acting on the message.
		if (isFinishing()) {
			return true;
		}

		LogG.v(getPackageName(), str_message);
		if (str_message == MessageDefine.network_client_login_success) {
			LogG.v("zjh_debugtag5", "network_client_login_success");
			OnLoginSuccess();
			return false;
		}

		if (str_message == MessageDefine.network_client_login_failed) {
			// obj_param2 carries an Integer error code. 1 shows the wrong-true-name dialog and 2
			// the wrong-ID-card dialog; any other value shows nothing. The dialog's OK button
			// calls onDialogConfirm.
			Integer m_error_code = (Integer) obj_param2;
			if (m_error_code == 1) {
				showLoginNoticeDialog(R.string.login_wrong_true_name);
			}else if(m_error_code == 2){
				showLoginNoticeDialog(R.string.login_wrong_id_card);
			}
			return false;
		}

		if (str_message == MessageDefine.network_client_login_no_pi) {
			Toast toast = Toast.makeText(this, this.getResources().getString(
					R.string.login_wrong_true_name), Toast.LENGTH_LONG);
			toast.show();
			// Asks for the account's bound real-name data; the answer comes back through
			// registerHandler.
			logic.getBindedTrueName(user_name);
			return false;
		}

		if (str_message == MessageDefine.network_client_disconnected) {
			Toast toast = Toast.makeText(this, this.getResources().getString(
					R.string.login_server_disconnected), Toast.LENGTH_LONG);
			toast.show();
			LoginUtils.HideProgressDialog();
			return false;
		}
		
		if(str_message == MessageDefine.show_error_str){
			UIUtils.BetterToastShort(this, NetworkHttpG.ErrStringAlter((String)obj_param1));
			return false;
		}

		// Messages not matched above return true.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query:
			query_true_name();
			break;
        case R.id.btn_bind:
        	bind_true_name();
			break;	
		case R.id.relativeLayout1:
			true_name_ll.setVisibility(View.GONE);
			break;	
		// true_name_ll is also registered as a listener but has no case, so taps on it end here
		// and do nothing.
		default:
			break;
		}
	}
	
	public void Clear_Clicked(View v){
		EditText et_user_name = (EditText) findViewById(R.id.edit_text_user_name);
		et_user_name.setText("");
		EditText et_password = (EditText) findViewById(R.id.edit_text_password);
		et_password.setText("");
	}
	
	/**
	 * Skips login: resets the login state through reInitIsLogin, asks for the main screen and
	 * closes this one.
	 */
	public void Enter_Clicked(View v){
		
		MobilePlatformApplication.Instance().reInitIsLogin();
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_main, this,
				null);
		this.finish();
	}
	
	public void Login_Clicked(View v) {
		EditText et_user_name = (EditText) findViewById(R.id.edit_text_user_name);
		EditText et_password = (EditText) findViewById(R.id.edit_text_password);
		CheckBox cb_agree_terms = (CheckBox) findViewById(R.id.cb_agree_terms);

		user_name = et_user_name.getText().toString();
		password = et_password.getText().toString();

		// Checks run in order: empty user name, empty password, then the agreement box. The first
		// failure shows a toast, focuses the field where there is one, and aborts.
		if (user_name.length() == 0) {
			et_user_name.requestFocus();
			Toast.makeText(this, R.string.login_enter_user_name,
					Toast.LENGTH_LONG).show();
			return;
		} else if (password.length() == 0) {
			et_password.requestFocus();
			Toast.makeText(this, R.string.login_enter_password,
					Toast.LENGTH_LONG).show();
			return;
		}
		else if(!cb_agree_terms.isChecked()){
			Toast.makeText(this, "请先同意服务协议", Toast.LENGTH_SHORT).show();
			return;
		}

		Spinner spinner = (Spinner) findViewById(R.id.spinner_login_server);
		// Example: the third spinner entry gives server_group 2.
		server_group = spinner.getSelectedItemPosition();
		// Only this MD5 string is kept in MPGlobalData and, after success, in preferences;
		// writeUserData does not store the plain password.
		password_md5 = MD5Utils.GetMD5String(password.getBytes());
		
		MPGlobalData.account = user_name;
		MPGlobalData.password = password_md5;
		MPGlobalData.server_group = server_group;
		
		// Sends the login request. Success or failure comes back asynchronously as dispatcher
		// messages to HandleMessage.
		LoginUtils.autoLogin(this, server_group, user_name, password_md5);
	}

	public void Register_Clicked(View v) {
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_register, this,
				null);
	}
	
	public void Back_Clicked(View v){
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_bootselect, this,
				null);
	}
	
	public void Forget_Pass_Clicked(View v){
		// Each web link is handed to the dispatcher as a go_web message with a URI and title
		// bundle; this activity does not open the page itself.
		Bundle bundle = new Bundle();
		bundle.putString(BundleParameterDefine._web_uri,
				"http://accounts.example/index.php/accounts/forget_password");
		bundle.putString(BundleParameterDefine._web_title, "忘记密码");
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, this, bundle);
	}
	
	public void Service_Agreement_Clicked(View v){
		Bundle bundle = new Bundle();
		bundle.putString(BundleParameterDefine._web_uri,
				"https://portal.example/index.php/article/about_mobile/aid/5135");
		bundle.putString(BundleParameterDefine._web_title, "服务协议");
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, this, bundle);
	}
	
	public void Privacy_Policy_Clicked(View v){
		Bundle bundle = new Bundle();
		bundle.putString(BundleParameterDefine._web_uri,
				"http://portal.example/index.php/article/about_mobile/aid/5134");
		bundle.putString(BundleParameterDefine._web_title, "隐私政策");
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, this, bundle);
	}
	
	public void Beian_Clicked(View v){
		Bundle bundle = new Bundle();
		bundle.putString(BundleParameterDefine._web_uri,
				"https://beian.miit.gov.cn");
		bundle.putString(BundleParameterDefine._web_title, "备案信息");
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, this, bundle);
	}

	public void OnLoginSuccess() {
		Toast toast = Toast.makeText(this, this.getResources().getString(
				R.string.login_success_text), Toast.LENGTH_LONG);
		toast.show();

		LoginUtils.HideProgressDialog(); // 登陆成功后隐藏窗口
		// Persisting here lets the GETLOGON path auto-login with the stored hash on a later
		// launch.
		writeUserData();// 登陆成功写入用户数据
		MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "5", null);
		
		if(this.isMain){
			MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_main, this,
					null);
		}
		
		this.finish();
	}
	
	/**
	 * Mode 0 equals the MODE_PRIVATE used in readUserData. The plain "password" key is removed and
	 * is_autologin is set to true, and commit() writes synchronously before the activity finishes.
	 */
	private void writeUserData(){
		SharedPreferences settings = getSharedPreferences(
				"userinfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("user_name", user_name);
		editor.remove("password");
		editor.putString("password_md5", password_md5);
		editor.putInt("server_group", server_group);
		editor.putBoolean("is_autologin", true);
		editor.putBoolean("is_login_before", true);
		editor.commit();
	}
	
	private void readUserData(){
		SharedPreferences settings = getSharedPreferences(
				"userinfo", MODE_PRIVATE);
		// Missing keys default to empty strings, 0 or false, so a first run yields user_name ""
		// and no auto-login. avatar_id is only read in this class, never written.
		user_name = settings.getString("user_name", "");
		password = settings.getString("password", "");
		password_md5 = settings.getString("password_md5", "");
		server_group = settings.getInt("server_group", 0);
		avatar_id = settings.getInt("avatar_id", 0);
		is_autologin = settings.getBoolean("is_autologin", false);
	}
	
	private void InitHandler() {
		// Both handlers use the looper of the thread that calls InitHandler, which is the UI
		// thread in onCreate. Their callbacks can therefore touch views even though mHandler is
		// fed from the version-check thread.
		mHandler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == GETLOGON) {
					
					// 是否第一次打开该游戏
					readUserData();
					// Auto-login needs both a saved user name and is_autologin true. With no saved
					// name, the screen waits for a manual login.
					if (!(user_name.equals(null) | user_name.equals(""))) {
						// 用户是否曾选择过自动登陆
						if (is_autologin) {
							LoginUtils.autoLogin(mContext, server_group,
									user_name, password_md5);
						}
					}
					
				} else if (msg.what == GETUPDATE) {

					// When an update is reported, the update dialog is shown and the GETLOGON
					// auto-login does not run.
					mUpdateManager = new UpdateManager(mContext);
					mUpdateManager.checkUpdateInfo(updateTitle,updateContent,updatePath);
				}

				super.handleMessage(msg);
			}
		};

		// 实名认证查询与绑定的结果
		registerHandler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Results from RegisterLogic: 148 and 150 start the query or bind countdown before
				// processing the status, 149 processes the status and then shows obj as a dialog,
				// and 151 only shows the dialog. Each branch casts obj to String.
				if (msg.what == 148) {
					query_true_name_count_down();
					true_name_status_handle((String) msg.obj);
				} else if (msg.what == 149) {
					true_name_status_handle((String) msg.obj);
					ShowInfo((String) msg.obj);
				} else if (msg.what == 150) {
					bind_true_name_count_down();
					true_name_status_handle((String) msg.obj);
				}else if(msg.what == 151){
					ShowInfo((String)msg.obj);
				}

				super.handleMessage(msg);
			}
		};
		MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "1", null);
		
	}
	
	private void InitTrueName(){
		true_name_ll = (LinearLayout) findViewById(R.id.true_name);
		query_ll = (LinearLayout) findViewById(R.id.true_name_query);
		bind_ll = (LinearLayout) findViewById(R.id.true_name_bind);
		idCard = (TextView) findViewById(R.id.idcard);
		fullName = (TextView) findViewById(R.id.fullname);
		btnQuery = (Button) findViewById(R.id.btn_query);
		etFullNameModify = (EditText) findViewById(R.id.et_fullname_modify);
		etIDCardModify = (EditText) findViewById(R.id.et_idcard_modify);
		btnBind = (Button) findViewById(R.id.btn_bind);

		true_name_ll.setOnClickListener(this);
		findViewById(R.id.relativeLayout1).setOnClickListener(this);
		btnQuery.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		
		// Passing registerHandler to RegisterLogic is how real-name results reach this activity.
		logic = new RegisterLogic(this, registerHandler);
	}
	
	private void checkVersion() {
		try {
			MPGlobalData.ver = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	 
		// The null check starts the version-check thread at most once per activity instance.
		if (mThread == null) {
			mThread = new Thread(runnable);
			mThread.start();
		}
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "2", null);
			Message msg = new Message();
			String checkUrl = RennerelUrls.getCheckVersionUrl();
			try {
				URL url = new URL(checkUrl);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				try {
				// Only the connect timeout is set. A failed connect or any parse error lands in
				// the outer catch.
				con.setConnectTimeout(5 * 1000);
				con.setRequestMethod("GET");
				int responseCode = con.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = con.getInputStream();
					
					byte[] data;
					try {
						data = CommonUtils.readFromStream(inputStream);
					} finally {
						inputStream.close();
					}
					// 把字节数组转换为字符串
					String json = new String(data, "UTF-8");
					JSONObject json_object = new JSONObject(json);
					// Example: {"update":0} leads to GETLOGON. Any non-zero value also requires
					// title, content and path, and a missing key throws into the catch, which
					// falls back to GETLOGON.
					int update = json_object.getInt("update");
					if (update == 0) {
						msg.what = GETLOGON;
						msg.obj = json;
						mHandler.sendMessage(msg);
					} else {
						// These fields are written before sendMessage, so the handler sees them
						// when GETUPDATE arrives.
						updateTitle = json_object.getString("title");
						updateContent = json_object.getString("content");
						updatePath = json_object.getString("path");
						msg.what = GETUPDATE;
						msg.obj = json;
						mHandler.sendMessage(msg);
					}
				} else {
					//错误：获取服务器版本失败
					MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "4", null);
					// A non-200 response still sends GETLOGON, so auto-login is attempted even
					// when the version check fails.
					msg.what = GETLOGON;
					mHandler.sendMessage(msg);
				}
				} finally {
					// Disconnect runs on every path once the connection is open.
					con.disconnect();
				}
			} catch (Exception e) {
				//错误：获取服务器版本失败
				MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "4", null);
				msg.what = GETLOGON;
				mHandler.sendMessage(msg);
			}
		}
	};
	
	public String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packageInfo.versionName;
 
	}
	
	private void showLoginNoticeDialog(int id) {
		// getMethod finds only public methods, so onDialogConfirm must stay public and take no
		// parameters. If the lookup fails, null is passed to the dialog.
		Method method=null;
		try {
			method = this.getClass().getMethod("onDialogConfirm");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		CommonAlertDialog.showDialog(this, R.style.CommonAlertDialog,
				R.string.login_failed_text, id, R.string.OK, method, this);
	}
	
	public void onDialogConfirm(){
		// Opens the real-name web page through the dispatcher's go_web message.
		Bundle bundle = BundleUtils.go_true_name_bundle();
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, this, bundle);
	}
	
	private void bind_true_name(){
		if (in_bind_true_name_count_down) {
			Toast.makeText(this, "请等待倒计时", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sends the typed full name and ID card. A result with code 150 starts the bind countdown.
		this.logic.bind_true_name(etFullNameModify.getText().toString(), etIDCardModify.getText().toString());
	}
	
	private void query_true_name(){
		if (in_query_true_name_count_down) {
			Toast.makeText(this, "请等待倒计时", Toast.LENGTH_SHORT).show();
			return;
		}
		this.logic.query_true_name();
	}
	
	private void query_true_name_count_down() {
		in_query_true_name_count_down = true;
		// Runs for 60 seconds with 1-second ticks. Integer division shows whole seconds; for
		// example, 59400 ms left displays 59秒后重试.
		mDownTimer2 = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnQuery.setText(millisUntilFinished / 1000 + "秒后重试");
			}

			@Override
			public void onFinish() {
				btnQuery.setText("重新查询实名验证状态");
				in_query_true_name_count_down = false;
			}
		}.start();
	}
	
	private void bind_true_name_count_down() {
		in_bind_true_name_count_down = true;
		mDownTimer3 = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnBind.setText(millisUntilFinished / 1000 + "秒后重试");
			}

			@Override
			public void onFinish() {
				btnBind.setText("重新绑定实名");
				in_bind_true_name_count_down = false;
			}
		}.start();
	}
	
	private void true_name_status_handle(String str) {
		// Status 1 (verification passed) fills the bind fields, hides the overlay, and after 3000
		// ms retries login through mHandler with the current user_name and password_md5.
		if (logic.true_name_status == 1) {
			updateBindLl();
			query_ll.setVisibility(View.VISIBLE);
			bind_ll.setVisibility(View.GONE);
			true_name_ll.setVisibility(View.GONE);
			ShowInfo(str);
			Toast.makeText(this, "实名认证通过", Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					LoginUtils.autoLogin(mContext, server_group,
					user_name, password_md5);
				}
			}, 3000);      
			

		} else if (logic.true_name_status == 2) {
			// Status 2 shows the pending message and the read-only query panel with ID card, name
			// and nickname.
			ShowInfo("实名认证中，请耐心等待");
			query_ll.setVisibility(View.VISIBLE);
			bind_ll.setVisibility(View.GONE);
			true_name_ll.setVisibility(View.VISIBLE);
			updateQueryLl();
		} else if (logic.true_name_status == -1|| logic.true_name_status == -2|| logic.true_name_status == -3) {
			// Statuses -1, -2 and -3 open the bind panel prefilled from logic and show str. Any
			// other status opens the bind panel with no prefill and no message.
			updateBindLl();
			query_ll.setVisibility(View.GONE);
			bind_ll.setVisibility(View.VISIBLE);
			true_name_ll.setVisibility(View.VISIBLE);
			ShowInfo(str);
		} else {
			query_ll.setVisibility(View.GONE);
			bind_ll.setVisibility(View.VISIBLE);
			true_name_ll.setVisibility(View.VISIBLE);

		}

	}
	
	private void updateQueryLl(){
		idCard.setText(logic.idcard);
		fullName.setText(logic.true_name);
		TextView nickname = (TextView)findViewById(R.id.nickname);
		nickname.setText(logic.nick_name);
	}
	
	private void updateBindLl(){
		etIDCardModify.setText(logic.idcard);
		etFullNameModify.setText(logic.true_name);
	}
	
	private void ShowInfo(String str) {
		CommonAlertDialog.showDialog(this, R.style.CommonAlertDialog, str);
	}

}
