/*
 * Login screen: the user types or picks an account and chooses a server group, and login hashes
 * the password with MD5, stores the values in MPGlobalData and calls LoginUtils.autoLogin. Results
 * arrive as MessageDispatcher messages, registered in onResume and handled in HandleMessage. On
 * success the account and hash are saved and the screen finishes. The "userlist" preference is one
 * dash-separated string of account-hash pairs with the most recent pair last; getAccount,
 * getUserList and setListItem all depend on that layout.
 */
package com.rennerel.mobileplatform.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.LoginServerConfig;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.ServerGroupInfo;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.utils.LoginUtils;
import com.rennerel.mobileplatform.utils.MD5Utils;
import com.rennerel.mobileplatform.utils.YJDensityUtil;
import com.rennerel.mobileplatform.utils.YJUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YJLoginActivity extends YJAnnoActivity implements View.OnClickListener,MessageHandler{

    public static final String TAG = YJLoginActivity.class.getSimpleName();

    private ImageView ivTitle;

    private  boolean isBindPhone = true;
    private  boolean isBindIdCard = true;

    /**
     * Static so that the static setListItem can reach preferences; set in initView and cleared in
     * onDestroy only by the instance it points to.
     */
    private static Activity mActivity;  // 当前activity 需要使用context的地方
    private View viewRoot;
    private EditText etUsername,etPassword;
    private ImageView ivPwdVisible,ivDelPassword,ivDelUsername;
    private ListView lvRecordDatas;
    /**
     * Position of the chosen spinner item, which is also the index into the server_group_ list
     * bound to the spinner.
     */
    private int server_group;
    private String username,password,password_md5;
    /**
     * Keeps grantFloatWindowPermission from reopening the overlay settings screen on every
     * onResume, including when the user returns from that screen.
     */
    private boolean overlayPermissionRequested = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_layout_login);

        initView();
        getAccount();
    }

    @Override
    protected void onResume() {
        // Registration repeats on every resume, while removal happens only in onDestroy, so the
        // handler stays subscribed while the activity is paused or stopped.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_success);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_failed);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_disconnected);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.show_error_str);
        super.onResume();
        //请求悬浮窗权限
        grantFloatWindowPermission();
    }

    @Override
    protected void onDestroy() {
        MessageDispatcher.Instance().UnRegisterHandler(this);
        // Clearing only when mActivity is this keeps a newer login instance's reference intact if
        // an older one is destroyed later.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Toggles the record list between shown and hidden. It is rebuilt from preferences each
        // time it opens so it shows the latest saved accounts; an INVISIBLE list is left as it is.
        if (id == R.id.iv_username_more) {

                switch (lvRecordDatas.getVisibility()) {
                    case View.VISIBLE:
                        lvRecordDatas.setVisibility(View.GONE);
                        break;
                    case View.GONE:
                        getUserList();
                        lvRecordDatas.setVisibility(View.VISIBLE);
                        etPassword.setError(null);
                        break;
                }

        } else if (id == R.id.iv_username_more) {

                switch (lvRecordDatas.getVisibility()) {
                    case View.VISIBLE:
                        lvRecordDatas.setVisibility(View.GONE);
                        break;
                    case View.GONE:
                        getUserList();
                        lvRecordDatas.setVisibility(View.VISIBLE);
                        etPassword.setError(null);
                        break;
                }

        } else if (id == R.id.bt_login) {
                // Copied into members because login validates them and OnLoginSuccess saves
                // username and the hash later, when the success message arrives.
                isBindPhone = true;
                username = etUsername.getText().toString();
                password = etPassword.getText().toString();


                login();
                if(lvRecordDatas.getVisibility() == View.VISIBLE)
                {lvRecordDatas.setVisibility(View.GONE);}

        } else if (id == R.id.iv_password_visible) {
                YJUtil.changePwdVisible(ivPwdVisible, etPassword);
                if (lvRecordDatas.getVisibility() == View.VISIBLE){
                    lvRecordDatas.setVisibility(View.GONE);
                }
        }
    }
    @Override
    public boolean  HandleMessage(String message, Object arg1, Object arg2)
    {
        // Once the activity is finishing, every message gets true and the UI is not touched.
        if (isFinishing())
        {
            return true;
        }
        // Success runs OnLoginSuccess, and failure returns false with no other action.
        // Disconnection shows a toast and hides the progress dialog, and show_error_str toasts
        // arg1, which must be a String. Every other message returns true.
        if (message == MessageDefine.network_client_login_success)
        {
            OnLoginSuccess();
            return false;
        }
        if (message == MessageDefine.network_client_login_failed)
        {
            return false;
        }
        else if (message == MessageDefine.network_client_disconnected)
        {
            Toast.makeText(this, getResources().getString(R.string.login_server_disconnected), Toast.LENGTH_LONG).show();
            LoginUtils.HideProgressDialog();
            return false;
        }
        else if (message == MessageDefine.show_error_str)
        {
            Toast.makeText(this, (String)arg1, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the overlay settings request from grantFloatWindowPermission; the
        // result code is ignored and the permission is re-read from Settings instead.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void initView() {
        viewRoot = findViewById(R.id.ll_root);
        mActivity=this;
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        // The title bitmap is decoded for a target of 180 by 30 dp, converted to pixels for this
        // screen's density.
        ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.yl_title7,
                YJDensityUtil.dip2px(mActivity,180), YJDensityUtil.dip2px(mActivity,30)) );

        lvRecordDatas = (ListView) findViewById(R.id.lv_record_username);
        ivPwdVisible = (ImageView) findViewById(R.id.iv_password_visible);
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivDelUsername = (ImageView) findViewById(R.id.iv_delete_username);
        ivDelPassword = (ImageView) findViewById(R.id.iv_delete_password);

        YJUtil.setETTextSize(etUsername,ivDelUsername);
        YJUtil.setETTextSize(etPassword,ivDelPassword);

        findViewById(R.id.iv_username_more).setOnClickListener(this);
        findViewById(R.id.bt_login).setOnClickListener(this);

        findViewById(R.id.iv_password_visible).setOnClickListener(this);

        // 支持选择登录服务器
        Spinner spinner = (Spinner) findViewById(R.id.spinner_login_server);

        // 建立Adapter并且绑定数据源
        ArrayAdapter<ServerGroupInfo> adapter = new ArrayAdapter<>(this
                , android.R.layout.simple_spinner_item, LoginServerConfig.Instance().server_group_);

        // ArrayAdapter shows each server group through its toString, and login reads the selected
        // position back.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }


    /**
     * Fills the username box with the most recent account, which is the second-to-last element of
     * "userlist", unescaped, and returns it with its stored hash. For "a-h1-b-h2" it shows "b" and
     * returns {"b","h2"}. With fewer than two elements, as for an empty preference, it returns two
     * empty strings and leaves the box untouched.
     */
    private String[] getAccount(){
        String user_list = YJUtil.getSPString(this,"userlist");
        String[] account_arr =user_list.split("-");

        if (account_arr.length < 2){
            return new String[]{"", ""};
        }
        account_arr[account_arr.length - 2] = listedAccount(account_arr[account_arr.length - 2]);
        this.etUsername.setText(account_arr[account_arr.length - 2]);
        etUsername.setSelection(etUsername.length());

        return new String[]{ account_arr[account_arr.length - 2],  account_arr[account_arr.length - 1]};
    }

    /**
     * Reads the int extra "in_code" from the launching intent, defaulting to 1 when absent.
     */
    private int getIntentMessage() {
        Intent intent = getIntent();
        int in_code = 1;

        in_code = intent.getIntExtra("in_code", in_code);
        return in_code;
    }

    //请求悬浮窗权限
    private void grantFloatWindowPermission() {
        // The overlay permission needs a settings screen only from API 23; below that nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!overlayPermissionRequested && !Settings.canDrawOverlays(getApplicationContext())) {
                overlayPermissionRequested = true;
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Builds the drop-down of saved accounts, newest first, by walking the pairs backwards:
     * "a-h1-b-h2" gives rows b then a. With fewer than two elements it returns before setting an
     * adapter, so any earlier rows stay.
     */
    private void getUserList() {
        final List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String user_list = YJUtil.getSPString(mActivity, "userlist");
        String[] account_arr = user_list.split("-");

        if (account_arr.length < 2) {
            return;
        }

        // i starts at the last account slot and steps down by 2, so i + 1 stays in range and
        // points at the value after that account.
        for (int i = account_arr.length - 2; i >= 0; i -= 2) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("account", listedAccount(account_arr[i]));
            map.put("password", account_arr[i + 1]);
            list.add(map);
        }
        SimpleAdapter adapter=new SimpleAdapter(this, list, R.layout.yl_layout_lv_record, new String[]{"account"}, new int[]{R.id.tv_lv_show_record});
        lvRecordDatas.setAdapter(adapter);
        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The account is read from the row's first child view, so the row layout must keep
                // that TextView first. The password box is cleared rather than filled from the
                // stored hash.
                ViewGroup linear_layout = (ViewGroup) view;
                TextView textView = (TextView) linear_layout.getChildAt(0);
                CharSequence account_tmp = textView.getText();
                etUsername.setText(account_tmp);
                etPassword.setText("");
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                lvRecordDatas.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Stops at the first empty field with a focused box and a toast. Otherwise it hashes the
     * password, records account, hash and server group in MPGlobalData, and starts
     * LoginUtils.autoLogin, whose outcome comes back through HandleMessage.
     */
    private void login() {
        if(username.length()==0)
        {

            etUsername.requestFocus();
            Toast.makeText(YJLoginActivity.this, R.string.login_enter_user_name, Toast.LENGTH_LONG).show();

            return;
        }
        if(password.length()==0)
        {
            etPassword.requestFocus();
            Toast.makeText(YJLoginActivity.this, R.string.login_enter_password, Toast.LENGTH_LONG).show();

            return;
        }

        Spinner spin = (Spinner) findViewById(R.id.spinner_login_server);
        server_group = spin.getSelectedItemPosition();

        password_md5 = MD5Utils.GetMD5String(password.getBytes());
        MPGlobalData.account = username;

        MPGlobalData.password = password_md5;
        MPGlobalData.server_group = server_group;

        LoginUtils.autoLogin(YJLoginActivity.this,server_group,username, password_md5);



    }

    /** An account as setListItem keeps it in "userlist", with '%' and '-' written as %25 and %2D, read back. */
    private static String listedAccount(String kept) {
        return kept.replace("%2D", "-").replace("%25", "%");
    }

    /**
     * Saves the account and hash as the newest pair. An existing account swaps places with the
     * last pair, then takes the last slot with the new hash: "a-h1-b-h2-c-h3" with a and h9
     * becomes "c-h3-b-h2-a-h9". A new account is appended, without a leading dash when the
     * preference is empty.
     */
    private  static void setListItem(String account, String password) {
        String user_list = YJUtil.getSPString(mActivity, "userlist");
        String[] account_arr = user_list.split("-");
        // '%' is escaped before '-' so the '%' added by %2D is not escaped again; listedAccount
        // undoes the two in reverse order, keeping dashes in names from breaking the pair layout.
        account = account.replace("%", "%25").replace("-", "%2D");
        boolean ex = false;
        // Steps by 2 so only account slots are compared, never hashes.
        for (int i = 0; i < account_arr.length; i += 2) {
            String account_tmp = account_arr[i];
            if (account_tmp.equals(account)) {
                ex = true;
                int a = i;
                Log.i("test", account+"|"+account_arr[a]);
                account_arr[i] = account_arr[account_arr.length - 2];
                account_arr[++i] = account_arr[account_arr.length - 1];
                account_arr[account_arr.length - 2] = account;
                account_arr[account_arr.length - 1] = password;
                String content_new = "";
                for (i = 0; i < account_arr.length; ++i) {
                    content_new += account_arr[i];
                    if (i < account_arr.length - 1) {
                        content_new += "-";
                    }
                }
                YJUtil.setSPString(mActivity, "userlist", content_new);
                break;
            }
        }
        if (!ex) {
            String content = YJUtil.getSPString(mActivity, "userlist");
            if (content.equals("")) {
                content += account + "-" + password;
            } else {
                content += "-" + account + "-" + password;
            }
            YJUtil.setSPString(mActivity, "userlist", content);
        }
    }

    /**
     * Saves username with the MD5 hash, not the typed password, as the newest record, posts
     * network_client_log with "5", and closes the login screen.
     */
    public void OnLoginSuccess()
    {
        Toast.makeText(YJLoginActivity.this,  getResources().getString(R.string.login_success_text),Toast.LENGTH_LONG).show();

        LoginUtils.HideProgressDialog();

        setListItem(username, password_md5);

        MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_log, "5", null);

        finish();
    }

}
