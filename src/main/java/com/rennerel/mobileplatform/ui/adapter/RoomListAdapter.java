/*
 * Backs a room list for one game zone: buildRoomListData copies the zone's rooms from
 * GameInfoManager into rooms_, with top rooms first and then occupied ordinary rooms, and getView
 * binds each row through a cached ViewHolder in one of two layouts. Row taps go through
 * RoomListener to JoinRoom, which opens the game room unless a download is needed. The constructor
 * registers the adapter for enter_room_success, and HandleMessage then starts LoadingActivity and
 * sets the gameplay type from the granted slot. onDestroy must be called to unregister from the
 * dispatcher.
 */
package com.rennerel.mobileplatform.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.chat.ChatManager;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.TitleListConfig;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.mall.Title;
import com.rennerel.mobileplatform.gameinfo.GameDifficultInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.gameinfo.RoomInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.protobuf.ProtobufDataHandle;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.ui.gameplay.LoadingActivity;
import com.rennerel.mobileplatform.utils.GoActivityUtils;
import com.rennerel.mobileplatform.utils.ResourceUtils;
import com.rennerel.mobileplatform.utils.RomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both the list adapter and a dispatcher handler; the context must be an Activity,
 * because HandleMessage casts it to start LoadingActivity.
 */
public class RoomListAdapter extends BaseAdapter implements MessageHandler
{

	private Context context_;
	/**
	 * Snapshot of the rows on screen, replaced only inside buildRoomListData, which runs on the
	 * main looper; row positions and click positions both index into it.
	 */
	private ArrayList<RoomInfo> rooms_ = new ArrayList<RoomInfo>();
	/**
	 * Sent unchanged to go_game_room as the room password; this class never assigns it after it is
	 * declared.
	 */
	private String password_ = "";
	private LayoutInflater layout_inflater_;
	private int game_id_;
	private int server_id_;
	/**
	 * Starts at 0 and is overwritten with the room id from each enter_room_success bundle.
	 */
	private int room_id_;
	private RoomListener room_listener_;
	private String lock_text_;
	/**
	 * Difficulty colours, indexed by difficult_id_ minus one and clamped to 0..2: difficulty 1 or
	 * lower is green, 2 is blue, and 3 or higher is red.
	 */
	private String[] color_ = new String[] { "#008000", "blue", "red" };
	
	public RoomListAdapter(Context c,LayoutInflater l,int game_id, int server_id)
	{
		context_ = c;
		layout_inflater_ = l;
		game_id_ = game_id;
		server_id_ = server_id;
		room_id_ = 0;
		// The lock label is resolved once here and inserted into the status line of every
		// password-protected room.
		lock_text_ = (String) c.getResources().getText(R.string.room_list_locked);
		room_listener_ = new RoomListener();
		// This registration is paired with onDestroy, which removes the handler from the
		// dispatcher again.
		MessageDispatcher.Instance().RegisterHandler(this,
				MessageDefine.enter_room_success);
	}

	@Override
	public int getCount()
	{
		return rooms_.size();
	}

	@Override
	public Object getItem(int position)
	{
		return rooms_.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		// Type 0 is the two-player "vs" row and type 1 is the four-slot row; the list only
		// recycles a view for a row of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The occupied-slot count (non-zero player ids) is used only when the zone is unknown,
		// e.g. players {3,0,8,5} gives 3, which selects type 1.
		RoomInfo info = rooms_.get(position);
		int result = 0;
		int num = 0;

		int i = 0;
		for (i = 0; i < info.mPlayers.length; ++i)
		{
			if (info.mPlayers[i] != 0)
			{
				++num;
			}
		}

		GameZoneInfo zone_info = GameInfoManager.Instance().GetGameInfo(game_id_).GetServerInfo(server_id_);
		if (zone_info == null)
		{
			result = num > 2 ? 1 : 0;
		}
		else
		{
			// When the zone is known, its slot_ count decides: slot_ 4 gives type 1 and slot_ 2
			// gives type 0, whoever is seated.
			result = zone_info.slot_ > 2 ? 1 : 0;
		}

		return result;
	}

