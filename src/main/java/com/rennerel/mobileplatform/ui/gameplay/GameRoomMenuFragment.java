/*
 * Builds the in-game room side panel, with one tab listing seats and observers and another listing
 * chat messages. The host screen pushes room state in through updateContent and updatePlayerList,
 * which turn the room's seat array and observer list into one adapter list, and pushes messages in
 * through AddChat, which appends to chatList and refreshes the chat adapter on the UI thread. Taps
 * on seat rows either go to the host's listener (OnTrySlot) or start network requests that open or
 * close a seat or kick a player, and long presses on avatars open the player menu. updateContent
 * must run after onCreateView, because it reads views from the inflated layout, and before any
 * seat row exists, because the click handlers read roominfo and slot_size. The chat_not_read and
 * this_is_hide flags together decide when the red dot on the chat tab is shown.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.controls.ChatControlsGroupView;
import com.rennerel.mobileplatform.controls.ChatHornControlGroupView;
import com.rennerel.mobileplatform.controls.GiftControlView;
import com.rennerel.mobileplatform.controls.HornListView;
import com.rennerel.mobileplatform.controls.PlayerMenuView;
import com.rennerel.mobileplatform.data.Chat;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.gameinfo.GameDifficultInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.gameinfo.RoomInfo;
import com.rennerel.mobileplatform.networkG.NetworkHttpGRoom;
import com.rennerel.mobileplatform.networkG.NetworkHttpGSocial;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.AdapterUtils;
import com.rennerel.mobileplatform.utils.GameUtil;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles its own clicks for the backdrop view and the two tab headers; row buttons use listeners
 * created inside the adapters instead.
 */
