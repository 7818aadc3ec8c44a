/*
 * Shows one game zone as three tabs: its room list, its online players and the zone chat. It also
 * offers a panel for creating a multiplayer room and a quick-join path that may wait behind a
 * cover and dialog. Game and zone ids come from the launching intent or the saved state, and every
 * init step and refresh resolves the zone through GameInfoManager. Updates arrive as
 * MessageDispatcher messages routed to HandleMessage, which registers in onResume and unregisters
 * in onDestroy. Each resume also drains chat notifications queued in MPGlobalData and restores the
 * player's last recorded version and difficulty in the create-room spinners.
 */
package com.rennerel.mobileplatform.ui.game.roomlist;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonAlertDialog;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.controls.ChatControlsGroupView;
import com.rennerel.mobileplatform.controls.ChatHornControlGroupView;
import com.rennerel.mobileplatform.controls.CustomerTabView;
import com.rennerel.mobileplatform.controls.HornListView;
import com.rennerel.mobileplatform.controls.PlayerMenuView;
import com.rennerel.mobileplatform.data.Chat;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.PlayerGameVersionData;
import com.rennerel.mobileplatform.data.PlayerGameVersionLog;
import com.rennerel.mobileplatform.gameinfo.GameDifficultInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameRuleInfo;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.networkG.NetworkHttpGZone;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.ui.adapter.RoomListAdapter;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginFragmentActivity;
import com.rennerel.mobileplatform.utils.AdapterUtils;
import com.rennerel.mobileplatform.utils.GameUtil;
import com.rennerel.mobileplatform.utils.GoActivityUtils;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.RomUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RoomListActivity extends AfterLoginFragmentActivity implements MessageHandler, View.OnClickListener {

    private static final String TAG = "RoomListActivity";
    private ListView hall_chat_list;
    private ListView hall_player_list;

    private HornListView hornListView;
    private ChatHornControlGroupView chatHornControlsGroup;
    private ChatControlsGroupView chatControlsGroup;
    private EditText editTextChat;
    // 聊天框区域上面的tab导航
    private CustomerTabView tab;
    // 聊天框tab导航区域
    private List<View> views;
    private LinearLayout player_list;
    private LinearLayout ui_chat_list;
    private LinearLayout room_list;
    /**
     * Position of the chat page in the tab views list, which initTab builds as room list, player
     * list, chat list; ShowChatListChange marks this tab with a red point.
     */
    private int chat_tab_index = 2;

    // 聊天消息
    ArrayList<Chat> chatList = new ArrayList<>();
    // 该房间内的用户列表
    ArrayList<PlayerInfo> playerList = new ArrayList<>();

    SuperBaseAdapter<Chat> chatInfoListAdapter;
    SuperBaseAdapter<PlayerInfo> playerInfoListAdapter;

    private LinearLayout mult_panel;
    private TextView create;
    private TextView fit;
    private TextView mult_title;
    private Button mult_back;

    private RoomListAdapter room_list_adapter_;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full-screen cover shown by ShowFitting while a quick-join match is pending and hidden again
     * by the room_list_close_fit_cover message.
     */
    private LinearLayout fit_cover;



    private Spinner spinner_version_;
    private Spinner spinner_difficult_;
    private Spinner spinner_rule_;

    private int game_id_;
    private int game_server_id_;
    private int version_id_;
    private int difficult_id_;
    private int rule_id_;

    ArrayAdapter<GameVersionInfo> version_adapter_;
    ArrayAdapter<GameDifficultInfo> difficult_adapter_;
    ArrayAdapter<GameRuleInfo> rule_adapter_;

    GameInfo info;
    GameZoneInfo server_info;
    /**
     * Dialog from ShowFitting, kept so the room_list_close_fit_cover message can dismiss it and
     * drop the reference.
     */
    private CommonAlertDialog dialog;

    private Button create_button_;
    private TextView textView_Passwords_;
    private CheckBox checkbox_no_snap_shot_;
    private LinearLayout layout_no_snap_shot_;

    /**
     * Milliseconds summed from timer_update_ messages; wraps to zero once it reaches 5000.
     */
    private int last_update_;

    /**
     * Filled from the password field by UpdateSelectionData and passed on by CreateRoom; it starts
     * empty so a room with no typed password gets an empty one.
     */
    private String password_ = "";
    private boolean no_snap_shot_room_ = false;
    /**
     * Last version and difficulty the player created a room with in this zone, loaded by
     * RefreshGameRecode and used to preselect both spinners.
     */
    private PlayerGameVersionLog record = null;

    private ImageView vip_icon;
    private TextView vip_tv;
    private ImageView charge_icon;
    private TextView charge_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call in the init methods below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list);
        // A recreated activity takes its ids from the saved state written in onSaveInstanceState;
        // a fresh start reads them from the intent extras.
        if (savedInstanceState != null) {
            game_id_ = savedInstanceState.getInt(BundleParameterDefine.game_id_);
            game_server_id_ = savedInstanceState.getInt(BundleParameterDefine.game_server_id_);
            int tab_index = savedInstanceState.getInt(BundleParameterDefine.ui_tab_index_);
        } else {
            Bundle bundle = this.getIntent().getExtras();
            game_id_ = bundle.getInt(BundleParameterDefine.game_id_);
            game_server_id_ = bundle.getInt(BundleParameterDefine.game_server_id_);
        }
        info = GameInfoManager.Instance().GetGameInfo(game_id_);
        // server_info may be null when the zone id is unknown; the title then shows only the game
        // title, and later steps check it before use.
        server_info = info.GetServerInfo(game_server_id_);
        TextView titleText = UIUtils.GetTitleBarText(this);

        String server_name = "";
        if (server_info != null) {
            server_name = server_info.name_;
        }
        titleText.setText(String.format("%s %s", info.title_, server_name));

        vip_icon = (ImageView) findViewById(R.id.vip_icon);
        vip_tv = (TextView) findViewById(R.id.vip_tv);
        charge_icon = (ImageView) findViewById(R.id.charge_icon);
        charge_tv = (TextView) findViewById(R.id.charge_tv);
        vip_icon.setOnClickListener(this);
        vip_tv.setOnClickListener(this);
        charge_icon.setOnClickListener(this);
        charge_tv.setOnClickListener(this);

        fit_cover = (LinearLayout)findViewById(R.id.fit_cover);
        fit_cover.setVisibility(View.GONE);
        fit_cover.setOnClickListener(this);


        // Order matters: initRoomList and initPlayerList find the tab pages that initTab collects,
        // and initCreateRoom fills the spinners that RefreshGameRecode later selects in onResume.
        // initPmv runs last, but pmv is only used from long-press listeners, which fire after
        // onCreate ends.
        initRoomList();
        initCreateRoom();
        initRefresh();
        initPlayerList();
        initChat();
        initTab();
        initPay();
        initPmv();
    }

    @Override
    protected void onResume() {
        // Handlers are registered before the refresh calls below, so notifications raised while
        // refreshing already reach HandleMessage.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_change_player);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.ui_enter_room);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_list_update_);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.timer_update_);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_zhuangbi_room_list);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_show_chat_message);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.ui_click_create_room);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.ui_refresh_room_list);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.room_list_close_fit_cover);


        RefreshRoomList();
        RefreshChatList();
        // Must run after initCreateRoom has filled spinner_version_; selecting the recorded
        // version here lets the version listener rebuild the difficulty list and preselect the
        // recorded difficulty.
        RefreshGameRecode();

        if (chatHornControlsGroup != null) {
            chatHornControlsGroup.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from every message it registered for in onResume, so the
        // dispatcher stops calling into it.
        MessageDispatcher.Instance().UnRegisterHandler(this);
        // 房间列表清理
        if (room_list_adapter_ != null) {
            // The room list adapter and the horn controls get their own teardown calls here.
            room_list_adapter_.onDestroy();
        }

        if (chatHornControlsGroup != null) {
            chatHornControlsGroup.onDestory();
        }
    }
//region -顶部关闭按钮和刷新按钮-
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Several view ids share this listener, and each case maps one of them to an action:
            // create panel, quick join, VIP page or payment.
            case R.id.button_create_mult:{
                CreateRoom();
            }break;
            case R.id.mult_back:
            case R.id.mult_panel_empty:{
                mult_panel.setVisibility(View.GONE);
            }break;
            case R.id.create:{
                mult_panel.setVisibility(View.VISIBLE);
                // The panel reopens with the no-snapshot box cleared, so a previous choice is not
                // carried into the next room.
                checkbox_no_snap_shot_.setChecked(false);
            }break;
            case R.id.fit:{
                QuickGame();
            }break;
            case R.id.vip_icon:
            case R.id.vip_tv:{
                open_vip_page();
            }break;
            case R.id.charge_icon:
            case R.id.charge_tv:{
                ShowPay();
            }
        }
    }

    @Override
    public boolean HandleMessage(String message, Object detail, Object url){
        // Returns at once, which also skips the swipe-refresh reset at the end of this method.
        if(message == MessageDefine.data_room_change_player){
            LogG.v("message", "data_room_change_player");
            return super.HandleMessage(message, detail, url);
        }
        if(message == MessageDefine.data_room_list_update_){
            // A full room list update also refreshes the player tab, because both come from the
            // same zone data; with server_info null only the rooms are redrawn.
            room_list_adapter_.UpdateRoomListAll();
            if (server_info != null) {
                playerList = server_info.GetSortedPlayerInfos();
                playerInfoListAdapter.setmData(playerList);
            }
        }else if(message == MessageDefine.timer_update_){
            // detail is the elapsed time for this tick. With 1000 per tick, the fifth tick brings
            // the sum to 5000 and it wraps to 0. The early false return skips the swipe-refresh
            // reset, so timer ticks never end a refresh.
            last_update_ += (int)detail;
            if(last_update_ >= 5 * 1000){
                last_update_ = 0;
            }
            return false;
        }else if(message == MessageDefine.data_zhuangbi_room_list){
            room_list_adapter_.OrderUpdateRoomList(detail, url);
        }else if(message == MessageDefine.data_show_chat_message){
            // For chat messages detail carries the text to show and url carries the ChatNtf
            // itself.
            String content = (String) detail;
            final Game.ChatNtf chatNtf = (Game.ChatNtf) url;
            // Non-horn messages with uid 0 are shown as the system player; any other uid is looked
            // up, and a null result falls back to the local player inside AddChatToList.
            PlayerInfo playerInfo = PlayerInfoManager.Instance().mSystemPlayerInfo;
            if (chatNtf.getUid() != 0) {
                playerInfo = PlayerInfoManager.Instance().GetPlayer(chatNtf.getUid());
            }
            switch (chatNtf.getMsgType()){
                case CMT_HORN:{
                    Game.PlayerInfo pl = chatNtf.getFromPl();
                    // Horn messages name the sender through the embedded player info; an unknown
                    // sender is built from its base data and added to PlayerInfoManager so later
                    // lookups by uid find it.
                    playerInfo = PlayerInfoManager.Instance().GetPlayer(pl.getUid());
                    if (playerInfo == null) {
                        Game.PlayerInfoBase playerInfoBase = pl.getBase();
                        playerInfo = new PlayerInfo(pl.getUid());
                        playerInfo.SetBase(playerInfoBase);
                        PlayerInfoManager.Instance().AddPlayer(playerInfo);
                    }
                }
                break;
                default:
                    break;
            }
            // The notification is removed from the shared queue on the UI thread, the same thread
            // where RefreshChatList iterates and clears it. This keeps it from being added a
            // second time when the activity resumes.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MPGlobalData.chatNtfList.remove(chatNtf);
                }
            });
            AddChatToList(playerInfo, content, chatNtf.getContent().getColor(), chatNtf.getAction(), chatNtf.getContent().getChatDbId());
            // The adapter refresh and the red point are posted to the UI thread, because this
            // handler may run on another thread.
            ShowChatListChange();
        }else if(message == MessageDefine.ui_click_create_room){
            CreateRoom();
        }else if(message == MessageDefine.ui_refresh_room_list){
            RefreshRoomList();
        }else if(message == MessageDefine.room_list_close_fit_cover){
            fit_cover.setVisibility(View.GONE);
            if(dialog != null){
                dialog.dismiss();
                dialog = null;
            }
        }


        // Any handled message that reaches this point ends a pending pull-to-refresh and tells the
        // user it finished.
        if (swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "刷新完成", Toast.LENGTH_SHORT).show();
        }
        return super.HandleMessage(message, detail, url);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The back key announces leaving the room list, and returning false leaves the event
            // unconsumed.
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room_list, this, null);
        }
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.room_list, menu);
        return true;
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)  {
        // Only the two ids are saved; onCreate restores from them before any zone lookup.
        savedInstanceState.putInt(BundleParameterDefine.game_id_, game_id_);
        savedInstanceState.putInt(BundleParameterDefine.game_server_id_, game_server_id_);
        super.onSaveInstanceState(savedInstanceState);
    }
    public void RefreshRoomList_Clicked(View v){
        RefreshRoomList();
    }
    public void RoomListBack_Clicked(View v){
        // Announces leaving before finishing, so listeners of ui_leave_room_list hear it while
        // this activity still exists.
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_leave_room_list, this, null);
        finish();
    }