	// 用一个内部类来保存一行中的相关信息
	static class ViewHolder
	{
		public ImageView image_view_vs_;
		/**
		 * Both layouts share these four-slot arrays; in the vs layout only image slots 0 and 1 are
		 * looked up, so slots 2 and 3 stay null.
		 */
		public ImageView[] image_view_user_image_ = new ImageView[4];
		public TextView[] text_view_user_name_ = new TextView[4];
		public ViewFlipper[] view_flipper_user_ = new ViewFlipper[4];
		public LinearLayout[] text_view_layout_ = new LinearLayout[4];
		public TextView text_view_room_id_;
		public TextView text_view_room_name_;
		public TextView text_view_room_msg_;
		public TextView text_view_room_msg2_;
		public TextView text_view_status_;
		public TextView text_view_observer_count_;
		/**
		 * Rewritten on every bind, so RoomListener resolves the row a recycled view currently
		 * shows, not the row it was first created for.
		 */
		public int position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		ViewHolder holder;

		if (convertView == null)
		{
			holder = new ViewHolder();
			// Only the vs layout's two avatar ids are looked up here; the flipper and layout ids
			// below are looked up in both layouts, and views missing from a layout come back null.
			if (type == 0)
			{
				convertView = layout_inflater_.inflate(
						R.layout.list_item_room_vs, null);
				holder.image_view_user_image_[0] = (ImageView) convertView
						.findViewById(R.id.image_view_user_image1);
				holder.image_view_user_image_[1] = (ImageView) convertView
						.findViewById(R.id.image_view_user_image2);
			}
			else
			{
				convertView = layout_inflater_.inflate(
						R.layout.list_item_room_multi, null);
				holder.image_view_user_image_[0] = (ImageView) convertView
						.findViewById(R.id.ImageView01);
				holder.image_view_user_image_[1] = (ImageView) convertView
						.findViewById(R.id.ImageView02);
				holder.image_view_user_image_[2] = (ImageView) convertView
						.findViewById(R.id.ImageView03);
				holder.image_view_user_image_[3] = (ImageView) convertView
						.findViewById(R.id.ImageView04);
			}
			holder.view_flipper_user_[0] = (ViewFlipper) convertView
					.findViewById(R.id.view_flipper_user1);
			holder.view_flipper_user_[1] = (ViewFlipper) convertView
					.findViewById(R.id.view_flipper_user2);
			holder.view_flipper_user_[2] = (ViewFlipper) convertView
					.findViewById(R.id.view_flipper_user3);
			holder.view_flipper_user_[3] = (ViewFlipper) convertView
					.findViewById(R.id.view_flipper_user4);
			holder.text_view_layout_[0] = (LinearLayout) convertView
					.findViewById(R.id.text_view_layout_1);
			holder.text_view_layout_[1] = (LinearLayout) convertView
					.findViewById(R.id.text_view_layout_2);
			holder.text_view_layout_[2] = (LinearLayout) convertView
					.findViewById(R.id.text_view_layout_3);
			holder.text_view_layout_[3] = (LinearLayout) convertView
					.findViewById(R.id.text_view_layout_4);
			holder.text_view_room_id_ = (TextView) convertView
					.findViewById(R.id.text_view_room_id);
			holder.text_view_room_name_ = (TextView) convertView
					.findViewById(R.id.text_view_room_name);
			holder.text_view_room_msg_ = (TextView) convertView
					.findViewById(R.id.text_view_room_msg);
			holder.text_view_room_msg2_ = (TextView) convertView
					.findViewById(R.id.text_view_room_msg2);
			holder.text_view_status_ = (TextView) convertView
					.findViewById(R.id.text_view_status);
			holder.text_view_observer_count_ = (TextView) convertView
					.findViewById(R.id.text_view_observer_count);
			// The tag lets recycled views skip these lookups and gives RoomListener the holder,
			// and so the row position.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.position = position;
		// All rows share the one listener instance; it tells rows apart through the holder's
		// position.
		convertView.setOnClickListener(room_listener_);

		RoomInfo info = rooms_.get(position);
		if (type == 0)
		{
			UpdateViewVS(holder, info);
		}
		else
		{
			UpdateViewMulti(holder, info);
		}
		return convertView;
	}
	
