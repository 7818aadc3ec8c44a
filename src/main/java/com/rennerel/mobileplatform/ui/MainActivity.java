/*
 * Runs the main screen shown after login: a four-tab host whose tab fragments are created on first
 * selection, a search bar, a game launcher overlay and a download progress bar. onCreate builds
 * the views in order, sets up the tabs, then starts a one-second Timer whose task posts to a
 * Handler, which broadcasts timer_update_ through MessageDispatcher. onResume registers for login,
 * disconnection and launcher messages and applies any pending platform choice by switching to the
 * game tab. Login results and disconnections arrive in HandleMessage, which may show dialogs, log
 * in again or close the screen. onDestroy unregisters the handler and stops the timer.
 */
package com.rennerel.mobileplatform.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.GameLauncherView;
import com.rennerel.mobileplatform.controls.SearchView;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.common.AfterLoginFragmentActivity;
import com.rennerel.mobileplatform.ui.font.FontFragment;
import com.rennerel.mobileplatform.ui.game.GameFragment;
import com.rennerel.mobileplatform.ui.me.MeFragment;
import com.rennerel.mobileplatform.utils.BundleUtils;
import com.rennerel.mobileplatform.utils.ClassUtils;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.LoginUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AfterLoginFragmentActivity
        implements MessageHandler, SearchView.SearchViewListener {

    /**
     * Used as Message.what for the timer tick; the handler ignores every other what value.
     */
    static int update_message_ = 1;
    LinearLayout adLayout;
    ProgressBar progress_bar_download_;
    private Context context;
    private SearchView searchView;
    private TabHost tab_host_;
    private String[] tab_tag_;
    private int[] tab_content_id_;
    private Class<?>[] fragment_class_;
    private TimerTask timer_task_;
    private Handler timer_task_handler_;
    /**
     * Null means the timer is not running: StartUpdate only creates one when null, and the handler
     * drops ticks once StopUpdate has reset it.
     */
    private Timer timer_ = null;
    /**
     * tab_me and tab_game stay -1 until SetupTab sets them to the indexes of MeFragment and
     * GameFragment in its parallel arrays.
     */
    int tab_me = -1;
    int tab_game = -1;
    /**
     * Last value read by GetGlobalPlatform, handed to GameFragment whenever the game tab is
     * selected; it can be negative.
     */
    int platform_ = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {//正常登录从这里走
        super.onCreate(savedInstanceState);
        MobilePlatformApplication.Instance().ActivityNetworkInit();
        setContentView(R.layout.activity_main);

        context = this;
        // Needs context set just above, since it shows a progress dialog and starts the login with
        // it.
        loginAfterCrash();
        // Must run before SetupTab and updateTab, because updateTab shows or hides adLayout, which
        // is found here.
        initSearchView();
        initLauncher();
        SetupTab();
        updateTab(tab_host_);

        // The task and handler must exist before StartUpdate schedules the task; the handler is
        // created here on the UI thread so its handleMessage runs there.
        timer_task_ = new MainActivityTimerTask();
        timer_task_handler_ = new MainActivityTimerTaskHandler();
        StartUpdate();
        UpdateAvatar();

        progress_bar_download_ = (ProgressBar) findViewById(R.id.progress_bar_download);
        // If a download was already running when the screen was created, the bar is shown at once.
        if (GameInfoManager.Instance().downloading_) {
            ShowDownloadProgress();
        } else {
            HideDownloadProgress();
        }

    }

    @Override
    public void onResume() {
        // Runs before super.onResume; when a platform is pending it may switch the current tab,
        // which creates the game fragment.
        GetGlobalPlatform();
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.open_game_launcher);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_success);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_login_failed);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.network_client_disconnected);

        super.onResume();

        gameLauncherView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        MessageDispatcher.Instance().UnRegisterHandler(this);
        StopUpdate();

        gameLauncherView.onDestory();

        super.onDestroy();
    }

    @Override
    public boolean HandleMessage(String name, Object msg, Object param) {
        // Once finishing, every message is reported handled and nothing else is done.
        if (isFinishing()) {
            return true;
        }
        // Names are compared by reference, so senders must pass the same MessageDefine constant
        // objects.
        if (name == MessageDefine.network_client_login_success) {
            Toast.makeText(this, getResources().getString(R.string.login_success_text), Toast.LENGTH_LONG).show();
            LoginUtils.HideProgressDialog();
            return false;
        } else if (name == MessageDefine.network_client_login_failed) {
            // param is the login return code: 1 and 2 show notice dialogs whose confirm opens the
            // real-name web page; any other code leaves for the login screen and finishes this
            // activity.
            Integer return_code = (Integer) param;
            if (return_code == 1) {
                showLoginNoticeDialog(R.string.login_wrong_true_name);
            } else if (return_code == 2) {
                showLoginNoticeDialog(R.string.login_wrong_id_card);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_wrong_user_passworld),
                        Toast.LENGTH_LONG).show();
                LoginUtils.HideProgressDialog();
                MessageDispatcher.Instance().SendMessage(
                        MessageDefine.ui_enter_login, this, null);
                finish();
            }
            return false;
        } else if (name == MessageDefine.network_client_disconnected) {
            // Disconnection is not consumed here, so it also reaches super.HandleMessage.
            ProcessNetworkDisconnection();
        } else if (name == MessageDefine.data_game_info_update_) {
            HideDownloadProgress();
        } else if (name == MessageDefine.open_game_launcher) {
            GameInfo gameinfo = (GameInfo) param;
            ShowGameLauncher(gameinfo);

            return true;
        }

        return super.HandleMessage(name, msg, param);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (searchView != null) {
            int[] location = new int[2];
            searchView.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + searchView.getWidth();
            int bottom = top + searchView.getHeight();

            // Converts pointer 0 to screen coordinates by adding the raw-minus-local offset.
            // Example: getX 50, getRawX 150, getX(0) 50 gives 150, comparable with
            // getLocationOnScreen.
            float x = ev.getX(0) + ev.getRawX() - ev.getX();
            float y = ev.getY(0) + ev.getRawY() - ev.getY();
            if (x >= left && x <= right && y >= top && y <= bottom) {
                // Do nothing
            } else {
                // A touch outside the search view moves focus to the tab host, taking it away from
                // the search input.
                tab_host_.requestFocus();
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Called only when no child consumed the touch; on a down event it hides the search tips and
     * history if some focused view is attached to a window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        searchView.hideTips();
                        searchView.hideHistory();
                    }
                }
                break;

        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // getMethod finds only public methods, so onConfirm must stay public; it is passed with
        // this activity to the quit confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Method method = null;
            try {
                method = getClass().getMethod("onConfirm");
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
            CommonConfirmDialog.showDialog(this, R.style.CommonAlertDialog, R.string.quit, R.string.quit_dialog_text,
                    R.string.OK, R.string.cancel, method, this);
        }
        // Every key returns false without calling super.onKeyDown, so back shows the dialog
        // instead of finishing the activity.
        return false;
    }

    @Override
    public void onSearch(String query) {
        Bundle bundle = new Bundle();
        // The search text travels under the key "query" as the go_search message parameter.
        bundle.putString("query", query);
        MessageDispatcher.Instance().SendMessage(MessageDefine.go_search, this, bundle);
    }

    @Override
    public void onRefreshAutoComplete(String input) {
        searchView.getAutoCompleteData(input);
    }

    private void initSearchView() {
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        searchView = (SearchView) findViewById(R.id.main_search_layout);
        searchView.setNeedDown(true);
        searchView.setSearchViewListener(this);
    }

    private void initLauncher() {
        gameLauncherView = (GameLauncherView) findViewById(R.id.game_launcher);
        gameLauncherView.setGameLauncherListener(new GameLauncherView.GameLauncherListener() {
            @Override
            public void OnClose() {
                closeLauncher();
            }
        });
    }

    public void closeLauncher() {
        gameLauncherView.setVisibility(View.GONE);
    }

    public void ProcessNetworkDisconnection() {
        // Logs in again only when both account and password are known, using the stored server
        // group.
        if (MPGlobalData.account != null &&
                MPGlobalData.password != null) {
            LoginUtils
                    .autoLogin(this, MPGlobalData.server_group, MPGlobalData.account, MPGlobalData.password);
        }

    }


    /**
     * Reads the saved credentials from the "userinfo" preferences, with empty strings and group 0
     * as defaults, and starts a login.
     */
    private void loginAfterCrash() {//游戏闪退后做的重新登录动作
        if (MobilePlatformApplication.Instance().is_pause_login()) {
            SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String account = sp.getString("user_name", "");
            String password = sp.getString("password_md5", "");
            int server_group = sp.getInt("server_group", 0);
            LoginUtils.ShowProgressDialog(context, "", "");
            LoginUtils.autoLogin(context, server_group, account, password);
            GameInfoManager.Instance().LoadLocal();
            try {
                // Sleeps one second on the UI thread inside onCreate, delaying the rest of the
                // screen setup.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void SetupTab() {
        // These indexes must match the positions of GameFragment and MeFragment in
        // fragment_class_; reordering the arrays requires updating them.
        tab_game = 1;
        tab_me = 3;

        // The four arrays are parallel by index, and each tag also names its fragment in the
        // fragment manager.
        tab_tag_ = new String[]{
                "tabfont", "tabgame", "tabdiscoverty", "tabme"};//tab的小单元的tag
        tab_content_id_ = new int[]{
                R.id.tabfont, R.id.tabgame, R.id.tabdiscovery, R.id.tabme};//tab的小单元的小布局的lay_id
        fragment_class_ = new Class<?>[]{
                FontFragment.class, GameFragment.class, DiscoveryFragment.class, MeFragment.class};//tab的小单元的fragment的类

        tab_host_ = (TabHost) findViewById(android.R.id.tabhost);
        tab_host_.setup();

        //设置TabHost里面的内容是focusable的
        tab_host_.setFocusable(true);
        tab_host_.setFocusableInTouchMode(true);
        tab_host_.requestFocus();


        int[] tab_title_id = new int[]{
                R.string.tab_font_text, R.string.tab_game_text, R.string.tab_discoverty_text, R.string.tab_me_text};

        int[] imageId = new int[]{
                R.drawable.selector_tab_font, R.drawable.selector_tab_game, R.drawable.selector_tab_discovery, R.drawable.selector_tab_me};//设置每个小单元的图标

        LayoutInflater inflater = LayoutInflater.from(this);

        // The listener is set before any tab is added, so it is in place when the first tab
        // becomes current and creates its fragment.
        tab_host_.setOnTabChangedListener(new TabChangeListener());//为TABHOST添加监听事件

        for (int i = 0; i < tab_tag_.length; i++) {

            View tab_widget = inflater.inflate(R.layout.tab_item_main, null);//装载tab的小单元小布局的实例
            TextView title_text = (TextView) tab_widget.findViewById(R.id.text_view_main_tab);
            title_text.setText(tab_title_id[i]);
            ImageView image_view = (ImageView) tab_widget.findViewById(R.id.image_view_main_tab);
            image_view.setImageResource(imageId[i]);

            // The same layout id is both the tab content and the container its fragment is placed
            // into.
            TabHost.TabSpec ts = tab_host_.newTabSpec(tab_tag_[i]).setIndicator(tab_widget).setContent(tab_content_id_[i]);
            tab_host_.addTab(ts);
        }
        tab_host_.setCurrentTab(0);
    }

    public void updateTab(TabHost tabHost) {//切换tab时会调这里,进入界面时也会调
        // The selected tab gets the medium typeface and tab_cur colour; the others get the normal
        // typeface and tab_not_cur. Every title gets text_14.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i);
            TextView title_view = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.text_view_main_tab);
            if (tabHost.getCurrentTab() == i) {//选择状态下的字体颜色和背景图
                title_view.setTypeface(typefaceMedium);
                title_view.setTextColor(getResources().getColorStateList(R.color.tab_cur));
                // The ad area and its empty placeholder are hidden only while the Me tab is
                // current.
                if (tab_me == i) {
                    adLayout.setVisibility(View.GONE);
                    findViewById(R.id.ad_layout_empty).setVisibility(View.GONE);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.ad_layout_empty).setVisibility(View.VISIBLE);
                }
            } else {
                title_view.setTypeface(typefaceNormal);
                title_view.setTextColor(getResources().getColorStateList(R.color.tab_not_cur));
            }
            UIUtils.setTextAppearance(this, title_view, R.style.text_14);//设置字体大小
        }
    }

    /**
     * First tick after 1000 ms, then every 1000 ms; calling it while running does nothing, so the
     * handler's per-tick call is a no-op.
     */
    public void StartUpdate() {
        if (timer_ == null) {
            timer_ = new Timer();
            timer_.schedule(timer_task_, 1000, 1000);
        }
    }

    public void StopUpdate() {
        // Expects a running timer; timer_ must be non-null here.
        timer_.cancel();
        timer_ = null;
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and lets the handler do the work
     * on the UI thread.
     */
    class MainActivityTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            Message message = timer_task_handler_.obtainMessage(update_message_);
            timer_task_handler_.sendMessage(message);
        }
    }

    class MainActivityTimerTaskHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (message.what != update_message_) {
                return;
            }
            // Drops ticks queued before StopUpdate cleared the timer.
            if (timer_ == null) {
                return;
            }

            MainActivity.this.StartUpdate();

            // The 1000 ms interval is sent as the message body to listeners, matching the schedule
            // period.
            Integer interval = 1000;
            MessageDispatcher.Instance().SendMessage(MessageDefine.timer_update_, interval, null);
        }
    }

    /**
     * Saves the current player's avatar id in the "userinfo" preferences; does nothing if the
     * player is not loaded.
     */
    private void UpdateAvatar() {
        PlayerInfo player_info = PlayerInfoManager.Instance().GetPlayer(MPGlobalData.mUid);
        if (player_info == null) {
            return;
        }

        SharedPreferences sp;
        SharedPreferences.Editor spe;
        sp = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        spe = sp.edit();
        spe.putInt("avatar_id", player_info.avatar_id_);
        // commit writes synchronously on the calling thread.
        spe.commit();
    }

    class TabChangeListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tagString) {//tagString是传进来的tab的tag
            // The tag is matched to its index. The fragment is created and placed with replace
            // only the first time; later selections reuse the one found by tag.
            for (int i = 0; i < tab_tag_.length; i++) {
                if (tagString.equals(tab_tag_[i])) {
                    try {
                        FragmentManager fragment_manager = getSupportFragmentManager();
                        Fragment fragment;
                        if (fragment_manager.findFragmentByTag(tagString) == null) {
                            fragment = (Fragment) ClassUtils.CreateInstance(fragment_class_[i]);
                            FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
                            fragment_transaction.replace(tab_content_id_[i], fragment, tagString);
                            fragment_transaction.commit();
                        } else {
                            fragment = fragment_manager.findFragmentByTag(tagString);
                        }

                        if (fragment instanceof GameFragment) {
                            GameFragment game_fragment = (GameFragment) fragment;
                            // The game fragment receives platform_ on each selection of its tab,
                            // including a -1 value.
                            game_fragment.setPlatformId(platform_);

                        }
                    } catch (Exception e) {
                        // Any failure returns here, skipping the updateTab call at the end.
                        return;
                    }
                    break;
                }
            }
            updateTab(tab_host_);
        }
    }

    /**
     * Public so getMethod can find it for the quit dialog; it turns off auto login, finishes the
     * activity and exits the application.
     */
    public void onConfirm() {
        LogG.v("zjh_debugtag5", "onConfirm");
        MobilePlatformApplication.Instance().writeUserAutoLoginFalse();
        finish();
        MobilePlatformApplication.exit();
    }

    private void ShowDownloadProgress() {
        progress_bar_download_.setVisibility(View.VISIBLE);
    }

    private void HideDownloadProgress() {
        // INVISIBLE rather than GONE keeps the bar's layout space.
        progress_bar_download_.setVisibility(View.INVISIBLE);
    }

    private void ShowGameLauncher(GameInfo gameinfo) {
        gameLauncherView.setGameinfo(gameinfo);
        gameLauncherView.setVisibility(View.VISIBLE);
    }


    private void GetGlobalPlatform() {
        // A pending platform (0 or more) is pushed to the existing game fragment if its tab is
        // current; otherwise the game tab is selected and onTabChanged passes platform_ on.
        if ((platform_ = CommonUtils.GetGlobalPlatform(this)) >= 0) {
            if (tab_host_.getCurrentTab() == tab_game) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab_tag_[tab_game]);
                if (fragment instanceof GameFragment) {
                    ((GameFragment) fragment).setPlatformId(platform_);
                }
            } else {
                tab_host_.setCurrentTab(tab_game);
            }
        }
        // Always reset to -1, so a pending platform is applied only once.
        CommonUtils.SetGlobalPlatform(this, -1);
    }

    private void showLoginNoticeDialog(int id) {
        Method method = null;
        try {
            // onDialogConfirm must stay public to be found by getMethod.
            method = getClass().getMethod("onDialogConfirm");
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        CommonAlertDialog.showDialog(MainActivity.this, R.style.CommonAlertDialog, R.string.login_failed_text,
                id, R.string.OK, method, MainActivity.this);
    }

    public void onDialogConfirm() {
        // Confirming a login notice opens the real-name page through go_web with a bundle from
        // BundleUtils.
        Bundle bundle = BundleUtils.go_true_name_bundle();
        MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, this, bundle);
    }

}
