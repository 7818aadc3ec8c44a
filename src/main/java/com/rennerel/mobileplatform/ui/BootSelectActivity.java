/*
 * Startup screen that checks for an app update in the background, then either hands update details
 * to UpdateManager or tries an automatic login from saved preferences. onCreate builds a
 * main-thread Handler, stores the version name in MPGlobalData.ver and starts a worker thread that
 * fetches JSON from RennerelUrls.getCheckVersionUrl() and posts GETLOGON or GETUPDATE to that
 * Handler. Between onResume and onPause the activity listens on MessageDispatcher for login
 * results, disconnects and error strings. A successful login shows a toast and sends
 * ui_enter_main. onDestroy sets mDestroyed and clears the Handler queue, so a check result that
 * arrives late is dropped.
 */
package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.UpdateManager;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.LoginUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BootSelectActivity extends Activity implements MessageHandler {

    /**
     * Message codes for mHandler: GETLOGON means no update is needed or the check failed, and
     * GETUPDATE means the server reported an update.
     */
    public static final int GETLOGON = 1;
    public static final int GETUPDATE = 2;

    private Handler mHandler = null;
    private Thread mThread;
    /**
     * Written by the worker thread only in the update branch, before GETUPDATE is posted, and read
     * on the main thread when that message is handled.
     */
    private String updateTitle;
    private String updateContent;
    private String updatePath;
    private Context context;
    private UpdateManager mUpdateManager;
    /**
     * Checked first in handleMessage, so a version-check result that arrives after onDestroy does
     * nothing.
     */
    private boolean mDestroyed = false;

    /**
     * Refilled from the "userinfo" preferences by readUserData each time GETLOGON is handled.
     */
    private String user_name;
    private String password_md5;
    private int server_group;
    private boolean is_autologin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bootselect);
        super.onCreate(savedInstanceState);
        context = this;
        // Created before checkVersion starts the worker thread, so the runnable never posts to a
        // null handler, and it is built on the main thread, so both branches run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mDestroyed) {
                    return;
                }
                if (msg.what == GETLOGON) {
                    readUserData();
                    // Auto-login needs a non-empty stored name and the auto-login flag. With the
                    // defaults from readUserData (an empty name and false), nothing happens and
                    // the screen waits for the login or register buttons.
                    if (!(user_name.equals(null) | user_name.equals("")) && is_autologin) {
                        LoginUtils.autoLogin(context, server_group, user_name, password_md5);
                    }
                } else if (msg.what == GETUPDATE) {
                    LogG.v("zjh_debugtag", "MainActivity update");
                    mUpdateManager = new UpdateManager(context);
                    mUpdateManager.checkUpdateInfo(updateTitle, updateContent, updatePath);
                }
                super.handleMessage(msg);
            }
        };
        // Client log step "1" marks screen start; the runnable later sends "2" when the check
        // begins and "4" when it fails.
        MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "1", null);

        checkVersion();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        // Removes any GETLOGON or GETUPDATE still queued, in addition to the mDestroyed check.
        mHandler.removeCallbacksAndMessages(null);
        MessageDispatcher.Instance().UnRegisterHandler(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // 成功登录之后跳转到首页
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_success);
        // Registered here and removed in onPause, so login results are only handled while this
        // screen is in the foreground.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_failed);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_disconnected);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.show_error_str);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.ui_enter_login);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageDispatcher.Instance().UnRegisterHandler(this);
    }

    public void Get_Login(View target) {
        // Navigation goes through the dispatcher with this activity as sender; no activity is
        // started here.
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, this, null);
    }

    public void Get_Regedit(View target) {
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_register, this, null);
    }

    //读取已保存的用户数据
    private void readUserData() {
        // Missing keys give an empty name and password, group 0 and auto-login off.
        SharedPreferences userdata = getSharedPreferences("userinfo", this.MODE_PRIVATE);
        user_name = userdata.getString("user_name", "");
        password_md5 = userdata.getString("password_md5", "");
        server_group = userdata.getInt("server_group", 0);
        is_autologin = userdata.getBoolean("is_autologin", false);
    }


    @Override
    public boolean HandleMessage(String aMessage, Object aSender, Object aParams) {
        if (isFinishing()) {
            return true;
        }

        // The do/while(false) lets each handled case break out to the shared "return false", while
        // unmatched messages return true inside the block.
        do {
            if (aMessage == MessageDefine.network_client_login_success) {
                OnLoginSuccess();
                break;
            }
            if (aMessage == MessageDefine.network_client_login_failed) {
                break;
            }
            if (aMessage == MessageDefine.network_client_disconnected) {
                break;
            }
            if (aMessage == MessageDefine.show_error_str) {
                // For show_error_str the sender carries the message text, so it must be a String.
                UIUtils.BetterToastShort(this, (String) aSender);
                break;
            }
            return true;

        } while (false);
        return false;
    }

    public void OnLoginSuccess() {
        Toast.makeText(this, getResources().getString(R.string.login_success_text), Toast.LENGTH_LONG).show();
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_main, this, null);
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        try {
            // A failure here is only printed, which leaves MPGlobalData.ver unchanged; the update
            // check still starts.
            MPGlobalData.ver = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Guard so that one activity instance starts at most one check thread.
        if (null == mThread) {
            mThread = new Thread(runnable);
            mThread.start();
        }
    }

    /**
     * Runs on the worker thread. A 200 reply whose "update" field is 0, a non-200 reply and any
     * exception all post GETLOGON. Only a 200 reply with a non-zero "update" field posts
     * GETUPDATE.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "2", null);
            Message msg = new Message();
            String vers_url = RennerelUrls.getCheckVersionUrl();
            HttpURLConnection conn = null;
            try {
                URL url = new URL(vers_url);
                conn = (HttpURLConnection) url.openConnection();
                // Sets a 5-second connect timeout; no read timeout is set here.
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    byte[] data = CommonUtils.readFromStream(is);
                    is.close();
                    String json = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(json);
                    // Example: {"update":0} leads to GETLOGON, and
                    // {"update":1,"title":…,"content":…,"path":…} leads to GETUPDATE. If the title
                    // key is missing, getString throws JSONException, the catch sends log "4", and
                    // GETLOGON is posted instead.
                    if (jobj.getInt("update") == 0) {
                        msg.what = GETLOGON;

                        msg.obj = json;
                        mHandler.sendMessage(msg);
                    } else {
                        // The fields are set before sendMessage so the handler sees them when it
                        // builds UpdateManager.
                        updateTitle = jobj.getString("title");
                        updateContent = jobj.getString("content");
                        updatePath = jobj.getString("path");

                        msg.what = GETUPDATE;
                        msg.obj = json;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "4", null);
                    msg.what = GETLOGON;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "4", null);
                msg.what = GETLOGON;
                mHandler.sendMessage(msg);
            } finally {
                // Runs on every path, including after an exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * 获取版本名字
     */
    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // getPackageInfo throws NameNotFoundException if the package is not found, and
        // checkVersion catches it.
        String version = packInfo.versionName;
        return version;
    }

}