public class GameRoomMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Callbacks the hosting screen implements; this class calls OnTrySlot from seat and
     * down-button taps and OnClose from a tap on the backdrop.
     */
    public interface GameRoomMenuFragmentListener {
        void OnTrySlot(int slot);
        void OnPlayerClick();
        void OnClose();
        void OnSendChat(String msg,int vip, int level);
    }
    String TAG = "GameRoomMenuFragment";
    private GameRoomMenuFragmentListener mListener;
    private View view;
    private LinearLayout info_block;
    private ListView player_list;
    private ListView chat_list;
    private LinearLayout player_list_ll;
    private LinearLayout chat_list_ll;
    private View chatRedPoint;
    private TextView gameWatcher;
    private TextView tab_tv_user;
    private TextView tab_tv_msg;
    private LinearLayout tab_user;
    private LinearLayout tab_chat;
    private GameInfo gameInfo;
    private RoomInfo roominfo;
    private SuperBaseAdapter<PlayerInfo> playerListAdapter;
    private SuperBaseAdapter<Chat> chatInfoListAdapter;
    /**
     * Starts true, and onClick sets it back to true when the backdrop is tapped; while it is true,
     * a message arriving with the chat tab open still counts as unread.
     */
    private boolean this_is_hide = true;
    /**
     * Unread flag behind the chat tab's red dot; ShowChatListChange sets it when a message arrives
     * unseen, and selecting the chat tab clears it.
     */
    private boolean chat_not_read = false;
    private ChatControlsGroupView chatControlsGroup;
    private ChatHornControlGroupView chatHornControlsGroup;
    /**
     * Number of leading list rows that are real seats; it stays 4 until updateContent sets it.
     * Rows at or past this index are the header marker or observers and get no seat actions.
     */
    private int slot_size = 4;
    /**
     * Time the last open/close seat request was sent, used by tryOpenOrClosePos to drop repeat
     * taps within 2000 ms.
     */
    private long mLastClickOpenCloseSlotTime = 0;
    /**
     * Backing list shared with chatInfoListAdapter; AddChatToList appends to it and
     * ShowChatListChange tells the adapter to redraw.
     */
    private ArrayList<Chat> chatList = new ArrayList<Chat>();
    private HornListView hornListView;
    private GiftControlView gcv;
    private PlayerMenuView pmv;
    private View empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout has to be inflated first, because every init method below looks up its views
        // through this field.
        view = inflater.inflate(R.layout.game_room_menu_fragment, container, false);
        empty = view.findViewById(R.id.empty);
        // The empty view acts as the backdrop of the panel, and tapping it closes the menu through
        // onClick.
        empty.setOnClickListener(this);
        info_block = (LinearLayout)view.findViewById(R.id.info_block);
        // The order matters: initTab ends with tab_click(0), which toggles player_list_ll and
        // chat_list_ll, so both list init methods must have run before it.
        initPlayerList();
        initChatList();
        initTab();
        initGcv();
        initPmv();
        return view;
    }

    /**
     * Passes the resume on to the gift panel and the horn chat controls, which both need it.
     */
    public void onResume(){
        super.onResume();
        if(gcv != null) {
            gcv.onResume();
        }
        if(chatHornControlsGroup != null){
            chatHornControlsGroup.onResume();
        }
    }

    /**
     * Passes the destroy on to the horn chat controls so they can stop their own work.
     */
    public void onDestroy(){
        super.onDestroy();
        if(chatHornControlsGroup != null){
            chatHornControlsGroup.onDestory();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty:
                // mListener is used here without a null check, so setGameRoomMenuFragmentListener
                // must have been called before the backdrop can be tapped.
                mListener.OnClose();
                // Marks the panel as hidden, so chat that arrives from now on is counted as
                // unread.
                SetIsHide(true);
                break;
            case R.id.tab_user:
                tab_click(0);
                break;
            case R.id.tab_chat:
                tab_click(1);
                break;
        }
    }

    /**
     * Only looks up the views; the player adapter is created later in updateContent, because it
     * needs room state.
     */
    private void initPlayerList() {
        player_list_ll = (LinearLayout)view.findViewById(R.id.player_list_ll);
        player_list = (ListView)view.findViewById(R.id.player_list);
    }

    private void initChatList() {
        hornListView = (HornListView)view.findViewById(R.id.horn_msg_list);
        // The horn list reports show and hide through this listener, and each call is posted to
        // the UI thread before the view is touched. If the fragment is detached, getActivity()
        // returns null and the resulting exception is swallowed, so a late callback does nothing.
        hornListView.setHornListListener(new HornListView.HornListViewListener() {
            @Override
            public void onShow() {
                try {
                    getActivity().runOnUiThread(() -> {
                        try {
                            hornListView.show();
                        } catch (Exception ignored) {
                        }
                    });
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHide() {
                try {
                    getActivity().runOnUiThread(() -> {
                        try {
                            hornListView.hide();
                        } catch (Exception ignored) {
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });

        chatHornControlsGroup = view.findViewById(R.id.chat_horn_controls_group);
        // The horn controls start hidden, and the normal chat controls are handed a reference to
        // them.
        chatHornControlsGroup.setVisibility(View.GONE);

        chatControlsGroup = view.findViewById(R.id.chat_controls_group);
        chatControlsGroup.setType(1);
        chatControlsGroup.setChatHornControls(chatHornControlsGroup);

        chat_list_ll = (LinearLayout)view.findViewById(R.id.chat_list_ll);
        chat_list = (ListView)view.findViewById(R.id.chat_list);
        // Adapter over chatList. Each row shows either the right-hand layout (the local player's
        // own message) or the left-hand layout (everyone else).
        SuperBaseAdapter<Chat> o = new SuperBaseAdapter<Chat>(chatList, R.layout.list_item_chat) {
            // A long press on a chat avatar reads the Chat stored in the view's tag and opens the
            // player menu for its sender. Own messages on the right pass relation 0, and others
            // pass the message's chat_id.
            final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (R.id.image_view_user_left == v.getId() || R.id.image_view_user_right == v.getId()) {
                        Chat chat = (Chat) v.getTag();
                        int relation;
                        if(R.id.image_view_user_right == v.getId()){
                            relation = 0;
                        }else{
                            relation = chat.chat_id;
                        }
                        pmv.updateViews(chat.uid,v,roominfo.IsHost(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid),relation);
                        return true;
                    }
                    return false;
                }
            };

            @Override
            public void bindView(ViewHolder holder, Chat obj) {
                // A VIP icon resource of 0 means no badge. The level comes from the sender's
                // current PlayerInfo, not from the vip value stored in the Chat, so a sender who
                // is not in PlayerInfoManager shows no badge.
                int vip_src = 0;
                PlayerInfo playerInfo = PlayerInfoManager.Instance().GetPlayer(obj.uid);
                if(playerInfo != null && playerInfo.vip_ != 0){
                    int level = DataManager.Instance().ToVipLevel(playerInfo.vip_);
                    vip_src = DataManager.Instance().GetRoomPlayerListVipIcon(level);
                    LogG.d("game_avatar","res: "+vip_src);
                }

                // Messages from the local player use the right-hand layout and hide the left-hand
                // one.
                if(GameUtil.IsSelf(obj.uid)){
                    holder.setVisibility(R.id.left, View.GONE);
                    holder.setVisibility(R.id.right, View.VISIBLE);
                    holder.setGifText(R.id.text_view_chat_right, obj.parsed_msg2());
                    holder.setText(R.id.text_view_nick_right, obj.nickname);
                    ResourceUtils.LoadAvatarAIntoView((ImageView) holder.getView(R.id.image_view_user_right), obj.avatar);
                    holder.setTag(R.id.image_view_user_right,obj);
                    holder.setOnLongClickListener(R.id.image_view_user_right,longClickListener);

                    // INVISIBLE rather than GONE keeps the badge's space, so the nickname stays in
                    // place whether or not a badge is shown.
                    if(vip_src == 0){
                        holder.setVisibility(R.id.player_vip_right, View.INVISIBLE);
                    }else{
                        holder.setVisibility(R.id.player_vip_right, View.VISIBLE);
                        holder.setImageResource(R.id.player_vip_right,vip_src);
                    }
                }else{
                    holder.setVisibility(R.id.left, View.VISIBLE);
                    holder.setVisibility(R.id.right, View.GONE);
                    holder.setGifText(R.id.text_view_chat_left, obj.parsed_msg2());
                    holder.setText(R.id.text_view_nick_left, obj.nickname);

                    // A message with uid 0 has no sender, so it gets a fixed icon and no VIP
                    // badge. Its tag and long-press listener are cleared so the row keeps nothing
                    // from an earlier sender and cannot open a player menu.
                    if(obj.uid == 0){
                        holder.setImageResource(R.id.image_view_user_left, R.drawable.icon_72);
                        holder.setVisibility(R.id.player_vip_left, View.INVISIBLE);
                        holder.getView(R.id.image_view_user_left).setTag(null);
                        holder.getView(R.id.image_view_user_left).setOnLongClickListener(null);
                    }else{
                        // Messages from a real sender load the avatar and store the Chat as a tag,
                        // which the long-press handler above reads back.
                        ResourceUtils.LoadAvatarAIntoView((ImageView) holder.getView(R.id.image_view_user_left), obj.avatar);
                        holder.setTag(R.id.image_view_user_left,obj);
                        holder.setOnLongClickListener(R.id.image_view_user_left,longClickListener);

                        if(vip_src == 0){
                            holder.setVisibility(R.id.player_vip_left, View.INVISIBLE);
                        }else{
                            holder.setVisibility(R.id.player_vip_left, View.VISIBLE);
                            holder.setImageResource(R.id.player_vip_left, vip_src);
                        }
                    }
                }
            }
        };
        chat_list.setAdapter(o);
        // The field is kept so ShowChatListChange can notify this adapter after chatList changes.
        chatInfoListAdapter = o;
    }

    private void initTab() {
        gameWatcher = (TextView)view.findViewById(R.id.gameWatcher);
        // Sets the font size and style for each tab label; tab_click changes the two labels
        // between 14 "m" and 12 "n" to mark which tab is selected.
        UIUtils.setTextTypeFaceAndStyle(getActivity(), gameWatcher, 10, "n");

        tab_tv_user = (TextView)view.findViewById(R.id.tab_tv_user);
        UIUtils.setTextTypeFaceAndStyle(getActivity(), tab_tv_user, 14, "m");

        tab_tv_msg = (TextView)view.findViewById(R.id.tab_tv_msg);
        UIUtils.setTextTypeFaceAndStyle(getActivity(), tab_tv_msg, 12, "n");

        tab_user = (LinearLayout)view.findViewById(R.id.tab_user);
        tab_chat = (LinearLayout)view.findViewById(R.id.tab_chat);
        tab_user.setOnClickListener(this);
        tab_chat.setOnClickListener(this);

        chatRedPoint = view.findViewById(R.id.dot);

        // At this point chat_not_read is still false, so the dot is hidden when the panel first
        // opens.
        chatRedPointHide();

        // The player tab is selected when the panel first opens.
        tab_click(0);
    }

    /**
     * Shows the dot only while chat_not_read is set, so callers must set the flag before calling
     * this.
     */
    private void chatRedPointShow() {
        if(chatNotRead()){
            chatRedPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the dot only when chat_not_read is false, so callers clear the flag first, as
     * tab_click and ShowChatListChange do.
     */
    private void chatRedPointHide() {
        if(!chatNotRead()){
            chatRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 0 selects the player tab and any other value selects the chat tab. The method swaps
     * backgrounds, text colours and font sizes and shows only the matching list.
     */
    private void tab_click(int i) {
        if(i == 0){
            tab_chat.setBackgroundResource(R.drawable.game_room_menu_tab);
            tab_tv_msg.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
            tab_user.setBackgroundResource(R.drawable.game_room_menu_tab_cur);
            gameWatcher.setTextColor(getResources().getColor(R.color.white));
            tab_tv_user.setTextColor(getResources().getColor(R.color.white));

            UIUtils.setTextTypeFaceAndStyle(getActivity(), tab_tv_user, 14, "m");
            UIUtils.setTextTypeFaceAndStyle(getActivity(), tab_tv_msg, 12, "n");
            player_list_ll.setVisibility(View.VISIBLE);
            chat_list_ll.setVisibility(View.GONE);
        }else{
            tab_user.setBackgroundResource(R.drawable.game_room_menu_tab);
            gameWatcher.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
            tab_tv_user.setTextColor(getResources().getColor(R.color.bottom_tab_unselect_text));
            tab_chat.setBackgroundResource(R.drawable.game_room_menu_tab_cur);
            tab_tv_msg.setTextColor(getResources().getColor(R.color.white));

            UIUtils.setTextTypeFaceAndStyle(getActivity(), tab_tv_user, 12, "n");
            UIUtils.setTextTypeFaceAndStyle(getActivity(), tab_tv_msg, 14, "m");
            chat_list_ll.setVisibility(View.VISIBLE);
            player_list_ll.setVisibility(View.GONE);

            LogG.v("red_point","chatISRead----tab_click 1");
            // Opening the chat tab counts as reading it, so the flag is cleared before
            // chatRedPointHide, which would otherwise leave the dot showing.
            chat_not_read = false;
            chatRedPointHide();
        }
    }

    /**
     * Builds the player adapter's rows: slot_size seat entries, then a null marker that bindView
     * draws as the observer header, then the sorted observers. For example, slot_size 4 with
     * mPlayers {5,0,9,0} and two observers gives [player 5, empty, player 9, empty, null,
     * observer, observer], seven rows. Seats are read from roominfo.mPlayers, which must hold at
     * least slot_size entries.
     */
    private ArrayList<PlayerInfo> buildPlayerList(int[] players){
        ArrayList<PlayerInfo> list = new ArrayList<PlayerInfo>();
        for(int i=0;i<slot_size;i++){
            int uid = roominfo.mPlayers[i];
            PlayerInfo player;
            // An empty seat becomes a PlayerInfo with uid 0, which bindView draws as an open or
            // closed seat.
            if(uid == 0){
                player = new PlayerInfo(0);
            }else{
                PlayerInfo pTemp = PlayerInfoManager.Instance().GetPlayer(uid);
                // A seated uid that PlayerInfoManager does not know is also drawn as an empty seat
                // rather than dropped, so the row indexes still match the seat numbers.
                if(pTemp == null){
                    pTemp = new PlayerInfo(0);
                }
                player = pTemp;
            }
            list.add(player);
        }
        list.add(null);
        // Passes a snapshot copy of the observer list to the sorting call rather than the room's
        // own list.
        CopyOnWriteArrayList<Integer> obList_tmp = new CopyOnWriteArrayList<Integer>(roominfo.obList);
        list.addAll(PlayerInfoManager.Instance().GetSortedPlayerInfos(obList_tmp));
        return list;
    }

    public void setGameRoomMenuFragmentListener(GameRoomMenuFragmentListener listener){
        mListener = listener;
    }

    /**
     * Stores the room and game even when they are null, then stops before touching any views if
     * there is no room. When ri is not null, gi and versionInfo are used without checks, so they
     * must not be null. Each call builds a new player adapter whose handlers capture this ri.
     */
    public void updateContent(RoomInfo ri, GameInfo gi,GameZoneInfo zoneInfo,GameVersionInfo versionInfo) {
        roominfo = ri;
        gameInfo = gi;
        if(ri == null){
            return;
        }
        //先更新文字
        int i0 = 0;
        // After the loop, i0 is one past the index of the last occupied seat, or 0 if every seat
        // is empty.
        for(int i=0;i<ri.mPlayers.length;i++){
            if(ri.mPlayers[i] != 0){
                i0 = i + 1;
            }
        }
        if(zoneInfo == null){
            // Without zone info the seat count falls back to one past the last occupied seat. For
            // mPlayers {5,0,9,0} that gives 3, so empty seats past the last occupied one are not
            // shown as seats.
            slot_size = i0;
        }else{
            slot_size = zoneInfo.slot_;
        }
        // A non-zero need_password_ marks the room as locked, and the room title below then gets a
        // lock marker inside the brackets.
        boolean has_password = ri.need_password_ != 0;
        TextView textView = (TextView)view.findViewById(R.id.game_server_title);
        UIUtils.setTextTypeFaceAndStyle(getActivity(), textView, 14, "m");
        String zoneName = zoneInfo != null ? zoneInfo.name_ : "";
        // Header text is game title, then zone name, then the room number, separated by " > "; the
        // zone part is empty when zoneInfo is null.
        textView.setText(gi.title_+" > "+zoneName+" > 房间" + ri.room_id_);
        textView = (TextView)view.findViewById(R.id.room_title);
        UIUtils.setTextTypeFaceAndStyle(getActivity(), textView, 12, "n");
        // A difficulty id that versionInfo does not recognise gives null here, and the title then
        // leaves the difficulty part empty.
        GameDifficultInfo difficultInfo = versionInfo.GetDifficultInfo(ri.difficult_id_);
        if(textView != null){
            String difficultTitle = difficultInfo != null ? difficultInfo.title_ : "";
            if(has_password){
                textView.setText("【"+versionInfo.title_+" "+difficultTitle+" 锁】" + ri.mName);
            }else{
                textView.setText("【"+versionInfo.title_+" "+difficultTitle+"】" + ri.mName);
            }

        }

        ArrayList<PlayerInfo> playersVector = buildPlayerList(ri.mPlayers);

        // Player list adapter. Row layouts differ for the header marker, an empty or closed seat,
        // and an occupied seat or observer.
        playerListAdapter = new SuperBaseAdapter<PlayerInfo>(playersVector, R.layout.game_room_player_list_item) {
            // Shared click handler for the row buttons. Each branch finds the row's index by
            // walking up from the clicked view to the layout that bindView tagged with the
            // position. The number of getParent() steps and the casts follow each button's depth
            // in game_room_player_list_item, so changing that layout means changing these walks.
            final View.OnClickListener listener = new View.OnClickListener() {
                private PlayerInfo obj;

                @Override
                public void onClick(View v) {
                    if (R.id.empty == v.getId()) {
                        LogG.d(TAG, "empty");
                    } else if (R.id.empty_avatar == v.getId()) {
                        LogG.d(TAG, "empty_avatar");
                        LinearLayout linearLayout = (LinearLayout)v.getParent().getParent().getParent().getParent();
                        int position = (Integer)linearLayout.getTag();
                        if (position < slot_size && (mListener != null)) {
                            mListener.OnTrySlot(position);
                        }

                    } else if (R.id.pos_waiting == v.getId()) {
                        LogG.d(TAG, "pos_waiting");
                        LinearLayout linearLayout = (LinearLayout)v.getParent().getParent().getParent();
                        int position = (Integer)linearLayout.getTag();
                        if (position < slot_size) {
                            if (ri.IsHost(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid)) {
                                tryOpenOrClosePos(position, false);
                            }else if(mListener != null){
                                mListener.OnTrySlot(position);
                            }
                        }
                    } else if (R.id.close == v.getId()) {
                        LinearLayout linearLayout = (LinearLayout)v.getParent();
                        int position = (Integer)linearLayout.getTag();
                        if (position < slot_size) {
                            if (ri.IsHost(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid)) {
                                tryOpenOrClosePos(position, true);
                            }
                        }

                    } else if (R.id.down_btn == v.getId()) {
                        LinearLayout linearLayout = (LinearLayout)((FrameLayout)((LinearLayout)((LinearLayout) v.getParent()).getParent()).getParent()).getParent();
                        int position = (Integer)linearLayout.getTag();
                        if (position < slot_size) {
                            if (mListener != null){
                                mListener.OnTrySlot(Attribute.RoomSlot.SLOT_PLAYER_OB.getNumber());
                            }
                        }
                    } else if (R.id.kick_btn == v.getId()) {
                        LinearLayout linearLayout = (LinearLayout)((FrameLayout)((LinearLayout)((LinearLayout) v.getParent()).getParent()).getParent()).getParent();
                        int position = (Integer)linearLayout.getTag();
                        if (position < slot_size) {
                            PlayerInfo player = (PlayerInfo) playerListAdapter.getItem(position);
                            kick_pos(player.mUid);
                        }
                    } else if (R.id.gift == v.getId()) {
                        LinearLayout linearLayout = (LinearLayout)((FrameLayout)((LinearLayout)((LinearLayout) v.getParent()).getParent()).getParent()).getParent();
                        int position = (Integer)linearLayout.getTag();
                        if (position < slot_size) {
                            PlayerInfo pi = (PlayerInfo) playerListAdapter.getItem(position);
                            gcv.updateData(pi.mUid, ri.mPlayers);
                            gcv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            // A long press on an occupied row's avatar opens the player menu for that player,
            // passing relation 0 and whether the local player is host.
            final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (R.id.player_avatar_wrap == v.getId()) {
                        LinearLayout linearLayout = (LinearLayout)((FrameLayout)((LinearLayout) v.getParent()).getParent()).getParent();
                        int position = (Integer)linearLayout.getTag();

                        PlayerInfo pi = (PlayerInfo) playerListAdapter.getItem(position);
                        pmv.updateViews(pi.mUid,v,ri.IsHost(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid),0);
                        return true;
                    }
                    return false;
                }
            };

            @Override
            public void bindView(ViewHolder holder, PlayerInfo player) {

                // The null marker from buildPlayerList becomes the observer section header, and
                // the rest of the row is hidden.
                if (player == null) {
                    holder.setVisibility(R.id.LinearLayout_title, View.VISIBLE);
                    holder.setVisibility(R.id.LinearLayout0, View.GONE);
                    return;
                } else {
                    holder.setVisibility(R.id.LinearLayout_title, View.GONE);
                    holder.setVisibility(R.id.LinearLayout0, View.VISIBLE);
                }

                // The row index is stored on LinearLayout1, and the click handlers above climb
                // back to that layout to read it.
                final int position = holder.getItemPosition();
                holder.setTag(R.id.LinearLayout1, position);

                if (player.mUid == 0) {
                    // For an empty seat, slot_status_ decides whether it is drawn as closed (with
                    // a reopen hint shown only to the host) or as waiting for a player.
                    if (Attribute.SlotStatus.SS_CLOSE.getNumber() == roominfo.slot_status_[position]) {
                        holder.setVisibility(R.id.player, View.GONE);
                        holder.setVisibility(R.id.empty, View.GONE);
                        holder.setVisibility(R.id.close, View.VISIBLE);

                        if (ri.IsHost(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid)) {
                            holder.setVisibility(R.id.pos_close_info, View.VISIBLE);
                        } else {
                            holder.setVisibility(R.id.pos_close_info, View.GONE);
                        }
                    } else {
                        holder.setVisibility(R.id.player, View.GONE);
                        holder.setVisibility(R.id.empty, View.VISIBLE);
                        holder.setVisibility(R.id.close, View.GONE);

                        // The prompt under an open seat depends on who is looking: the host is
                        // told a tap closes the seat, a seated player is told a tap changes seats,
                        // and anyone else is told a tap takes the seat.
                        if (ri.IsHost(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid))
                            holder.setText(R.id.pos_waiting_info,"(点此关闭位置)");
                        else {
                            if (ri.IsOnSlot(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid)) {
                                holder.setText(R.id.pos_waiting_info,"(点此换位)");
                            }
                            else {
                                holder.setText(R.id.pos_waiting_info,"(点此上位)");
                            }
                        }
                        holder.setText(R.id.player_name, player.nick_name_);
                        holder.setText(R.id.player_level, ""+player.level_);

                        holder.setVisibility(R.id.vip_icon,View.INVISIBLE);
                        holder.setImageResource(R.id.player_avatar, R.drawable.anno_user_64);
                    }

                    // Only rows that are real seats get a number label and tap handlers; for
                    // example, index 0 is labelled "1p".
                    if (position < slot_size) {
                        holder.setText(R.id.position, position + 1 + "p");
                        holder.setVisibility(R.id.position, View.VISIBLE);
                        holder.setOnClickListener(R.id.empty_avatar, listener);
                        holder.setOnClickListener(R.id.pos_waiting, listener);
                        holder.setOnClickListener(R.id.close, listener);
                    } else {
                        holder.setVisibility(R.id.position, View.GONE);
                    }
                } else {
                    // A row with a non-zero uid is a seated player or an observer, so the full
                    // player view is shown.
                    holder.setOnClickListener(R.id.gift, listener);

                    holder.setVisibility(R.id.player, View.VISIBLE);
                    holder.setVisibility(R.id.empty, View.GONE);
                    holder.setVisibility(R.id.close, View.GONE);
                    holder.setText(R.id.player_name, player.nick_name_);
                    holder.setText(R.id.player_level, ""+player.level_);

					LogG.d("host",ri.host_uid_ +" _ "+player.mUid);
                    if (ri.IsHost(player.mUid)){
                        holder.setVisibility(R.id.host, View.VISIBLE);
                    } else{
                        holder.setVisibility(R.id.host, View.INVISIBLE);
                    }
                    // A VIP player gets a badge, a background and a divider based on their level.
                    // Non-VIP rows set the defaults explicitly so they do not keep another
                    // player's styling.
                    if(player.vip_ > 0){
                        int level = DataManager.Instance().ToVipLevel(player.vip_);
                        holder.setImageResource(R.id.vip_icon,DataManager.Instance().GetRoomPlayerListVipIcon(level));
                        holder.setVisibility(R.id.vip_icon,View.VISIBLE);
                        holder.setBackground(R.id.player_content,DataManager.Instance().GetRoomPlayerListVipBg(level));
                        holder.setBackground(R.id.divider,DataManager.Instance().GetRoomPlayerListVipDivider(level));
                    }else{
                        holder.setVisibility(R.id.vip_icon,View.INVISIBLE);
                        holder.setBackground(R.id.player_content,R.drawable.hall_player_background_shape);
                        holder.setBackground(R.id.divider,DataManager.Instance().GetRoomPlayerListVipDivider(0));
                    }
                    ResourceUtils.LoadAvatarAIntoView((ImageView) holder.getView(R.id.player_avatar), player.avatar_id_);
                    holder.setOnLongClickListener(R.id.player_avatar_wrap, longClickListener);

                    // Seated players get seat actions. The local player sees the down button, and
                    // for anyone else the host sees a kick button, but only outside fight games
                    // and when vipEnough(1) passes. Everyone else's seat shows the gift button.
                    if (position < slot_size) {
                        holder.setText(R.id.position, position + 1 + "p");
                        holder.setVisibility(R.id.position, View.VISIBLE);

                        if (player.mUid == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid) {
                            holder.setOnClickListener(R.id.down_btn, listener);
                            holder.setVisibility(R.id.down_btn, View.VISIBLE);
                            holder.setVisibility(R.id.kick_btn, View.GONE);
                            holder.setVisibility(R.id.gift, View.INVISIBLE);
                        } else {
                            if (!gameInfo.IsFight() && ri.IsHost(PlayerInfoManager.Instance().mLocalPlayerInfo.mUid) && DataManager.Instance().vipEnough(1)) {
                                holder.setVisibility(R.id.down_btn, View.GONE);
                                holder.setVisibility(R.id.kick_btn, View.VISIBLE);
                                holder.setOnClickListener(R.id.kick_btn, listener);
                            } else {
                                holder.setVisibility(R.id.down_btn, View.INVISIBLE);
                                holder.setVisibility(R.id.kick_btn, View.GONE);
                            }
                            holder.setVisibility(R.id.gift, View.VISIBLE);
                        }
                    } else {
                        // Observers get no seat number, no seat buttons and no gift button.
                        holder.setVisibility(R.id.position, View.INVISIBLE);
                        holder.setVisibility(R.id.down_btn, View.INVISIBLE);
                        holder.setVisibility(R.id.kick_btn, View.GONE);
                        holder.setVisibility(R.id.gift, View.INVISIBLE);
                    }
                }
                AdapterUtils.setPlayerAuth(holder, player);
            }
        };
        player_list.setAdapter(playerListAdapter);
    }

    /**
     * Rebuilds the rows from the current roominfo without rebuilding the titles. With no room yet,
     * it creates an empty RoomInfo and an empty list so updatePlayerNum below has something to
     * read. Before the first updateContent there is no adapter, and only the observer count is
     * updated.
     */
    public void updatePlayerList(){
        ArrayList<PlayerInfo> playersVector;

        if(roominfo == null){
            roominfo = new RoomInfo();
            playersVector = new ArrayList<PlayerInfo>();
        }else{
            // The observer list is refreshed before the rows are rebuilt, so the observer rows and
            // count match.
            roominfo.UpdateObList();
            playersVector = buildPlayerList(roominfo.mPlayers);
        }
        if(playerListAdapter != null){
            try {
                playerListAdapter.setmData(playersVector);
            } catch (Exception ex) {
                LogG.e("EXCEPTION", "updatePlayerList EXCEPTION");
            }
        }
        updatePlayerNum();
    }

    /**
     * Writes the observer count back into roominfo and shows it in parentheses on the player tab.
     */
    private void updatePlayerNum() {
        roominfo.observer_num_ = roominfo.obList.size();
        gameWatcher.setText("("+roominfo.observer_num_+")");
    }

    private void AddChatToList(PlayerInfo pi, String msg,int vip_view, int level, int icon_id){
        // A null sender means the message is from the local player.
        if(pi == null) {
            pi = PlayerInfoManager.Instance().mLocalPlayerInfo;
        }
        Chat c = new Chat(pi.mUid, pi.nick_name_, msg, pi.avatar_id_, vip_view, level, icon_id);
        chatList.add(c);
        // Horn messages go into chatList and are also queued on the horn list view.
        if(c.isHorn()){
            hornListView.addHorn(c);
        }
    }

    /**
     * Runs on the UI thread because AddChat may be called from elsewhere. With the chat tab open
     * and the panel shown, the message counts as read. With the chat tab open and the panel
     * hidden, it counts as unread but the dot is not shown. With the player tab open, it counts as
     * unread and the dot is shown.
     */
    private void ShowChatListChange(){
        getActivity().runOnUiThread(() -> {
            LogG.d("red_point","chat get");
            chatInfoListAdapter.notifyDataSetChanged();
            if(chat_list_ll.getVisibility()==View.VISIBLE) {
                if (this_is_hide) {
                    chat_not_read = true;
                } else {
                    chat_not_read = false;
                    chatRedPointHide();
                }
            }else {
                chat_not_read = true;
                chatRedPointShow();
            }
        });
    }

    public boolean chatNotRead(){
        return this.chat_not_read;
    }

    public void SetIsHide(boolean this_is_hide){
        this.this_is_hide = this_is_hide;
    }

    /**
     * Public entry point for new messages; it needs the view and an attached activity, so it must
     * be called after onCreateView.
     */
    public void AddChat(PlayerInfo pi, String msg, int vip_view, int level, int icon_id) {
        AddChatToList(pi, msg, vip_view, level, icon_id);
        ShowChatListChange();
    }

    /**
     * Passes gift updates on to the gift panel, which exists only after onCreateView.
     */
    public void UpdatePlayerGiftInfo() {
        gcv.updatePlayerGiftInfo();
    }

    public void OnSendGiftCallBack(){
        gcv.onSendGiftCallback();
    }

    /**
     * Drops a request sent less than 2000 ms after the previous one; for example, after a send at
     * t=10000, a tap at 11500 is ignored and one at 12000 goes through. For seats 0 to 3 it also
     * skips a request that asks for the state the seat already has.
     */
    private void tryOpenOrClosePos(int pos, boolean open) {
        LogG.d(TAG, "tryOpenOrClosePos: " + pos + " open" + open);
        long millis = System.currentTimeMillis();
        if (millis >= this.mLastClickOpenCloseSlotTime && millis < this.mLastClickOpenCloseSlotTime + 2000) return;

        if (pos >= 0 && pos < 4) {
            if (!open && this.roominfo.slot_status_[pos] == Attribute.SlotStatus.SS_CLOSE.getNumber()) return;
            if (open && this.roominfo.slot_status_[pos] == Attribute.SlotStatus.SS_OPEN.getNumber()) return;
        }
        PlayerInfo pi = PlayerInfoManager.Instance().mLocalPlayerInfo;
        OpenOrClosePos(pos, open);
    }

    /**
     * Creates the seat-setting request object without keeping it, then records the time so the
     * throttle in tryOpenOrClosePos counts from this send.
     */
    private void OpenOrClosePos(int pos, boolean open) {
        LogG.d(TAG, "OpenOrClosePos " + pos + " open" + open);
        new NetworkHttpGRoom.ChangeRoomSettingSlot(pos, open);
        mLastClickOpenCloseSlotTime = System.currentTimeMillis();
    }

    /**
     * Reached only from the kick button, which bindView shows only to the host for another
     * player's seat.
     */
    private void kick_pos(int uid) {
        new NetworkHttpGSocial.PlayerKickPlayer(uid, 1); //踢出座位
    }

    /**
     * The gift panel starts hidden, the gift button shows it, and its own close callback hides it
     * again.
     */
    private void initGcv(){
        gcv = view.findViewById(R.id.gfc);
        gcv.setVisibility(View.GONE);
        gcv.setGiftControlViewListener(new GiftControlView.GiftControlViewListener() {
            @Override
            public void OnClose() {
                gcv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The player menu starts hidden; after a long press calls updateViews, the menu uses this
     * listener to show or hide itself.
     */
    private void initPmv(){
        pmv = view.findViewById(R.id.player_menu);
        pmv.setVisibility(View.GONE);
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
