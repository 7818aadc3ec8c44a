/*
 * Registration screen for an account, with follow-up real-name verification panels. Input fields
 * are checked when they lose focus, mostly by handing the text to RegisterLogic, which reports
 * back through registerHandler as Message what-codes. The handler turns those codes into per-field
 * error flags and error text, and register() reads the flags before it submits. After a register,
 * query or bind result, true_name_status_handle swaps the visible panel according to
 * logic.true_name_status. Three 60-second countdowns throttle resending the SMS code, re-querying
 * and re-binding.
 */
package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.ui.RegisterLogic;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.utils.MD5Utils;

/**
 * The activity is its own focus and click listener, so one onFocusChange and one onClick dispatch
 * on view id for every field and button wired in initRegister.
 */
public class RegisterActivity extends Activity implements MessageHandler, View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Created by InitHandler and passed to RegisterLogic, so results arrive here; it is also used
	 * to post the delayed finish after verification passes.
	 */
	private Handler registerHandler=null;
	private RegisterLogic logic = null;
	private String TAG = "RegisterActivity";
	private LinearLayout reg_ll, query_ll, bind_ll;
	private EditText etUsername;
	private EditText etPassword;
	private EditText etNickname;
	private EditText etFullName;
	private EditText etIDCard;
	private EditText etImageCaptcha;
	private EditText etPhoneNumber;
	private EditText etSmsCode;
	private Button btnRegister;
	private Button btnQuery;
	private Button btnBind;
	private CheckBox cbAgreeTerms;
	private Button btnSendVerify;
	private ImageView pic_varify;
	private TextView idCard;
	private TextView fullName;
	private TextView usernameError;
	private TextView passwordError;
	private TextView nicknameError;
	private TextView fullNameError;
	private TextView idcardError;
	private TextView imagecaptchaError;
	private TextView phoneNumberError;
	private TextView smsCodeError;

	private EditText etFullNameModify;
	private EditText etIDCardModify;
	private CountDownTimer mDownTimer;
	private CountDownTimer mDownTimer2;
	private CountDownTimer mDownTimer3;

	private String hash="";

	/**
	 * Per-field failure flags, set by a failure code or the local password check and cleared by
	 * the matching success code; CheckError reads them in a fixed order. They start false, so a
	 * field that never lost focus does not block registration.
	 */
	private boolean bbsname_error = false;
	private boolean nickname_error = false;
	private boolean password_error = false;
	private boolean mobile_error = false;
	private boolean idcard_error = false;
	private boolean full_name_error = false;
	private boolean sec_error = false;
	private boolean varify_error = false;
	/**
	 * Cooldown guards: each is true for the 60 seconds after a successful send, query or bind, and
	 * while set the matching button shows a wait toast instead of calling the logic.
	 */
	private boolean in_send_varify_count_down = false;
	private boolean in_query_true_name_count_down = false;
	private boolean in_bind_true_name_count_down = false;
	
	private Context context;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		webRegister();
		// InitHandler must run before initRegister, because initRegister constructs RegisterLogic
		// with registerHandler; in the other order the logic would get null.
		InitHandler();
		initRegister();
	}
	
	@Override
	public void onDestroy(){
		// Cancelling the timers stops onTick and onFinish from touching views after destruction,
		// and clearing the handler also drops any pending delayed finish.
		if (mDownTimer != null) mDownTimer.cancel();
		if (mDownTimer2 != null) mDownTimer2.cancel();
		if (mDownTimer3 != null) mDownTimer3.cancel();
		registerHandler.removeCallbacksAndMessages(null);
		logic.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume(){
		super.onResume();
		LogG.d(getLocalClassName(), "onResume");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Unregisters this activity from the dispatcher singleton whenever it leaves the
		// foreground.
		MessageDispatcher.Instance().UnRegisterHandler(this);
	}

	private void webRegister()
	{
	}
	
	public void Get_Regedit(View view){
	}
	
	/**
	 * Leaves registration by asking the dispatcher to open the login screen; Back_Clicked reuses
	 * this.
	 */
	public void Get_Login(View view){
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, this, null);
	}
	
	/**
	 * Opens the agreement page in the in-app web screen by passing its URI and title in a Bundle
	 * through the dispatcher; Privacy_Policy_Clicked does the same for the policy page.
	 */
	public void Service_Agreement_Clicked(View view)
	{
		Bundle bundle = new Bundle();
		bundle.putString(BundleParameterDefine._web_uri, "https://portal.example/index.php/article/about_mobile/aid/5135");
		bundle.putString(BundleParameterDefine._web_title, "服务协议");
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, RegisterActivity.this, bundle);
	}

	public void Privacy_Policy_Clicked(View view)
	{
		Bundle bundle = new Bundle();
		bundle.putString(BundleParameterDefine._web_uri, "http://portal.example/index.php/article/about_mobile/aid/5134");
		bundle.putString(BundleParameterDefine._web_title, "隐私政策");
		MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, RegisterActivity.this, bundle);
	}

	public void Back_Clicked(View view){
		Get_Login(view);
	}
	
	/**
	 * Binds the views and registers focus listeners on the inputs. The SMS code field gets none
	 * and is only read at submit. Click listeners go on the buttons and the captcha image, then
	 * the logic is created and the first captcha is requested.
	 */
	private void initRegister()
	{
		reg_ll = (LinearLayout) findViewById(R.id.true_name_reg);
		query_ll = (LinearLayout) findViewById(R.id.true_name_query);
		bind_ll = (LinearLayout) findViewById(R.id.true_name_bind);
		
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		etNickname = (EditText) findViewById(R.id.et_nickname);
		etFullName = (EditText) findViewById(R.id.et_fullname);
		etIDCard = (EditText) findViewById(R.id.et_idcard);
		etImageCaptcha = (EditText) findViewById(R.id.et_imagecaptcha);
		etPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
		etSmsCode = (EditText) findViewById(R.id.et_smscode);
		btnRegister = (Button) findViewById(R.id.btn_register);
		cbAgreeTerms = (CheckBox) findViewById(R.id.cb_agree_terms);
		btnSendVerify = (Button) findViewById(R.id.btn_send);
		idCard = (TextView) findViewById(R.id.idcard);
		fullName = (TextView) findViewById(R.id.fullname);
		btnQuery = (Button) findViewById(R.id.btn_query);
		etFullNameModify= (EditText) findViewById(R.id.et_fullname_modify);
		etIDCardModify= (EditText) findViewById(R.id.et_idcard_modify);
		btnBind = (Button) findViewById(R.id.btn_bind);
		
		
		etFullNameModify= (EditText) findViewById(R.id.et_fullname_modify);
		etIDCardModify= (EditText) findViewById(R.id.et_idcard_modify);
		
		usernameError = (TextView) findViewById(R.id.username_error);;
		passwordError = (TextView) findViewById(R.id.password_error);;
		nicknameError = (TextView) findViewById(R.id.nickname_error);;
		fullNameError = (TextView) findViewById(R.id.fullname_error);;
		idcardError = (TextView) findViewById(R.id.idcard_error);;
		imagecaptchaError = (TextView) findViewById(R.id.imagecaptcha_error);;
		phoneNumberError = (TextView) findViewById(R.id.phonenumber_error);;
		smsCodeError = (TextView) findViewById(R.id.smscode_error);;
		
		pic_varify= (ImageView) findViewById(R.id.pic_varify);
		
		etUsername.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		etNickname.setOnFocusChangeListener(this);
		etFullName.setOnFocusChangeListener(this);
		etIDCard.setOnFocusChangeListener(this);
		etImageCaptcha.setOnFocusChangeListener(this);
		etPhoneNumber.setOnFocusChangeListener(this);
		
		etFullNameModify.setOnFocusChangeListener(this);
		etIDCardModify.setOnFocusChangeListener(this);
		
		
		btnRegister.setOnClickListener(this);
		pic_varify.setOnClickListener(this);
		btnSendVerify.setOnClickListener(this);
		btnQuery.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		logic = new RegisterLogic(this,registerHandler);
		// The captcha image is shown when code 18 arrives in the handler.
		logic.getSec();
	}
	
	
	
	private void InitHandler()
    {
		// Built on Looper.myLooper(), the thread running onCreate, so the view updates in
		// handleMessage run on the UI thread.
		registerHandler = new Handler(Looper.myLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					// 错误信息，仅记录日志
					if (msg.what == 2)
					{
						if (msg.obj instanceof String)
							LogG.d(TAG, (String)msg.obj);
						else
							LogG.d(TAG, "unknown error");
						return;
					}
					// 获取图片验证码成功
					else if (msg.what == 18)
					{
						// msg.obj is passed to Glide as a string source, with the logo shown until
						// it loads; any exception while building the request is logged instead of
						// propagating.
						try
						{
							Glide.with(context)
								.load((String)msg.obj)
								.placeholder(R.drawable.logo)
								.into(pic_varify);
						}
						catch (Exception e)
						{
							LogG.e("EXCEPTION", "GET_SEC_SUCCESS Glide Exception");
						}
					}
					// 验证验证码
					else if (msg.what == 19){ 
						ShowSecError((String)msg.obj);
					}
					else if (msg.what == 20){ 
						sec_error = false;
						imagecaptchaError.setText("");
					}
					else if (msg.what == 21){ 
						sec_error = true;
						imagecaptchaError.setText((String)msg.obj);
					}
					// 验证用户名
					else if (msg.what == 50){
						bbsname_error = false;
						usernameError.setText("");
					}
					else if (msg.what == 67){
						bbsname_error = true;
						usernameError.setText((String)msg.obj);
					}
					// 验证昵称
					else if (msg.what == 82){
						nickname_error = false;
						nicknameError.setText("");
					}
					else if (msg.what == 83){
						nickname_error = true;
						nicknameError.setText((String)msg.obj);
					}
					// 验证手机号
					else if (msg.what == 98){
						mobile_error = false;
						phoneNumberError.setText("");
					}
					else if (msg.what == 99){
						mobile_error = true;
						phoneNumberError.setText((String)msg.obj);
					}
					// 发送短信验证码
					else if (msg.what == 114){
						// The cooldown starts before the toast, so further send taps are refused
						// for 60 seconds.
						send_varify_count_down();
						Toast.makeText(RegisterActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					}
					else if (msg.what == 115){
						ShowInfo((String)msg.obj);
					}
					// 验证身份证号
					else if (msg.what == 130){
						idcard_error = false;
						idcardError.setText("");
					}
					else if (msg.what == 131){
						idcard_error = true;
						idcardError.setText((String)msg.obj);
					}
					// 验证姓名
					else if (msg.what == 146){
						full_name_error = false;
						fullNameError.setText("");
					}
					else if (msg.what == 147){
						full_name_error = true;
						fullNameError.setText((String)msg.obj);
					}
					// 注册的web返回
					else if (msg.what == 258){
						// The inputs are saved before the panels switch, because resetUserData
						// reads them from the still-filled fields.
						resetUserData();
						ShowInfo((String)msg.obj);
						true_name_status_handle((String)msg.obj);
					}
					else if (msg.what == 259){
						ShowInfo((String)msg.obj);
					}
					// 查询实名状态
					else if (msg.what == 148){
						// A query result starts the query cooldown, then re-renders the panels
						// from the status the logic now holds.
						query_true_name_count_down();
						true_name_status_handle((String)msg.obj);
					}
					else if (msg.what == 149){
						ShowInfo((String)msg.obj);
					}
					// 绑定实名
					else if (msg.what == 150){
						bind_true_name_count_down();
						true_name_status_handle((String)msg.obj);
					}
					else if (msg.what == 151){
						ShowInfo((String)msg.obj);
					}
				}
			};
    }

	/**
	 * Hides the registration panel and chooses the next one from logic.true_name_status. Status 1
	 * shows the query panel with title and a success toast, then finishes after 3000 ms. Status 2
	 * fills the query panel and shows a fixed waiting message. Statuses -1, -2 and -3 prefill and
	 * show the bind panel with title and a failure toast. Any other value shows the bind panel
	 * silently. Example: -2 calls updateBindLl, hides the query panel, shows the bind panel, opens
	 * the dialog and toasts.
	 */
	private void true_name_status_handle(String title)
	{
		
		reg_ll.setVisibility(View.GONE);
		if (logic.true_name_status == 1) {
			query_ll.setVisibility(View.VISIBLE);
			bind_ll.setVisibility(View.GONE);
			ShowInfo(title);
			Toast.makeText(this, "实名认证通过", Toast.LENGTH_SHORT).show();
			registerHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}}, 3000); 
		} else if (logic.true_name_status == 2) {
			ShowInfo("实名认证中，请耐心等待");
            query_ll.setVisibility(View.VISIBLE);
            bind_ll.setVisibility(View.GONE);
			updateQueryLl();
		} else {
			if (logic.true_name_status == -1 || logic.true_name_status == -2 || logic.true_name_status == -3) {
				updateBindLl();
                query_ll.setVisibility(View.GONE);
                bind_ll.setVisibility(View.VISIBLE);
                ShowInfo(title);
				Toast.makeText(this, "实名认证未通过,请修改后提交检查", Toast.LENGTH_SHORT).show();
			} else {
                query_ll.setVisibility(View.GONE);
                bind_ll.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Copies the identity held by the logic into the read-only query panel; the nickname view is
	 * looked up on each call rather than cached.
	 */
	private void updateQueryLl() {
		this.idCard.setText(logic.idcard);
		this.fullName.setText(logic.true_name);
		TextView niceName = (TextView) findViewById(R.id.nickname);
		niceName.setText(logic.nick_name);
	}
	
	/**
	 * Prefills the editable bind fields with the identity the logic last held, so the user edits
	 * rather than retypes.
	 */
	private void updateBindLl() {
		etIDCardModify.setText(logic.idcard);
		etFullNameModify.setText(logic.true_name);
	}
	private void getSec()
	{
		logic.getSec();
	}

	private void checkSec()
	{
		logic.checkSec(etImageCaptcha.getText().toString());
	}

	private void check_bbsname()
	{
		logic.check_bbsname(etUsername.getText().toString());
	}

	/**
	 * The only check done locally, with no round trip: a length from 6 to 22 inclusive passes.
	 * Example: 5 characters sets the flag and error text, and 22 clears both.
	 */
	private void check_password()
	{
		String pwd  = etPassword.getText().toString();
		Message msg = new Message();
		int len = pwd.length();
		if(len <= 22 && len >= 6)
		{
			password_error = false;
			passwordError.setText("");
		}
		else
		{
			password_error = true;
			passwordError.setText("登录密码长度为6-22位的字符");
		}
		
	}

	/**
	 * Sends the nickname field; the result returns as code 82 or 83.
	 */
	private void check_username()
	{	
		logic.check_username(etNickname.getText().toString());
	}

	private void check_mobile()
	{
		logic.check_mobile(etPhoneNumber.getText().toString());
	}

	private void check_idcard()
	{
		logic.check_idcard(etIDCard.getText().toString());
	}

	private void check_full_name()
	{
		logic.check_full_name(etFullName.getText().toString());
	}

	/**
	 * While the bind cooldown runs, a tap only toasts; otherwise the edited name and ID are sent,
	 * and a success (code 150) starts the cooldown.
	 */
	private void bind_true_name() {
		if (in_bind_true_name_count_down) {
			Toast.makeText(this, "请等待倒计时", Toast.LENGTH_SHORT).show();
		} else {
			logic.bind_true_name(etFullNameModify.getText().toString(), etIDCardModify.getText().toString());
		}
	}

	private void query_true_name() {
		if (in_query_true_name_count_down) {
			Toast.makeText(this, "请等待倒计时", Toast.LENGTH_SHORT).show();
		} else {
			logic.query_true_name();
		}
	}

	/**
	 * Ticks every 1000 ms for 60000 ms and shows whole seconds left by integer division, so 45500
	 * ms left shows 45. onFinish restores the label and clears the guard.
	 */
	private void query_true_name_count_down() {
		in_query_true_name_count_down = true;
		mDownTimer2 = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnQuery.setText((millisUntilFinished / 1000) + "秒后重试");
            }

            @Override
            public void onFinish() {
                btnQuery.setText("重新查询实名验证状态");
				in_query_true_name_count_down = false;
            }
        };
        mDownTimer2.start();
	}

	private void bind_true_name_count_down() {
		in_bind_true_name_count_down = true;
		mDownTimer3 = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnBind.setText((millisUntilFinished / 1000) + "秒后重试");
            }

            @Override
            public void onFinish() {
                btnBind.setText("重新绑定实名");
				in_bind_true_name_count_down = false;
            }
        };
        mDownTimer3.start();
	}

	/**
	 * Same scheme as the query countdown, applied to the SMS send button.
	 */
	private void send_varify_count_down() {
		in_send_varify_count_down = true;
		mDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnSendVerify.setText((millisUntilFinished / 1000) + "秒后重试");
			}

			@Override
			public void onFinish() {
				btnSendVerify.setText("重新发送");
				in_send_varify_count_down = false;
			}
		};
		mDownTimer.start();
	}

	/**
	 * Sends the phone number together with the current image captcha text, so both must be entered
	 * before tapping send.
	 */
	private void send_varify()
	{
		if (in_send_varify_count_down) {
			Toast.makeText(this, "请等待倒计时", Toast.LENGTH_SHORT).show();
		} else {
			String mobile = etPhoneNumber.getText().toString();
			String sec = etImageCaptcha.getText().toString();
			logic.send_varify(mobile, sec);
		}
	}

	/**
	 * The agreement checkbox is checked first, then CheckError; only when neither blocks are all
	 * eight inputs read and submitted. The flags cover only fields that have already lost focus,
	 * so untouched fields reach logic.register exactly as entered.
	 */
	private void register()
	{	
		if (!cbAgreeTerms.isChecked()) {  
			Toast.makeText(RegisterActivity.this, "请先同意服务协议", Toast.LENGTH_SHORT).show();
			
		}
		else
		{
			if (CheckError())
			{
				return;
			}
			
			String username = etUsername.getText().toString();
			String password = etPassword.getText().toString();
			String nickname = etNickname.getText().toString();
			String full_name = etFullName.getText().toString();
			String idcard = etIDCard.getText().toString();
			String sec = etImageCaptcha.getText().toString();
			String mobile = etPhoneNumber.getText().toString();
			String mobile_sec = etSmsCode.getText().toString();
			
			logic.register(username, password, nickname, full_name, idcard, sec, mobile, mobile_sec);
			return;

		}
	}

	private void ShowInfo(String message){
		CommonAlertDialog.showDialog(RegisterActivity.this,R.style.CommonAlertDialog,message);
	}
	private void ShowSecError(String message){
		LogG.d(TAG, "ShowSecError");
		ShowInfo(message);
	}
	/**
	 * Focuses only the first flagged field, in the order username, nickname, password, image
	 * captcha, mobile, ID card, full name, and returns true so register stops. Example: with
	 * nickname and mobile both flagged, nickname gets focus.
	 */
	private boolean CheckError(){
		boolean bShouldReturn=false;
		if (bbsname_error)
		{
			etUsername.requestFocus();
			bShouldReturn = true;
		}
		else if(nickname_error)
		{
			etNickname.requestFocus();
			bShouldReturn = true;
		}
		else if (password_error)
		{
			etPassword.requestFocus();
			bShouldReturn = true;
		}
		else if (sec_error)
		{
			etImageCaptcha.requestFocus();
			bShouldReturn = true;
		}
		else if (mobile_error)
		{
			etPhoneNumber.requestFocus();
			bShouldReturn = true;
		}
		else if (idcard_error)
		{
			etIDCard.requestFocus();
			bShouldReturn = true;
		}
		else if (full_name_error)
		{
			etFullName.requestFocus();
			bShouldReturn = true;
		}
		else
		{
			bShouldReturn = false;
		}
		return bShouldReturn;
	}

	/**
	 * Saves the new username and the MD5Utils digest of the password in the userinfo preferences,
	 * removes any plain password key, sets server_group to 0 and turns off auto-login. commit
	 * writes synchronously.
	 */
	private void resetUserData(){
		SharedPreferences settings = getSharedPreferences("userinfo",0);
		SharedPreferences.Editor editor = settings.edit();
		String name= etUsername.getText().toString();
		String pwd= etPassword.getText().toString();
		String pwd_md5= MD5Utils.GetMD5String(pwd.getBytes());
		editor.putString("user_name", name);
		editor.remove("password");
		editor.putString("password_md5", pwd_md5);
		editor.putInt("server_group",0);
		editor.putBoolean("is_autologin", false);

		editor.commit();// 提交刷新数据
	}
	
	/**
	 * Returns false for every message type, so this activity handles no dispatcher messages.
	 */
	@Override
	public boolean HandleMessage(String messageType, Object obj0, Object obj1)
	{
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Checks run only when a field loses focus, not when it gains it.
		if (hasFocus == true)
		{
			return;
		}
		switch (v.getId())
		{
		   case R.id.et_username:
			   check_bbsname();
			   break;

		   case R.id.et_idcard:
			   check_idcard();
			   break;

		   case R.id.et_nickname:
			   check_username();
			   break;

		   case R.id.et_fullname:
			   check_full_name();
			   break;

		   case R.id.et_password:
			   check_password();
			   break;

		   case R.id.et_phonenumber:
			   check_mobile();
			   break;

		   case R.id.et_imagecaptcha:
			   checkSec();
			   break;
		   // Views with no case here, including the two modify fields, do nothing on focus loss.
		   default:
			   break;
		   
		}

	}

	@Override
	public void onClick(View v)
	{
		// Tapping the captcha image requests a fresh one; the other cases map one button each to
		// its action.
		switch (v.getId())
		{
			case R.id.pic_varify:
				getSec();
				break;
			case R.id.btn_send:
				send_varify();
				break;
			case R.id.btn_register:
				register();
				break;
			case R.id.btn_query:
				query_true_name();
				break;
			case R.id.btn_bind:
				bind_true_name();
				break;
		}
	}
    
}
