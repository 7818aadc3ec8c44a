/*
 * Routes the app's named messages to screens, network requests and shared state, and runs two
 * background loops. Initialize sets up configuration, networking and the native layer, registers
 * this object for every message HandleMessage checks, and starts a task-update thread and a
 * download thread. HandleMessage mostly casts param to the sending Activity and data to a Bundle,
 * then starts the target Activity with those extras. Entering a room list runs through
 * progress_dialog_ and comes back as success or failure messages. The download queue and its two
 * de-duplication sets are shared between the message path and the download thread and are guarded
 * by the downloadList lock.
 */
package com.rennerel.mobileplatform.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.jnicallback.Native;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.bluetooth.BluetoothGamepad;
import com.rennerel.mobileplatform.bluetooth.BluetoothGlobalData;
import com.rennerel.mobileplatform.component.RennerelProgressDialog;
import com.rennerel.mobileplatform.config.AuthConfig;
import com.rennerel.mobileplatform.config.BbsAreaDeConfig;
import com.rennerel.mobileplatform.config.BbsUserGroupConfig;
import com.rennerel.mobileplatform.config.CpuSpeedConfig;
import com.rennerel.mobileplatform.config.ErrMsgConfig;
import com.rennerel.mobileplatform.config.LoginServerConfig;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.config.RomMD5Manager;
import com.rennerel.mobileplatform.config.StaMD5Manager;
import com.rennerel.mobileplatform.config.StbMD5Manager;
import com.rennerel.mobileplatform.config.TitleListConfig;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.download.DownloadActivity;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpG;
import com.rennerel.mobileplatform.networkG.NetworkHttpGApi;
import com.rennerel.mobileplatform.networkG.NetworkHttpGLobby;
import com.rennerel.mobileplatform.networkG.NetworkHttpGZone;
import com.rennerel.mobileplatform.networkG.NetworkTcpG;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.ui.AppDetailActivity;
import com.rennerel.mobileplatform.ui.BootSelectActivity;
import com.rennerel.mobileplatform.ui.ExploitsActivity;
import com.rennerel.mobileplatform.ui.FlipperActivity;
import com.rennerel.mobileplatform.ui.GuideActivity;
import com.rennerel.mobileplatform.ui.ImageActivity;
import com.rennerel.mobileplatform.ui.LoginActivity;
import com.rennerel.mobileplatform.ui.LogoutActivity;
import com.rennerel.mobileplatform.ui.MainActivity;
import com.rennerel.mobileplatform.ui.RegisterActivity;
import com.rennerel.mobileplatform.ui.SearchableActivity;
import com.rennerel.mobileplatform.ui.VipActivity;
import com.rennerel.mobileplatform.ui.WebActivity;
import com.rennerel.mobileplatform.ui.game.GameListActivity;
import com.rennerel.mobileplatform.ui.game.roomlist.RoomListActivity;
import com.rennerel.mobileplatform.ui.gameplay.GamePlayActivity;
import com.rennerel.mobileplatform.ui.gameplay.GameSinglePlayActivity;
import com.rennerel.mobileplatform.ui.gameplay.LoadingActivity;
import com.rennerel.mobileplatform.ui.gameplay.VideoPlayActivity;
import com.rennerel.mobileplatform.ui.gameplay.VideoPrepareActivity;
import com.rennerel.mobileplatform.ui.me.MallActivity;
import com.rennerel.mobileplatform.ui.me.RomManagementActivity;
import com.rennerel.mobileplatform.ui.me.SpaceActivity;
import com.rennerel.mobileplatform.ui.message.ChatActivity;
import com.rennerel.mobileplatform.utils.AdapterUtils;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Single shared instance obtained through Instance(). Initialize must run before any message
 * reaches HandleMessage, because the handler registrations and background threads are set up
 * there.
 */
public class MainLogic implements MessageHandler {

	/**
	 * Created lazily on the first Instance() call and kept for the life of the process.
	 */
	private static MainLogic instance_;

	public boolean getmsgLock = false;
	/**
	 * Delay in milliseconds between runs of both background loops, so each loop wakes about ten
	 * times a second.
	 */
	public int postDelayedSleepTime = 100;
	public int getmsgsleepTime = 500;
	public int getmsgWaitTime = 5000;
	private Native mNative = new Native();