//endregion
//region -RoomList部分相关的数据通知和更新功能-
    public void RefreshRoomList(){
        // Only builds a QueryZonePlayerList; nothing in this method reads it or changes local
        // state.
        NetworkHttpGZone.QueryZonePlayerList queryZonePlayerList = new NetworkHttpGZone.QueryZonePlayerList();

    }
    private void initRoomList(){
        room_list = (LinearLayout) findViewById(R.id.room_list);
        ListView room_listview = (ListView) findViewById(R.id.list_view_room_list);

        LayoutInflater layoutInflater = getLayoutInflater();
        // The adapter is bound to this game and zone and is filled once before attaching, so the
        // list has rows on first layout.
        room_list_adapter_ = new RoomListAdapter(this, layoutInflater, game_id_, game_server_id_);
        room_list_adapter_.UpdateRoomListAll();
        room_listview.setAdapter(room_list_adapter_);
    }
    private void initRefresh(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.main_srl);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull gesture starts a room list refresh, and the spinner stops when HandleMessage next
        // handles a message that reaches its end.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshRoomList();
            }
        });
    }
//endregion
//region -在线玩家部分相关的数据通知和更新功能-
    private void initPlayerList(){

        // Without zone data or its player map the adapter starts on the empty list made at
        // declaration.
        if (server_info != null && server_info.players_ != null) {

            LogG.d("players", "initPlayerList:" + server_info.players_.size());
            playerList = server_info.GetSortedPlayerInfos();
        }

        playerInfoListAdapter = new SuperBaseAdapter<PlayerInfo>(playerList, R.layout.list_item_player) {
            // One listener is shared by all rows; it reads the row position from the avatar tag
            // set in bindView, fetches that player and opens the player menu anchored to the
            // avatar.
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (R.id.player_avatar_wrap == view.getId()) {
                        final int index = (int) view.getTag();
                        PlayerInfo playerInfo = getItem(index);
                        pmv.updateViews(playerInfo.mUid, view, false, 0);
                        return true;
                    } else {
                        return false;
                    }
                }
            };


            @Override
            public void bindView(ViewHolder holder, PlayerInfo item) {
                // The tag is rewritten on every bind because list rows are recycled, so a reused
                // row's long press maps to its current position.
                holder.setTag(R.id.player_avatar_wrap, holder.getItemPosition());
                holder.setText(R.id.player_name, item.nick_name_);
                holder.setText(R.id.player_level, item.level_ + "");
                // vip_ is a raw value converted to a level, and that level picks the icon; zero or
                // less hides the icon but keeps its space with INVISIBLE.
                if(item.vip_>0){
                    int vip_level = 0;
                    vip_level = DataManager.Instance().ToVipLevel(item.vip_);
                    int vip_icon_id = DataManager.Instance().GetRoomPlayerListVipIcon(vip_level);
                    holder.setImageResource(R.id.vip_icon, vip_icon_id);
                    holder.setVisibility(R.id.vip_icon, View.VISIBLE);
                }else {
                    holder.setVisibility(R.id.vip_icon, View.INVISIBLE);
                }
                holder.setOnLongClickListener(R.id.player_avatar_wrap, longClickListener);

                ImageView iv = (ImageView)holder.getView(R.id.player_avatar);
                ResourceUtils.LoadAvatarAIntoView(iv, item.avatar_id_);

                //设置身份属性
                AdapterUtils.setPlayerAuth(holder, item);
            }

        };
        player_list = (LinearLayout) findViewById(R.id.player_list);
        hall_player_list= (ListView) findViewById(R.id.hall_player_list);
        hall_player_list.setAdapter(playerInfoListAdapter);
    }