	private void UpdateViewVS(ViewHolder holder, RoomInfo info)
	{
		// A vs row always reports two players to the base-info step, however many slots are
		// filled.
		UpdateRoomBaseInfo(holder, info, 2);
		for (int i = 0; i < info.mPlayers.length; ++i)
		{
			// Every entry of mPlayers is passed on; indexes above 3 are dropped by
			// UpdatePlayerInfo's bounds check.
			UpdatePlayerInfo(holder,i,info.mPlayers[i],info.slot_status_[i]);
		}			
	}
	
	private void UpdateViewMulti(ViewHolder holder, RoomInfo info)
	{
		LogG.v("zjh_debugtag","players_.length is "+String.valueOf(info.mPlayers.length));
		
		int view_pos = 0;
		// Starts at four and drops by one for each empty slot, e.g. players {5,0,9,0} leaves
		// number at 2.
		int number = 4;
		int player_id = 0;
		for (int i=0; i<info.mPlayers.length; i++)
		{
			player_id = info.mPlayers[i];
			
			UpdatePlayerInfo(holder,view_pos, player_id, info.slot_status_[i]);
			++view_pos;			
			
			if (player_id == 0)
			{
				--number;
			}
		}
		
		UpdateRoomBaseInfo(holder, info, number);
	}

