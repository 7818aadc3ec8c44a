/*
 * Builds a launcher panel for one game that switches among four stacked sub-panels by toggling
 * their visibility: a main menu, a single-player room setup, an online server list and a local
 * quick-save list. setGameinfo records the game id and titles, and onUpdateGameDiff later rebuilds
 * server and version data from GameInfoManager and refreshes the spinners and save list. Actions
 * that need an account send a login message first and remember the wanted panel in
 * before_open_login, which onResume replays after login. Spinner selections feed CreateRoom, and a
 * save row's read button starts loading that save; both launch through GoActivityUtils only after
 * a RomUtils download check.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.GameQuickSave;
import com.rennerel.mobileplatform.gameinfo.GameDifficultInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameRuleInfo;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.networkG.NetworkHttpGLobby;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.AdapterUtils;
import com.rennerel.mobileplatform.utils.ClickGuard;
import com.rennerel.mobileplatform.utils.GoActivityUtils;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.RomUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Acts as its own click listener for every button and for the empty area around each panel; a
 * GameLauncherListener must be set before any close or empty-area click, because onClick calls
 * mListener.OnClose directly.
 */
public class GameLauncherView extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private LinearLayout game_launcher;
	private LinearLayout single_panel;
	private LinearLayout server;
	private TextView titleView, single_title, online_title, vip_open_content; 

	private TextView vip_open;
	private Button single;
	private Button online;
	private Button save;

	private ImageButton close;
	private Button single_back;
	private ListView serverList;
	private Button online_back;
	
	private Spinner spinner_version_;
	private Spinner spinner_fs_version_;
	private Spinner spinner_difficult_;
	private Spinner spinner_rule_;
	private Button create_button_;
	/**
	 * serverInfos is also the lock object in updateServerInfos, so it must stay the same instance;
	 * both server lists are cleared and refilled in place with the same filtered servers.
	 */
	ArrayList<GameZoneInfo> serverInfos;
	ArrayList<GameZoneInfo> onlineServerInfos;
	/**
	 * Replaced with a fresh list on every updateServerInfos call, and UpdateVersionSpinner builds
	 * a new adapter over whichever list is current.
	 */
	ArrayList<GameVersionInfo> versionInfos = new ArrayList<GameVersionInfo>();
	private Typeface medium;
	private Typeface normal;
	private SuperBaseAdapter<GameZoneInfo> serverInfoAdapter;
	/**
	 * These selection ids are written by UpdateSelectionData just before CreateRoom reads them; a
	 * missing spinner selection leaves 0.
	 */
	private int version_id_;
	private int game_server_id_;
	private int difficult_id_;
	private int rule_id_;
	/**
	 * Zero means no game has been set yet; isGameIdSet and onUpdateGameDiff both test for it.
	 */
	private int game_id_;
	
	/**
	 * Pending action to replay after login: 0 none, 1 VIP page, 2 online server list, 3 saves
	 * list. Set by open_login and always reset to 0 at the end of onResume.
	 */
	private int before_open_login = 0;
	
	
	private GameInfo gameinfo;
	
	
	private LinearLayout saves;
	private TextView save_title;
	private TextView save_local_title;
	private TextView save_remote_title;
	private TextView saveVipTip;
	
	private ListView localSaveList;
	/**
	 * Reassigned by UpdateLocalSaves to the list DataManager returns; its size is the count shown
	 * in the save title.
	 */
	ArrayList<GameQuickSave> localSaves;
	private SuperBaseAdapter<GameQuickSave> localSavesAdapter;
	
	private ListView remoteSaveList;
	ArrayList<GameQuickSave> remoteSaves;
	private SuperBaseAdapter<GameQuickSave> remoteSavesAdapter;
	
	private int last_update_;
	
	ArrayAdapter<GameRuleInfo> rule_adapter_;
	ArrayAdapter<GameDifficultInfo> difficult_adapter_;
	ArrayAdapter<GameVersionInfo> version_adapter_;
	ArrayAdapter<GameVersionInfo> version_fs_adapter_;
	
	
	
	
	
	public void onDestory()
	{
		
	}
	
	public GameLauncherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Every constructor inflates the same layout into this view before initViews, because
		// initViews resolves all sub-views with findViewById.
		LayoutInflater.from(context).inflate(R.layout.game_launcher, this);
		initViews();
	}

	public GameLauncherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.game_launcher, this);
		initViews();
	}
	public GameLauncherView(Context context) {	
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.game_launcher, this);
		initViews();
	}
	
	/**
	 * Meant to be called when the host resumes. If the user is still logged out, any pending
	 * action is dropped; otherwise the panel that triggered login is opened, so one tap on a
	 * locked action leads straight to it after login.
	 */
	public void onResume()
	{
		if( !MobilePlatformApplication.Instance().is_now_login() )
		{
			before_open_login = 0;
		}
		if( before_open_login == 1 )
		{
			open_vip_page();
		}
		else if( before_open_login == 2 )
		{
			OpenServerList();
		}
		else if( before_open_login == 3 )
		{
			OpenSavesList();
		}
		
		// Runs on every resume, pending action or not, so the save title's maximum follows the
		// current VIP level.
		updateSaveCountAndTip();
			
		before_open_login = 0;
	}

	/**
	 * The close button and each panel's empty area dismiss the whole launcher through the host
	 * listener, while the back buttons only return to the main menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.single:
			OpenSingle();;
			break;
		case R.id.close:
		case R.id.launcher_empty:
			mListener.OnClose();
			break;
		case R.id.single_back:
			CloseSingle();
			break;
		case R.id.single_panel_empty:
			mListener.OnClose();
			break;
		case R.id.online_back:
			CloseServerList();
			break;
		case R.id.servers_empty:
			mListener.OnClose();
			break;
			
		case R.id.save:
			OpenSavesList();
			break;
		case R.id.saves_empty:
			mListener.OnClose();
			break;
		case R.id.save_back:
			CloseSavesList();
			break;
			
		case R.id.online:
			OpenServerList();
			break;
			
		case R.id.vip_open:
		// The VIP link and the save-panel VIP tip lead to the same login-gated VIP page; the tip
		// is registered through ClickGuard rather than setOnClickListener.
		case R.id.save_vip_tip:
			{
				open_vip_page();
			}
			break;
			
		case R.id.button_create_single:
			CreateRoom();
			break;
		default:
			break;
		}
	}
	
	public boolean isGameIdSet() {
		return game_id_ != 0;
	}
	
	/**
	 * The pending code is stored before the login message is sent, so the value is in place when
	 * onResume runs after the login UI closes.
	 */
	private void open_login(int before_open)
	{
		before_open_login = before_open;
		MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, mContext, true);
	}

	private void open_vip_page()
	{
		if(MobilePlatformApplication.Instance().is_now_login())
		{
			MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_vip, mContext, null);
		}
		else
		{
			open_login(1);
		}
	}
	
	/**
	 * Caches every sub-view, applies typefaces and text styles, and starts with only the main menu
	 * visible. The save panel's views are wired separately in initSaveList at the end.
	 */
	private void initViews() {
		
		medium = UIUtils.GetMediumTypeFace();
		normal = UIUtils.GetNormalTypeFace();
		game_launcher = (LinearLayout)findViewById(R.id.launcher);
		single_panel = (LinearLayout)findViewById(R.id.single_panel);
		server = (LinearLayout)findViewById(R.id.servers);
		saves = (LinearLayout)findViewById(R.id.saves);
		
		game_launcher.setVisibility(View.VISIBLE);
		single_panel.setVisibility(View.GONE);
		server.setVisibility(View.GONE);
		saves.setVisibility(View.GONE);
		
		titleView = (TextView)findViewById(R.id.launcher_title);
		titleView.setTypeface(medium);
		UIUtils.setTextAppearance(mContext, titleView, R.style.text_20);
		
		vip_open_content = (TextView)findViewById(R.id.launcher_vip_open_content);
		vip_open_content.setTypeface(normal);
		UIUtils.setTextAppearance(mContext, vip_open_content, R.style.text_17);
		
		vip_open = (TextView)findViewById(R.id.vip_open);
		vip_open.setOnClickListener(this);
		vip_open.setTypeface(normal);
		UIUtils.setTextAppearance(mContext, vip_open, R.style.text_14);
		
		single = (Button)findViewById(R.id.single);
		single.setOnClickListener(this);
		single.setTypeface(normal);
		UIUtils.setTextAppearance(mContext, single, R.style.text_14);
		
		online = (Button)findViewById(R.id.online);
		online.setOnClickListener(this);
		online.setTypeface(normal);
		UIUtils.setTextAppearance(mContext, online, R.style.text_14);
		
		save = (Button)findViewById(R.id.save);
		save.setOnClickListener(this);
		save.setTypeface(normal);
		UIUtils.setTextAppearance(mContext, save, R.style.text_14);
		
		close = (ImageButton)findViewById(R.id.close);
		close.setOnClickListener(this);
		
		
		findViewById(R.id.launcher_empty).setOnClickListener(this);
	
		
		single_title = (TextView)findViewById(R.id.single_title);
		single_title.setTypeface(medium);
		UIUtils.setTextAppearance(mContext, single_title, R.style.text_20);
		
		single_back = (Button)findViewById(R.id.single_back);
		single_back.setOnClickListener(this);

		findViewById(R.id.single_panel_empty).setOnClickListener(this);
		
		online_title = (TextView)findViewById(R.id.online_title);
		online_title.setTypeface(medium);
		UIUtils.setTextAppearance(mContext, online_title, R.style.text_20);
		
		online_back = (Button)findViewById(R.id.online_back);
		online_back.setOnClickListener(this);
		
	
		findViewById(R.id.servers_empty).setOnClickListener(this);
		
		
		
		serverInfos = new ArrayList<GameZoneInfo>();
		onlineServerInfos = new ArrayList<GameZoneInfo>();
		// The server adapter is bound to onlineServerInfos, which updateServerInfos refills in
		// place; OpenServerList still calls setmData with it afterwards.
		serverInfoAdapter = AdapterUtils.GameServerList(mContext, onlineServerInfos);
		serverList = (ListView)findViewById(R.id.server_list);
		serverList.setAdapter(serverInfoAdapter);		
		
		
		
		
		spinner_version_ = (Spinner) findViewById(R.id.spinner_room_version);
		// Only the single-player version spinner has a listener: each pick rebuilds the difficulty
		// spinner from that version's difficulty list.
		spinner_version_.setOnItemSelectedListener(new VersionSpinnerListener());
		spinner_difficult_ = (Spinner) findViewById(R.id.spinner_room_difficult);
		spinner_rule_ = (Spinner) findViewById(R.id.spinner_room_rule);
		
		create_button_ = (Button) findViewById(R.id.button_create_single);
		create_button_.setOnClickListener(this);
		
	
		
		initSaveList();
	}
	
	/**
	 * Refreshes the server lists first. If no visible server remains it shows a short toast and
	 * stays on the main menu; otherwise it rebinds the adapter and its item-click handler and
	 * swaps to the server panel.
	 */
	private void OpenServerList() {
		if(MobilePlatformApplication.Instance().is_now_login())
		{
				updateServerInfos();
				if( onlineServerInfos.isEmpty() == true )
				{
					UIUtils.BetterToastShort(mContext, "该游戏暂不支持联机，敬请期待！");
				}
				else
				{
					serverInfoAdapter.setmData(onlineServerInfos);
					
					AdapterUtils.SetCurGameServerListAdapter(serverInfoAdapter);
					// The click handler is built with gameinfo as just reloaded by
					// updateServerInfos, so it reflects the latest game data.
					serverList.setOnItemClickListener(AdapterUtils.GameServerListOnItemClick(mContext, serverInfoAdapter, gameinfo));				
					NetworkHttpGLobby.QueryZoneInfo query = new NetworkHttpGLobby.QueryZoneInfo(game_id_, 0);	
					
					server.setVisibility(View.VISIBLE);
					game_launcher.setVisibility(View.GONE);
				}
		}
		else
		{
			open_login(2);
		}
	}
	private void CloseServerList() {
		server.setVisibility(View.GONE);
		game_launcher.setVisibility(View.VISIBLE);	
	}
	/**
	 * Refreshing server data here also rebuilds the version and difficulty spinners, so the single
	 * panel shows the current game's versions.
	 */
	private void OpenSingle() {
		single_panel.setVisibility(View.VISIBLE);
		game_launcher.setVisibility(View.GONE);
		
		updateServerInfos();
	}
    private void CloseSingle() {
		single_panel.setVisibility(View.GONE);
		game_launcher.setVisibility(View.VISIBLE);
	}
    
    
        
	class VersionSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			UpdateDifficultSpinner();
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	}
    
    
    /**
     * Selecting a save version reloads the local saves for that version's server id and version
     * id.
     */
    class VersionFsSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			UpdateLocalSaves();
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	}
    
    /**
     * Wires the save panel: the save-version spinner, back and empty-area clicks, the title and
     * VIP tip, and adapters for local and remote save rows. Only the local adapter is attached to
     * a ListView.
     */
    private void  initSaveList()
    {
    	spinner_fs_version_ = (Spinner) findViewById(R.id.spinner_fs_room_version);
		spinner_fs_version_.setOnItemSelectedListener(new VersionFsSpinnerListener());
		
		findViewById(R.id.saves_empty).setOnClickListener(this);
		findViewById(R.id.save_back).setOnClickListener(this);
		
    	save_title = (TextView)findViewById(R.id.save_title);
    	UIUtils.setTextTypeFaceAndStyle(mContext, save_title, 20, "m");
    	
    	
    	save_local_title = (TextView)findViewById(R.id.save_local_title);
    	UIUtils.setTextTypeFaceAndStyle(mContext, save_local_title, 18, "m");
    	
    	saveVipTip = (TextView)findViewById(R.id.save_vip_tip);
    	UIUtils.setTextTypeFaceAndStyle(mContext, saveVipTip, 11, "m");
    	
    	// OR-ing the underline flag keeps whatever paint flags the TextView already had.
    	saveVipTip.setPaintFlags(saveVipTip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    	
    	ClickGuard.setGuardedClick(saveVipTip, this);
    	
    	localSaveList = (ListView)findViewById(R.id.local_save_list);
    	localSaves = new ArrayList<GameQuickSave>();
    	
    	remoteSaves = new ArrayList<GameQuickSave>();
    	// Rows whose path_ is empty are placeholders: they show the empty_save image and hide
    	// every button. Real saves load their thumbnail from png_path_ and store the save object
    	// as the tag of the pic view, which the row listener reads back.
    	localSavesAdapter = new SuperBaseAdapter<GameQuickSave>(localSaves, R.layout.list_item_game_save) {
			@Override
			public void bindView(ViewHolder holder, GameQuickSave obj) {				
			    	holder.setText(R.id.title, obj.name_);
			    	holder.setText(R.id.date, obj.date_string);
			    	holder.setText(R.id.version, obj.version_title_);
			    	
			    	if( obj.path_.isEmpty() )
			    	{
			    		holder.setImageResource(R.id.pic, R.drawable.empty_save);
			    		holder.setVisibility(R.id.del, View.GONE);
			    		holder.setVisibility(R.id.backup, View.GONE);		
			    		holder.setVisibility(R.id.read, View.GONE);
			    	}
			    	else
			    	{
			    		holder.setImageBitmap(R.id.pic, ResourceUtils.getBitmapByPath(obj.png_path_));
			    		holder.setVisibility(R.id.del, View.VISIBLE);
			    		// The backup button stays hidden on real rows even though a click listener
			    		// is attached to it below.
			    		holder.setVisibility(R.id.backup, View.GONE);			    			    		
			    		holder.setVisibility(R.id.read, View.VISIBLE);
			    		
			    		holder.setTag(R.id.pic, obj);
			    		
			    		holder.setOnClickListener(R.id.del, listener);
			    		holder.setOnClickListener(R.id.backup, listener);
			    		holder.setOnClickListener(R.id.read, listener);
			    	}			
			}

		    // One listener instance serves every row; its gqs field keeps the most recently
		    // clicked save, so onConfirmDel, which runs later from the dialog, acts on that save.
		    View.OnClickListener listener = new View.OnClickListener() {
		    	private GameQuickSave gqs;
				@Override
				public void onClick(View view) {
					// Finds the clicked row by climbing from the button to its LinearLayout and
					// then the row's RelativeLayout, and reads the save from the pic view's tag;
					// this relies on that nesting in list_item_game_save, and any other nesting
					// makes these casts throw ClassCastException.
					LinearLayout layout = (LinearLayout)view.getParent();
					RelativeLayout relat_layout = (RelativeLayout)layout.getParent();
					ImageView image_view = (ImageView)relat_layout.findViewById(R.id.pic);
					 gqs = (GameQuickSave)image_view.getTag();
					 
					if( R.id.del == view.getId() )
					{
						Method callback = null;
						try 
						{
							// getMethod finds only public methods, so onConfirmDel must stay
							// public; if the lookup fails, callback stays null and is still passed
							// to the dialog.
							callback = this.getClass().getMethod("onConfirmDel");
						} 
						catch (NoSuchMethodException e) 
						{
							e.printStackTrace();
						}			
								
						CommonConfirmDialog.showDialog(mContext, R.style.CommonAlertDialog, R.string.quit, 
								R.string.del_save_dialog_text, R.string.OK, R.string.cancel, callback, this);
					}
					else if(R.id.read == view.getId())
					{
						// Loading starts only when RomUtils reports no download is needed, passing
						// the save's own server, version and file path.
						if( !RomUtils.CheckNeedDownload(game_id_, gqs.server_, gqs.version_, true, mContext) )
						{
							GoActivityUtils.go_game_loading(mContext, game_id_, gqs.server_, gqs.version_, 1, 0, 0, 0, gqs.path_);
						}
					}
					else if(R.id.backup == view.getId())
					{
						// Backup only shows a short toast.
						Toast.makeText(mContext, "功能开发中", Toast.LENGTH_SHORT).show();
					}
				}
				
				
				// Invoked reflectively by the confirm dialog
				public void onConfirmDel() 
				{
					// The thumbnail is deleted and the list reloaded only when deleting the save
					// file succeeds; the result of deleting the thumbnail is ignored.
					File f = new File(gqs.path_);
					LogG.v("file", gqs.path_);
					if (f.delete())
					{					
						f = new File(gqs.png_path_);
						f.delete();
						UpdateLocalSaves();
					}
				}
			};
		};
		
		// Same row rules as local saves, but remote rows show a fixed logo image, no version text,
		// and get listeners only on delete and read.
		remoteSavesAdapter = new SuperBaseAdapter<GameQuickSave>(remoteSaves, R.layout.list_item_game_save) {
			@Override
			public void bindView(ViewHolder holder, GameQuickSave obj) {				
			    	holder.setText(R.id.title, obj.name_);
			    	holder.setText(R.id.date, obj.date_string);
			    	
			    	if( obj.path_.isEmpty() )
			    	{
			    		holder.setImageResource(R.id.pic, R.drawable.empty_save);
			    		holder.setVisibility(R.id.del, View.GONE);
			    		holder.setVisibility(R.id.backup, View.GONE);		
			    		holder.setVisibility(R.id.read, View.GONE);
			    	}
			    	else
			    	{
			    		holder.setImageResource(R.id.pic, R.drawable.logo);
			    		holder.setVisibility(R.id.del, View.VISIBLE);
			    		holder.setVisibility(R.id.backup, View.GONE);			    			    		
			    		holder.setVisibility(R.id.read, View.VISIBLE);
			    		
			    		holder.setTag(R.id.pic, obj);
			    		
			    		holder.setOnClickListener(R.id.del, listener);
			    		holder.setOnClickListener(R.id.read, listener);
			    	}			
			}

		    // This listener acts only on delete clicks, and its confirm callback has an empty
		    // body, so confirming removes nothing.
		    View.OnClickListener listener = new View.OnClickListener() {
		    	private GameQuickSave gqs;
				@Override
				public void onClick(View view) {
					LinearLayout layout = (LinearLayout)view.getParent();
					RelativeLayout relat_layout = (RelativeLayout)layout.getParent();
					ImageView image_view = (ImageView)relat_layout.findViewById(R.id.pic);
					 gqs = (GameQuickSave)image_view.getTag();
					 
					if( R.id.del == view.getId() )
					{
						Method callback = null;
						try 
						{
							callback = this.getClass().getMethod("onConfirmDel");
						} 
						catch (NoSuchMethodException e) 
						{
							e.printStackTrace();
						}			
								
						CommonConfirmDialog.showDialog(mContext, R.style.CommonAlertDialog, R.string.quit, 
								R.string.del_save_dialog_text, R.string.OK, R.string.cancel, callback, this);
					}
				}
				
				
				// Invoked reflectively by the confirm dialog
				public void onConfirmDel() 
				{
				}
			};
		};
    	
    	localSaveList.setAdapter(localSavesAdapter);
    }
    
    /**
     * Requires login, or else records code 3 and opens login. Rebuilding the save-version spinner
     * lets its selection listener reload the local saves, then the title count is refreshed before
     * the panel is shown.
     */
    private void OpenSavesList() {
	 	 if(MobilePlatformApplication.Instance().is_now_login())
	 	 {
	 		 UpdateFsVersionSpinner();	
	 		 updateSaveCountAndTip();
	 			 
	 		 saves.setVisibility(View.VISIBLE);
	 		 game_launcher.setVisibility(View.GONE);
	 	 }
	 	 else
	     {
	        open_login(3);
	     }
	 }
    
    /**
     * With no version selected it returns early and keeps the previous list. Otherwise it loads
     * the saves matching the game id and the selected version's server_id_ and id_, then refreshes
     * the count.
     */
    private void UpdateLocalSaves()
    {
    	GameVersionInfo version = (GameVersionInfo)spinner_fs_version_.getSelectedItem();
		if(version == null)
		{
			LogG.d("GameLauncherView", "UpdateLocalSaves - version_info 为空");
			return ;
		}
		
		
		localSaves = DataManager.Instance().GetGameLocalQuickSaves(game_id_, version.server_id_, version.id_);
		localSavesAdapter.setmData(localSaves);
		
		updateSaveCountAndTip();
    }
    
   /**
    * The VIP level is converted with ToVipLevel before looking up the maximum and tip text; for
    * example, 2 local saves with a maximum of 5 gives a title ending in "(2/5)". A null list
    * counts as 0.
    */
   private void updateSaveCountAndTip()
   {
	   int c = 0;
 		 if( localSaves != null )
 		 {
 			 c = localSaves.size();
 		 }
 		 
 		 int vipLvl = DataManager.Instance().ToVipLevel(MPGlobalData.mVipLevel);
 		int maxSavesCount = DataManager.Instance().getSavesMaxCount(vipLvl);
 		 String mVipSaveTip = DataManager.Instance().getSavesAddMaxTip(vipLvl);
       save_title.setText("我的存档(" + c + "/" + maxSavesCount + ")");
       saveVipTip.setText(mVipSaveTip);
              
   }
	    
    private void UpdateRemoteSaves()
    {
    	// Rebinds the remote adapter to a new list rather than changing the old one, matching how
    	// local saves are refreshed.
    	remoteSaves = DataManager.Instance().GetGameRemoteQuickSaves(game_id_);
    	remoteSavesAdapter.setmData(remoteSaves);
    }
    
    private void CloseSavesList() {
		saves.setVisibility(View.GONE);
		game_launcher.setVisibility(View.VISIBLE);	
	}
	
    /**
     * Hides the three sub-panels and shows the main menu, so a newly set or refreshed game always
     * opens on the main menu.
     */
    private void ReInitAllPanel()
    {
    	single_panel.setVisibility(View.GONE);
		server.setVisibility(View.GONE);
		saves.setVisibility(View.GONE);
		
		game_launcher.setVisibility(View.VISIBLE);
    }
    
    private GameLauncherListener mListener;
    
    public void setGameLauncherListener(GameLauncherListener listener) 
    {
    	mListener = listener;
    }
    
    public interface GameLauncherListener {
      public void OnClose();
    }
    
    /**
     * game_id_ is set first because GameInfoManager is queried by it; the title is reused with
     * suffixes for the single and online panel headers.
     */
    public void setGameinfo(GameInfo info)
    {
    	game_id_ = info.id_;
    	gameinfo = GameInfoManager.Instance().GetGameInfo(game_id_);
    	titleView.setText(info.title_);
    	single_title.setText(info.title_ + " 单机模式");
    	online_title.setText(info.title_ + " 联机模式");
    	NetworkHttpGLobby.QueryGameCfg query = new NetworkHttpGLobby.QueryGameCfg(info.id_);
    	
    	ReInitAllPanel();
    }
    
    /**
     * Does nothing until setGameinfo has set a non-zero id. Rebuilds server, version and
     * difficulty data, the save-version spinner and local saves, then shows the view on the main
     * menu; a failed version check shows a long toast but the view is still shown.
     */
    public void onUpdateGameDiff()	
    {
    	if( game_id_ == 0 )
    		return;
    		
    	updateServerInfos();
    	serverInfoAdapter.setmData(onlineServerInfos);
		serverList.setOnItemClickListener(AdapterUtils.GameServerListOnItemClick(mContext, serverInfoAdapter, gameinfo));	
    	
    	UpdateFsVersionSpinner();
    	UpdateLocalSaves();
    	
    	boolean res = checkVersionInfo();
    	if(res == false)
    	{
    		Toast.makeText(mContext, R.string.gameinfo_error, Toast.LENGTH_LONG).show();
    	}
    	
    	setVisibility(View.VISIBLE);
    	ReInitAllPanel();
    }
    
    /**
     * True only when a single-player version is selected, that version has at least one
     * difficulty, and GameInfoManager returns at least one version for the game; any other case
     * gives false.
     */
    private boolean checkVersionInfo()
    {
    	GameVersionInfo info = (GameVersionInfo)spinner_version_.getSelectedItem();
    	if(info == null)
    		return false;
    	if(info.game_difficult_info_ != null && !info.game_difficult_info_.isEmpty())
    	{
    		ArrayList<GameVersionInfo> version = GameInfoManager.Instance().GetVersionInfos(game_id_);
    		
    		if(version != null && !version.isEmpty())
    		{
    			return true;
    		}
    	}
    	
    	return false;    
    }  
    
    /**
     * Holding the serverInfos lock, it reloads gameinfo, clears both server lists and refills them
     * with servers whose IsNewServer is true. Versions are collected from those same servers, each
     * stamped with its server's id. For example, if servers 1 and 2 both offer "v1", the listed
     * "v1" carries server_id_ 1, though the copy under server 2 gets 2.
     */
    private void updateServerInfos()
    {
		synchronized (serverInfos) 
		{
			gameinfo = GameInfoManager.Instance().GetGameInfo(game_id_);
			{		
				
				serverInfos.clear();	
				onlineServerInfos.clear();
				versionInfos = new ArrayList<GameVersionInfo>();					
				if(gameinfo != null)
				{
					HashSet<String> name_set = new HashSet<String>();
					for(int i = 0; i < gameinfo.server_info_.size(); i++)
					{
						GameZoneInfo ser = gameinfo.server_info_.get(i);
						if(ser != null && ser.IsNewServer() == true)
						{
								// A server with the 8 bit set in mobileHide_ is left out of both
								// server lists, but its versions are still collected below.
								if( (ser.mobileHide_ & 8) == 0 )
								{
									onlineServerInfos.add(ser);
									serverInfos.add(ser);
								}
							
							
							if(ser.game_versions_ != null)
							{								
								for(int j = 0; j < ser.game_versions_.size(); j++)
								{
									GameVersionInfo version = ser.game_versions_.get(j);
									if( version != null )
									{
										version.server_id_ = ser.id_;
									}
									
									// Versions are listed once per name, taking the first server that offers them
									if(version != null && name_set.contains(version.name_) == false)
									{
										name_set.add(version.name_);
										versionInfos.add(version);
									}
								}
							}
						}
					}
				}
			
				// Runs even when gameinfo is null, leaving versionInfos empty;
				// UpdateVersionSpinner then returns without changing the spinner.
				initSpringRoom();
			
				
			}
			
			
		}		
    }
    
    /**
     * Defaults game_server_id_ to the first listed version's server, then rebuilds the version
     * spinner and, from its selection, the difficulty spinner.
     */
    private void initSpringRoom() {
		if( versionInfos.size() > 0 )
		{
			GameVersionInfo version = versionInfos.get(0);
			game_server_id_ = version.server_id_;
		}
		
		UpdateVersionSpinner();
		UpdateDifficultSpinner();
	}
    
    private void UpdateVersionSpinner()
    {
    	GameInfo info = GameInfoManager.Instance().GetGameInfo(game_id_);
    	if(info == null)
    		return;
    	
    	// A new adapter on each call makes the spinner show the list just built by
    	// updateServerInfos.
    	version_adapter_ = new ArrayAdapter<GameVersionInfo>(mContext, R.layout.spinner_item, versionInfos);
    	version_adapter_.setDropDownViewResource(R.layout.spinner_dropdown_item);
    	spinner_version_.setAdapter(version_adapter_);
    }
    
    private void UpdateDifficultSpinner()
    {
    	// With no version selected, the old difficulty adapter is kept and only a debug log is
    	// written.
    	GameVersionInfo version_info = (GameVersionInfo)spinner_version_.getSelectedItem();
    	
		if(version_info == null)
		{
			LogG.d("GameLauncherView", "UpdateDifficultSpinner - version_info 为空");
			return;
		}
		
		difficult_adapter_ = new ArrayAdapter<GameDifficultInfo>(mContext, R.layout.spinner_item, version_info.game_difficult_info_);
		difficult_adapter_.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner_difficult_.setAdapter(difficult_adapter_);
    }
    

    

    /**
     * Reads the current spinner selections into the id fields, using 0 for any empty spinner;
     * rule_id_ is always 0 since no rule selection is read.
     */
    private void UpdateSelectionData()
    {
    	GameVersionInfo version_info = (GameVersionInfo)spinner_version_.getSelectedItem();
    	if(version_info == null)
    	{
    		version_id_ = 0;
    		game_server_id_ = 0;
    	}
    	else
    	{
    		version_id_ = version_info.id_;
    		game_server_id_ = version_info.server_id_;
    	}
		
    	GameDifficultInfo difficult_info = (GameDifficultInfo)spinner_difficult_.getSelectedItem();
    	if(difficult_info == null)
    	{
    		difficult_id_ = 0;
    	}
    	else
    	{
    		difficult_id_ = difficult_info.id_;
    	}
		
		rule_id_ = 0;
	}
    
    /**
     * Save versions come from GameInfoManager.GetVersionInfos, not from the name-deduplicated
     * versionInfos, so this spinner can list different entries from the single-player one. Returns
     * without change when the game is unknown.
     */
    private void UpdateFsVersionSpinner()
    {
    	GameInfo gameinfo = GameInfoManager.Instance().GetGameInfo(game_id_);
    	if(gameinfo == null)
    		return;
    	
    	ArrayList<GameVersionInfo> fsVersions = GameInfoManager.Instance().GetVersionInfos(game_id_);
    	
    	version_fs_adapter_ = new ArrayAdapter<GameVersionInfo>(mContext, R.layout.spinner_item, fsVersions);
    	version_fs_adapter_.setDropDownViewResource(R.layout.spinner_dropdown_item);
    	spinner_fs_version_.setAdapter(version_fs_adapter_);
    }
    
	/**
	 * Snapshots the spinner selections, then launches a new game with an empty save path only when
	 * RomUtils reports no download is needed.
	 */
	private void CreateRoom(){
		UpdateSelectionData();
		if(!RomUtils.CheckNeedDownload(game_id_, game_server_id_, version_id_, false, mContext)){
			GoActivityUtils.go_game_loading(mContext, game_id_, game_server_id_, version_id_, difficult_id_, rule_id_, 0, 0, "");
		}
	
	}

    
}
