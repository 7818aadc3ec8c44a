/*
 * Runs the in-room play screen for an emulated game. It reads the game, server, room and version
 * ids from the launching intent, builds the slot overlay, GL renderer, on-screen joystick, drawers
 * and menus, and starts an emulator play thread. Room events reach it as string-typed messages
 * from MessageDispatcher, which onResume registers and onDestroy unregisters; HandleMessage
 * updates the shared room_info arrays and redraws slots, pings, scores, chat, gift animations and
 * loading progress from them. Key and pad-service input becomes joypad button states through
 * onInput and InputManager, unless a binding mode sends keys to the control or combo fragment
 * instead. A background thread ticks every half second so gift animations queued by messages are
 * played one at a time on the main thread.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.bluetooth.BluetoothProtocolDefine;
import com.rennerel.mobileplatform.bluetooth.device.BluetoothVisualJoystick;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.component.view.DanmakuView;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.GamePlayBottomMenu;
import com.rennerel.mobileplatform.controls.GameSettingMenu;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.Gift;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.gameinfo.RoomInfo;
import com.rennerel.mobileplatform.gameplay.EmuPlayThread;
import com.rennerel.mobileplatform.gameplay.EmuPlayThreadMgr;
import com.rennerel.mobileplatform.gameplay.GamePlayRendererGLES2;
import com.rennerel.mobileplatform.input.InputManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.TaskBase;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpGRoom;
import com.rennerel.mobileplatform.networkG.NetworkHttpGZone;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.room.RoomData;
import com.rennerel.mobileplatform.ui.common.AfterLoginFragmentActivity;
import com.rennerel.mobileplatform.utils.AnimationUtils;
import com.rennerel.mobileplatform.utils.GameUtil;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadServiceBinder;
import com.ngds.pad.PadStateEvent;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Implements the pad-service listener, the message handler and the click and seek-bar listeners
 * itself, so one instance receives all of these callbacks and they share the fields below.
 */