	private void UpdateRoomBaseInfo(ViewHolder holder, RoomInfo info,
			int player_number)
	{
		GameZoneInfo zoneInfo = GameInfoManager.Instance().GetZoneInfo(
				game_id_, server_id_);
		// When the zone is unknown, none of the row's text views are set.
		if (zoneInfo == null)
			return;

		String text_room_id = "";
		String text_room_name = "";
		String text_room_msg = "";
		String text_room_msg2 = "";

        boolean isTopRoom = info.IsTopRoom();

        // Ordinary rooms show their numeric id, blank message lines and the name view; top rooms
        // instead show a "V" id, the owner's nickname, the remaining time, and hide the name.
        if (!isTopRoom)
        {
            text_room_id = Integer.toString(info.room_id_);
            text_room_msg = "";
            text_room_msg2 = "";

            holder.text_view_room_id_.setText(text_room_id);
            holder.text_view_room_msg_.setText(text_room_msg);
            holder.text_view_room_msg2_.setText(text_room_msg2);
            holder.text_view_room_name_.setVisibility(View.VISIBLE);
        }
        else
        {
            RoomInfo.TopRoom top_room_info = info.GetTopRoom();

            // The expiry is stored in seconds, so it is scaled to milliseconds before the current
            // time is subtracted; zero or less means the room has expired.
            long expire_time = top_room_info.top_room_expire_time_ * 1000L - System.currentTimeMillis();

            String expire_strings = "";
            if (expire_time <= 0) {
                expire_strings = "房间已过期";
            } else {
                // The remainder is split into whole days, hours and minutes, e.g. 26h40m gives
                // days 1, hours 2 and "1天2小时"; with no whole hours, 45 minutes takes the over-30
                // branch and 20 minutes the last branch.
                long days = TimeUnit.MILLISECONDS.toDays(expire_time);
                long hours = TimeUnit.MILLISECONDS.toHours(expire_time - TimeUnit.DAYS.toMillis(days));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(expire_time - TimeUnit.DAYS.toMillis(days)
                        - TimeUnit.HOURS.toMillis(hours));
                StringBuilder sb = new StringBuilder();

                if (days > 0) {
                    sb.append(days);
                    sb.append("天");
                }

                if (hours > 0) {
                    sb.append(hours);
                    sb.append("小时");
                } else if (minutes > 30) {
                    sb.append(minutes);
                    sb.append("小于1小时");
                } else {
                    sb.append(minutes);
                    sb.append("小于30分钟");
                }
                expire_strings = sb.toString();
            }

            text_room_id = "V" + top_room_info.top_roomid_;
            holder.text_view_room_id_.setText(text_room_id);
            text_room_msg = "<font color='#996600'>" + top_room_info.top_room_owner_nickname_ + "</font>";
            holder.text_view_room_msg_.setText(Html.fromHtml(text_room_msg));
            text_room_msg2 = "<font color='#cc0000'>" + expire_strings + "</font>";
            holder.text_view_room_msg2_.setText(Html.fromHtml(text_room_msg2));

            holder.text_view_room_name_.setVisibility(View.GONE);

        }

        // If the room's version is not in the zone, the method returns after the id and message
        // lines are set, leaving the name and status text as they were.
        GameVersionInfo version_info = zoneInfo.GetVersionInfo(info.version_id_);
		if (version_info == null)
		{
			LogG.v("syj","UpdateRoomBaseInfo version_info == null");
			return;
		}

		// The name combines the version title and the room name, e.g. "[title]room".
		text_room_name = String.format("[%s]%s",version_info.title_, info.mName);
		
		if (player_number == 4)
		{
			holder.text_view_room_name_.setText(text_room_name);
		}
		else
		{
			holder.text_view_room_name_.setText(text_room_name);
		}

		String rule_text = "";
		// A rule value of 0 gives the free tag, a positive N gives "[抢N]", and a negative value
		// adds no rule tag.
		if (info.rule_value_ == 0)
		{
			rule_text = "[自由]";
		}
		else if (info.rule_value_ > 0)
		{
			rule_text = "[抢" + info.rule_value_ + "]";
		}

		String observable_text = "";
		// Only rooms that forbid observers get the red tag; every other observer status adds
		// nothing.
		if (info.mObserverStatus == Attribute.ObStatus.OS_FORBIDDEN)
		{
			observable_text = "<font color='red'>[禁止观战]</font>";
		}

		String observer_text = String.format("观战：%d", info.observer_num_);
		String room_msg_text = "";

		boolean is_locked = info.mNeedPassword;
		// The colour index is clamped at both ends, so difficulty values outside 1..3 still map to
		// a valid colour.
		int difficult_id = Math.max(info.difficult_id_ - 1, 0);
		difficult_id = Math.min(difficult_id, color_.length - 1);
		String color = color_[difficult_id];

		// The difficulty title is looked up with the raw difficult_id_, not the clamped index; an
		// unknown difficulty shows empty brackets.
		GameDifficultInfo difficult_info = version_info.GetDifficultInfo(info.difficult_id_);
		String title = "";
		if (difficult_info != null)
		{
			title = difficult_info.title_;
		}
		
        // For example, a locked room with rule 3 and difficulty 2 renders "[抢3]" then "[lock
        // label]" then the title in blue.
        if (is_locked) {
            room_msg_text = String.format("%s%s[%s]<font color='%s'>[%s]</font>", rule_text, observable_text, lock_text_, color, title);
        } else {
            room_msg_text = String.format("%s%s<font color='%s'>[%s]</font>", rule_text, observable_text, color, title);
        }

		holder.text_view_status_.setText(Html.fromHtml(room_msg_text));
		holder.text_view_observer_count_.setText(observer_text);
	}

