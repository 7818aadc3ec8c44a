/*
 * Runs a single-player emulator session screen. It reads game, server, version and room
 * identifiers from the launching intent, sets up an OpenGL ES 2.0 surface with its renderer and an
 * emulator play thread, and wires up the on-screen gamepad, setting menu, side drawers, start menu
 * and bottom menu. Hardware keys and pad-service callbacks become joypad button states for player
 * 0 through onInput and onLeftStick, except while a control or combo setup flag diverts key events
 * to its drawer fragment. Pause and sound are driven through fields of EmuPlayThreadMgr.instance,
 * which the menus and the app foreground and background messages toggle.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.FBAInterfaceManager;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.FBAInterface;
import com.rennerel.mobileplatform.bluetooth.BluetoothProtocolDefine;
import com.rennerel.mobileplatform.bluetooth.device.BluetoothVisualJoystick;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.controls.GamePlayBottomMenu;
import com.rennerel.mobileplatform.controls.GameSettingMenu;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.GameQuickSave;
import com.rennerel.mobileplatform.data.GoldFinger;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameplay.EmuPlayThread;
import com.rennerel.mobileplatform.gameplay.EmuPlayThreadMgr;
import com.rennerel.mobileplatform.gameplay.GamePlayRendererGLES2;
import com.rennerel.mobileplatform.input.InputManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpGApi;
import com.rennerel.mobileplatform.room.RoomData;
import com.rennerel.mobileplatform.ui.common.AfterLoginFragmentActivity;
import com.rennerel.mobileplatform.utils.AnimationUtils;
import com.rennerel.mobileplatform.utils.ClickGuard;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadServiceBinder;
import com.ngds.pad.PadStateEvent;

import java.io.File;
import java.util.ArrayList;

public class GameSinglePlayActivity extends AfterLoginFragmentActivity implements View.OnClickListener, ControllerListener, MessageHandler {
    /**
     * Log tag for most of the activity's log calls.
     */
    private String TAG = "GameSinglePlayActivity";
    /**
     * Identifiers read from the intent extras in playerInit; a missing key reads as 0. They key
     * the room, the game info lookups, the per-game control configs and the quick-save directory.
     */
    int game_id_;
    int server_id_;
    int room_id_;
    int version_id_;
    int rule_id_;
    /**
     * Derived from the game's BIOS code in initControlTypeId and passed to the drawer fragments
     * and the gamepad to pick layouts and saved configs.
     */
    int platform_id_;   //平台id
    int difficult_id_;
    String game_name_;
    int game_type;

    /**
     * Created at most once in playerInit; its onDestroy is called when the activity is destroyed.
     */
    private RoomData room_data_; //房间信息
    ViewGroup layout_gamepad_;
    /**
     * On-screen joystick view that receives key events not taken by setup mode or the volume keys;
     * the setting menu callbacks edit its layout.
     */
    BluetoothVisualJoystick gamepad;

    /**
     * Created in initSurfaceAndRender, so onSaveInstanceState and onRestoreInstanceState rely on
     * onCreate having run.
     */
    GamePlayRendererGLES2 renderer_;
    GLSurfaceView surface_view_;

    /**
     * Set by EmuPlayThreadMgr.New and cleared by FinishEmuThread; a non-null value means this
     * activity still owns a running thread to stop.
     */
    EmuPlayThread mEmuPlayThread;
    /**
     * Pending save file path; a non-empty value is loaded by the next loadSaveFile call, which
     * then resets it to the empty string.
     */
    String game_save_path;

    /**
     * While true, dispatchKeyEvent hands key events to the control or combo fragment for binding
     * instead of the game. The setting menu callbacks set these flags and the close messages clear
     * them.
     */
    boolean ctrlSetStart = false;
    boolean comboSetStart = false;
    /**
     * Mirrored from the sync_pause and sync_repeat messages, kept across instance-state saves, and
     * handed to the gamepad in initGamePad.
     */
    boolean isPause = false; // false for normal play
    boolean isRepeat = false; // false for normal play
    /**
     * True for any orientation other than portrait at creation time.
     */
    private boolean isHoriz = false;
    /**
     * Button count of the game version; stays 6 when no version info is found. Drives how onInput
     * maps shoulder and trigger keys, and sets the gamepad and fragment layouts.
     */
    private int mVersionButton = 6;
    /**
     * Stays null on devices without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Full-screen mode value, read from the setting menu at start and replaced by
     * onSettingScreenClick; setRendererFullScreen copies it to the renderer.
     */
    private int playScreenFullFlag = 0;

    private GamePlayMenuFragment menuFragment;
    private LinearLayout menuFragmentWrap;
    private GamePlayCombFragment combFragment;
    private GamePlayCtrlFragment ctrlFragment;
    private Button button_menu;
    private DrawerLayout drawer_layout;
    private FragmentManager fManager;
    /**
     * Setting overlay; the seek messages in HandleMessage set or hide its three seek bars by index
     * 0 to 2.
     */
    GameSettingMenu setting_menu;


    /**
     * Showing this menu pauses the game and hiding it resumes the game, through its listener.
     */
    GamePlayBottomMenu bottomMenu_;

    // 保持屏幕
    PowerManager.WakeLock mWakeLock;

    /**
     * Order matters here. initSettingMenu reads the saved full-screen flag before
     * initSurfaceAndRender applies it, and playerInit fills platform_id_, mVersionButton and
     * game_id_ before the drawer and gamepad setup read them. The setting menu listeners use
     * gamepad, which is assigned later, but they only fire after creation. If playerInit finds no
     * game info, creation still continues with the default platform id 0 and button count 6.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_single_play);
        isHoriz = isHorizontal();
        initSettingMenu();
        playerInit();

        initSurfaceAndRender();
        initDrawerLayout();
        initGamePad();
        initButtonMenu();
        initBottomMenu();
        initBluetooth();
        initDevice();
    }

    private LinearLayout combFragmentWrap;

    /**
     * Registers for 14 message names on each resume and attaches the pad-service listener on a
     * main-thread Handler. It then takes a screen wake lock and applies any pending save, so a
     * save path from the intent is loaded once the activity first comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_show_setting_seek);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_hide_setting_seek);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_show_setting_seek2);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_hide_setting_seek2);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_show_setting_seek3);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_hide_setting_seek3);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_combo_change);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_combo_set_close);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_ctrl_set_close);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.app_foreground);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.app_background);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_destory);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.sync_repeat);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.sync_pause);
        PadServiceBinder.getInstance(this).setListener(this, new Handler());
        // 游戏进行中保持屏幕
        if (mWakeLock == null) {
            // The null check keeps a second resume without a pause from acquiring another lock;
            // onPause releases the lock and sets the field back to null.
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "Mobileplatform:GameSinglePlayActivity");
            mWakeLock.acquire();
        }

        // A save chosen while the activity was away, or passed in the intent, is applied here
        // after the play thread already exists.
        loadSaveFile();
    }

    /**
     * Detaches the pad listener so pad events stop reaching the activity while it is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PadServiceBinder.getInstance(this).removeListener();
        // 退出游戏释放屏幕保持锁
        if (null != mWakeLock) {
            // Nulled so the next onResume creates and acquires a fresh lock.
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Tears down in order: renderer, emulator thread, message registrations, then room data.
     * Because FinishEmuThread checks the field, a thread already stopped by leave_room is not
     * stopped twice.
     */
    @Override
    protected void onDestroy() {
        LogG.v(TAG, "onDestroy");
        super.onDestroy();
        if (renderer_ != null) {
            renderer_.DeInit();
        }
        FinishEmuThread();
        MessageDispatcher.Instance().UnRegisterHandler(this);
        if (room_data_ != null) {
            room_data_.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 保持用户设置
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key "outState" holds ctrlSetStart. Sound state is saved only while a play thread
        // exists, and renderer_ must be non-null because it is read without a check.
        outState.putBoolean("outState", ctrlSetStart);
        outState.putBoolean("repeat", isRepeat);
        outState.putBoolean("pause", isPause);
        outState.putInt("is_showgame", renderer_.is_showgame);
        if (mEmuPlayThread != null) {
            outState.putInt("is_playsound", mEmuPlayThread.is_playsound);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * 保持用户设置
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reverses onSaveInstanceState. A missing "is_playsound" reads as 0, and the thread's
        // is_showgame is aligned with the restored renderer value.
        ctrlSetStart = savedInstanceState.getBoolean("outState");
        isRepeat = savedInstanceState.getBoolean("repeat");
        isPause = savedInstanceState.getBoolean("pause");
        renderer_.is_showgame = savedInstanceState.getInt("is_showgame");
        if (mEmuPlayThread != null) {
            mEmuPlayThread.is_playsound = savedInstanceState.getInt("is_playsound");
            mEmuPlayThread.is_showgame = renderer_.is_showgame;
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Message names are compared with ==, so a match needs the same String constant instance that
     * MessageDefine supplies. For the seek messages, sender and receiver carry the Integer values
     * passed to setSeekBarProcess. Every branch returns false.
     */
    @Override
    public boolean HandleMessage(String name, Object receiver, Object sender) {
        if (name == MessageDefine.data_room_destory) {
            // The room is destroyed, so the UI is told to leave before the emulator thread is
            // stopped.
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, false);
            FinishEmuThread();
        } else if (name == MessageDefine.data_room_show_setting_seek) {
            setting_menu.setSeekBarProcess(0, (int) sender, (int) receiver);
        } else if (name == MessageDefine.data_room_hide_setting_seek) {
            setting_menu.setSeekBarHide(0);
        } else if (name == MessageDefine.data_room_show_setting_seek2) {
            setting_menu.setSeekBarProcess(1, (int) sender, (int) receiver);
        } else if (name == MessageDefine.data_room_hide_setting_seek2) {
            setting_menu.setSeekBarHide(1);
        } else if (name == MessageDefine.data_room_show_setting_seek3) {
            // The third seek bar also shows the gamepad's key-down zone while it is visible, and
            // hides the zone with the bar.
            gamepad.ShowKeyDownAllowZone(true);
            setting_menu.setSeekBarProcess(2, (int) sender, (int) receiver);
        } else if (name == MessageDefine.data_room_hide_setting_seek3) {
            gamepad.ShowKeyDownAllowZone(false);
            setting_menu.setSeekBarHide(2);
        } else if (name == MessageDefine.data_room_combo_change) {
            gamepad.comboBtnChange();
            comboSetStart = false;
        } else if (name == MessageDefine.data_room_combo_set_close) {
            comboSetStart = false;
        } else if (name == MessageDefine.data_room_ctrl_set_close) {
            ctrlSetStart = false;
        } else if (name == MessageDefine.sync_repeat) {
            // receiver must be a non-null Boolean here, since the cast result is unboxed into the
            // field.
            isRepeat = (Boolean) (receiver);
        } else if (name == MessageDefine.sync_pause) {
            isPause = (Boolean) (receiver);
        } else if (name == MessageDefine.app_background) {
            LogG.v(TAG, "收到 App 进入后台通知，暂停游戏");
            // 记录暂停前状态
            if (EmuPlayThreadMgr.instance != null) {
                // Records whether the game was already paused. Example: the user paused from the
                // menu so is_pause is 1, the app goes to the background and the flag becomes true,
                // so the matching foreground message leaves the game paused.
                wasPausedBeforeBackground = EmuPlayThreadMgr.instance.is_pause == 1;
            }
            pauseEmuGame();
        } else if (name == MessageDefine.app_foreground) {
            LogG.v(TAG, "收到 App 进入前台通知，恢复游戏");
            // 只有之前不是暂停状态才恢复
            if (!wasPausedBeforeBackground) {
                resumeEmuGame();
            } else {
                LogG.v(TAG, "之前已是暂停状态，不自动恢复");
            }
            // Reset after every foreground message, so each background and foreground pair decides
            // on its own.
            wasPausedBeforeBackground = false;
        }
        return false;
    }

    /**
     * Routing priority is control binding, then combo binding, then the volume keys, then the
     * gamepad. Only the volume branch calls super, which is the Activity path that reaches
     * onKeyDown and onKeyUp. Other keys get there only if the gamepad view passes them on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (ctrlSetStart) {
            return ctrlFragment.setCtrl(event);
        } else if (comboSetStart) {
            return combFragment.setCtrl(event);
        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            return super.dispatchKeyEvent(event);
        } else {
            return gamepad.dispatchKeyEvent(event);
        }
    }

    /**
     * Back leaves the room through the same steps as the close buttons instead of simply finishing
     * the activity.
     */
    @Override
    public void onBackPressed() {
        leave_room();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_menu:
                showStartMenu();
                break;
        }
    }

    /**
     * A Back from the virtual keyboard leaves the room and still falls into onInput, where
     * KEYCODE_BACK is consumed as a SELECT press. A Back from any other device only presses
     * SELECT.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Android BackKey need to handle it
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
            leave_room();
        }

        // A true result means the key was mapped to a joypad button, so the framework default is
        // skipped.
        boolean handled = onInput(keyCode, true);
        if (handled) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = onInput(keyCode, false);
        if (handled) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The pad-service callbacks share onInput with the activity key handlers; its result is
     * ignored because these callbacks return nothing.
     */
    @Override
    public void onKeyDown(int keyCode, PadKeyEvent event) {
        onInput(keyCode, true);
    }

    @Override
    public void onKeyUp(int keyCode, PadKeyEvent event) {
        onInput(keyCode, false);
    }

    /**
     * Only a full press of exactly 1.0 or a full release of exactly 0.0 is forwarded. A partial
     * value such as 0.5 is dropped, so the last press or release stays in effect.
     */
    @Override
    public void onKeyPressure(int keyCode, float pressure, PadKeyEvent event) {
        boolean pressed = false;

        if (pressure == 1.0f) {
            pressed = true;
        } else if (pressure == 0.0f) {
            pressed = false;
        } else {
            return;
        }

        onInput(keyCode, pressed);
    }

    /**
     * Each direction is re-evaluated on every call with a 0.25 dead zone. Example: (-0.6, 0.4)
     * presses LEFT and UP and releases RIGHT and DOWN, while (0.1, -0.1) releases all four. A
     * negative y maps to DOWN.
     */
    @Override
    public void onLeftStick(float x, float y, PadMotionEvent event) {
        if (x < -0.25f) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_LEFT, true);
        } else {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_LEFT, false);
        }

        if (x > 0.25f) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_RIGHT, true);
        } else {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_RIGHT, false);
        }

        if (y < -0.25f) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_DOWN, true);
        } else {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_DOWN, false);
        }

        if (y > 0.25f) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_UP, true);
        } else {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_UP, false);
        }
    }

    /**
     * The right stick is only logged and never changes the game input.
     */
    @Override
    public void onRightStick(float x, float y, PadMotionEvent event) {
        LogG.d("onRightStick", x + "," + y);
    }

    @Override
    public void onStateEvent(PadStateEvent event) {
        LogG.d("onStateEvent", "ControllerId: " + event.getControllerId() + " state: " + event.getState());
    }

    /**
     * Shared exit path for Back, the bottom menu close button and Back_Clicked. It reports the
     * exit with the app version name, ends any gamepad editing, stops the emulator thread, and
     * then asks the UI to leave the room.
     */
    private void leave_room() {
        NetworkHttpGApi.LeaveSinglePlay(MPGlobalData.versionName);
        gamepad.settingsEnd();
        FinishEmuThread();
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, false);
    }

    /**
     * Public and taking a View, which is the form Android requires for a click handler declared in
     * a layout.
     */
    public void Back_Clicked(View v) {
        leave_room();
    }

    /**
     * 根据游戏Game Info初始化平台ID
     *
     * @param game_info 游戏Game Info
     */
    private void initControlTypeId(GameInfo game_info) {
        // Maps BIOS codes 10 to 17 to platform ids, and any other code falls to 2. Example: BIOS
        // 12 gives 3, BIOS 13 gives 7, and BIOS 9 gives 2.
        if (game_info.BIOS_ == 11) {
            platform_id_ = 0;
        } else if (game_info.BIOS_ == 10) {
            platform_id_ = 1;
        } else if (game_info.BIOS_ == 12) {
            platform_id_ = 3;
        } else if (game_info.BIOS_ == 16) {
            platform_id_ = 4;
        } else if (game_info.BIOS_ == 14) {
            platform_id_ = 5;
        } else if (game_info.BIOS_ == 15) {
            platform_id_ = 6;
        } else if (game_info.BIOS_ == 13) {
            platform_id_ = 7;
        } else if (game_info.BIOS_ == 17) {
            platform_id_ = 8;
        } else {
            platform_id_ = 2;
        }
    }

    private void playerInit() {
        // Keeps the screen on through the window flag, in addition to the wake lock taken in
        // onResume.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = this.getIntent();
        // The intent must carry extras, because the bundle is used without a null check.
        Bundle bundle = intent.getExtras();
        game_id_ = bundle.getInt(BundleParameterDefine.game_id_);
        server_id_ = bundle.getInt(BundleParameterDefine.game_server_id_);
        version_id_ = bundle.getInt(BundleParameterDefine.version_id_);
        difficult_id_ = bundle.getInt(BundleParameterDefine.difficult_id_);
        rule_id_ = bundle.getInt(BundleParameterDefine.rule_id_);
        room_id_ = bundle.getInt(BundleParameterDefine.room_id_);
        game_save_path = bundle.getString(BundleParameterDefine.game_save_path);
        // 创建房间
        if (room_data_ == null)
            room_data_ = new RoomData();
        // Runs even when the game info lookup below fails, so the room always gets the intent's
        // ids.
        room_data_.SetId(game_id_, server_id_, room_id_);

        GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id_);
        // With no game info, the user sees a toast and the UI is asked to leave. The name, button
        // count, game type and platform id then keep their defaults.
        if (game_info == null) {
            Toast.makeText(this, R.string.roominfo_empty_error, Toast.LENGTH_LONG).show();
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, false);
            return;
        }
        game_name_ = game_info.name_;

        // GetServerInfo's result is used directly, so the server id must exist for this game. Only
        // the version lookup may come back null.
        GameVersionInfo version_info = game_info.GetServerInfo(server_id_).GetVersionInfo(version_id_);
        if (null != version_info) {
            mVersionButton = version_info.buttons_;
        }

        game_type = game_info.gameType_;
        initControlTypeId(game_info);
    }

    /**
     * GLSurfaceView needs the EGL config and the ES 2.0 client version set before setRenderer,
     * because setRenderer starts the render thread. The config asks for 8 bits per RGBA channel, a
     * 16-bit depth buffer and no stencil, on a translucent surface.
     */
    private void initSurfaceAndRender() {
        surface_view_ = (GLSurfaceView) findViewById(R.id.surface_view_gameplay);
        surface_view_.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surface_view_.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        renderer_ = new GamePlayRendererGLES2();
        // Tell the surface view we want to create an OpenGL ES 2.0-compatible context
        surface_view_.setEGLContextClientVersion(2);
        // 全屏响应设置
        setRendererFullScreen();

        // Set the Renderer for drawing on the GLSurfaceView
        surface_view_.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // The full-screen flag is placed on the renderer before setRenderer starts drawing.
        surface_view_.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surface_view_.setRenderer(renderer_);
        renderer_.is_showgame = 1;
        if (mEmuPlayThread == null) {
            mEmuPlayThread = EmuPlayThreadMgr.New(surface_view_);
            // XOR with the mute state: muted gives 1 ^ 1 = 0 (no sound), and unmuted gives 1 ^ 0 =
            // 1.
            mEmuPlayThread.is_playsound = 1 ^ (MPGlobalData.isSoundMuted(this) ? 1 : 0);
        }
    }

    /**
     * Both drawers start locked closed, so edge swipes cannot open them. They open only from the
     * setting menu callbacks.
     */
    private void initDrawerLayout() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) {

            }

            // While a drawer is open the whole layout is locked open, then the other edge is
            // locked closed. The combo drawer locks END and the control drawer locks START.
            @Override
            public void onDrawerOpened(@NonNull View view) {
                switch (view.getId()) {
                    case R.id.comb_set_menu:
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                        break;
                    case R.id.ctrl_set_menu:
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
                        break;
                }
            }

            // Any close puts both drawers back to locked closed.
            @Override
            public void onDrawerClosed(@NonNull View view) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        fManager = getSupportFragmentManager();
        // The casts need these fragment ids in the layout. Each fragment gets the platform id,
        // button count and game id filled by playerInit.
        combFragment = (GamePlayCombFragment) fManager.findFragmentById(R.id.comb_set_menu);
        combFragment.setDrawerLayout(drawer_layout);
        combFragment.updateContent(platform_id_, mVersionButton, game_id_);

        ctrlFragment = (GamePlayCtrlFragment) fManager.findFragmentById(R.id.ctrl_set_menu);
        ctrlFragment.setDrawerLayout(drawer_layout);
        ctrlFragment.updateContent(platform_id_, mVersionButton, game_id_);

        menuFragmentWrap = findViewById(R.id.game_play_menu_wrap);
        menuFragment = (GamePlayMenuFragment) fManager.findFragmentById(R.id.game_play_menu);
        menuFragment.updateContent(platform_id_, mVersionButton, game_id_, server_id_, version_id_);
        menuFragment.setGamePlayMenuFragmentListener(new GamePlayMenuFragment.GamePlayMenuFragmentListener() {
            @Override
            public void OnClose() {
                hiddenStartMenu();
            }

            // Applies the chosen save at once; loadSaveFile clears game_save_path afterwards.
            @Override
            public void OnLoad(String fs_file_name) {
                game_save_path = fs_file_name;
                loadSaveFile();
            }
        });
    }

    /**
     * Gives the gamepad its saved per-game layout and its button set for the platform and button
     * count, plus the current pause and repeat states.
     */
    private void initGamePad() {
        layout_gamepad_ = (ViewGroup) findViewById(R.id.layout_gamepad);
        gamepad = findViewById(R.id.layout_gamepad_cover);
        gamepad.setUserControlConfig(platform_id_, game_id_);
        gamepad.setButtonByGameType(platform_id_, mVersionButton);
        gamepad.initPause(isPause);
        gamepad.initRepeat(isRepeat);
    }

    private void initButtonMenu() {
        button_menu = (Button) findViewById(R.id.button_menu);
        // Button clicks reach onClick through ClickGuard.
        ClickGuard.setGuardedClick(button_menu, this);
    }

    /**
     * Showing the bottom menu pauses the game and hiding it resumes the game. The save and load
     * actions go through the emulator interface.
     */
    private void initBottomMenu() {
        bottomMenu_ = findViewById(R.id.bottom_menu);
        bottomMenu_.setListener(new GamePlayBottomMenu.GamePlayBottomMenuListener() {
            @Override
            public void onShow() {
                pauseEmuGame();
            }

            @Override
            public void onHide() {
                resumeEmuGame();
            }

            @Override
            public void onCloseClick() {
                leave_room();
            }

            @Override
            public void onCtrlClick() {
                setting_menu.showSettingCtrl();
                setting_menu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSave() {
                // The version name keys the quick-save directory; a missing version, or one with
                // an empty name, stops the save with a toast.
                GameVersionInfo info = GameInfoManager.Instance().GetVersionInfo(game_id_, server_id_, version_id_);
                if (info == null || info.name_.isEmpty()) {
                    Toast.makeText(GameSinglePlayActivity.this, "快速存档失败-版本信息错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                String quick_save_dir = MobilePlatformConfig.GetUserGameSaveDir(info.name_);
                File quick_save_dir_file = new File(quick_save_dir);
                if (!quick_save_dir_file.exists()) {
                    quick_save_dir_file.mkdirs();
                }

                // Capacity check by VIP level. Example: 5 existing saves with a limit of 5 shows
                // "(5/5)", as a plain message when there is no VIP tip, or as a confirm dialog
                // tagged "open_vip_on_upgrade_saves" when there is one.
                int savesCount = DataManager.Instance().GetGameLocalQuickSaveCount(info.name_);
                int vipLevel = DataManager.Instance().ToVipLevel(MPGlobalData.mVipLevel);
                int maxSavesCount = DataManager.Instance().getSavesMaxCount(vipLevel);
                String saverVipContentAdd = DataManager.Instance().getSavesAddMaxTip(vipLevel);
                if (maxSavesCount <= savesCount) {
                    StringBuilder msgBuilder = new StringBuilder("存档位已满(");
                    msgBuilder.append(savesCount);
                    msgBuilder.append("/");
                    msgBuilder.append(maxSavesCount);
                    msgBuilder.append(")");
                    if ("".equals(saverVipContentAdd)) {
                        ShowMsg(msgBuilder.toString());
                    } else {
                        msgBuilder.append(",").append(saverVipContentAdd).append("，是否去开通？");
                        ShowConfirm(msgBuilder.toString(), "open_vip_on_upgrade_saves");
                    }
                    return;
                }

                // Numbered from the current count, so 3 existing saves give a new save with the
                // suffix 4.
                GameQuickSave save = new GameQuickSave("快速存档" + (savesCount + 1), game_id_, info.name_, "fs");

                // The save-load flag is set before the state is written. The success or failure
                // toast reflects only the screenshot call's result.
                MPGlobalData.useSaveLoad = 1;
                FBAInterface.Instance().StateSaveToFile(save.path_);
                if (FBAInterface.Instance().SaveScreenShotToFile(save.path_)) {
                    Toast.makeText(GameSinglePlayActivity.this, "快速存档成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GameSinglePlayActivity.this, "快速存档失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoad(String filePath) {
                // Hides the start menu, which resumes play, then loads the chosen save.
                hiddenStartMenu();
                game_save_path = filePath;
                loadSaveFile();
            }

            @Override
            public void onLoadClick() {
                // Refreshes the local save list and switches the menu to it before sliding the
                // menu out, which pauses the game.
                menuFragment.UpdateLocalSaves();
                menuFragment.show_saves(true);
                showStartMenu();
            }
        });
    }

    /**
     * Looks up the default Bluetooth adapter; a null adapter means no Bluetooth and is only
     * logged.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            LogG.d("GameSinglePlayActivity", "无蓝牙连接");
        } else {
            mBluetoothAdapter.getState();
        }
    }

    /**
     * Each callback works on gamepad, the drawers or the renderer flag. The position, size and
     * alpha actions first store the current layout with saveUserControlPosition, then put the
     * gamepad into that edit mode.
     */
    private void initSettingMenu() {
        setting_menu = (GameSettingMenu) findViewById(R.id.RLayout_game_play_setting_menu);
        setting_menu.setListener(new GameSettingMenu.GameSettingMenuListener() {
            @Override
            public void onPosSetClick() {
                gamepad.saveUserControlPosition(platform_id_, game_id_, mVersionButton);
                gamepad.setNeedDrag(true);
            }

            @Override
            public void onSizeSetClick() {
                gamepad.saveUserControlPosition(platform_id_, game_id_, mVersionButton);
                gamepad.setNeedSize(true);
            }

            @Override
            public void onAlphaSetClick() {
                gamepad.saveUserControlPosition(platform_id_, game_id_, mVersionButton);
                gamepad.setNeedAlpha(true);
            }

            @Override
            public void onSetOpenClick() {
                // The flag is set before the drawer opens, so the very next key events already go
                // to combFragment for binding.
                comboSetStart = true;
                drawer_layout.openDrawer(Gravity.LEFT);
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onSetCtrlClick() {
                // The flag is set before opening, so keys are routed to ctrlFragment while the
                // control drawer is shown.
                ctrlSetStart = true;
                drawer_layout.openDrawer(Gravity.RIGHT);
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onSettingRevertClick() {
                // Restores the default control layout and then refreshes the combo fragment so it
                // shows the reverted bindings.
                gamepad.settingRevert(platform_id_, game_id_);
                combFragment.reflushContent();
            }

            @Override
            public void onSettingScreenClick(int delta) {
                playScreenFullFlag = delta;
                setRendererFullScreen();
            }

            @Override
            public void onSettingCloseClick() {
                // Leaves edit mode, stores the resulting layout, and hides the overlay.
                gamepad.settingsEnd();
                gamepad.saveUserControlPosition(platform_id_, game_id_, mVersionButton);
                setting_menu.setVisibility(View.GONE);
            }

            @Override
            public void onSeekBarProgressChanged(int barindex, int progress) {
                gamepad.setProgress(barindex, progress);
            }

            @Override
            public void onCallShowSettingCtrl() {
                gamepad.settingsInit();
            }
        });
        // Read here, before initSurfaceAndRender copies the value to the renderer.
        playScreenFullFlag = setting_menu.getPlayScreenFull();
    }

    /**
     * Scans the connected input devices once and shows a toast for each device that reports
     * gamepad sources.
     */
    private void initDevice() {
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice dev = InputDevice.getDevice(deviceId);
            int sources = dev.getSources();

            // Verify that the device has gamepad buttons.
            if ((sources & InputDevice.SOURCE_GAMEPAD)
                    == InputDevice.SOURCE_GAMEPAD) {
                // The mask test needs all SOURCE_GAMEPAD bits to be set, not just any of them.
                Toast.makeText(this, "检测到游戏手柄", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns an Android key code into a player 0 joypad button. It returns true when the key is
     * consumed and false otherwise, so unknown keys go back to the framework. Each raw numeric
     * case shares its branch with the named constant above it, and a release clears the same
     * buttons its press set.
     */
    private boolean onInput(int keyCode, boolean pressed) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_SELECT, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_L1:
            case 310:
                // With 4 buttons, L1 presses A and B together; any other count maps it to L.
                switch (mVersionButton) {
                    case 4:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_A, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_B, pressed);
                        return true;
                    default:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L, pressed);
                        return true;
                }
            case KeyEvent.KEYCODE_BUTTON_R1:
            case 311:
                switch (mVersionButton) {
                    case 4:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_X, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_Y, pressed);
                        return true;
                    default:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R, pressed);
                        return true;
                }
            case KeyEvent.KEYCODE_BUTTON_L2:
                // Triggers depend on the button count. Example: with 6 buttons L2 presses X, Y and
                // L together; with 4 it presses A, B and X; with 2 it maps to L2 itself.
                switch (mVersionButton) {
                    case 4:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_A, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_B, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_X, pressed);
                        return true;
                    case 6:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_X, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_Y, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L, pressed);
                        return true;
                    default:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L2, pressed);
                        return true;
                }
            case KeyEvent.KEYCODE_BUTTON_R2:
                switch (mVersionButton) {
                    case 4:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_Y, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R, pressed);
                        return true;
                    case 6:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_A, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_B, pressed);
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R, pressed);
                        return true;
                    default:
                        InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R2, pressed);
                        return true;
                }
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
            case 317:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L3, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
            case 318:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R3, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_START:
            case 315:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_START, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case 314:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_SELECT, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_A:
            case 304:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_A, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_B:
            case 305:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_B, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_X:
            case 307:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_X, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_Y:
            case 308:
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_Y, pressed);
                return true;
            case KeyEvent.KEYCODE_BUTTON_11:
            case KeyEvent.KEYCODE_BUTTON_12:
                // 吞掉按键，不做映射
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_RIGHT, pressed);
            }
            return true;

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_LEFT, pressed);
            }
            return true;

            case KeyEvent.KEYCODE_DPAD_DOWN: {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_DOWN, pressed);
            }
            return true;

            case KeyEvent.KEYCODE_DPAD_UP: {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_UP, pressed);
            }
            return true;
        }

        return false;
    }

    /**
     * Returning false without calling super skips the default delivery of generic motion events,
     * so joystick motion does not reach the views here. Stick input comes through onLeftStick
     * instead.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }


    /**
     * Stops the shared play thread only when this activity still holds one, then drops the
     * reference, so later calls do nothing.
     */
    private void FinishEmuThread() {
        if (mEmuPlayThread != null) {
            EmuPlayThreadMgr.Stop();
            mEmuPlayThread = null;
        }
    }

    private void loadSaveFile() {
        // Runs only for a non-empty path. Clearing it afterwards stops the next onResume from
        // loading the same save again.
        if (!"".equals(game_save_path)) {
            LogG.v("save", "save:" + game_save_path);
            // The save-load flag is raised before the state is loaded.
            MPGlobalData.useSaveLoad = 1;
            FBAInterface.Instance().StateLoadFromFile(game_save_path);
            game_save_path = "";
        }
    }

    /**
     * Applies each cheat's selection to the emulator and then applies the separately selected
     * cheat again. MPGlobalData.useCheat is set to 1 when any selection is above 0 and is never
     * reset here.
     */
    public void set_gf(GoldFinger gf) {

        FBAInterface fba = FBAInterfaceManager.Instance();

        ArrayList<GoldFinger.GoldFingerCheat> list = gf.getCheats();
        if (null != list) {
            for (GoldFinger.GoldFingerCheat cheat : list) {
                if (cheat.getSelect() > 0) {
                    MPGlobalData.useCheat = 1;
                }
                fba.CheatEnable(cheat.getId(), cheat.getSelect());
            }
        }

        GoldFinger.GoldFingerCheat select = gf.getSelect();
        if (select != null) {
            LogG.v("gf", select.getId() + " --- " + select.getSelect());
            if (select.getSelect() > 0) {
                MPGlobalData.useCheat = 1;
            }
            fba.CheatEnable(select.getId(), select.getSelect());
        }
    }

    /**
     * Any orientation value other than portrait, including undefined, counts as horizontal.
     */
    private boolean isHorizontal() {
        int mConfiguration = this.getResources().getConfiguration().orientation;
        return mConfiguration != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Works on the global EmuPlayThreadMgr.instance rather than mEmuPlayThread, and does nothing
     * when there is no instance. Sound is turned off together with the pause.
     */
    private void pauseEmuGame() {
        LogG.v(TAG, "pauseEmuGame");
        if (EmuPlayThreadMgr.instance != null) {
            EmuPlayThreadMgr.instance.is_pause = 1;
            EmuPlayThreadMgr.instance.is_playsound = 0;
        }
    }

    private void resumeEmuGame() {
        LogG.v(TAG, "resumeEmuGame");
        if (EmuPlayThreadMgr.instance != null) {
            EmuPlayThreadMgr.instance.is_pause = 0;
            // Sound comes back only when not muted; when muted, is_playsound keeps the 0 set by
            // pauseEmuGame.
            if (!MPGlobalData.isSoundMuted(GameSinglePlayActivity.this)) {
                EmuPlayThreadMgr.instance.is_playsound = 1;
            }
        }
    }

    // 窗口显示响应
    private void setRendererFullScreen() {
        // renderer_ must already exist; the renderer reads this flag when it draws.
        renderer_.fullScreenFlag = playScreenFullFlag;
    }

    // 暂停游戏并滑出菜单
    private void showStartMenu() {
        // The game is paused before the 100 ms slide starts. The menu button hides when the slide
        // starts and only hiddenStartMenu brings it back.
        pauseEmuGame();
        AnimationUtils.scollHorizontalStartAnimation(menuFragmentWrap, AnimationUtils.AnimationState.STATE_SHOW, 100L,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        button_menu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuFragmentWrap.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
    }

    // 收起菜单并恢复游戏
    private void hiddenStartMenu() {
        // The bottom menu is hidden and play resumes before the 100 ms slide-out. The menu button
        // reappears once the animation ends.
        bottomMenu_.hide();
        resumeEmuGame();
        AnimationUtils.scollHorizontalStartAnimation(menuFragmentWrap, AnimationUtils.AnimationState.STATE_HIDDEN, 100L,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuFragmentWrap.clearAnimation();
                        button_menu.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
    }

    // 进入后台前是否已处于暂停状态
    private boolean wasPausedBeforeBackground = false;

}