	/**
	 * Only stores the value; in this class getmsgWaitTime is read back only by GetGetMsgInterval.
	 */
	public void SetGetMsgInterval(int time) {
		getmsgWaitTime = time;
	}

	public int GetGetMsgInterval() {
		return getmsgWaitTime;
	}

	/**
	 * Shared loading dialog for room-list entry. The update thread polls it for a timeout, and the
	 * enter-room-list reply branches dismiss it and read its Activity.
	 */
	RennerelProgressDialog progress_dialog_ = new RennerelProgressDialog();
	/**
	 * Prepares every subsystem in a fixed order, subscribes to messages, starts the worker
	 * threads, then initialises the native side. It always returns true. Each call registers the
	 * handlers again and starts two more threads.
	 */
	public Boolean Initialize() {
		RennerelUrls.Initialize();

		DisplayMetrics dm = MobilePlatformApplication.GetContext().getResources().getDisplayMetrics();
		// Screen size is read from the application context, so it does not depend on any Activity
		// being shown.
		BluetoothGlobalData.initScreenParams(dm.widthPixels, dm.heightPixels);

		MobilePlatformConfig.Initialize();
		MobilePlatformInterface.Instance().InitRaknet();
		MobilePlatformInterface.Instance().Initialize();
		GameInfoManager.Instance().Initialize();
		LoginServerConfig.Instance().Initialize();
		CpuSpeedConfig.Instance().Initialize();
		RomMD5Manager.Instance().Initialize();
		StaMD5Manager.Instance().Initialize();
		StbMD5Manager.Instance().Initialize();
		TitleListConfig.Instance().Initialize();
		BbsAreaDeConfig.Instance().Initialize();
		BbsUserGroupConfig.Instance().Initialize();

		ErrMsgConfig.Instance().Initialize();
		NetworkHttpG.Instance().Initialize();
		NetworkTcpG.Instance().Initialize();
		TaskManager.Instance().Initialize();

		NetworkHttpGApi.Instance().Initialize();
		AuthConfig.Instance().Initialize();

		// Every message name registered here has a matching branch in HandleMessage; a message
		// that is not registered never reaches this object.
		MessageDispatcher dispatcher = MessageDispatcher.Instance();
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_guide);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_bootselect);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_login);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_vip);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_charge);
		
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_register);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_logout);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_flipper);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_main);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_game_list);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_room_list);
		dispatcher.RegisterHandler(this, MessageDefine.ui_leave_room_list);
		dispatcher.RegisterHandler(this, MessageDefine.ui_leave_room);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_game_loading);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_game_play);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_rom_management);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_single_play);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_room);
		dispatcher.RegisterHandler(this, MessageDefine.ui_show_select_server_dialog);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_bluetooth_gamepad);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_download);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_exploits);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_mall);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_space);
		dispatcher.RegisterHandler(this, MessageDefine.data_server_player_count_update_);
		dispatcher.RegisterHandler(this, MessageDefine.req_enter_room_list);
		dispatcher.RegisterHandler(this, MessageDefine.network_client_enter_room_list_success);
		dispatcher.RegisterHandler(this, MessageDefine.network_client_enter_room_list_failed);
		dispatcher.RegisterHandler(this, MessageDefine.ui_enter_chat);
		dispatcher.RegisterHandler(this, MessageDefine.network_client_log);
        
		dispatcher.RegisterHandler(this, MessageDefine.enter_room_success);
		dispatcher.RegisterHandler(this, MessageDefine.data_room_leave_player);

		dispatcher.RegisterHandler(this, MessageDefine.data_download_icon);
		dispatcher.RegisterHandler(this, MessageDefine.go_search);
        dispatcher.RegisterHandler(this, MessageDefine.go_web);
        dispatcher.RegisterHandler(this, MessageDefine.go_app_detail);
        dispatcher.RegisterHandler(this, MessageDefine.go_prepare_video);
        dispatcher.RegisterHandler(this, MessageDefine.go_play_video);
        dispatcher.RegisterHandler(this, MessageDefine.go_image_view);
        dispatcher.RegisterHandler(this, MessageDefine.data_show_chat_message);
        dispatcher.RegisterHandler(this, MessageDefine.api_req_exception);
        dispatcher.RegisterHandler(this, MessageDefine.api_res_fail);

        // Threads start only after the managers are initialised, because the update loop calls
        // TaskManager.Update at once.
        initThread();

	    // Relies on the native library loaded by the static block, which runs when the class is
	    // first used and so before this point.
	    mNative.nativeInitilize();
		liveCount = 0;		
		// Caches this client's network GUID globally and logs it both as a long and through
		// CommonUtils.RaknetLongToBig.
		MPGlobalData.raknetId = MobilePlatformInterface.Instance().GetRakNetGUID();
        LogG.v(TAG, "BigInteger.valueOf(MPGlobalData.raknetId) " + MPGlobalData.raknetId + " | " +
        		CommonUtils.RaknetLongToBig(MPGlobalData.raknetId.longValue()));

		return true;
	}
	public static String TAG = "mainlogic";
	/**
	 * Not synchronized, so the singleton depends on the first call happening on one thread.
	 */
	public static MainLogic Instance() {
		if (instance_ == null) {
			instance_ = new MainLogic();
		}
		return instance_;
	}
	static {
		// Loads the native MobilePlatform library when the class is loaded, before any Native
		// method can be called.
		System.loadLibrary("MobilePlatform");
	}

    int liveCount;
	private void sendLogToServer(String log){
		// Log upload is not implemented.
	}
	/**
	 * Compares msg by reference with the MessageDefine constants, so callers must pass those same
	 * constants and not equal strings. For most branches param is the calling Activity and data is
	 * a Bundle of extras. The first group of branches returns false directly. In the else-if
	 * chain, ui_show_select_server_dialog and ui_enter_room return false and the rest fall through
	 * to return true.
	 */
	@Override
	public boolean HandleMessage(String msg, Object param, Object data) {
		if (msg == MessageDefine.ui_enter_guide) {
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, GuideActivity.class);
			activity.startActivity(intent);
			return false;
		}

		if (msg == MessageDefine.ui_enter_bootselect) {	
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, BootSelectActivity.class);
			// CLEAR_TOP finishes any activities above an existing BootSelectActivity instead of
			// stacking a second one. The login, register, flipper, vip, mall and space screens use
			// the same flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			// After navigation, the loading dialog and server-picker references are dropped so
			// that later timeout or reply handling does not act on the previous screen.
			progress_dialog_.setNull();
			select_server_dialog_ = null;
			return false;
		}

		if (msg == MessageDefine.ui_enter_login) {
			LogG.d("enter_login", "ui_enter_login");
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A null data marks the login as coming from the main flow, and the main_login extra
			// is set. Any non-null data opens login without that extra.
			if (data == null) {
				Bundle mBundle = new Bundle(); 
				mBundle.putBoolean(BundleParameterDefine.main_login, true);
				intent.putExtras(mBundle);
			}
			activity.startActivity(intent);
			progress_dialog_.setNull();
			select_server_dialog_ = null;
			return false;
		}
		if (msg == MessageDefine.ui_enter_register) {
			LogG.v("zjh debug", "ui_enter_register start");
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, RegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			progress_dialog_.setNull();
			select_server_dialog_ = null;
			LogG.v("zjh debug", "ui_enter_register end");
			return false;
		}
		if (msg == MessageDefine.ui_enter_logout) {
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, LogoutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			return false;
		}
		if (msg == MessageDefine.ui_enter_flipper) {
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, FlipperActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			progress_dialog_.setNull();
			select_server_dialog_ = null;
			activity.startActivity(intent);
			
			return false;
		}
		if (msg == MessageDefine.ui_enter_main) {
			progress_dialog_.setNull();
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			return false;
		}
		if (msg == MessageDefine.ui_enter_game_list) {
			Activity activity = (Activity) param;
			Bundle bundle = (Bundle) data;
			Intent intent = new Intent(activity, GameListActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			return false;
		}
		if (msg == MessageDefine.ui_enter_room_list) {
			Activity activity = (Activity) param;
			Bundle bundle = (Bundle) data;
			Intent intent = new Intent(activity, RoomListActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			return false;
		}
		if (msg == MessageDefine.ui_leave_room_list) {
			Activity activity = (Activity) param;
			activity.finish();
			return false;
		}
		if (msg == MessageDefine.ui_leave_room) {
			Activity activity = (Activity) param;
			// A null data sends a NetworkHttpGZone.LeaveRoom before closing the screen. Passing
			// any non-null data closes the screen without it.
			if (data == null) {
				new NetworkHttpGZone.LeaveRoom();
			}
			activity.finish();
			return false;
		}
		if (msg == MessageDefine.ui_enter_game_play) {
			LogG.v("zjh debug", "ui_enter_game_play");
			Activity activity = (Activity) param;


			Bundle bundle = (Bundle) data;
			Intent intent = new Intent(activity, GamePlayActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			LogG.v("zjh debug", "ui_enter_game_play start");
			return false;
		}

		if (msg == MessageDefine.ui_enter_single_play) {
			Activity activity = (Activity) param;
			Bundle bundle = (Bundle) data;
			Intent intent = new Intent(activity, GameSinglePlayActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// Single play sets gameplay type 4 on the interface and then reports entry to single
			// play with the app version name.
			MobilePlatformInterface.Instance().SetGameplayType(4);

			NetworkHttpGApi.EnterSinglePlay(MPGlobalData.versionName);
            return false;
        }

        if (msg == MessageDefine.ui_enter_game_loading) {
			LogG.v("zjh_debugtag6", "get MessageDefine.ui_enter_game_loading");
        	Activity activity = (Activity) param;
        	Bundle bundle = (Bundle) data;
        	Intent intent = new Intent(activity, LoadingActivity.class);
        	intent.putExtras(bundle);
        	activity.startActivity(intent);
        	MobilePlatformInterface.Instance().SetGameplayType(0);
        	// Loading a live game sets gameplay type 0 and sets is_control, whereas video
        	// preparation below sets type 1 and clears is_control.
        	MPGlobalData.is_control = true;

        	return false;
        }
		if (msg == MessageDefine.ui_enter_rom_management) {
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, RomManagementActivity.class);
			activity.startActivity(intent);
			return false;
		}
		
	    if (msg == MessageDefine.ui_enter_bluetooth_gamepad) {
	        LogG.d("[MainLogic]", "When message == MessageDefine.ui_enter_bluetooth_gamepad !!");
	        Activity activity = (Activity) param;      
	        Intent intent = new Intent(activity, BluetoothGamepad.class);
	        activity.startActivity(intent);

            return false;
        }
	    // 卡带下载界面
        if (msg == MessageDefine.ui_enter_download) {
            LogG.v("zjh debug", "ui_enter_download");
            Activity activity = (Activity) param;   
            Bundle bundle = (Bundle) data;
            Intent intent = new Intent(activity, DownloadActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);

            return false;
        }
		if (msg == MessageDefine.ui_enter_vip) {
			LogG.v("zjh debug", "ui_enter_vip");
			Activity activity = (Activity) param;
			
			Intent intent = new Intent(activity, VipActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			return false;
		}
		if (msg == MessageDefine.ui_enter_charge) {
			LogG.v("debug", "ui_enter_charge");
			Activity activity = (Activity) param;
			UIUtils.BetterToastShort(activity, "充值页面开发中...");
			return false;
		}
		if (msg == MessageDefine.ui_enter_exploits) {
			LogG.v("zjh debug", "ui_enter_exploits");
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, ExploitsActivity.class);
			
			// data is optional here; when present it must be an Integer user id, which is passed
			// as the user_id_ extra.
			if(data != null){
				Integer user_id = (Integer)data;
				Bundle bundle = new Bundle();
				bundle.putInt(BundleParameterDefine.user_id_, user_id);
				intent.putExtras(bundle);
			}
			
			activity.startActivity(intent);
			return false;
		}

		// Decides whether the room list can open at once or first needs a zone entry. The bundle
		// must carry game_id_ and game_server_id_; a missing key reads as 0.
		if (msg == MessageDefine.req_enter_room_list) {
			Activity activity = (Activity) param;
			Bundle bundle = (Bundle) data;
			int game_id = bundle.getInt(BundleParameterDefine.game_id_);
			int server_id = bundle.getInt(BundleParameterDefine.game_server_id_);
			// If the local player is already in this game and zone (for example game 3, zone 2
			// against a bundle of 3 and 2), no network step is needed.
			PlayerInfo local_player_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
			if (local_player_info.mGameId == game_id && 
				local_player_info.mZoneId == server_id) {
				EnterRoomList(activity, game_id, server_id);
			}
			else {
				// The dialog is shown before the login check, so in the logged-out case it appears
				// and is dismissed again at once.
				ShowEnterServerLoadingDialog(activity, game_id, server_id);
				// When not logged in, the zone request is skipped and ui_enter_room_list is sent
				// with the original bundle, so the list opens directly.
				if (MobilePlatformApplication.Instance().is_now_login() == false) {
					progress_dialog_.dismiss();
					MessageDispatcher dispatcher = MessageDispatcher.Instance();
					dispatcher.SendMessage(MessageDefine.ui_enter_room_list, param, bundle);
				}
				else {
					// The zone entry result comes back as network_client_enter_room_list_success
					// or network_client_enter_room_list_failed, handled below.
					NetworkHttpGLobby.EnterZone http_request = new NetworkHttpGLobby.EnterZone(game_id, server_id);
				}
			}
		}
		else if (msg == MessageDefine.network_client_enter_room_list_success) {
			if (progress_dialog_ != null) {
				progress_dialog_.dismiss();
				// The success reply carries the game id in param and the server id in data. The
				// list opens from the Activity that showed the loading dialog, because the
				// original caller is no longer at hand.
				EnterRoomList(progress_dialog_.getActivity(), (Integer) param, (Integer) data);
				progress_dialog_.setNull();
			}
		}
		else if (msg == MessageDefine.network_client_enter_room_list_failed) {
			if (progress_dialog_ != null) {
				progress_dialog_.dismiss();
				Activity activity = progress_dialog_.getActivity();
				try {
					Toast.makeText(activity, (String) param, Toast.LENGTH_LONG).show();
				} catch(Exception e) {
					e.printStackTrace();
				} finally{
					// The dialog reference is cleared in finally, so it is reset even if showing
					// the toast throws.
					progress_dialog_.setNull();
				}
			}
		}
		else if (msg == MessageDefine.ui_show_select_server_dialog) {
			// data must be the Integer game id whose servers are listed.
			ShowSelectServerDialog((Activity) param, (Integer) data);
			return false;
		}
		else if (msg == MessageDefine.ui_enter_chat) {
			Activity activity = (Activity) param;
			Bundle bundle = (Bundle) data;
			// Only the user id is passed on to the chat screen; any other bundle entries are
			// dropped.
			int user_id = bundle.getInt(BundleParameterDefine.user_id_);
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra(BundleParameterDefine.user_id_, user_id);
			activity.startActivity(intent);
		}
		else if (msg == MessageDefine.data_server_player_count_update_) {
			// Refreshes whatever server list adapter AdapterUtils reports as current, so the list
			// shows new player counts.
			AdapterUtils.GetCurGameServerListAdapter().notifyDataSetChanged();
		}		
		else if (msg == MessageDefine.ui_enter_room) {
			LogG.v("zjh_debugtag", "start ui_enter_room");
			Activity activity = (Activity) param;			
			Bundle bundle = (Bundle) data;
			// Only builds the room entry request from the bundle; no screen is opened in this
			// branch.
			NetworkHttpGZone.EnterRoom test = new NetworkHttpGZone.EnterRoom(bundle);
			LogG.v("zjh_debugtag", "end ui_enter_room");
			
			return false;
		} else if (msg == MessageDefine.network_client_log) {
            String myText = (String) param;
            sendLogToServer(myText);
		}
        else if (msg == MessageDefine.enter_room_success || msg == MessageDefine.data_room_leave_player) {
			// nothing to do for these messages
		}
		else if (msg == MessageDefine.data_download_icon) {
			// param must be a Bundle holding remoteFilePath and localFilePath; it is queued for
			// the download thread.
			this.addDownloadBundle((Bundle)param);
		}
		else if (msg == MessageDefine.go_search){
            Activity activity = (Activity) param;
            Bundle bundle = (Bundle)data;
            // Forwards only the query string to the search screen.
            String query =  bundle.getString("query");

            Intent intent = new Intent(activity, SearchableActivity.class);
            intent.putExtra("query", query);
            activity.startActivity(intent);
        }
		else if (msg == MessageDefine.go_web){
			Activity activity = (Activity) param;
            Bundle bundle = (Bundle) data;
            
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		else if (msg == MessageDefine.go_prepare_video){
			Activity activity = (Activity) param;
            Bundle bundle = (Bundle) data;
            
			Intent intent = new Intent(activity, VideoPrepareActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			
			//录像播放,设置游戏模式
        	MobilePlatformInterface.Instance().SetGameplayType(1);
        	MPGlobalData.is_control = false;
		}
		else if (msg == MessageDefine.go_play_video){
			Activity activity = (Activity) param;
            Bundle bundle = (Bundle) data;
            
			Intent intent = new Intent(activity, VideoPlayActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		else if (msg == MessageDefine.go_app_detail){
			Activity activity = (Activity) param;
            Bundle bundle = (Bundle) data;
            
			Intent intent = new Intent(activity, AppDetailActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		else if (msg == MessageDefine.go_image_view){
			Activity activity = (Activity) param;
            Bundle bundle = (Bundle) data;
            
			Intent intent = new Intent(activity, ImageActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		else if (msg == MessageDefine.data_show_chat_message){
        	// Appends the chat notification to the global list; no screen is opened here.
        	Game.ChatNtf new_chat_msg = (Game.ChatNtf)data;
        	MPGlobalData.chatNtfList.add(new_chat_msg);
        
        }    
		else if (msg == MessageDefine.ui_enter_mall) {
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, MallActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		else if (msg == MessageDefine.ui_enter_space) {
			Activity activity = (Activity) param;
			Intent intent = new Intent(activity, SpaceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		else if (msg == MessageDefine.api_req_exception){
			LogG.d(TAG,(String)param + (String)data);
		}			
		else if (msg == MessageDefine.api_res_fail){
			LogG.d(TAG,(String)param + (String)data);
		}			
		return true;
	}
	
	/**
	 * 显示服务器列表对话框
	 * */
	ArrayAdapter<GameZoneInfo> server_info_adapter_;
	/**
	 * Set while the server picker is open and cleared when a server is chosen or when another
	 * screen is entered.
	 */
	AlertDialog select_server_dialog_;
	Activity select_server_activity;
	/**
	 * Click handler for the server picker. The click index maps straight into the game's
	 * server_info_ list, which matches the adapter because the adapter was filled from that list
	 * in the same order.
	 */
	class SelectServerDialogListener implements AlertDialog.OnClickListener {
		SelectServerDialogListener(Context context, int game_id) {
			context_ = context;
			game_id_ = game_id;
		}
		private Context context_;
		private int game_id_;

		@Override
		public void onClick(DialogInterface arg0, int which) {
			GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id_);
			GameZoneInfo server_info = game_info.server_info_.get(which);
			server_info_adapter_ = null;
			if (select_server_dialog_ != null) {
				select_server_dialog_.dismiss();
				select_server_dialog_ = null;
			}				

			Bundle bundle = new Bundle();
			bundle.putInt(BundleParameterDefine.game_id_, game_id_);
			bundle.putInt(BundleParameterDefine.game_server_id_, server_info.id_);
			MessageDispatcher dispatcher = MessageDispatcher.Instance();
			// The context passed here is the Activity that opened the dialog; req_enter_room_list
			// casts param back to Activity, so a plain Context would fail.
			dispatcher.SendMessage(MessageDefine.req_enter_room_list, context_, bundle);
		}
	};

	/**
	 * Replaces any open picker, asks the lobby for current zone info and lists the game's known
	 * servers.
	 */
	private void ShowSelectServerDialog(Activity activity, int game_id) {
		// The old dialog is dismissed only when a previous Activity was recorded and the new one
		// is non-null.
		if (select_server_dialog_ != null && select_server_activity != null) {
			if (activity != null) {
				select_server_dialog_.dismiss();
			}
		}
				
		GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id);
		// An unknown game id stops here with no dialog, but any previous dialog has already been
		// dismissed.
		if (game_info == null) {
			return;
		}
		// Requests fresh zone info for the game with a second argument of 0. The adapter below is
		// filled from the servers already cached, not from this reply.
		NetworkHttpGLobby.QueryZoneInfo query_server = new NetworkHttpGLobby.QueryZoneInfo(game_info.id_, 0);
		// The adapter takes a copy of the current server list; later changes to server_info_ are
		// not added to it.
		server_info_adapter_ = new ArrayAdapter<GameZoneInfo>(activity, android.R.layout.simple_list_item_1);
		for (int ii = 0; ii < game_info.server_info_.size(); ++ii) {
			server_info_adapter_.add(game_info.server_info_.get(ii));
		}	

		select_server_activity = activity;

		select_server_dialog_ = new AlertDialog.Builder(activity).setTitle(R.string.select_region_menu_header)
				.setNegativeButton(R.string.cancel, null).setAdapter(server_info_adapter_, new SelectServerDialogListener(activity, game_id)).show();
	}
	/**
	 * 开始加入房间的loading
	 * */
	private void ShowEnterServerLoadingDialog(Activity activity, int game_id, int server_id) {
		// The dialog's own Activity is kept by progress_dialog_, and the reply branches later read
		// it back with getActivity().
		String title = activity.getResources().getString(R.string.room_list_loading_title);
		String message = activity.getResources().getString(R.string.room_list_loading_message);
		progress_dialog_.show(activity, title, message);
	}
	
	/**
	 * 进入房间列表
	 * */
	private void EnterRoomList(Activity activity, int game_id, int server_id) {
		// Carries the same game_id_ and game_server_id_ keys that RoomListActivity receives
		// through ui_enter_room_list.
		Bundle bundle = new Bundle();
		bundle.putInt(BundleParameterDefine.game_id_, game_id);
		bundle.putInt(BundleParameterDefine.game_server_id_, server_id);
		Intent intent = new Intent(activity, RoomListActivity.class);
		intent.putExtras(bundle);					
		activity.startActivity(intent);
	}	



	/**
	 * Starts two threads, each with its own Looper and a Handler that reposts a runnable to itself
	 * every postDelayedSleepTime ms, so the work repeats until the process ends.
	 */
	public void initThread() {

        questLock = true;

        //logic update thread
        new Thread(() -> {
            // Looper.prepare must come before the Handler is created, because the Handler binds to
            // this thread's looper.
            Looper.prepare();

            threadMainLogicUpdateHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));
            Runnable logic_update_runnable = new Runnable() {
                @Override
                public void run() {

                    TaskManager.Instance().Update();
                    // The next run is scheduled before the timeout check, so the loop keeps going
                    // even if that check throws.
                    threadMainLogicUpdateHandler.postDelayed(this, postDelayedSleepTime);
                    // Dialog work must run on the UI thread, so on timeout the toast and dismissal
                    // are posted to the main looper instead of being done here.
                    if (progress_dialog_.isTimeOut() == true) {
                        Runnable task = new Runnable() {

                            @Override
                            public void run() {
                                UIUtils.BetterToastShort(progress_dialog_.getActivity(), "网络状况不稳定");
                                progress_dialog_.dismiss();
                                progress_dialog_.setNull();
                            }
                        };
                        new Handler(Looper.getMainLooper()).post(task);
                    }

                }
            };
            // The first run is posted before loop(); loop() then blocks this thread, handling the
            // self-reposted runnable.
            threadMainLogicUpdateHandler.postDelayed(logic_update_runnable, postDelayedSleepTime);

            Looper.loop();


        }).start();

        //download thread
        new Thread(() -> {
            Looper.prepare();

            threadDownloadRemoteHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));

            Runnable download_runnable = new Runnable() {
                @Override
                public void run() {
                    URL url;
                    InputStream is = null;
                    HttpURLConnection urlConnection = null;
                    OutputStream os = null;
                    // Copy buffer of 10240 bytes, reused for each read of the response stream.
                    byte[] buf = new byte[10240];
                    // The lock is held for the whole transfer, so addDownloadBundle waits while a
                    // file is being fetched. Requests are processed one at a time, oldest first.
                    synchronized (downloadList) {
                        if (!downloadList.isEmpty()) {
                            Bundle bundle = downloadList.get(0);
                            if (bundle != null) {
                                try {
                                    url = new URL(bundle.getString(BundleParameterDefine.remoteFilePath));

                                    String str = bundle.getString(BundleParameterDefine.localFilePath, "");
                                    // An existing local file counts as already downloaded, so only
                                    // the queue entry is removed.
                                    File file = new File(str);
                                    // files already on disk are not downloaded again
                                    if (!file.exists()) {

                                        // Missing parent directories are created first so that
                                        // FileOutputStream can create the file.
                                        if (!file.getParentFile().exists()) {
                                            file.getParentFile().mkdirs();
                                        }

                                        urlConnection = (HttpURLConnection) url.openConnection();

                                        // Only HTTP 200 is written to disk. Any other status
                                        // leaves no file, and the entry is still removed below.
                                        if (urlConnection.getResponseCode() == 200) {
                                            is = urlConnection.getInputStream();
                                            os = new FileOutputStream(str);

                                            while (true) {
                                                int len = is.read(buf);
                                                // read returns -1 at end of stream, which ends the
                                                // copy loop.
                                                if (len <= 0)
                                                    break;
                                                os.write(buf, 0, len);
                                            }

                                            LogG.d("downloadthread", bundle.getString(BundleParameterDefine.remoteFilePath) + " " +
                                                    bundle.getString(BundleParameterDefine.localFilePath) + " " +
                                                    urlConnection.getContentLength());


                                            // os is set to null after a successful close, so the
                                            // IOException handler only deletes files whose write
                                            // did not finish.
                                            os.close();
                                            os = null;
                                            is.close();
                                        }
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A partial file is closed and deleted so that the next
                                    // request does not skip it as already downloaded.
                                    if (os != null) {
                                        try {
                                            os.close();
                                        } catch (IOException ignored) {
                                        }
                                        new File(bundle.getString(BundleParameterDefine.localFilePath, "")).delete();
                                    }
                                } finally {
                                    // The input stream and connection are released on every path,
                                    // including errors.
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (urlConnection != null) {
                                        urlConnection.disconnect();
                                    }
                                }

                            }
                            // The entry and its url and path keys are removed whether the download
                            // worked or not, so a failed file can be requested again later.
                            downloadList.remove(0);
                            downloadingRemoteUrls.remove(
                                    bundle.getString(BundleParameterDefine.remoteFilePath));
                            downloadingLocalPaths.remove(
                                    bundle.getString(BundleParameterDefine.localFilePath));
                        }
                    }
                    // Reposts itself for the next queue item, postDelayedSleepTime ms later.
                    threadDownloadRemoteHandler.postDelayed(this, postDelayedSleepTime);
                }

            };
            threadDownloadRemoteHandler.postDelayed(download_runnable, postDelayedSleepTime);

            Looper.loop();

        }).start();
    }

	private Handler threadMainLogicUpdateHandler;
	private  Handler threadDownloadRemoteHandler;
	/**
	 * FIFO queue of pending download bundles, shared with the download thread; it also serves as
	 * the lock for the two sets below.
	 */
	private final ArrayList<Bundle> downloadList = new ArrayList<>();
	/**
	 * Remote urls currently queued or downloading; used only to reject duplicate requests.
	 */
	private final Set<String> downloadingRemoteUrls = new HashSet<>();
	/**
	 * Local target paths currently queued or downloading, so two requests cannot write the same
	 * file.
	 */
	private final Set<String> downloadingLocalPaths = new HashSet<>();
	boolean questLock;

	/**
	 * Queues a download unless its url or its target path is already pending. The remote path
	 * defaults to an empty string, while the local path stays null if absent.
	 */
	private void addDownloadBundle(Bundle bundle){
		String remote_path = bundle.getString(BundleParameterDefine.remoteFilePath,"");
		String local_path = bundle.getString(BundleParameterDefine.localFilePath);

		synchronized (downloadList){
			// skip requests whose url or target file is already queued
			if (!downloadingRemoteUrls.contains(remote_path) && !downloadingLocalPaths.contains(local_path)){
				// Both keys are recorded together, and the download thread removes both when it
				// finishes the entry.
				downloadingRemoteUrls.add(remote_path);
				downloadingLocalPaths.add(local_path);
				downloadList.add(bundle);
			}
		}
	}

}
