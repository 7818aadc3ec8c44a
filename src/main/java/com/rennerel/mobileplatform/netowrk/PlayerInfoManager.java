/*
 * Keeps a single process-wide registry of PlayerInfo objects, held both in an insertion-ordered
 * list and in a map by uid that AddPlayer and RemovePlayer update together. GetSortedPlayerInfos
 * picks players from the map by id and orders them by group and rank.
 */
package com.rennerel.mobileplatform.netowrk;

import com.rennerel.mobileplatform.config.MPGlobalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class PlayerInfoManager {
	
	public int uid_ = 0;
	private static PlayerInfoManager instance_;
	private ArrayList<PlayerInfo> player_list_ = new ArrayList<PlayerInfo>();
	/**
	 * Adding a uid that is already present replaces its map entry but leaves a second list entry;
	 * RemovePlayer then drops only the first list match.
	 */
	private HashMap<Integer, PlayerInfo> player_map_ = new HashMap<Integer, PlayerInfo>();
	public PlayerInfo mLocalPlayerInfo = new PlayerInfo( 0 );
	public PlayerInfo mSystemPlayerInfo = new PlayerInfo( 0 );

	private PlayerInfoManager(){
	}
	
	public PlayerInfo GetPlayer(int uid){
		return player_map_.get(uid);
	}
	
	public void AddPlayer(PlayerInfo player_info){
		player_list_.add(player_info);
		player_map_.put(player_info.mUid, player_info);	
	}
	
	public void RemovePlayer(int uid){
		
		for(int i=0; i<player_list_.size(); i++){
			PlayerInfo temp = player_list_.get(i);
			if(temp.mUid == uid){
				player_list_.remove(i);
				break;
			}
		}
		
		player_map_.remove(uid);
	}
	
	/**
	 * The list and the map are emptied and the local player replaced.
	 */
	public void Clear(){
		// mSystemPlayerInfo and uid_ survive; the new local player has uid 0 and default fields.
		mLocalPlayerInfo = new PlayerInfo( 0 );
		player_list_.clear();
		player_map_.clear();
	}
	
	/**
	 * Created lazily on first use; the system player's nickname is reassigned on every call.
	 */
	public static PlayerInfoManager Instance(){
		if(instance_ == null){
			instance_ = new PlayerInfoManager();
		}

		instance_.mSystemPlayerInfo.nick_name_ = "系统";


		return instance_;
	}
	
	/**
	 * Comparators return -1 when the left player ranks higher, so sorting is descending; equal
	 * players keep their input order because Collections.sort is stable.
	 */
	private Comparator<PlayerInfo> sortByVipAndLevel = new Comparator<PlayerInfo>()
	{
		@Override
		public int compare(PlayerInfo left, PlayerInfo right)
		{
			if (left.vip_ > right.vip_)
				return -1;
			if (left.vip_ < right.vip_)
				return 1;
			if (left.level_ > right.level_)
				return -1;
			if (left.level_ < right.level_)
				return 1;
			return 0;
		}
	};

	private Comparator<PlayerInfo> sortByLevel = new Comparator<PlayerInfo>()
	{
		public int compare( PlayerInfo left, PlayerInfo right )
		{
			if (left.level_ > right.level_)
				return -1;
			if (left.level_ < right.level_)
				return 1;
			return 0;
		}
	};

	private Comparator<PlayerInfo> sortByVipAndScore = new Comparator<PlayerInfo>()
	{
		public int compare( PlayerInfo left, PlayerInfo right )
		{
			if (left.vip_ > right.vip_)
				return -1;
			if (left.vip_ < right.vip_)
				return 1;
			if (left.mTournamentScore > right.mTournamentScore)
				return -1;
			if (left.mTournamentScore < right.mTournamentScore)
				return 1;
			return 0;
		}
	};

	private Comparator<PlayerInfo> sortByScore = new Comparator<PlayerInfo>()
	{
		public int compare( PlayerInfo left, PlayerInfo right )
		{
			if (left.mTournamentScore > right.mTournamentScore)
				return -1;
			if (left.mTournamentScore < right.mTournamentScore)
				return 1;
			return 0;
		}
	};

	/**
	 * Splits players into VIP anchors, non-VIP anchors, other VIPs and the rest, sorts each group,
	 * then concatenates them in that order. A VIP 2 anchor, a non-VIP anchor at level 50 and a VIP
	 * 5 non-anchor come out as the VIP anchor, the non-VIP anchor, then the VIP 5 player.
	 */
	public ArrayList<PlayerInfo> GetSortedPlayerInfos( Set<Integer> pids )
	{
		ArrayList<PlayerInfo> vip_anchor = new ArrayList<PlayerInfo>();
		ArrayList<PlayerInfo> normal_anchor = new ArrayList<PlayerInfo>();
		ArrayList<PlayerInfo> vip_normal = new ArrayList<PlayerInfo>();
		ArrayList<PlayerInfo> not_vip = new ArrayList<PlayerInfo>();
		ArrayList<PlayerInfo> sorted_list = new ArrayList<PlayerInfo>();

		for(Integer pid :pids)
		{
			PlayerInfo info = player_map_.get(pid);
			// Ids with no registered player are skipped.
			if (info == null) continue;
			if( info.IsVip() )
			{
				if( info.HaveAnchor() )
					vip_anchor.add( info );
				else
					vip_normal.add( info );
			}else
			{
				if( info.HaveAnchor() )
					normal_anchor.add( info );
				else
					not_vip.add( info );
			}
		}

		// In a tournament zone players are ranked by tournament score, otherwise by level, with
		// VIP level compared first in the VIP groups.
		if( MPGlobalData.isInTournamentZone )
		{
			Collections.sort( vip_anchor, sortByVipAndScore);
			Collections.sort( normal_anchor, sortByScore );
			Collections.sort( vip_normal, sortByVipAndScore );
			Collections.sort( not_vip, sortByScore );
		}else
		{
			Collections.sort( vip_anchor, sortByVipAndLevel );
			Collections.sort( normal_anchor, sortByLevel );
			Collections.sort( vip_normal, sortByVipAndLevel );
			Collections.sort( not_vip, sortByLevel );
		}
		sorted_list.addAll(vip_anchor);
		sorted_list.addAll(normal_anchor);
		sorted_list.addAll(vip_normal);
		sorted_list.addAll(not_vip);
		return sorted_list;

	}
}