public class GamePlayActivity extends AfterLoginFragmentActivity implements ControllerListener, MessageHandler, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final String TAG = "GamePlayActivity";

    /**
     * Set to the application object in onCreate and passed to the recharge confirm dialog.
     */
    Context mContext;
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Handles only the FLUSH_MAIN_ACTIVITY code from ApplicationContext, and that case does
     * nothing before handing the message to the base Handler.
     */
    Handler flushHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case ApplicationContext.FLUSH_MAIN_ACTIVITY:
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created during field setup on the main thread, so it runs there; the SVGA poll thread posts
     * handler_play_svga here so views are only touched on that thread. The chat scroll code
     * scrolls once and then sets scrollLock, so later scroll messages are ignored while it stays
     * true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == handler_chat_scoll_down) {
                if (!scrollLock) {
                    scroll_view_chat.fullScroll(View.FOCUS_DOWN);
                    scrollLock = true;
                }
            } else if (msg.what == handler_play_svga) {
                playSvgaNext();
            }
        }
    };
    /**
     * Emulator play thread from EmuPlayThreadMgr; null before initSurfaceAndRender and after
     * FinishEmuThread, so each use here checks for null first.
     */
    EmuPlayThread mEmuPlayThread;
    PowerManager.WakeLock mWakeLock;
    ScrollView scroll_view_chat;
    /**
     * Poll thread started by initSvgaPlayer and interrupted by FinishThreads.
     */
    Thread svgaThread;
    /**
     * Button count of the game version: 6 unless version_info supplies buttons_. It selects the
     * shoulder and trigger mapping in onInput and is passed to the pad and both binding fragments.
     */
    private int mVersionButton = 6;
    GamePlayBottomMenu bottomMenu_;
    private DrawerLayout drawer_layout;
    private FragmentManager fManager;
    private GamePlayCombFragment combFragment;
    private GamePlayCtrlFragment ctrlFragment;
    private GameRoomMenuFragment roomMenuFragment;
    private LinearLayout roomMenuWrap;
    private LinearLayout gpcf_wrap;
    private Button button_menu;
    private View chatRedPoint;
    /**
     * While true, dispatchKeyEvent sends every key to ctrlFragment for rebinding; set by the
     * settings menu and cleared by data_room_ctrl_set_close.
     */
    boolean ctrlSetStart = false;
    /**
     * Same as ctrlSetStart but for combFragment; cleared by data_room_combo_change or
     * data_room_combo_set_close.
     */
    boolean comboSetStart = false;
    /**
     * Set from sync_pause and sync_repeat in HandleMessage; initGamePad passes their values at
     * setup time to the pad.
     */
    boolean isPause = false;
    boolean isRepeat = false;
    private boolean isHoriz = false;
    /**
     * Screen fill mode chosen in the settings menu and copied to the renderer by
     * setRendererFullScreen.
     */
    private int playScreenFullFlag = 0;
    /**
     * Only looked up in the two-slot layout, so it stays null with more slots and showLiveScore
     * then does nothing.
     */
    TextView vsScore;
    TextView gamePlayer0;
    TextView gamePlayer0Ping;
    RelativeLayout rl_1p;
    TextView gamePlayer1;
    TextView gamePlayer1Ping;
    RelativeLayout rl_2p;
    TextView gamePlayer2;
    TextView gamePlayer2Ping;
    RelativeLayout rl_3p;
    TextView gamePlayer3;
    TextView gamePlayer3Ping;
    RelativeLayout rl_4p;
    ImageView slot_1p;
    ImageView slot_2p;
    ImageView slot_3p;
    ImageView slot_4p;
    LinearLayout ll_1p;
    LinearLayout ll_2p;
    LinearLayout ll_3p;
    LinearLayout ll_4p;
    ImageView gamePlayerVip0;
    TextView gamePlayerLv0;
    ImageView gamePlayerFace0;
    ImageView gamePlayerVip1;
    TextView gamePlayerLv1;
    ImageView gamePlayerFace1;
    ImageView gamePlayerVip2;
    ImageView gamePlayerFace2;
    ImageView gamePlayerVip3;
    ImageView gamePlayerFace3;
    ImageView gamePlayerClient0;
    ImageView gamePlayerClient1;
    ImageView gamePlayerClient2;
    ImageView gamePlayerClient3;
    TextView gamePlayerPos0;
    TextView gamePlayerPos1;
    TextView gamePlayerPos2;
    TextView gamePlayerPos3;
    /**
     * Slot buttons and player panels indexed by slot number; both hold 2 entries in the vs layout
     * and 4 in the multi layout, which is the bound setPlayerSlotPos checks.
     */
    ArrayList<ImageView> slotList = new ArrayList<ImageView>();
    ArrayList<LinearLayout> llList = new ArrayList<LinearLayout>();
    //调试元素
    private TextView[] debugInfoList = new TextView[4];
    /**
     * Lets playSvgaNext run one gift animation at a time: set when a gift is taken from the queue
     * and cleared in the animation's onFinished.
     */
    private Boolean svga_in_play_process = false;
    private RoomData room_data_;
    //基本参数
    String game_name_;
    ViewGroup layout_gamepad_;
    BluetoothVisualJoystick gamepad;
    GameInfo game_info;
    GameZoneInfo server_info;
    RoomInfo room_info;
    GameVersionInfo version_info;
    /**
     * Copied from game_info; only type 0 shows a live score in showLiveScore.
     */
    int game_type;
    int game_id_;
    int server_id_;
    int version_id_;
    int difficult_id_;
    int rule_id_;
    int room_id_;
    /**
     * Derived from game_info.BIOS_ by initControlTypeId and used as the platform key for the pad
     * layout, saved control positions and both binding fragments.
     */
    int platform_id_;
    /**
     * Saved to and restored from instance state together with lock_tab.
     */
    int tab_id;
    /**
     * IsNetPlay treats 1 as net play.
     */
    int isNetPlay;
    /**
     * Last frames shown by SetProgress, kept so the loading progress survives instance-state save
     * and restore.
     */
    private int loadingNowFrame = 0;
    private int loadingLastFrame = 0;
    /**
     * Forced to 1 when instance state is saved and read back on restore.
     */
    private int resumeChat = 0;
    private EditText passwordText;
    private LinearLayout passwordLayout;
    private SVGAImageView svga;
    /**
     * Gifts waiting for their animation; capacity 256, filled by putGiftAttr and drained one entry
     * at a time by playSvgaNext.
     */
    private ArrayBlockingQueue<GiftSendAttr> svgaQueue;
    private SVGAParser svgaParser;
    private TextView giftNum;
    private DanmakuView danmakuView;
    /**
     * Tapping the waiting mask forces the renderer to show the game frame.
     */
    private final View.OnClickListener _clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            renderer_.is_showgame = 1;
        }
    };
    /**
     * Time of the last ClickSlot request; TryClickSlot ignores taps for 2000 ms after it.
     */
    private long mLastClickSlotTime = 0;
    /**
     * Slot that is waiting for a password answer, or -1 when none is pending.
     */
    private int clickSlot = -1;
    /**
     * Set by leave_room; while true, system chat messages stay in the global chat list instead of
     * being removed by putChat.
     */
    boolean is_leaving_room = false;
    GLSurfaceView surface_view_;
    GamePlayRendererGLES2 renderer_;
    boolean lock_tab = false;
    GameSettingMenu setting_menu;
    /**
     * What codes for handler, compared against msg.what in its handleMessage.
     */
    int handler_chat_scoll_down = 1;
    boolean scrollLock;

    int handler_play_svga = 2;

    /**
     * Setup order matters: initSettingMenu runs first so playScreenFullFlag is known when the
     * renderer is configured, and roomDataInit must run before playerInit and the pad and drawer
     * setup, which read server_info, room_info, platform_id_ and mVersionButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);

        // The application rather than the activity, kept for the confirm dialog.
        mContext = this.getApplication();
        // The window is neither resized nor panned when the soft keyboard opens for the room
        // password.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            isHoriz = isHorizontal();
            initSettingMenu();
            roomDataInit();
            playerInit();
            //初始化渲染器
            initSurfaceAndRender();
            //初始化拉出层控件
            initDrawerLayout();
            //初始化手柄控件
            initGamePad();
            //初始化开始游戏按钮
            initButtonMenu();
            //初始化底部按钮菜单
            initBottomMenu();
            //初始化蓝牙连接部分
            initBluetooth();
            //初始化设备捕捉部分
            initDevice();
            //初始化Loading页面
            initLoading();
            //初始化SVGA游戏礼物动效
            initSvgaPlayer();

            //初始化弹幕播放器
            initDanmaku();
            //初始化游戏密码输入
            initPassword();

            //初始化支付
            initPay();
        } catch (Exception e) {
            // Any exception from the setup steps ends here with one log line, a long toast and a
            // leave-room request; the activity is not finished by this block.
            LogG.e("EXCEPTION", "GamePlayActivity.roomDataInit EXCEPTION");
            Toast.makeText(this, R.string.game_play_activity_init_error, Toast.LENGTH_LONG).show();
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, false);
        }
    }
    @Override
    protected void onResume()
    {
        // Handlers are registered on every resume but removed only in onDestroy, so messages still
        // reach this activity while it is paused.
        LogG.d(TAG, "GamePlayActivity onResume");
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_show_score);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_change_player);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_change_player_simple);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_leave_player);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_in_out_ob);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_destory);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_playroom_emu_progress);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.emu_start_success);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.update_room_info);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.show_slot_debug_info);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.show_slot_no_input);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.click_slot);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.leave_room);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.show_room_ping);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.update_room_setting);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.ui_room_reset);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_show_chat_message);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.return_to_login);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_show_setting_seek);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_hide_setting_seek);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_show_setting_seek2);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_hide_setting_seek2);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_show_setting_seek3);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_hide_setting_seek3);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_combo_change);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_combo_set_close);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_ctrl_set_close);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_gift_message);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_gift_count_query_success_message);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_gift_count_query_fail_message);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_gift_send_success_message);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_gift_send_fail_message);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.app_foreground);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.app_background);

        // This activity is already registered for update_room_info, so it receives this message
        // too and redraws its slots.
        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_list_update_, null, null);
        MessageDispatcher.Instance().SendMessage(MessageDefine.update_room_info, "", null);

        // Pad-service callbacks such as onKeyDown and onLeftStick are delivered through a Handler
        // made on the main thread.
        PadServiceBinder.getInstance(this).setListener(this, new Handler());
        super.onResume();
        // The GL surface is paused in onPause and must be resumed here to restart rendering.
        surface_view_.onResume();

        if(danmakuView != null) {
            danmakuView.start();
        }
        // Pad visibility and queued chat may have changed while the screen was away.
        RefreshGamePadShow();
        RefreshChatList();

        // Mode 2 queries only the local player's gift count.
        queryPlayersGiftCount(2);

        MessageDispatcher.Instance().SendMessage(MessageDefine.task_update, TaskBase.TaskStep.Follow_EnterRoom, null);
    }

    @Override
    protected void onPause() {
        LogG.d(TAG, "GamePlayActivity onPause");
        // The danmaku view is stopped and emptied here and restarted in onResume.
        super.onPause();
        surface_view_.onPause();
        if(danmakuView != null) {
            danmakuView.stopAndClear();
        }
    }

    @Override
    protected void onDestroy() {

        // Stops rendering and the emulator thread, interrupts the SVGA poll thread, then drops
        // every message registration of this handler.
        super.onDestroy();
        if (renderer_ != null) {
            renderer_.DeInit();
        }
        FinishEmuThread();
        FinishThreads();
        if (renderer_ != null) {
            renderer_.DeInit();
        }

        // LeaveRoom is sent only when the activity is really finishing, not when it is destroyed
        // to be recreated.
        if (isFinishing()) {
            LogG.v(TAG, "onDestroy isFinishing");
            new NetworkHttpGZone.LeaveRoom();
        }

        MessageDispatcher.Instance().UnRegisterHandler(this);
        if (danmakuView != null) {
            danmakuView.release();
        }
        if(room_data_ != null) {
            room_data_.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores display, sound, loading progress and tab state; renderer_ is read without a null
        // check, so setup must have reached initSurfaceAndRender.
        outState.putInt("is_showgame", renderer_.is_showgame);
        if(mEmuPlayThread != null) {
            outState.putInt("is_playsound", mEmuPlayThread.is_playsound);
        }
        outState.putInt("loadingNowFrame", loadingNowFrame);
        outState.putInt("loadingLastFrame", loadingLastFrame);
        outState.putInt("tab_id", tab_id);
        outState.putBoolean("lock_tab", lock_tab);
        // resumeChat is set to 1 both in the field and in the bundle.
        resumeChat = 1;
        outState.putInt("resumeChat", 1);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate has rebuilt the renderer and play thread, so the
        // restored show flag is pushed into both.
        renderer_.is_showgame = savedInstanceState.getInt("is_showgame");
        if(mEmuPlayThread != null) {
            mEmuPlayThread.is_playsound = savedInstanceState.getInt("is_playsound");
            mEmuPlayThread.is_showgame = renderer_.is_showgame;
        }

        loadingNowFrame = savedInstanceState.getInt("loadingNowFrame");
        loadingLastFrame = savedInstanceState.getInt("loadingLastFrame");
        tab_id = savedInstanceState.getInt("tab_id");
        lock_tab = savedInstanceState.getBoolean("lock_tab");
        resumeChat = savedInstanceState.getInt("resumeChat");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Slot taps pass their slot index to TryClickSlot; ids with no case here, such as the loading
     * and password panels, are consumed with no action.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toggle_vs:
                toggleVsLayer();
                break;

            case R.id.btn_toggle_multi:
                toggleMultiLayer();
                break;
            case R.id.slot_1p:
                TryClickSlot(0);
                break;
            case R.id.slot_2p:
                TryClickSlot(1);
                break;
            case R.id.button_menu:
                showStartMenu();
                break;
            case R.id.set_room_password_ok:
                OnPasswordOk();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles children 1 to 5 of the vs layer, skipping child 0 and child 3. The arrow follows
     * child 1: ▶ once it has just been hidden and ◀ once shown.
     */
    private void toggleVsLayer() {
        LinearLayout vsLayout = (LinearLayout) findViewById(R.id.gameVsPlayLayer);
        Button btn = (Button) findViewById(R.id.btn_toggle_vs);
        if (vsLayout == null || btn == null) {
            return;
        }
        //toggle viewgroup visibility
        for (int position = 1; position < 6; position++) {
            if(3 == position){
                continue;
            }
            View viewGroup = vsLayout.getChildAt(position);
            if (viewGroup == null) {
                continue;
            }
            if (viewGroup.getVisibility() == View.VISIBLE) {
                viewGroup.setVisibility(View.GONE);
                if(1 == position) {
                    btn.setText("▶");
                }
            } else {
                viewGroup.setVisibility(View.VISIBLE);
                if(1 == position) {
                    btn.setText("◀");
                }
            }
        }

    }

    /**
     * Same as toggleVsLayer for children 1 to 4 of the multi layer, with none skipped.
     */
    private void toggleMultiLayer() {
        LinearLayout multiLayout = (LinearLayout) findViewById(R.id.gameMultiPlayLayer);
        Button btn = (Button) findViewById(R.id.btn_toggle_multi);
        if (multiLayout == null || btn == null) {
            return;
        }
        //toggle viewgroup visibility
        for (int position = 1; position < 5; position++) {
            View viewGroup = multiLayout.getChildAt(position);
            if (viewGroup == null) {
                continue;
            }
            if (viewGroup.getVisibility() == View.VISIBLE) {
                viewGroup.setVisibility(View.GONE);
                if(1 == position) {
                    btn.setText("▶");
                }
            } else {
                viewGroup.setVisibility(View.VISIBLE);
                if(1 == position) {
                    btn.setText("◀");
                }

            }
        }
    }

    @Override
    public boolean HandleMessage(String msg_type, Object arg1, Object arg2) {
        // msg_type is compared by reference with the MessageDefine constants, so senders must pass
        // those same string objects; every message ends by going on to the base class handler.
        if (msg_type == MessageDefine.data_room_show_message) {
        } else if (msg_type == MessageDefine.data_room_show_score) {
            showLiveScore((Integer) arg1, (Integer) arg2);
        } else if (msg_type == MessageDefine.data_room_change_player) {
            LogG.d("message", "data_room_change_player");
            LogG.v("zjh_debugtag", "data_room_change_player");
        } else if (msg_type == MessageDefine.data_room_change_player_simple) {
            // Ignored unless the bundle's room id is non-zero, equals this room and room_info
            // exists; the pad visibility is refreshed in either case.
            Bundle bundle = (Bundle) arg1;
            int rootmid = bundle.getInt(BundleParameterDefine.room_id_, 0);
            if (rootmid != 0 && rootmid == room_id_ && room_info != null) {
                int uid = bundle.getInt(BundleParameterDefine.user_id_);
                int slot = bundle.getInt(BundleParameterDefine.slot_);
                LogG.d("GamePlayActivity", "slotDebugger data_room_change_player_simple: uid" + uid + " slot: " + slot + " rootmid:" + rootmid);
                LogG.d("NetworkTcpGHandlerZone GamePlayActivity", "slotDebugger data_room_change_player_simple: uid" + uid + " slot: " + slot + " rootmid:" + rootmid);
                changePlayerById(uid, slot);
                // Slot 255 puts the uid into obList; any other slot value calls remove on obList
                // with the uid.
                if (slot == 255)
                    room_info.obList.add(uid);
                else
                    room_info.obList.remove(uid);
                if (roomMenuFragment != null) {
                    roomMenuFragment.updatePlayerList();
                }
            }
            RefreshGamePadShow();

        } else if (msg_type == MessageDefine.data_room_in_out_ob) {
            // arg1 is the action: 1 adds arg2's uid to obList and any other value removes it; uid
            // 0 is ignored.
            int state = (int) arg1;
            int uid = (int) arg2;
            LogG.d("NetworkTcpGHandlerZone GamePlayActivity", "slotDebugger data_room_change_player_simple: uid" + uid + " action: " + state);
            if (uid != 0 && room_info != null) {
                if (1 == state)
                    room_info.obList.add((Integer) arg2);
                else
                    room_info.obList.remove((Integer) arg2);
            }
            if (roomMenuFragment != null) {
                roomMenuFragment.updatePlayerList();
            }
        } else if (msg_type == MessageDefine.data_room_leave_player) {
        } else if (msg_type == MessageDefine.data_room_destory) {
            // Room destroyed, room reset, leave_room and back-to-login all stop the emulator
            // thread; all but back-to-login also leave the UI room.
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, null);
            FinishEmuThread();
        } else if (msg_type == MessageDefine.data_playroom_emu_progress) {
            SetEmuProcess(arg1, arg2);
        } else if (msg_type == MessageDefine.ui_room_reset) {
            FinishEmuThread();
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, null);
        } else if (msg_type == MessageDefine.emu_start_success) {
        } else if (msg_type == MessageDefine.update_room_info) {
            updateRoomInfo();
        } else if (msg_type == MessageDefine.show_slot_debug_info) {
            showSlotDebugInfo((Integer) arg1, (String) arg2);
        } else if (msg_type == MessageDefine.show_slot_no_input) {
            showSlotNoInput((Integer) arg1, (Integer) arg2);
        } else if (msg_type == MessageDefine.click_slot) {
            // arg2 true forces the slot change; otherwise a local player who is playing first
            // pauses input through MobilePlatformInterface and a callback.
            if ((Boolean) arg2)
                ClickSlot((Integer) arg1);
            else {
                if (PlayerInfoManager.Instance().mLocalPlayerInfo.IsPlaying())
                    MobilePlatformInterface.Instance().PauseInputAndCallBack(10, 1, (Integer) arg1);
                else
                    ClickSlot((Integer) arg1);
            }
        } else if (msg_type == MessageDefine.leave_room) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, null);
            FinishEmuThread();
        } else if (msg_type == MessageDefine.data_room_show_setting_seek) {
            // Seek bars 0, 1 and 2 all receive arg2 then arg1; showing and hiding bar 2 also
            // toggles the pad's key-down allow zone.
            setting_menu.setSeekBarProcess(0, (int) arg2, (int) arg1);
        } else if (msg_type == MessageDefine.data_room_hide_setting_seek) {
            setting_menu.setSeekBarHide(0);
        } else if (msg_type == MessageDefine.data_room_show_setting_seek2) {
            setting_menu.setSeekBarProcess(1, (int) arg2, (int) arg1);
        } else if (msg_type == MessageDefine.data_room_hide_setting_seek2) {
            setting_menu.setSeekBarHide(1);
        } else if (msg_type == MessageDefine.data_room_show_setting_seek3) {
            gamepad.ShowKeyDownAllowZone(true);
            setting_menu.setSeekBarProcess(2, (int) arg2, (int) arg1);
        } else if (msg_type == MessageDefine.data_room_hide_setting_seek3) {
            gamepad.ShowKeyDownAllowZone(false);
            setting_menu.setSeekBarHide(2);
        } else if (msg_type == MessageDefine.data_room_combo_change) {
            // A finished combo binding refreshes the pad's combo buttons and leaves combo binding
            // mode.
            gamepad.comboBtnChange();
            comboSetStart = false;
        } else if (msg_type == MessageDefine.data_room_ctrl_set_close) {
            ctrlSetStart = false;
        } else if (msg_type == MessageDefine.data_room_combo_set_close) {
            comboSetStart = false;
        } else if (msg_type == MessageDefine.sync_repeat) {
            isRepeat = (Boolean) arg1;
        } else if (msg_type == MessageDefine.sync_pause) {
            isPause = (Boolean) arg1;
        } else if (msg_type == MessageDefine.show_room_ping) {
            // arg1 holds pings and arg2 platforms, four entries each, indexed by slot.
            updateRoomPingInfo((int[]) arg1, (int[]) arg2);
        } else if (msg_type == MessageDefine.update_room_setting) {
            updateRoomSetting((int) arg1, (int) arg2);
            if (roomMenuFragment != null) {
                roomMenuFragment.updatePlayerList();
            }
        } else if (msg_type == MessageDefine.data_show_chat_message) {
            LogG.d("data_show_chat_message", "GamePlayActivity");
            String str = (String) arg1;
            LogG.d("data_show_chat_message", str);
            // The system player is the default speaker; a non-zero uid replaces it with that
            // registered player, which may be null.
            PlayerInfo pi = PlayerInfoManager.Instance().mSystemPlayerInfo;
            Game.ChatNtf msg = (Game.ChatNtf) arg2;
            if (0 != msg.getUid()) {
                pi = PlayerInfoManager.Instance().GetPlayer(msg.getUid());
            }

            switch (msg.getMsgType()) {
                // Horn messages take the speaker from fromPl and register a new PlayerInfo from
                // its base data when the uid is unknown.
                case CMT_HORN: {
                    Game.PlayerInfo fromPl = msg.getFromPl();
                    pi = PlayerInfoManager.Instance().GetPlayer(fromPl.getUid());
                    if (pi == null) {
                        Game.PlayerInfoBase info = fromPl.getBase();
                        pi = new PlayerInfo(fromPl.getUid());
                        pi.SetBase(info);
                        PlayerInfoManager.Instance().AddPlayer(pi);
                    }
                }
                break;
                case CMT_ROOM:
                    break;
                case CMT_SYSTEM:
                    // While leaving, the system message is added back to the global chat list on
                    // the UI thread, and putChat skips removing it.
                    if(is_leaving_room){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MPGlobalData.chatNtfList.add(msg);
                            }
                        });
                    }
                    break;
                default:
                    break;

            }
            // Every chat type, horn and system included, ends in putChat with the chosen speaker.
            putChat(pi,msg);
        } else if (msg_type == MessageDefine.return_to_login) {
            FinishEmuThread();
        } else if (msg_type == MessageDefine.data_room_gift_message) {
            putGiftAttr((Gift) arg1, (Integer) arg2);
        } else if (msg_type == MessageDefine.data_room_gift_count_query_success_message) {
            updatePlayerGiftInfo();
        } else if (msg_type == MessageDefine.data_room_gift_count_query_fail_message) {
            Toast.makeText(this, (String) arg1, Toast.LENGTH_SHORT).show();
        } else if (msg_type == MessageDefine.data_room_gift_send_success_message) {
            Toast.makeText(this, (String) arg1, Toast.LENGTH_SHORT).show();
            //刷新礼物信息
            updatePlayerGiftInfo();
            OnSendGiftCallBack();
        } else if (msg_type == MessageDefine.data_room_gift_send_fail_message) {
            // needRecharge true opens a confirm dialog whose OK calls a public ShowPay method
            // looked up by reflection on the runtime class, inherited ones included; if it does
            // not exist the stack trace is printed and no dialog appears. Both outcomes end with
            // OnSendGiftCallBack.
            boolean needRecharge = (boolean) arg2;
            if (needRecharge) {
                try {
                    Method onOK = this.getClass().getMethod("ShowPay");
                    CommonConfirmDialog.showDialog(mContext, R.style.CommonAlertDialog, R.string.alert_dialog_title,
                            R.string.ticket_not_enough_confirm,
                            R.string.charge, R.string.cancel,
                            onOK,
                            this);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, (String) arg1, Toast.LENGTH_SHORT).show();
            }
            OnSendGiftCallBack();
        } else if (msg_type == MessageDefine.app_background) {
            // Background and foreground notices switch emulator sound and the global foreground
            // flag.
            LogG.v(TAG, "收到 App 进入后台通知");
            onAppBackground();
        } else if (msg_type == MessageDefine.app_foreground) {
            LogG.v(TAG, "收到 App 进入前台通知");
            onAppForeground();
        }
        return super.HandleMessage(msg_type, arg1, arg2);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int eventId = event.getKeyCode();
        // In a binding mode the fragment's result is returned for every key. Otherwise only volume
        // and delete keys reach super.dispatchKeyEvent; all others go to the pad view, and because
        // super is skipped for them the activity's own onKeyDown and onKeyUp never see those keys.
        if (ctrlSetStart) {
            return ctrlFragment.setCtrl(event);
        } else if (comboSetStart) {
            return combFragment.setCtrl(event);
        } else {
            if ( KeyEvent.KEYCODE_VOLUME_UP != eventId &&
                    KeyEvent.KEYCODE_VOLUME_DOWN != eventId &&
                    KeyEvent.KEYCODE_DEL != eventId) {
                return gamepad.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Returning false handles no motion here; analog stick input arrives through onLeftStick
        // from the pad service instead.
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Returning false without calling super keeps generic motion events from being dispatched
        // to any view.
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false stops the options panel from opening.
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one untitled item so the options menu is non-empty, though onMenuOpened keeps it
        // from showing.
        menu.add("");
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key from device id -1 either pauses input with a callback while playing or
        // leaves the room; afterwards the key still goes through onInput, which maps back to
        // SELECT.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getDeviceId() == -1) {
            if (PlayerInfoManager.Instance().mLocalPlayerInfo.IsPlaying())
                MobilePlatformInterface.Instance().PauseInputAndCallBack(10, 2, 0);
            else {
                MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, null);
                FinishEmuThread();
            }
        }
        // Keys that onInput maps are consumed; others fall back to the activity's default
        // handling.
        return onInput(keyCode, true) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onInput(keyCode, false) ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public void onKeyDown(int arg0, PadKeyEvent arg1) {
        // Pad-service key events feed onInput directly; its result is dropped because this
        // listener method returns nothing.
        onInput(arg0, true);
    }

    @Override
    public void onKeyUp(int arg0, PadKeyEvent arg1) {
        onInput(arg0, false);
    }

    @Override
    public void onKeyPressure(int arg0, float arg1, PadKeyEvent arg2) {
        // Only pressure of exactly 1 or exactly 0 changes the button; partial pressure such as 0.5
        // leaves it as it was.
        if (arg1 == 1) {
            onInput(arg0, true);
        } else if (arg1 == 0) {
            onInput(arg0, false);
        }
    }

    @Override
    public void onLeftStick(float arg0, float arg1, PadMotionEvent arg2) {
        // Turns the left stick into four digital directions with a 0.25 dead zone. Every call sets
        // all four, so letting go of the stick clears them. Example: (-0.6, 0.1) presses LEFT and
        // clears RIGHT, UP and DOWN; positive y presses UP.
        float dead = 0.25f;
        if (arg0 < -dead)
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_LEFT, true);
        else
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_LEFT, false);
        if (arg0 > dead)
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_RIGHT, true);
        else
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_RIGHT, false);
        if (arg1 < -dead)
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_DOWN, true);
        else
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_DOWN, false);
        if (arg1 > dead)
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_UP, true);
        else
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_UP, false);
    }

    @Override
    public void onRightStick(float arg0, float arg1, PadMotionEvent arg2) {
        // Right stick input is only logged.
        LogG.d("onRightStick", "" + arg0 + "," + arg1);
    }

    @Override
    public void onStateEvent(PadStateEvent arg0) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only changes made by the user reach the pad, as setProgress(progress, 0).
        if (fromUser) {
            gamepad.setProgress(progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected String getSonActivityName() {
        // Name this activity reports to its base class.
        return "GamePlayActivity";
    }

    /**
     * Posts handler_play_svga to the main-thread handler every 500 ms so the gift queue is drained
     * even when no animation has just finished; runs until interrupted.
     */
    class ThreadSvga implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(500);
                    Message message = new Message();
                    message.what = handler_play_svga;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // interrupted by FinishThreads: stop polling
                    return;
                }
            }
        }
    }

    /**
     * flushMain sends FLUSH_MAIN_ACTIVITY to the handler given to setMainHandler; main is null
     * until then, so setMainHandler must come first.
     */
    public class ApplicationContext extends Application {

        public static final int FLUSH_MAIN_ACTIVITY = 1;
        private Handler main;

        public void setMainHandler(Handler handler) {
            this.main = handler;
        }

        public void flushMain() {
            main.sendEmptyMessage(FLUSH_MAIN_ACTIVITY);
        }
    }

    /**
     * Pairs a gift with the count shown as ×num while its animation plays.
     */
    private static class GiftSendAttr {
        int _num;
        Gift _gift;

        GiftSendAttr(Gift gift, int num) {
            _num = num;
            _gift = gift;
        }
    }

    private void leave_room() {
        // Set before anything else so system chat arriving from here on is kept; then input is
        // paused with a callback while playing, or the room is left at once.
        is_leaving_room = true;
        if (PlayerInfoManager.Instance().mLocalPlayerInfo.IsPlaying())
            MobilePlatformInterface.Instance().PauseInputAndCallBack(10, 2, 0);
        else {
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, null);
            FinishEmuThread();
        }
    }

    /**
     * Public with a single View parameter, the shape Android needs for a click handler named in
     * layout XML.
     */
    public void Back_Clicked(View v) {
        leave_room();
    }

    private void initControlTypeId(GameInfo info) {
        // Maps BIOS_ to platform_id_ with a fixed table: 11→0, 10→1, 12→3, 16→4, 14→5, 15→6, 13→7,
        // 17→8, and any other value →2. Example: BIOS_ 14 gives 5.
        if (info.BIOS_ == 11) {
            this.platform_id_ = 0;
        } else if (info.BIOS_ == 10) {
            this.platform_id_ = 1;
        } else if (info.BIOS_ == 12) {
            this.platform_id_ = 3;
        } else if (info.BIOS_ == 16) {
            this.platform_id_ = 4;
        } else if (info.BIOS_ == 14) {
            this.platform_id_ = 5;
        } else if (info.BIOS_ == 15) {
            this.platform_id_ = 6;
        } else if (info.BIOS_ == 13) {
            this.platform_id_ = 7;
        } else if (info.BIOS_ == 17) {
            this.platform_id_ = 8;
        } else {
            // 其他类型
            this.platform_id_ = 2;
        }
    }

    // 玩家信息初始化
    private void playerInit() {

        //根据玩家总数,选择显示哪个布局
        LinearLayout vsPlayLayer = (LinearLayout) this.findViewById(R.id.gameVsPlayLayer);
        // Both overlays get a translucent black background.
        vsPlayLayer.setBackgroundColor(Color.parseColor("#40000000"));
        LinearLayout multiPlayLayer = (LinearLayout) this.findViewById(R.id.gameMultiPlayLayer);
        multiPlayLayer.setBackgroundColor(Color.parseColor("#40000000"));

        // Up to 2 slots use the vs overlay with its score text; more slots use the four-slot multi
        // overlay. server_info is null here if roomDataInit returned early, and the exception that
        // follows is caught in onCreate.
        if (server_info.slot_ <= 2) {
            multiPlayLayer.setVisibility(View.GONE);
            vsScore = (TextView) findViewById(R.id.gameVsScore);
        } else {
            vsPlayLayer.setVisibility(View.GONE);
        }

        if (server_info.slot_ <= 2) {
            //player_name
            gamePlayer0 = (TextView) this.findViewById(R.id.player_1p);
            gamePlayer0Ping = (TextView) this.findViewById(R.id.player_1p_ping);
            gamePlayerVip0 = (ImageView) this.findViewById(R.id.player_vip_1p);
            gamePlayerPos0 = (TextView) findViewById(R.id.player_pos_1p);
            gamePlayerClient0 = (ImageView) findViewById(R.id.player_client_1p);
            ll_1p = (LinearLayout) findViewById(R.id.rl_1p);
            slot_1p = (ImageView) findViewById(R.id.slot_1p);
            slot_1p.setOnClickListener(this);
            gamePlayer1 = (TextView) this.findViewById(R.id.player_2p);
            gamePlayer1Ping = (TextView) this.findViewById(R.id.player_2p_ping);
            gamePlayerVip1 = (ImageView) this.findViewById(R.id.player_vip_2p);
            gamePlayerPos1 = (TextView) findViewById(R.id.player_pos_2p);
            gamePlayerClient1 = (ImageView) findViewById(R.id.player_client_2p);
            ll_2p = (LinearLayout) findViewById(R.id.rl_2p);
            slot_2p = (ImageView) findViewById(R.id.slot_2p);
            slot_2p.setOnClickListener(this);

            // The lists are rebuilt in slot order so that index i matches slot i.
            llList.clear();
            llList.add(ll_1p);
            llList.add(ll_2p);
            slotList.clear();
            slotList.add(slot_1p);
            slotList.add(slot_2p);
        } else {
            //player_name
            gamePlayer0 = (TextView) this.findViewById(R.id.player_m_1p);
            gamePlayer1 = (TextView) this.findViewById(R.id.player_m_2p);
            gamePlayer2 = (TextView) this.findViewById(R.id.player_m_3p);
            gamePlayer3 = (TextView) this.findViewById(R.id.player_m_4p);
            gamePlayer0Ping = (TextView) this.findViewById(R.id.player_m_1p_ping);
            gamePlayer1Ping = (TextView) this.findViewById(R.id.player_m_2p_ping);
            gamePlayer2Ping = (TextView) this.findViewById(R.id.player_m_3p_ping);
            gamePlayer3Ping = (TextView) this.findViewById(R.id.player_m_4p_ping);

            gamePlayerVip0 = (ImageView) this.findViewById(R.id.player_vip_m_1p);
            gamePlayerVip1 = (ImageView) this.findViewById(R.id.player_vip_m_2p);
            gamePlayerVip2 = (ImageView) this.findViewById(R.id.player_vip_m_3p);
            gamePlayerVip3 = (ImageView) this.findViewById(R.id.player_vip_m_4p);
            gamePlayerPos0 = (TextView) findViewById(R.id.player_pos_m_1p);
            gamePlayerPos1 = (TextView) findViewById(R.id.player_pos_m_2p);
            gamePlayerPos2 = (TextView) findViewById(R.id.player_pos_m_3p);
            gamePlayerPos3 = (TextView) findViewById(R.id.player_pos_m_4p);
            gamePlayerClient0 = (ImageView) findViewById(R.id.player_client_m_1p);
            gamePlayerClient1 = (ImageView) findViewById(R.id.player_client_m_2p);
            gamePlayerClient2 = (ImageView) findViewById(R.id.player_client_m_3p);
            gamePlayerClient3 = (ImageView) findViewById(R.id.player_client_m_4p);

            ll_1p = (LinearLayout) findViewById(R.id.rl_m_1p);
            ll_2p = (LinearLayout) findViewById(R.id.rl_m_2p);
            ll_3p = (LinearLayout) findViewById(R.id.rl_m_3p);
            ll_4p = (LinearLayout) findViewById(R.id.rl_m_4p);

            slot_1p = (ImageView) findViewById(R.id.slot_m_1p);
            slot_2p = (ImageView) findViewById(R.id.slot_m_2p);
            slot_3p = (ImageView) findViewById(R.id.slot_m_3p);
            slot_4p = (ImageView) findViewById(R.id.slot_m_4p);

            slot_1p.setOnClickListener(this);
            slot_2p.setOnClickListener(this);
            slot_3p.setOnClickListener(this);
            slot_4p.setOnClickListener(this);

            llList.clear();
            llList.add(ll_1p);
            llList.add(ll_2p);
            llList.add(ll_3p);
            llList.add(ll_4p);
            slotList.clear();
            slotList.add(slot_1p);
            slotList.add(slot_2p);
            slotList.add(slot_3p);
            slotList.add(slot_4p);
        }
        // Draws the current occupants once the views are found.
        updateRoomInfo();
    }

    //初始化数据
    private void roomDataInit() {
        LogG.v(TAG, "roomDataInit");
        //获取传入值
        Bundle bundle = this.getIntent().getExtras();
        // Every id comes from the intent extras; a missing extras bundle throws, which onCreate's
        // catch handles.
        this.game_id_ = bundle.getInt(BundleParameterDefine.game_id_);
        this.server_id_ = bundle.getInt(BundleParameterDefine.game_server_id_);
        this.version_id_ = bundle.getInt(BundleParameterDefine.version_id_);
        this.difficult_id_ = bundle.getInt(BundleParameterDefine.difficult_id_);
        this.rule_id_ = bundle.getInt(BundleParameterDefine.rule_id_);
        this.room_id_ = bundle.getInt(BundleParameterDefine.room_id_);
        this.isNetPlay = bundle.getInt(BundleParameterDefine.isNetPlay);

        // RoomData is created once and kept in step with this room's ids.
        if (room_data_ == null) {
            room_data_ = new RoomData();
        }
        room_data_.SetId(game_id_, server_id_, room_id_);

        //get game info
        game_info = GameInfoManager.Instance().GetGameInfo(this.game_id_);

        // Unknown game: the user is told, a leave is requested, and setup goes on with server_info
        // still null.
        if (game_info == null) {
            Toast.makeText(this, R.string.gameinfo_error, Toast.LENGTH_LONG).show();
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, false);
            return;
        }

        this.game_name_ = game_info.name_;
        game_type = game_info.gameType_;

        this.initControlTypeId(game_info);

        //get server info
        server_info = game_info.GetServerInfo(this.server_id_);
        // Known server: room, version and button count come from it, and type and platform are set
        // again from the same game_info, giving the same values.
        if (server_info != null) {
            this.room_info = server_info.GetRoom(this.room_id_);
            //获得游戏的版本详情
            version_info = server_info.GetVersionInfo(this.version_id_);
            //填充按键部分
            if (version_info != null) {
                this.mVersionButton = version_info.buttons_;
            }
            game_type = game_info.gameType_;

            this.initControlTypeId(game_info);
        } else {
            // Unknown server: fresh empty objects are assigned so later setup finds non-null
            // server, room and version info, and a leave is requested.
            server_info = new GameZoneInfo();
            room_info = new RoomInfo();
            version_info = new GameVersionInfo();
            Toast.makeText(this, R.string.serverinfo_error, Toast.LENGTH_LONG).show();
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room, this, false);
        }
    }

    private void initSurfaceAndRender() {
        this.surface_view_ = (GLSurfaceView) findViewById(R.id.surface_view_gameplay);
        // Requests an RGBA 8888 surface with a 16-bit depth buffer and no stencil, translucent so
        // views behind it can show. The ES 2 context version must be set before setRenderer, and
        // the fill mode is copied to the renderer before it starts.
        this.surface_view_.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.surface_view_.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.renderer_ = new GamePlayRendererGLES2();
        this.surface_view_.setEGLContextClientVersion(2);
        setRendererFullScreen();
        this.surface_view_.setRenderer(this.renderer_);
        this.renderer_.is_showgame = 1;
        // A play thread is made once per activity instance; sound starts on unless the user has
        // muted it.
        if (mEmuPlayThread == null) {

            mEmuPlayThread = EmuPlayThreadMgr.New(surface_view_);
            mEmuPlayThread.is_playsound = MPGlobalData.isSoundMuted(this) ? 0 : 1;
        }
    }

    /**
     * 弹幕初始化
     */
    private void initDanmaku() {
        //弹幕控件实现
        danmakuView = (DanmakuView)findViewById(R.id.danmaku_view);
        if(danmakuView != null) {
            danmakuView.start();
        }
    }

    /**
     * 初始化底部按钮
     */
    private void initBottomMenu() {
        // The bottom menu starts in hideSingle mode; its close action leaves the room and its
        // control action opens the control settings page.
        this.bottomMenu_ = (GamePlayBottomMenu) findViewById(R.id.bottom_menu);
        this.bottomMenu_.hideSingle();
        this.bottomMenu_.setListener(new GamePlayBottomMenu.GamePlayBottomMenuListener() {
            @Override
            public void onCloseClick() {
                leave_room();
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onLoadClick() {
            }

            @Override
            public void onLoad(String path) {

            }

            @Override
            public void onSave() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onCtrlClick() {
                setting_menu.showSettingCtrl();
                setting_menu.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化拉出场景
     */
    private void initDrawerLayout() {
        this.drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Drawers stay locked shut until a settings action opens one.
        this.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View view) {
                int id = view.getId();
                // When the combo drawer opens, all edges are locked open and then END is locked
                // closed; the control drawer does the same with START. Closing any drawer relocks
                // every edge closed.
                if (id == R.id.comb_set_menu) {
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                } else if (id == R.id.ctrl_set_menu) {
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // Both binding fragments and the room menu are static fragments found by id; they need
        // platform_id_, mVersionButton and the room objects that roomDataInit set.
        fManager = getSupportFragmentManager();
        this.combFragment = (GamePlayCombFragment) fManager.findFragmentById(R.id.comb_set_menu);
        this.combFragment.setDrawerLayout(this.drawer_layout);
        this.combFragment.updateContent(platform_id_,mVersionButton,game_id_);
        this.ctrlFragment = (GamePlayCtrlFragment) fManager.findFragmentById(R.id.ctrl_set_menu);
        this.ctrlFragment.setDrawerLayout(this.drawer_layout);
        this.ctrlFragment.updateContent(platform_id_,mVersionButton,game_id_);

        this.roomMenuWrap = (LinearLayout) findViewById(R.id.game_play_menu_wrap);
        this.roomMenuFragment = (GameRoomMenuFragment) fManager.findFragmentById(R.id.game_play_menu);
        this.roomMenuFragment.updateContent(room_info,game_info,server_info,version_info);
        // Slot taps in the room menu use the same TryClickSlot path as the on-screen slots.
        this.roomMenuFragment.setGameRoomMenuFragmentListener(new GameRoomMenuFragment.GameRoomMenuFragmentListener() {
            @Override
            public void OnTrySlot(int ctrlIdx) {
                GamePlayActivity.this.TryClickSlot(ctrlIdx);
            }

            @Override
            public void OnClose() {
                hiddenStartMenu();
            }

            @Override
            public void OnPlayerClick() {
            }

            @Override
            public void OnSendChat(String chatMsg, int targetUid, int targetSlot) {
            }
        });
    }

    /**
     * 初始化手柄控制器
     */
    private void initGamePad() {
        this.layout_gamepad_ = (ViewGroup) findViewById(R.id.layout_gamepad);
        this.gamepad = (BluetoothVisualJoystick) findViewById(R.id.layout_gamepad_cover);
        // The pad layout comes from platform and button count, plus any saved control config for
        // this game.
        this.gamepad.setUserControlConfig(platform_id_, game_id_);
        this.gamepad.setButtonByGameType(platform_id_,this.mVersionButton);
        this.gamepad.initPause(this.isPause);
        this.gamepad.initRepeat(this.isRepeat);
    }

    /**
     * 初始化开始游戏按钮
     */
    private void initButtonMenu() {
        this.button_menu = (Button) findViewById(R.id.button_menu);
        this.button_menu.setOnClickListener(this);
        this.chatRedPoint = findViewById(R.id.dot);
        // The chat red dot starts hidden.
        chatRedPointHide();
        final Button btn = (Button) findViewById(R.id.btn_toggle_vs);
        final Button btn1 = (Button) findViewById(R.id.btn_toggle_multi);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        if (btn1 != null) {
            btn1.setOnClickListener(this);
        }
    }

    /**
     * 初始化蓝牙连接
     */
    private void initBluetooth() {
        // Only reads the adapter and its state; nothing is kept from getState.
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.mBluetoothAdapter == null) {
            LogG.d("GameSinglePlayActivity", "无蓝牙连接");
        } else {
            this.mBluetoothAdapter.getState();
        }
    }

    /**
     * 初始化设置菜单
     */
    private void initSettingMenu() {
        this.setting_menu = (GameSettingMenu) findViewById(R.id.RLayout_game_play_setting_menu);
        this.setting_menu.setListener(new GameSettingMenu.GameSettingMenuListener() {
            @Override
            public void onSetOpenClick() {
                // The binding mode is set before the drawer opens so keys go to the fragment at
                // once. These callbacks use drawer_layout, gamepad and combFragment, which are assigned
                // later in onCreate, so they only work because they run after setup.
                GamePlayActivity.this.comboSetStart = true;
                GamePlayActivity.this.drawer_layout.openDrawer(Gravity.LEFT);
                GamePlayActivity.this.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onSetCtrlClick() {
                // Control binding mode with the right drawer, mirroring the combo case above.
                GamePlayActivity.this.ctrlSetStart = true;
                GamePlayActivity.this.drawer_layout.openDrawer(Gravity.RIGHT);
                GamePlayActivity.this.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onPosSetClick() {
                // Each edit mode, like position here and size and alpha below, saves the current
                // positions before enabling its editing.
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
            public void onSettingRevertClick() {
                // Reverting resets the pad for this platform and game and makes the combo fragment
                // reload its content.
                gamepad.settingRevert(platform_id_, game_id_);
                combFragment.reflushContent();
            }

            @Override
            public void onSettingScreenClick(int flag) {
                // The new fill mode is stored and passed to the renderer at once.
                playScreenFullFlag = flag;
                setRendererFullScreen();
            }

            @Override
            public void onSettingCloseClick() {
                // Closing ends pad editing, saves the result and hides the menu.
                gamepad.settingsEnd();
                gamepad.saveUserControlPosition(platform_id_, game_id_, mVersionButton);
                setting_menu.setVisibility(View.GONE);
            }

            @Override
            public void onSeekBarProgressChanged(int r, int p) {
                gamepad.setProgress(r, p);
            }

            @Override
            public void onCallShowSettingCtrl() {
                gamepad.settingsInit();
            }
        });

        // Read here so initSurfaceAndRender can apply it to the renderer.
        this.playScreenFullFlag = this.setting_menu.getPlayScreenFull();
    }


    /**
     * 初始化约束设备
     */
    private void initDevice() {
        // Shows one toast for each attached device that reports gamepad sources, so two pads give
        // two toasts.
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int i : deviceIds) {
            InputDevice dev = InputDevice.getDevice(i);
            int sources = dev.getSources();
            // Verify that the device has gamepad buttons.
            if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                Toast.makeText(GamePlayActivity.this, "检测到游戏手柄", Toast.LENGTH_LONG).show();
            }
        }
    }

    //初始化加载
    private void initLoading(){
        // The loading panel gets this activity as click listener, which onClick has no case for,
        // so the panel takes taps without passing them through.
        FrameLayout mask = (FrameLayout) this.findViewById(R.id.game_waitFrame);
        mask.setOnClickListener(this._clickListener);
        LinearLayout loading = (LinearLayout) this.findViewById(R.id.loading_emuplay);
        loading.setOnClickListener(this);
        // Loading starts hidden; SetEmuProcess shows it.
        this.showLoading(false);
    }

    private void initPassword() {
        passwordLayout = findViewById(R.id.room_password);
        passwordLayout.setOnClickListener(this);

        passwordText = findViewById(R.id.set_room_password);
        // The keyboard's Done action does the same as the OK button.
        passwordText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                OnPasswordOk();
                return true;
            }
            return false;
        });
        Button password_ok = findViewById(R.id.set_room_password_ok);
        password_ok.setOnClickListener(this);

        // No slot waits for a password at start.
        clickSlot = -1;
        this.showPassword(false);
    }


    /**
     * SVGA播放器
     */
    private void initSvgaPlayer() {
        // The poll thread starts before the view and parser exist, but its messages run on the
        // main thread, which cannot process them until onCreate returns.
        svgaQueue = new ArrayBlockingQueue<>(256);
        svgaThread = new Thread(new ThreadSvga());
        svgaThread.start();

        svga = this.findViewById(R.id.svga);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // On finish the in-play flag is cleared, the count text emptied, and the next
                // queued gift, if any, starts at once instead of at the next tick.
                svga_in_play_process = false;
                giftNum.setText("");
                playSvgaNext();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        svgaParser = new SVGAParser(this);

        giftNum = this.findViewById(R.id.gift_num);
        giftNum.setText("");
    }

    private void putGiftAttr(Gift gift, int num) {
        try {
            // Gifts with an empty animation path are dropped; put blocks the calling thread while
            // the queue holds 256 entries.
            String animap = gift._anima;
            if (animap.isEmpty())
                return;
            svgaQueue.put(new GiftSendAttr(gift, num));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void playSvga(String animap, final int num) {
        // Decodes the named asset asynchronously; on success the view is shown and started with
        // the count as ×num, on error it is hidden and the count cleared.
        LogG.d(TAG, "gift playSvga:" + animap + " num:" + num);
        svgaParser.decodeFromAssets(animap, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                LogG.d(TAG, "gift playSvga:onComplete");
                svga.setVisibility(View.VISIBLE);
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svga.setImageDrawable(drawable);
                svga.startAnimation();
                giftNum.setText("×" + num);
            }

            @Override
            public void onError() {
                svga.setVisibility(View.INVISIBLE);
                giftNum.setText("");
            }
        }, null);
    }

    private void playSvgaNext() {
        // Called from the poll tick and from onFinished, both on the main thread. It returns when
        // the queue is empty or an animation is in progress; otherwise it marks one in progress
        // and takes the head of the queue.
        if (svgaQueue.isEmpty())
            return;

        synchronized (svga_in_play_process) {
            if (svga_in_play_process)
                return;
            svga_in_play_process = true;
            try {
                GiftSendAttr attr = svgaQueue.take();
                playSvga(attr._gift._anima, attr._num);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // 游戏中，玩家信息
    private void updateRoomSlot(int uid, int slot, TextView gamePlayerName, ImageView gamePlayerVip, ImageView gamePlayerClient) {
        PlayerInfo pi;
        // uid 0 clears the name, hides the vip mark, shows the PC client icon and marks the slot
        // as empty; a non-zero uid not known to PlayerInfoManager leaves the slot as it was.
        if (uid == 0) {
            LogG.d(TAG, "slotDebugger OnChangeRoomSlotNtf slot" + slot);
            this.setNameInfo(gamePlayerName, null);
            this.setPlayerVip(gamePlayerVip, 0);
            setPlayerClient(gamePlayerClient, 0);
            this.setPlayerSlotPos(slot, false);
        } else {
            pi = PlayerInfoManager.Instance().GetPlayer(uid);
            if (pi == null) {
                return;
            }
            LogG.d(TAG, "slotDebugger OnChangeRoomSlotNtf slot" + slot + "  uid:" + pi.mUid + " name:" + pi.nick_name_);
            this.setNameInfo(gamePlayerName, pi.nick_name_, pi.vip_);
            this.setPlayerVip(gamePlayerVip, pi.vip_);
            setPlayerClient(gamePlayerClient, pi.mPlatform);
            this.setPlayerSlotPos(slot, true);
        }
    }

    public void updateRoomInfo() {
        if (room_info != null) {
            // Needs mPlayers to hold at least four uids and slot_win_loss_ two counts. In the
            // two-slot layout the views for slots 2 and 3 are null, which the setters skip, and
            // setPlayerSlotPos ignores those slots.
            final int[] uids = room_info.mPlayers;
            updateRoomSlot(uids[0], 0, gamePlayer0, gamePlayerVip0, gamePlayerClient0);
            updateRoomSlot(uids[1], 1, gamePlayer1, gamePlayerVip1, gamePlayerClient1);
            updateRoomSlot(uids[2], 2, gamePlayer2, gamePlayerVip2, gamePlayerClient2);
            updateRoomSlot(uids[3], 3, gamePlayer3, gamePlayerVip3, gamePlayerClient3);
            showLiveScore(room_info.slot_win_loss_[0], room_info.slot_win_loss_[1]);
        }
    }

    private void setPlayerSlotPos(int pos, boolean occupy) {
        // A closed slot shows the closed image and hides the panel whatever occupy says; an open
        // slot shows the panel when occupied and the waiting image otherwise. Example: in the
        // two-slot layout pos 3 returns at once.
        if (pos >= slotList.size())
            return;
        ImageView slot = slotList.get(pos);
        LinearLayout playerInfo = llList.get(pos);
        if (Attribute.SlotStatus.SS_CLOSE.getNumber() == room_info.slot_status_[pos]) {
            slot.setImageResource(R.drawable.close_join_bg);
            slot.setVisibility(View.VISIBLE);
            playerInfo.setVisibility(View.GONE);
        } else {
            if (occupy) {
                slot.setVisibility(View.GONE);
                playerInfo.setVisibility(View.VISIBLE);
            } else {
                slot.setImageResource(R.drawable.wait_join_bg);
                slot.setVisibility(View.VISIBLE);
                playerInfo.setVisibility(View.GONE);
            }
        }
    }

    private void setPlayerClient(ImageView playerClient, int client) {
        if (playerClient != null) {
            // Client 0 gets the PC icon; any other value gets the mobile icon.
            if (client == 0) {
                playerClient.setImageResource(R.drawable.icon_pc_client);
            } else {
                playerClient.setImageResource(R.drawable.icon_mobile_client);
            }
        }

    }

    private void setPlayerVip(ImageView playerVip, int vip) {
        if (playerVip != null) {
            // vip 0 hides the badge; any other value is turned into a level by DataManager, which
            // also picks the icon.
            if (vip == 0) {
                playerVip.setVisibility(View.INVISIBLE);
            } else {
                int lv = DataManager.Instance().ToVipLevel(vip);
                playerVip.setImageResource(DataManager.Instance().GetRoomPlayerListVipIcon(lv));
                playerVip.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setNameInfo(TextView textView, String name) {
        if (textView != null) {
            // A null name empties the text; a real name also gets weight 1 through setNameVisible.
            if (name != null) {
                textView.setText(name);
                setNameVisible(textView, true);
            } else {
                textView.setText("");
            }
        }
    }

    private void setNameInfo(TextView textView, String nickName, int vip) {
        if (textView != null && nickName != null) {
            // A vip player's name is wrapped in red HTML font; a null name leaves the text
            // unchanged.
            if (vip > 0) {
                String tempName = String.format("<font color='%s'>%s</font>", "red", nickName);
                textView.setText(Html.fromHtml(tempName));
            } else {
                textView.setText(nickName);
            }
        }

    }

    private void setNameVisible(View obj, boolean enableRank) {
        // Height 0 with weight 1 makes the view share the leftover height; weight 0 collapses it.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        param.weight = enableRank ? 1 : 0;
        obj.setLayoutParams(param);
    }

    private void showSlotDebugInfo(int slot, String message) {
        // Out-of-range slots and empty entries are ignored.
        if (slot >= 0 && slot < debugInfoList.length) {
            TextView obj = debugInfoList[slot];
            if (obj != null) {
                obj.setText(message);
            }
        }
    }

    private void showSlotNoInput(int slot, int show) {
        // show 1 greys the slot's face image with a zero-saturation filter and any other value
        // removes the filter; slots outside 0 to 3 or without a face view are skipped.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

        ImageView imageView = null;
        if (slot == 0) {
            imageView = gamePlayerFace0;
        } else if (slot == 1) {
            imageView = gamePlayerFace1;
        } else if (slot == 2) {
            imageView = gamePlayerFace2;
        } else if (slot == 3) {
            imageView = gamePlayerFace3;
        }
        if (imageView != null) {
            if (show == 1) {
                imageView.setColorFilter(filter);
            } else {
                imageView.clearColorFilter();
            }
        }
    }


    private void RefreshChatList() {
        // Replays chat held in the global list while this screen was away. Under that list's lock,
        // system and room messages go through putChat and zone messages are set aside; the list is
        // then cleared and only the zone messages put back.
        ArrayList<Game.ChatNtf> zoneChatList = new ArrayList<Game.ChatNtf>();
        synchronized (MPGlobalData.chatNtfList) {
            for (Game.ChatNtf msg : MPGlobalData.chatNtfList) {
                // System messages keep the system speaker; others take the sender from fromPl,
                // registering a new PlayerInfo from its base data when needed.
                PlayerInfo pi = PlayerInfoManager.Instance().mSystemPlayerInfo;
                if (msg.getMsgType() == Attribute.ChatMsgType.CMT_SYSTEM) {
                } else {
                    Game.PlayerInfo fromPl = msg.getFromPl();
                    pi = PlayerInfoManager.Instance().GetPlayer(fromPl.getUid());
                    if (pi == null) {
                        Game.PlayerInfoBase info = fromPl.getBase();
                        pi = new PlayerInfo(fromPl.getUid());
                        pi.SetBase(info);
                        PlayerInfoManager.Instance().AddPlayer(pi);
                    }
                    if (pi == null) {
                        pi = PlayerInfoManager.Instance().GetPlayer(msg.getUid());
                    }

                }
                switch (msg.getMsgType()) {
                    case CMT_SYSTEM:
                    case CMT_ROOM:
                        putChat(pi,msg);
                        break;
                    case CMT_ZONE:
                        zoneChatList.add(msg);
                        break;
                    default:
                        break;
                }
            }
            MPGlobalData.chatNtfList.clear();
            if (!zoneChatList.isEmpty()) {
                MPGlobalData.chatNtfList.addAll(zoneChatList);
            }

        }
    }

    private void putChat(PlayerInfo playerInfo, Game.ChatNtf msg) {
        String content;
        // The local player's own messages show the raw text, others the filtered text.
        if(GameUtil.IsSelf(msg.getUid())) {
            content = msg.getContent().getMsgRaw();
        } else {
            content = msg.getContent().getMsgAfterFilter();
        }

        // The message is removed from the global list on the UI thread, except a system message
        // while leaving.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!(is_leaving_room && msg.getMsgType() == Attribute.ChatMsgType.CMT_SYSTEM)
                        && MPGlobalData.chatNtfList.contains(msg)) {
                    MPGlobalData.chatNtfList.remove(msg);
                }
            }
        });

        int type = msg.getAction();
        // Only actions 2, 5, 6 and 7 reach the room chat and the danmaku view, but every call
        // still checks the red dot.
        if (type == 2 ||
                type == 5 ||
                type == 6 ||
                type == 7) {

            roomMenuFragment.AddChat(playerInfo, content,msg.getContent().getColor(), type,msg.getContent().getChatDbId());
            if(danmakuView != null) {
                danmakuView.addDanmaku(playerInfo, content,msg.getContent().getColor(), type,msg.getContent().getChatDbId());
            }

        }
        runOnUiThread(this::chatRedPointShow);
    }

    private void chatRedPointShow() {
        LogG.d("red_point", "game_play chatRedPointShow");
        // Shows the dot only when the room menu reports unread chat; it never hides it.
        if (roomMenuFragment.chatNotRead()) {
            chatRedPoint.setVisibility(View.VISIBLE);
        }
    }

    private void chatRedPointHide() {
        LogG.d("red_point", "game_play chatRedPointHide");
        chatRedPoint.setVisibility(View.GONE);
    }

    private boolean IsNetPlay() {
        return 1 == this.isNetPlay;
    }

    public void showLoading(boolean show) {
        View viewLoading = findViewById(R.id.loading_emuplay);
        if (viewLoading != null) {
            if (show) {
                viewLoading.setVisibility(View.VISIBLE);
            } else {
                viewLoading.setVisibility(View.GONE);
            }
        }
    }

    public void showPassword(boolean show) {
        if (passwordLayout != null) {
            if (show)
                passwordLayout.setVisibility(View.VISIBLE);
            else
                passwordLayout.setVisibility(View.GONE);
        }
    }

    private void TryClickSlot(int slot) {
        LogG.d("TryClickSlot", "TryClickSlot: " + slot);
        // Checks run in order: a 2000 ms cooldown after the last ClickSlot, closed slot, missing
        // password, all players connected, then the playing-or-not split. Example: last request at
        // t=10000, a tap at 11500 is ignored and one at 12000 goes on. The >= test lets taps
        // through if the clock has moved back.
        long currentTime = System.currentTimeMillis();
        if (currentTime >= mLastClickSlotTime && currentTime < mLastClickSlotTime + 2000) {
            return;
        }

        // Only slots 0 to 3 are checked for closed status.
        if (slot >= 0 && slot < 4) {
            if (room_info.slot_status_[slot] == Attribute.SlotStatus.SS_CLOSE.getNumber()) {
                return;
            }
        }

        // A password room with no stored password remembers the slot and opens the prompt;
        // OnPasswordOk later retries from the top.
        if (room_info.mNeedPassword && "".equals(MPGlobalData.roomPass)) {
            clickSlot = slot;
            this.showPassword(true);
            return;
        }

        if (!MobilePlatformInterface.Instance().IsAllPlayerConnect()) {
            LogG.i(TAG, "TryClickSlot skip IsAllPlayerConnect");
            return;
        }

        if (PlayerInfoManager.Instance().mLocalPlayerInfo.IsPlaying())
            MobilePlatformInterface.Instance().PauseInputAndCallBack(10, 1, slot);
        else
            ClickSlot(slot);
    }

    private void ClickSlot(int slot) {
        LogG.d(TAG, "ClickSlot " + slot);
        // Sends the slot change with the stored room password and starts the cooldown.
        new NetworkHttpGRoom.ChangeRoomSlot(slot, MPGlobalData.roomPass);

        mLastClickSlotTime = System.currentTimeMillis();
    }

    private void showLiveScore(int leftCount, int rightCount) {
        if (vsScore != null) {
            // Only game_type 0 shows a score, as left : right; for example 3 and 1 give "3 : 1".
            // Other types clear the text.
            if (this.game_type == 0) {
                vsScore.setText(leftCount + " : " + rightCount);
            }
            else {
                vsScore.setText("");
            }
        }
    }

    private void changePlayerById(int uid, int slot) {
        LogG.v(TAG, "changePlayerById userid:" + uid + " slot:" + slot);
        if (room_info == null) {
            LogG.e(TAG, "changePlayerById failed room_info == null");
            return;
        }
        // Clears the uid from every slot, then seats it when slot is 0 to 3, so a move never
        // leaves it in two slots and slot 255 only removes it. Example: [7,0,0,0] with uid 7 and
        // slot 2 becomes [0,0,7,0].
        for (int i = room_info.mPlayers.length - 1; i >= 0; i--) {
            if (room_info.mPlayers[i] == uid)
                room_info.mPlayers[i] = 0;
        }
        if (slot >= 0 && slot < 4)
            room_info.mPlayers[slot] = uid;
        updateRoomInfo();
    }

    private void SetEmuProcess(Object arg1, Object arg2) {
        LogG.d(TAG, "SetEmuProcess " + arg1 + " | " + arg2);
        // arg1 is a stage code: 0 shows the game and hides loading, turning sound on unless muted;
        // 1 mutes, shows loading and reads frame progress from the Bundle in arg2; 3 mutes; 4
        // unmutes unless muted. Other codes do nothing.
        if ((int) arg1 == 0) {
            this.renderer_.is_showgame = 1;
            if (this.mEmuPlayThread != null) {
                this.mEmuPlayThread.is_showgame = 1;
                if (!MPGlobalData.isSoundMuted(this))
                    this.mEmuPlayThread.is_playsound = 1;
            }
            this.showLoading(false);
        } else if ((int) arg1 == 1) {
            if (mEmuPlayThread != null)
                mEmuPlayThread.is_playsound = 0;
            this.showLoading(true);
            Bundle progress_bundle = (Bundle) arg2;
            this.SetProgress(progress_bundle.getInt(BundleParameterDefine.nowFrame), progress_bundle.getInt(BundleParameterDefine.lastFrame));
        } else if ((int) arg1 == 3) {
            if (mEmuPlayThread != null)
                mEmuPlayThread.is_playsound = 0;
        } else if ((int) arg1 == 4) {
            if (mEmuPlayThread != null && !MPGlobalData.isSoundMuted(GamePlayActivity.this))
                mEmuPlayThread.is_playsound = 1;
        }
    }

    public void SetProgress(int nowFrame, int lastFrame) {
        ProgressBar pb = (ProgressBar) this.findViewById(R.id.progress_bar_emuplay);
        if (pb != null) {
            // Percent is 100 * nowFrame / lastFrame in int arithmetic, for example 450 of 1800
            // gives 25; a lastFrame of 0 leaves the bar and saved frames unchanged but still
            // updates the text.
            if (lastFrame != 0) {
                pb.setProgress(100 * nowFrame / lastFrame);
                this.loadingNowFrame = nowFrame;
                this.loadingLastFrame = lastFrame;
            }
        }

        TextView tv = (TextView) findViewById(R.id.loading_text_emuplay);
        if (tv != null) {
            tv.setText(getString(R.string.emu_loading) + "(" + GetTimeStringFromFrame(nowFrame) + "/" + GetTimeStringFromFrame(lastFrame) + ")");
        }
    }

    public String GetTimeStringFromFrame(int frame) {
        // Treats 60 frames as one second: all_hour counts hours, hour holds the minutes within the
        // hour and minute the seconds within the minute. Hours show only when non-zero, minutes
        // when either is. Example: 225000 frames give 1, 2 and 30, printed with hour, minute and
        // second units.
        int all_hour = frame / 60 / 60 / 60;
        int hour = (frame % (3600 * 60)) / 60 / 60;
        int minute = (frame % 3600) / 60;
        String ret = "";
        if (all_hour > 0) {
            ret += "" + all_hour + "小时";
        }
        if (hour > 0 || all_hour > 0) {
            ret += "" + hour + "分";
        }
        ret += "" + minute + "秒";
        return ret;
    }

    private boolean isHorizontal() {
        int ori = getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, counts as horizontal.
        if (ori != Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    private void onAppBackground() {
        MPGlobalData.isAppForeground = false;
        // Acts on EmuPlayThreadMgr.instance rather than on mEmuPlayThread.
        if(EmuPlayThreadMgr.instance != null) {
            EmuPlayThreadMgr.instance.is_playsound = 0;
        }
    }

    private void onAppForeground() {
        MPGlobalData.isAppForeground = true;
        if(EmuPlayThreadMgr.instance != null) {
            if(MPGlobalData.isSoundMuted(this) == false) {
                EmuPlayThreadMgr.instance.is_playsound = 1;
            }
        }
    }

    private void setRendererFullScreen(){
        // Needs renderer_ to exist, so it can only run after the renderer is created.
        this.renderer_.fullScreenFlag = this.playScreenFullFlag;
    }

    private void showStartMenu(){
        // Slides the room menu in; the menu button and red dot hide as the animation starts, and
        // the fragment is told it is shown when it ends.
        Animation.AnimationListener animationListener_ = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                GamePlayActivity.this.button_menu.setVisibility(View.GONE);
                chatRedPointHide();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                GamePlayActivity.this.roomMenuWrap.clearAnimation();
                GamePlayActivity.this.roomMenuFragment.SetIsHide(false);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        AnimationUtils.scollHorizontalStartAnimation(this.roomMenuWrap, AnimationUtils.AnimationState.STATE_SHOW, 100, animationListener_);
    }
    private void hiddenStartMenu(){
        // Hides the bottom menu, slides the room menu out, then brings back the menu button and
        // shows the red dot if chat is unread.
        bottomMenu_.hide();
        Animation.AnimationListener animationListener_ = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                GamePlayActivity.this.roomMenuWrap.clearAnimation();
                GamePlayActivity.this.button_menu.setVisibility(View.VISIBLE);
                chatRedPointShow();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        AnimationUtils.scollHorizontalStartAnimation(this.roomMenuWrap, AnimationUtils.AnimationState.STATE_HIDDEN, 100, animationListener_);
    }

    // Android key codes and raw 304-318 button codes are both mapped to the joypad
    private boolean onInput(int keyCode, boolean down) {
        // Back maps to SELECT. Every mapped key returns true so callers consume it; unmapped keys
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_SELECT, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1 || keyCode == 310) {
            // With 4 buttons, L1 presses A and B together and R1 presses X and Y; other counts use
            // L and R.
            if (this.mVersionButton == 4) {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_A, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_B, down);
            } else
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R1 || keyCode == 311) {
            if (this.mVersionButton == 4) {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_X, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_Y, down);
            } else
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            // Triggers press combinations for 4- and 6-button versions. Example: mVersionButton 6
            // with L2 down presses X, Y and L; other counts use L2 and R2.
            if (this.mVersionButton == 4) {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_A, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_B, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_X, down);
            } else if (this.mVersionButton == 6) {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_X, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_Y, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L, down);
            } else
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L2, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            if (this.mVersionButton == 4) {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_Y, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R, down);
            } else if (this.mVersionButton == 6) {
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_A, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_B, down);
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R, down);
            } else
                InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R2, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL || keyCode == 317) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_L3, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR || keyCode == 318) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_R3, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == 315) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_START, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == 314) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_SELECT, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == 304) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_A, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == 305) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_B, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X || keyCode == 307) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_X, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == 308) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_Y, down);
            return true;
        } else if (keyCode == 198 || keyCode == 199) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_UP, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_DOWN, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_LEFT, down);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            InputManager.setButtonInput(0, BluetoothProtocolDefine.JOYPAD_RIGHT, down);
            return true;
        }
        return false;
    }

    private void OnPasswordOk() {
        // Hides the prompt; with a pending slot it stores the text as the global room password,
        // retries TryClickSlot, hides the keyboard and clears the pending slot. An empty entry
        // leaves the stored password empty, so the retry opens the prompt again.
        showPassword(false);
        if (clickSlot >= 0) {
            MPGlobalData.roomPass = passwordText.getText().toString();

            TryClickSlot(clickSlot);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
            clickSlot = -1;
        }
    }

    private void FinishEmuThread() {
        // Stops the manager's thread only if this activity holds one, then drops the reference, so
        // repeated calls from the many leave paths do nothing.
        if (mEmuPlayThread != null) {
            EmuPlayThreadMgr.Stop();
            mEmuPlayThread = null;
        }
    }
    private void FinishThreads(){
        if(svgaThread != null) {
            // The interrupt makes ThreadSvga leave its loop.
            svgaThread.interrupt();
            svgaThread = null;
        }
    }
    //显示游戏手柄
    public void RefreshGamePadShow() {
        // The pad shows only while GameUtil reports play; its coin control is hidden only when
        // both GameUtil game checks are true.
        if(GameUtil.IsInPlay()){
            gamepad.setVisibility(View.VISIBLE);
        }else{
            gamepad.setVisibility(View.GONE);
        }
        gamepad.SetCoinVisible(!(GameUtil.IsNeoGeo() && GameUtil.IsFtg()));
    }

    public void updateRoomPingInfo(int[] ping, int[] platform) {
        // Both arrays need four entries by slot; each ping is paired with the uid now seated in
        // that slot.
        LogG.d(TAG, "updateRoomPingInfo 1p:" + ping[0] + " " + platform[0] + " " +
                "2p:" + ping[1] + " " + platform[1] + " " +
                "3p:" + ping[2] + " " + platform[2] + " " +
                "4p:" + ping[3] + " " + platform[3]);

        if(room_info != null) {
            final int[] uids = room_info.mPlayers;
            updateRoomPingInfoOne(gamePlayer0Ping, uids[0], ping[0], platform[0]);
            updateRoomPingInfoOne(gamePlayer1Ping, uids[1], ping[1], platform[1]);
            updateRoomPingInfoOne(gamePlayer2Ping, uids[2], ping[2], platform[2]);
            updateRoomPingInfoOne(gamePlayer3Ping, uids[3], ping[3], platform[3]);
        }
    }

    private void updateRoomPingInfoOne(TextView textView, int uid, int pingOryginal, int platformOryginal) {
        String pingLabel = "";
        String platformLabel = "";
        int pingOut = pingOryginal;
        int platformOut = platformOryginal;

        // The local player's ping is halved; for platform 0 to 2 another 3 ms comes off, floored
        // at 0. Platform -1 maps to 3, and -2 or anything outside -1 to 4 maps to 4. Example:
        // self, ping 40, platform 1 gives 17 ms.
        if (GameUtil.IsSelf(uid)) {
            pingOut /= 2;
        }
        PlayerInfo playerInfo = PlayerInfoManager.Instance().GetPlayer(uid);

        if (platformOryginal >= 0 && platformOryginal < 3) {
            if (pingOut > 3)
                pingOut = pingOut - 3;
            else
                pingOut = 0;
        }


        if (platformOryginal == -1) {
            platformOut = 3;
        } else if (platformOryginal == -2) {
            platformOut = 4;
        }
        if (platformOut < -1 || platformOut > 4) {
            platformOut = 4;
        }

        // A non-negative ping is labelled with the player's line tag, chosen by mLine 1, 2 or any
        // other value, then the ms value; a negative ping leaves the label empty apart from a
        // status.
        if (pingOut >= 0) {
            if (playerInfo != null) {
                if (playerInfo.mLine == 1)
                    platformLabel = "[联通]";
                else if (playerInfo.mLine == 2)
                    platformLabel = "[移动]";
                else
                    platformLabel = "[电信]";
            }
            pingLabel = platformLabel + pingOut + "ms";
        }

        // The local player with a valid ping always gets the status for 2; status 0 adds red text,
        // 1 green text, 2 plain text, and 3 or 4 nothing.
        if (GameUtil.IsSelf(uid) && pingOut >= 0)
            platformOut = 2;
        if (platformOut == 0)
            pingLabel += "<font color='#cc0000'>(未连接)</font>";
        if (platformOut == 1)
            pingLabel += "<font color='#00cc00'>(极速)</font>";
        if (platformOut == 2)
            pingLabel += "(正常)";
        if(textView != null)
            textView.setText(Html.fromHtml(pingLabel));
    }

    public void updateRoomSetting(int setting, int slot) {
        if(room_info == null)
            return;
        // Only setting 2 is handled: the slot's open or closed display is redrawn, and slot must
        // be a valid index into mPlayers.
        if(setting == 2) {
            setPlayerSlotPos(slot, room_info.mPlayers[slot] != 0);
        }
    }

    //查询礼物数量,mode 1:座位上的玩家及自己 2:自己 其他:座位上的玩家
    public void queryPlayersGiftCount(int mode) {
        ArrayList<Integer> playerIdList = new ArrayList<>();
        // Empty seats add uid 0 as well. Example in mode 1: seats [5,0,9,0] and local uid 7 give
        // [5,0,9,0,7]; contains keeps the local uid from being added twice.
        if (1 == mode) {
            for (int id : room_info.mPlayers) {
                playerIdList.add(id);
            }
            if (!playerIdList.contains(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid)) {
                playerIdList.add(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid);
            }
        } else if (2 == mode) {
            playerIdList.add(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid);
        } else {
            for (int id : room_info.mPlayers) {
                playerIdList.add(id);
            }
        }
        // Sends the gift-present request with zeros and empty strings, labelled as a gift count
        // query.
        new NetworkHttpGRoom.PresentGift2Player(0, playerIdList, 0, 0, "", 0, "", "query gift count");
    }

    //更新礼物信息
    private void updatePlayerGiftInfo() {
        // Gift display lives in the room menu fragment.
        roomMenuFragment.UpdatePlayerGiftInfo();
    }

    private void OnSendGiftCallBack() {
        roomMenuFragment.OnSendGiftCallBack();
    }
}
