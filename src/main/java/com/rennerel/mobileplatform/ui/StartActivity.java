package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.UpdateManager;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.logic.AdLogic;
import com.rennerel.mobileplatform.logic.AdSwitchConfigManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.LoginUtils;
import com.rennerel.mobileplatform.utils.UIUtils;
import com.rennerel.mobileplatform.webservice.AdSwitchConfig;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The screen after the flash screen. It pulls the ad switch and shows the splash ad where it is
 * enabled, then checks the update address for a newer version, then offers the update or goes on:
 * a saved auto-login logs in and enters the main screen; a new user, and one whose auto-login
 * fails, go on to the login screen (ui/LoginActivity, through MainLogic's ui_enter_login), which
 * enters the main screen itself after its login.
 */
public class StartActivity extends Activity implements MessageHandler, AdLogic.SplashAdCallback {

    public static final int GETLOGON = 1;
    public static final int GETUPDATE = 2;

    private Handler mHandler;
    private Thread mThread;
    private String updateTitle;
    private String updateContent;
    private String updatePath;
    /** True while a saved auto-login is on its way; its failure goes on to the login screen. */
    private boolean mAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_success);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_failed);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_no_pi);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_disconnected);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.show_error_str);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) {
                    return;
                }
                if (msg.what == GETLOGON) {
                    GoNext();
                } else if (msg.what == GETUPDATE) {
                    new UpdateManager(StartActivity.this).checkUpdateInfo(updateTitle, updateContent, updatePath);
                }
            }
        };
        try {
            MPGlobalData.ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mThread = new Thread(checkVersion);
        AdSwitchConfigManager.get().pull(() -> {
            if (isFinishing()) {
                return;
            }
            if (AdLogic.USE_TX_SPLASH_AD && AdSwitchConfigManager.get().isEnable(AdSwitchConfig.KEY_SPLASH)) {
                AdLogic.mTxSplashShowing = true;
                AdLogic.loadSplashAd(this, (ViewGroup) findViewById(R.id.splash_container), this);
            } else {
                mThread.start();
            }
        });
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdDismissed() {
        splashOver();
    }

    @Override
    public void onAdFailed(String msg) {
        splashOver();
    }

    /** The splash is over: go on now, or when the user comes back from the ad's page. */
    private void splashOver() {
        AdLogic.mTxSplashShowing = false;
        if (AdLogic.mCanJump) {
            findViewById(R.id.splash_container).setVisibility(View.GONE);
            mThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AdLogic.mTxSplashShowing) {
            AdLogic.mCanJump = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AdLogic.mCanJump) {
            AdLogic.mCanJump = true;
            if (!AdLogic.mTxSplashShowing) {
                splashOver();
            }
        }
    }

    @Override
    protected void onDestroy() {
        MessageDispatcher.Instance().UnRegisterHandler(this);
        super.onDestroy();
    }

    /** Goes on after the version check: auto-login from the saved user data, or the login screen. */
    public void GoNext() {
        SharedPreferences userdata = getSharedPreferences("userinfo", MODE_PRIVATE);
        String user_name = userdata.getString("user_name", "");
        String password_md5 = userdata.getString("password_md5", "");
        int server_group = userdata.getInt("server_group", 0);
        boolean is_autologin = userdata.getBoolean("is_autologin", false);
        if (!user_name.equals("") && is_autologin) {
            mAutoLogin = true;
            LoginUtils.autoLogin(this, server_group, user_name, password_md5);
        } else {
            enterLogin();
        }
    }

    /** The login screen, as the rest of the program opens it; it enters the main screen after its login. */
    private void enterLogin() {
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, this, null);
        finish();
    }

    @Override
    public boolean HandleMessage(String message, Object arg1, Object arg2) {
        if (isFinishing()) {
            return true;
        }
        if (message == MessageDefine.network_client_login_success) {
            // Only this screen's own auto-login gets here: it has finished before the login screen opens.
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_main, this, null);
            finish();
            return true;
        }
        if (mAutoLogin) {
            // The saved auto-login failed: say why, and let the user log in. The login screen
            // tries the saved login again and shows its errors, the real-name bind panel and the
            // anti-addiction notice itself.
            mAutoLogin = false;
            runOnUiThread(() -> {
                if (message == MessageDefine.show_error_str) {
                    UIUtils.BetterToastShort(this, (String) arg1);
                }
                enterLogin();
            });
        }
        return true;
    }

    private final Runnable checkVersion = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = GETLOGON;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(RennerelUrls.getCheckVersionUrl()).openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    JSONObject jobj = new JSONObject(new String(CommonUtils.readFromStream(is), "UTF-8"));
                    if (jobj.getInt("update") != 0) {
                        updateTitle = jobj.getString("title");
                        updateContent = jobj.getString("content");
                        updatePath = jobj.getString("path");
                        msg.what = GETUPDATE;
                    }
                }
            } catch (Exception e) {
                LogG.e(LogG.EXCEPTION, "StartActivity checkVersion " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            mHandler.sendMessage(msg);
        }
    };
}