	/**
	 * Out-of-range slot indexes are ignored. Id 0 draws a closed or open placeholder depending on
	 * slot_status; a known player gets avatar, background and name; an id that PlayerInfoManager
	 * cannot resolve is drawn like an open slot.
	 */
	private void UpdatePlayerInfo(ViewHolder holder,int view_pos,int player_id,int slot_status)
	{
		if ((view_pos<4)&&(view_pos>=0))
		{
			ImageView user_image = holder.image_view_user_image_[view_pos];
			ViewFlipper user_name_view = holder.view_flipper_user_[view_pos];
			LinearLayout v = holder.text_view_layout_[view_pos];
			if (player_id == 0)
			{
                 // Placeholders are drawn only when the slot's text layout exists in the inflated
                 // row.
                 if (v != null) {
                
					if (Attribute.SlotStatus.SS_CLOSE.getNumber() == slot_status)
					{
						user_image.setScaleType(ImageView.ScaleType.CENTER);
						user_image.setImageResource(R.drawable.close_join);
						user_image.setBackgroundResource(R.color.room_disable_bg);
	
						UpdateViewFlipper(user_name_view, null,true);
					}
					else
					{
						user_image.setScaleType(ImageView.ScaleType.CENTER);
						user_image.setImageResource(R.drawable.rennerel);
						user_image.setBackgroundResource(R.color.room_jipai_bg);
	
						UpdateViewFlipper(user_name_view, null,false);
					}
                 }
			}
			else
			{
				PlayerInfo user_info = PlayerInfoManager.Instance().GetPlayer(player_id);
				if (user_info!=null)
				{
					// The slot's text layout is made visible again before the player's details are
					// drawn.
					if (v != null) 
						v.setVisibility(View.VISIBLE);
						
					if (user_image != null)
					{
						user_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ResourceUtils.LoadAvatarHIntoView(user_image, user_info.avatar_id_);// 刷头像
						
						// A positive background id comes from the player's bg_id_; otherwise the
						// default player background colour is used.
						int bg_draw_id = ResourceUtils.GetBgImageId(user_info.bg_id_);
						if (bg_draw_id > 0) {
							user_image.setBackgroundResource(bg_draw_id);
						} else {
							user_image.setBackgroundResource(R.color.romlist_p1_bg);
						}
					}
					
					UpdateViewFlipper(user_name_view, user_info, false);
				}
				else
				{
                     if (v != null) {
                        user_image.setScaleType(ImageView.ScaleType.CENTER);
                        user_image.setImageResource(R.drawable.rennerel);
                        user_image.setBackgroundResource(R.color.room_jipai_bg);

                        UpdateViewFlipper(user_name_view, null,false);
                     }
				}				
			}
		}				
	}

	/**
	 * Child 0 of the flipper is always the name view, created on first use. Child 1 is a title
	 * view that is present only while the player has a resolvable title; when it is absent, a new
	 * title view is inflated on each call and added only if it is needed.
	 */
	private void UpdateViewFlipper(ViewFlipper view_flipper,
			PlayerInfo playerInfo, boolean closed)
	{
		if (view_flipper == null)
		{
			return;
		}

		view_flipper.setAutoStart(false);
		TextView user_name_view;
		if (view_flipper.getChildCount() == 0)
		{
			user_name_view = (TextView) View.inflate(context_,
					R.layout.list_item_room_user_name, null);
			view_flipper.addView(user_name_view);
		}
		else
		{
			user_name_view = (TextView) view_flipper.getChildAt(0);
		}

		TextView user_title_view;
		if (2 == view_flipper.getChildCount())
		{
			user_title_view = (TextView) view_flipper.getChildAt(1);
		}
		else
		{
			user_title_view = (TextView) View.inflate(context_,
					R.layout.list_item_room_user_title, null);
		}

		// An empty slot clears the name and icon, drops the title child, and picks the closed or
		// waiting background.
		if (playerInfo == null)
		{
			user_name_view.setText("");
			user_name_view.setCompoundDrawables(null, null, null, null);
			view_flipper.removeView(user_title_view);//隐藏 TextView

			if (closed)
				view_flipper.setBackgroundResource(R.drawable.close_join_bg);
			else
				view_flipper.setBackgroundResource(R.drawable.wait_join_bg);
		}
		else
		{
			// VIP players get their name in red with a level icon on the left; other players get
			// plain text with no icon.
			if (playerInfo.vip_ > 0) {
				String nick_name = String.format("<font color='%s'>%s</font>","red",playerInfo.nick_name_);
				user_name_view.setText(Html.fromHtml(nick_name));

				final int type = DataManager.Instance().ToVipLevel(
						playerInfo.vip_);
				int iconId = DataManager.Instance().GetRoomPlayerListVipIcon(type);
				Drawable vdrawable = context_.getResources().getDrawable(iconId);// 等级标志
			
				// The VIP icon is sized as a square matching the name view's current height, or its
				// line height while the view has not been laid out yet.
				int icon_size = user_name_view.getHeight() > 0 ? user_name_view.getHeight()
						: user_name_view.getLineHeight();
				vdrawable.setBounds(0, 0, icon_size,
						icon_size); //设置宽 高
				user_name_view.setCompoundDrawables(vdrawable, null, null, null);
			} else {
				user_name_view.setText(playerInfo.nick_name_);
				user_name_view.setCompoundDrawables(null, null, null, null);
			}
           
			// A title id of 0 removes the title child and stops flipping, so only the name stays
			// visible.
			if (playerInfo.title_id_ == 0)
			{	LogG.v("UpdateViewFlipper","child_remove_title");
				view_flipper.removeView(user_title_view);
				view_flipper.stopFlipping();
			}
			else
			{
				final Title title = TitleListConfig.Instance().GetTitleById(
						playerInfo.title_id_);
				if (title != null)
				{
					user_title_view.setText(title.name_);
					user_title_view.setTextColor(ResourceUtils.GetResources()
							.getColorStateList(title.color_));

					// The title view is added only when the flipper holds just the name view, so a
					// rebound row never gets a third child.
					if (1 == view_flipper.getChildCount())
					{
						view_flipper.addView(user_title_view);
					}
					// With two children and auto-start on, the flipper alternates between the name
					// and the title.
					view_flipper.setAutoStart(true);
				}
			}
			// Every occupied slot gets the name background, replacing any placeholder background
			// left from earlier binds.
			view_flipper.setBackgroundResource(R.color.name_back);
		}
	}