//endregion
//region -聊天部分相关的数据通知和更新功能-
    private void initChat(){
        hornListView = (HornListView) findViewById(R.id.horn_msg_list);
        // The show and hide callbacks are posted to the UI thread because the horn list may call
        // them from elsewhere; exceptions from either step are swallowed.
        hornListView.setHornListListener(new HornListView.HornListViewListener() {
            @Override
            public void onShow() {
                try {
                    RoomListActivity.this.runOnUiThread(() -> {
                        try {
                            hornListView.show();
                        } catch (Exception e) {
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onHide() {
                try {
                    RoomListActivity.this.runOnUiThread(() -> {
                        try {
                            hornListView.hide();
                        } catch (Exception e) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        chatHornControlsGroup = (ChatHornControlGroupView) findViewById(R.id.chat_horn_controls_group);
        // The horn input controls start hidden and are handed to the chat controls, which own
        // showing them.
        chatHornControlsGroup.setVisibility(View.GONE);

        chatControlsGroup = (ChatControlsGroupView) findViewById(R.id.chat_controls_group);
        chatControlsGroup.setType(2);
        chatControlsGroup.hideQuickChat();
        chatControlsGroup.setChatHornControls(chatHornControlsGroup);

        chatInfoListAdapter = new SuperBaseAdapter<Chat>(chatList, R.layout.list_item_chat) {
            // Only the two avatar views open the player menu. The tag holds the whole Chat, and a
            // left-side avatar also passes the chat's chat_id to the menu, while the right side,
            // your own messages, passes 0.
            final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(R.id.image_view_user_left != view.getId() && R.id.image_view_user_right != view.getId()){
                        return false;
                    }
                    final Chat temp_chat = (Chat) view.getTag();
                    int gameid = 0;
                    if (view.getId() != R.id.image_view_user_right) {
                        gameid = temp_chat.chat_id;
                    }
                    pmv.updateViews(temp_chat.uid, view, false, gameid);
                    return true;
                }
            };

            @Override
            public void bindView(ViewHolder holder, final Chat obj) {
                PlayerInfo player =  PlayerInfoManager.Instance().GetPlayer(obj.uid);
                int vip_icon = 0;
                // vip_icon stays 0 for unknown players and for those without VIP, and 0 hides the
                // badge on both sides below.
                if(player!=null && player.vip_ != 0) {
                    int vip_level = DataManager.Instance().ToVipLevel(player.vip_);
                    vip_icon = DataManager.Instance().GetRoomPlayerListVipIcon(vip_level);
                }

                // Your own messages use the right-hand layout and everyone else's the left; the
                // unused side is GONE so recycled rows never show both.
                if (GameUtil.IsSelf(obj.uid)) {
                    holder.setVisibility(R.id.left, View.GONE);
                    holder.setVisibility(R.id.right, View.VISIBLE);
                    holder.setGifText(R.id.text_view_chat_right, obj.parsed_msg2());
                    holder.setText(R.id.text_view_nick_right, obj.nickname);
                    ImageView iv = (ImageView)holder.getView(R.id.image_view_user_right);
                    ResourceUtils.LoadAvatarAIntoView(iv, obj.avatar);
                    holder.setTag(R.id.image_view_user_right, obj);
                    holder.setOnLongClickListener(R.id.image_view_user_right, longClickListener);
                    if(vip_icon==0) {
                        holder.setVisibility(R.id.player_vip_right, View.INVISIBLE);
                    }else {
                        holder.setVisibility(R.id.player_vip_right, View.VISIBLE);
                        holder.setImageResource(R.id.player_vip_right, vip_icon);
                    }
                } else {
                    holder.setVisibility(R.id.left, View.VISIBLE);
                    holder.setVisibility(R.id.right, View.GONE);
                    holder.setGifText(R.id.text_view_chat_left, obj.parsed_msg2());
                    holder.setText(R.id.text_view_nick_left, obj.nickname);
                    // uid 0 is the system sender: it gets a fixed icon and no badge, and the tag
                    // and long-press listener are cleared so a recycled row cannot open a player
                    // menu for it.
                    if (obj.uid == 0) {
                        holder.setImageResource(R.id.image_view_user_left, R.drawable.icon_72);
                        holder.setVisibility(R.id.player_vip_left, View.INVISIBLE);
                        holder.getView(R.id.image_view_user_left).setTag(null);
                        holder.getView(R.id.image_view_user_left).setOnLongClickListener(null);
                    } else {
                        ImageView iv = (ImageView)holder.getView(R.id.image_view_user_left);
                        ResourceUtils.LoadAvatarAIntoView(iv, obj.avatar);
                        holder.setTag(R.id.image_view_user_left, obj);
                        holder.setOnLongClickListener(R.id.image_view_user_left, longClickListener);
                        if(vip_icon==0) {
                            holder.setVisibility(R.id.player_vip_left, View.INVISIBLE);
                        }else {
                            holder.setVisibility(R.id.player_vip_left, View.VISIBLE);
                            holder.setImageResource(R.id.player_vip_left, vip_icon);
                        }
                    }
                }
            }
        };
        ui_chat_list = (LinearLayout) findViewById(R.id.chat_list);
        hall_chat_list = (ListView) findViewById(R.id.hall_chat_list);
        hall_chat_list.setAdapter(chatInfoListAdapter);
    }
    private void initTab(){
        views = new ArrayList<>();
        // The page order here must match the tab labels below, and chat_tab_index must point at
        // the chat page.
        views.add(room_list);
        views.add(player_list);
        views.add(ui_chat_list);
        chat_tab_index = 2;
        // 底部的tab选项卡
        String[] strings = new String[]{"大厅", "玩家", "消息", ""};
        int[] types = new int[]{0, 0, 0, 0};
        tab = (CustomerTabView) findViewById(R.id.game_list_tab);
        tab.setParams(strings, types,
                R.style.text_20, R.style.text_17,
                R.drawable.tab_line_yellow,
                R.color.text_white,R.color.room_list_not_select_font,
                views, false);
    }
//endregion
//region -多人游戏房间的创建功能-
    private void UpdateRuleSpinner(){
        // Looks the zone up again into a local variable rather than using the field, and disables
        // the spinner when the zone has no rules.
        GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id_);
        GameZoneInfo server_info = game_info.GetServerInfo(game_server_id_);
        rule_adapter_ = new ArrayAdapter<GameRuleInfo>(this, android.R.layout.simple_spinner_item, server_info.game_rules_);
        rule_adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_rule_.setAdapter(rule_adapter_);
        if(rule_adapter_.getCount() == 0){
            spinner_rule_.setEnabled(false);
        }else {
            spinner_rule_.setEnabled(true);
        }
    }

    private void UpdateDifficultSpinner(){
        // The difficulty list always follows the selected version; with nothing selected it warns
        // the user and leaves the previous difficulty adapter in place.
        GameVersionInfo version = (GameVersionInfo) spinner_version_.getSelectedItem();
        if(version == null){
            LogG.d("root_table_debug", "触发3 spinner_version_ 为空");
            Toast.makeText(this, R.string.gameinfo_error, Toast.LENGTH_LONG).show();
            return;
        }

        difficult_adapter_ = new ArrayAdapter<GameDifficultInfo>(this, R.layout.spinner_item, version.game_difficult_info_);
        difficult_adapter_.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner_difficult_.setAdapter(difficult_adapter_);

        // With a saved record the recorded difficulty is preselected; the loop does not break, so
        // if several entries share that id the last one wins.
        if(record != null){
            if(version.game_difficult_info_ == null){
                return;
            }
            for(int i = 0; i < version.game_difficult_info_.size(); i++){
                if(record.difficult_id == version.game_difficult_info_.get(i).id_){
                    spinner_difficult_.setSelection(i);
                }
            }
        }
    }
    private void UpdateVersionSpinner(){
        // Refreshes server_info first so the version list reflects current zone data; if the
        // lookup fails nothing is rebound.
        GetZoneInfo();
        if(server_info == null){
            LogG.e(TAG, "UpdateVersionSpinner failed " + game_id_ + " " + game_server_id_);
            return;
        }
        ArrayList<GameVersionInfo> versions = server_info.GetOnlineVersions();
        version_adapter_ = new ArrayAdapter<GameVersionInfo>(this, R.layout.spinner_item, versions);
        version_adapter_.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Setting the adapter makes the spinner report a selection, which reaches
        // VersionSpinnerListener and rebuilds the difficulty list.
        spinner_version_.setAdapter(version_adapter_);


    }
    /**
     * When no version is selected, this returns early. The password, MPGlobalData.roomPass and
     * the no-snapshot flag then keep their previous values. When no difficulty is selected, it
     * returns after reading them. From this path rule_id_ is always 0.
     */
    private void UpdateSelectionData(){
        Object selectedItem = spinner_version_.getSelectedItem();
        if(selectedItem == null){
            version_id_ = 0;
            return;
        }else {
            GameVersionInfo version = (GameVersionInfo)selectedItem;
            version_id_ = version.id_;
        }
        // The password also goes to MPGlobalData.roomPass, shared state that other code can read
        // after this call.
        password_ = textView_Passwords_.getText().toString();
        MPGlobalData.roomPass = password_;
        no_snap_shot_room_ = checkbox_no_snap_shot_.isChecked();

        selectedItem = spinner_difficult_.getSelectedItem();
        if(selectedItem ==null){
            difficult_id_ = 0;
            return;
        }else {
            GameDifficultInfo game_difficult_info = (GameDifficultInfo) selectedItem;
            difficult_id_ = game_difficult_info.id_;
        }
        rule_id_ = 0;

    }
    /**
     * Keeps the difficulty spinner in step with every version change, whether it comes from the
     * user or from setSelection in RefreshGameRecode.
     */
    class VersionSpinnerListener implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UpdateDifficultSpinner();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    private void initCreateRoom() {
        create = (TextView)findViewById(R.id.create);
        create.setOnClickListener(this);
        fit = (TextView)findViewById(R.id.fit);
        fit.setOnClickListener(this);
        // In a tournament zone creating rooms is hidden and only the match button remains;
        // elsewhere that button becomes a quick-join label.
        if(MPGlobalData.isInTournamentZone){
            create.setVisibility(View.INVISIBLE);
        }else{
            fit.setText(R.string.quick_join);
        }

        mult_panel = (LinearLayout) findViewById(R.id.mult_panel);
        mult_panel.setVisibility(View.GONE);
        // A click on the panel itself falls through onClick without a matching case, so it does
        // not reach the list below.
        mult_panel.setOnClickListener(this);
        findViewById(R.id.mult_panel_empty).setOnClickListener(this);
        mult_title = (TextView) findViewById(R.id.mult_title);
        mult_title.setTypeface(typefaceMedium);
        mult_title.setText(info.title_ + " 联机模式");
        UIUtils.setTextAppearance(this, mult_title, R.style.text_20);
        mult_back = (Button)findViewById(R.id.mult_back);
        mult_back.setOnClickListener(this);

        spinner_version_ = (Spinner) findViewById(R.id.spinner_room_version);
        spinner_version_.setOnItemSelectedListener(new VersionSpinnerListener());
        spinner_difficult_ = (Spinner) findViewById(R.id.spinner_room_difficult);
        textView_Passwords_ = (TextView) findViewById(R.id.edit_room_password);
        checkbox_no_snap_shot_ = (CheckBox) findViewById(R.id.checkbox_no_snap_shot);
        layout_no_snap_shot_ = (LinearLayout)findViewById(R.id.layout_no_snap_shot);
        // The no-snapshot option appears only for games that IsFight reports as fights.
        layout_no_snap_shot_.setVisibility(info.IsFight() ? View.VISIBLE : View.GONE);
        textView_Passwords_.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard, but every editor action returns true
                // and counts as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    notifyDone(textView_Passwords_.getText().toString());
                }
                return true;
            }
        });

        // Fills versions first and then difficulties at once, so both lists exist before any
        // selection callback arrives.
        UpdateVersionSpinner();
        UpdateDifficultSpinner();
        create_button_ = (Button) findViewById(R.id.button_create_mult);
        create_button_.setOnClickListener(this);
    }

    private void CreateRoom(){
        // Reads the panel's current choices into the id fields first; everything after this uses
        // those fields.
        UpdateSelectionData();
        // The choice is recorded before the download check, so it is remembered even when the room
        // cannot be opened yet.
        PlayerGameVersionData.Instance().Recode(game_id_, game_server_id_, version_id_, difficult_id_, rule_id_);

        // If the selected version still needs a download, room entry stops here.
        if(RomUtils.CheckNeedDownload(game_id_, game_server_id_, version_id_, false, this)){
            return;
        }
        GoActivityUtils.go_game_room(this, game_id_, game_server_id_, version_id_, difficult_id_, rule_id_, 0, 1, true, no_snap_shot_room_, password_);
    }

    private void GetZoneInfo(){
        // If the game is unknown, server_info keeps its previous value rather than becoming null.
        GameInfo info = GameInfoManager.Instance().GetGameInfo(game_id_);
        if(info == null){
            return;
        }
        server_info = info.GetServerInfo(game_server_id_);
    }
//endregion
//region -快速开始游戏-
    private void QuickGame(){
        // A player already in a room is told to leave it first, and nothing else happens.
        if(GameUtil.IsInRoom()){
            Toast.makeText(this, "请先退出当前房间", Toast.LENGTH_SHORT).show();
            return;
        }
        GetZoneInfo();
        if(server_info == null){
            LogG.d(TAG, "QuickGame update zone info failed " + game_id_ + " " + game_server_id_);
            return;
        }else {
            ArrayList<GameVersionInfo> versions = server_info.GetOnlineVersions();
            // Quick join always uses the first online version; an empty list or a null first entry
            // aborts quietly.
            if(versions.isEmpty() || versions.get(0) == null){
                return;
            }else {
                version_id_ = versions.get(0).id_;
                if(RomUtils.CheckNeedDownload(game_id_, game_server_id_, version_id_, false, this)){
                    return;
                }
                LogG.d("roomlistactivity", "QuickGame0");
                // The matchmaking path runs only in a tournament zone where the system config
                // reports 0 for getQuickGameDisable; otherwise go_game_room is called directly.
                if(MPGlobalData.isInTournamentZone && MPGlobalData.mSystemCfg.getQuickGameDisable() == 0){
                    // With no quick game pending, the cover and dialog are shown and QuickGame(1)
                    // is built; with one pending, QuickGame(2) is built and no dialog is shown.
                    if (!MPGlobalData.GetIsInQuickGame()) {
                        LogG.d("roomlistactivity", "QuickGame1");
                        ShowFitting();
                        NetworkHttpGZone.QuickGame qg = new NetworkHttpGZone.QuickGame(1);
                    } else {
                        //不需要等待，直接发送close
                        LogG.d("roomlistactivity", "close2");
                        NetworkHttpGZone.QuickGame qg = new NetworkHttpGZone.QuickGame(2);
                    }
                }else {
                    LogG.d("roomlistactivity", "go_game_room3");
                    GoActivityUtils.go_game_room(0, false, true);
                }
            }
        }
    }
    /**
     * Must stay public because ShowFitting finds it with getMethod, which only sees public
     * methods. It runs QuickGame again, whose branch follows GetIsInQuickGame at that moment, and
     * then broadcasts the message that hides the cover and dismisses the dialog.
     */
    public void onDialogConfirm() {
        QuickGame();
        MessageDispatcher.Instance().SendMessage(MessageDefine.room_list_close_fit_cover, null, null);
    }
    private void ShowFitting(){
        LogG.d("roomlistactivity", "ShowFitting");
        // If the lookup fails, method stays null and the dialog is still shown with it.
        Method method = null;
        try {
            method = getClass().getMethod("onDialogConfirm");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        fit_cover.setVisibility(View.VISIBLE);
        // The dialog is kept in a field so room_list_close_fit_cover can dismiss it.
        dialog = CommonAlertDialog.showDialogAndReturn(this, R.style.CommonAlertDialog, R.string.fit_title, R.string.fitting, R.string.fit_cancel, method, this);
    }
//endregion
//region -聊天和表情相关-
    private void AddChatToList(PlayerInfo player, String msg, int color, int action, int chat_id){
        // An unknown sender falls back to the local player, so every chat line has a uid, nickname
        // and avatar.
        if (player == null) {
            player = PlayerInfoManager.Instance().mLocalPlayerInfo;
        }
        Chat temp = new Chat(player.mUid, player.nick_name_, msg, player.avatar_id_, color, action, chat_id);
        chatList.add(temp);
        // Horn messages go into the chat list and also into the scrolling horn strip.
        if (temp.isHorn()) {
            hornListView.addHorn(temp);
        }
    }

    private void notifyDone(String chatString) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard; chatString is not read.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    private void ShowChatListChange() {
        // Both steps touch views, so they are posted to the UI thread, which makes this safe to
        // call from HandleMessage.
        runOnUiThread(() -> {
            chatInfoListAdapter.notifyDataSetChanged();
            tab.setRedPointShow(chat_tab_index);
        });
    }

    private void RefreshGameRecode(){
        LogG.v("RoomListActivity_recode", "RefreshGameRecode");
        // record must be set before setSelection below, because the selection callback rebuilds
        // difficulties and reads record to pick one.
        record = PlayerGameVersionData.Instance().GetLog(server_info);
        if(record != null){
            ArrayList<GameVersionInfo> versions = server_info.GetOnlineVersions();
            // Selects the spinner index whose version id matches the recorded one; with no match
            // the current selection stays.
            for(int i = 0; i < versions.size(); i++){
                if(record.version_id == versions.get(i).id_){
                    LogG.e("RoomListActivity_recode", "set version:id==" + versions.get(i).id_ + "  version_name:" + versions.get(i).name_);
                    spinner_version_.setSelection(i);
                }
            }
        }
    }
    private void RefreshChatList() {
        // Drains chat notifications that MPGlobalData queued while this activity was not handling
        // them, running on the UI thread where HandleMessage also removes entries.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean is_add = false;
                for (Game.ChatNtf chatNtf : MPGlobalData.chatNtfList) {
                    PlayerInfo playerInfo = null;
                    // Sender resolution follows the message type: system messages use the system
                    // player, horn messages use or create the sender from the embedded player
                    // info, and others look up by uid.
                    if (chatNtf.getMsgType() == Attribute.ChatMsgType.CMT_SYSTEM) {
                        playerInfo = PlayerInfoManager.Instance().mSystemPlayerInfo;
                    } else {
                        if (chatNtf.getMsgType() == Attribute.ChatMsgType.CMT_HORN) {
                            Game.PlayerInfo pl = chatNtf.getFromPl();
                            playerInfo = PlayerInfoManager.Instance().GetPlayer(pl.getUid());
                            if (playerInfo == null) {
                                Game.PlayerInfoBase playerInfoBase = pl.getBase();
                                playerInfo = new PlayerInfo(pl.getUid());
                                playerInfo.SetBase(playerInfoBase);
                                PlayerInfoManager.Instance().AddPlayer(playerInfo);
                            }
                        } else {
                            playerInfo = PlayerInfoManager.Instance().GetPlayer(chatNtf.getUid());
                        }
                    }
                    AddChatToList(playerInfo, chatNtf.getContent().getMsgAfterFilter(), chatNtf.getContent().getColor(), chatNtf.getAction(), chatNtf.getContent().getChatDbId());
                    is_add = true;
                }
                // The queue is cleared after the loop so the same notifications are not added
                // again on the next resume.
                MPGlobalData.chatNtfList.clear();
                // The adapter and red point update only when at least one notification was added.
                if (is_add) {
                    ShowChatListChange();
                }
            }
        });
    }

    private void SendChat(String msg, int color, int action) {}

    private PlayerMenuView pmv;
    private void initPmv() {
        pmv = (PlayerMenuView)findViewById(R.id.player_menu);
        pmv.setVisibility(View.GONE);
        // The menu view's show and close callbacks only switch its visibility; the long-press
        // listeners in the player and chat lists supply its content through updateViews.
        pmv.setPlayerMenuListener(new PlayerMenuView.PlayerMenuListener() {
            @Override
            public void OnShow() {
                pmv.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnClose() {
                pmv.setVisibility(View.GONE);
            }
        });


    }
}