	public void UpdateRoomListAll()
	{
		// The list data rebuild and the change notification are both posted to the main looper,
		// where adapter data and views must be refreshed.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(() -> {
			buildRoomListData();
			RoomListAdapter.this.notifyDataSetChanged();
		});
	}
	
	public void UpdateRoomList()
	{
		// Unlike UpdateRoomListAll, this keeps the current snapshot; rows redraw from the same
		// RoomInfo objects, so only changes inside those objects show up.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(() -> RoomListAdapter.this.notifyDataSetChanged());
	}

    private void buildRoomListData() {
        // The list is emptied first, so an unknown zone leaves the adapter with no rows.
        this.rooms_.clear();

        GameZoneInfo zoneInfo = GameInfoManager.Instance().GetZoneInfo(this.game_id_, this.server_id_);

        if (zoneInfo != null) {
            ArrayList<RoomInfo> top_rooms = new ArrayList<>();
            ArrayList<RoomInfo> rooms = new ArrayList<>();

            for (int i = 0; i < zoneInfo.rooms_.size(); ++i) {
                RoomInfo info = zoneInfo.rooms_.get(i);
                // Top rooms are always kept; ordinary rooms are kept only if at least one player
                // id is positive, so empty ordinary rooms are left out.
                if (info.IsTopRoom()) {
                    top_rooms.add(info);
                } else {
                    boolean bfind = false;
                    for (int j = 0; j < info.mPlayers.length; ++j) {
                        int p = info.mPlayers[j];

                        if (p > 0) {
                            bfind = true;
                        }
                    }
                    if (bfind) {
                        rooms.add(info);
                    }
                }
            }

            //对小龙房间内部进行排序
            Collections.sort(top_rooms, (RoomInfo o1, RoomInfo o2) -> {
                // Top rooms are ordered by ascending top room id.
                if (o1.GetTopRoom().top_roomid_ < o2.GetTopRoom().top_roomid_) {
                    return -1;
                } else if (o1.GetTopRoom().top_roomid_ > o2.GetTopRoom().top_roomid_) {
                    return 1;
                } else {
                    return 0;
                }
            });

            Collections.sort(rooms, (RoomInfo o1, RoomInfo o2) -> {
                // Ordinary rooms are ordered by ascending room_id_, compared directly, not by
                // subtraction, so large ids cannot overflow.
                if (o1.room_id_ < o2.room_id_) {
                    return -1;
                } else if (o1.room_id_ == o2.room_id_) {
                    return 0;
                } else {
                    return 1;
                }
            });

            // Top rooms come first and then ordinary rooms, which is the order that getView
            // positions refer to.
            if (!top_rooms.isEmpty()) {
                this.rooms_.addAll(top_rooms);
            }
            if (!rooms.isEmpty()) {
                this.rooms_.addAll(rooms);
            }
        }
    }

    public void OrderUpdateRoomList(Object var, Object var2){
        // The payload is handed to ProtobufDataHandle for this game and server; the list is
        // rebuilt only when it reports true.
        Boolean re = ProtobufDataHandle.Instance().storeZhuangbiData(var,var2,game_id_,server_id_);
        if(re){
           UpdateRoomListAll();
        }


    }

    class RoomListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			ViewHolder vh = (ViewHolder) v.getTag();
			
			// If the list shrank after this row was bound, its position is stale, so the list is
			// refreshed and nothing is joined.
			if (vh.position >= rooms_.size())
			{
				notifyDataSetChanged();
			}
			else
			{
				RoomInfo info = rooms_.get(vh.position);
				if (info != null)
				{
					// 小龙房间没有玩家时不能进入
					if (info.IsTopRoom()) {
						// A top room can be entered only while at least one player id is positive;
						// otherwise a toast explains that no game is running yet.
						int[] players = info.mPlayers;
						boolean hasPlayer = false;
						for (int p:players) {
							if (p > 0) {
								hasPlayer = true;
								break;
							}
						}
						
						if (hasPlayer) {
							//允许进入观战
							JoinRoom(info);
						} else {
							Toast.makeText(context_, "游戏还没有开始，无法观战", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Ordinary rooms are joined directly, without checking occupancy.
						JoinRoom(info);
					}
					
				}
			}
		}
	}

	private void JoinRoom(RoomInfo info)
	{
		LogG.v("zjh_debugtag","JoinRoom");
		// The room is opened only when CheckNeedDownload returns false; when it returns true,
		// nothing more happens here.
		boolean business_state = RomUtils.CheckNeedDownload(game_id_,
				server_id_, info.version_id_, false, context_);
		if (business_state == false)
		{
			LogG.v("zjh_debugtag","MessageDefine.ui_enter_room");
			// The fixed arguments 1 and false and the stored password are passed to go_game_room
			// together with the room's own ids and rules.
			GoActivityUtils.go_game_room(context_, game_id_, server_id_,
			info.version_id_, info.difficult_id_, info.rule_value_, info.room_id_,
			1, false, password_);
		}			
	}

	@Override
	public boolean HandleMessage(String topic, Object var1, Object var2)
	{
		// Only enter_room_success is handled; the method returns false for every topic.
		if (topic == MessageDefine.enter_room_success)
		{
			LogG.v("zjh debug","RoomListAdapter enter_room_success");
			ChatManager.Clear();
			Activity a = (Activity) context_;
			Bundle b = (Bundle) var1;
			// The dispatcher's bundle is marked as a net game and passed whole to LoadingActivity.
			b.putInt(BundleParameterDefine.isNetPlay, 1);
			Intent intent = new Intent(a, LoadingActivity.class);
			intent.putExtras(b);
			a.startActivity(intent);

			room_id_ = b.getInt(BundleParameterDefine.room_id_);
			int slot = b.getInt(BundleParameterDefine.slot_);
			// Player-one slots set gameplay type 0 with control on; observer slots set type 1 with
			// control off; any other slot leaves both settings unchanged.
			Attribute.RoomSlot roomSlot = Attribute.RoomSlot.forNumber(slot);
			if (roomSlot == Attribute.RoomSlot.SLOT_PLAYER_1)
			{
				MobilePlatformInterface.Instance().SetGameplayType(0);	
				MPGlobalData.is_control = true;			
			}
			else if (roomSlot == Attribute.RoomSlot.SLOT_PLAYER_OB)
			{
				MobilePlatformInterface.Instance().SetGameplayType(1);	
				MPGlobalData.is_control = false;
			}
		}
		return false;
	}

	public void onDestroy()
	{
		// Removes the handler registered in the constructor, so the dispatcher stops delivering
		// enter_room_success to this adapter.
		MessageDispatcher.Instance().UnRegisterHandler(this);
	}
}
