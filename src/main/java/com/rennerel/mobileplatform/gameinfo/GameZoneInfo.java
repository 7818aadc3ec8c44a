/*
 * Models one server zone of a game: its settings, versions, rules, players keyed by uid, and
 * rooms. UpdateZoneInfoByCfgStr parses a JSON config string into the fields and into
 * game_versions_. For each entry it reuses a version that GameInfoManager already knows for
 * gameId_ and zoneId_, or adds a new one, and registers rom and difficulty checksums with
 * RomMD5Manager and StbMD5Manager. Versions flagged as hidden are then dropped. The remaining
 * methods look up, add and replace players and rooms.
 */
package com.rennerel.mobileplatform.gameinfo;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.RomMD5Manager;
import com.rennerel.mobileplatform.config.StbMD5Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameZoneInfo
{
	public String name_;
	public int id_;
	public int p2p_;
	public int limit_;
	public int room_num_;
	public int slot_;
	public int gameId_;
	public int zoneId_;
	public int player_count_;
	public int room_player_limit_;
	public int privilege_;
	
	public int server_type_;
	public int mobileHide_;
	
	public List<GameVersionInfo> game_versions_ = new ArrayList<GameVersionInfo>();
	public List<GameRuleInfo> game_rules_ = new ArrayList<GameRuleInfo>();
	public HashMap<Integer, PlayerInfo> players_ = new HashMap<Integer, PlayerInfo>();
	public List<RoomInfo> rooms_ = new ArrayList<RoomInfo>();
	public List<ZhuangbiRoom> zb_rooms = new ArrayList<ZhuangbiRoom>();
	
	public boolean single = true;
	
	public final static int NEW_SERVER = 4;
	
	public GameZoneInfo()
	{
	}
	
	@Override
	public String toString()
	{
		// For example, name "East" with 12 players prints "East(12)".
		return String.format("%s(%d)", name_, player_count_);
	}
	
	public PlayerInfo FindPlayer(int uid)
	{
		return players_.get(uid);
	}
	
	public void AddPlayer(PlayerInfo pi)
	{
		// The map is keyed by mUid, so adding a player whose uid is already present replaces the
		// old entry.
		players_.put(pi.mUid, pi);
	}
	
	public void DelPlayer(int uid)
	{
		players_.remove(uid);
	}
	
	public void AddRoom(RoomInfo ri)
	{
		rooms_.add(ri);
	}
	
	/**
	 * The first room with the same room_id_ is dropped and the given object is appended at the
	 * end. When no room matches, the given room is simply added.
	 */
	public void UpdateRoom(RoomInfo ri)
	{
		for (int i = 0; i != rooms_.size(); ++i)
		{
			if (rooms_.get(i).room_id_ == ri.room_id_)
			{
				rooms_.remove(i);
				break;
			}
		}
		rooms_.add(ri);
	}
	
	public RoomInfo GetRoom(int roomId)
	{
		for (RoomInfo ri : rooms_)
		{
			if (ri.room_id_ == roomId)
				return ri;
		}
		return null;
	}
	
	public GameVersionInfo GetVersionInfo(int id)
	{
		for (int i = 0; i != game_versions_.size(); ++i)
		{
			GameVersionInfo gvi = game_versions_.get(i);
			if (gvi.id_ == id)
				return gvi;
		}
		
		return null;
	}
	
	/**
	 * Builds a new list in HashMap iteration order, so the order of players is not fixed.
	 */
	public ArrayList<PlayerInfo> GetPlayerInfos()
	{
		ArrayList<PlayerInfo> players = new ArrayList<PlayerInfo>();
		
		if (players_.isEmpty())
		{
			return players;
		}

		for (int key : this.players_.keySet())
		{
			PlayerInfo pinfo = this.players_.get(key);
			players.add(pinfo);
		}

		return players;
	}
	
	public ArrayList<PlayerInfo> GetSortedPlayerInfos()
	{
		ArrayList<PlayerInfo> players = new ArrayList<PlayerInfo>();

		// Locks on the key-set object while copying the keys, then hands the copy to
		// PlayerInfoManager for sorting. The lock only excludes other code that synchronizes on
		// that same object.
		synchronized(this.players_.keySet())
		{
			if (players_.isEmpty())
			{
				return players;
			}
			
			CopyOnWriteArrayList<Integer> arr = new CopyOnWriteArrayList<Integer>(this.players_.keySet());

			players = PlayerInfoManager.Instance().GetSortedPlayerInfos(arr);
		}

		return players;
	}
	
	/**
	 * Keeps versions whose online_ is set, which UpdateZoneInfoByCfgStr does for each version it
	 * parses. Null entries are skipped.
	 */
	public ArrayList<GameVersionInfo> GetOnlineVersions()
	{
		ArrayList<GameVersionInfo> gvis = new ArrayList<GameVersionInfo>();
		for (int i = 0; i != game_versions_.size(); ++i)
		{
			GameVersionInfo gvi = game_versions_.get(i);
			if (gvi != null && gvi.online_)
				gvis.add(gvi);
		}

		return gvis;
	}
	
	/**
	 * Zone fields are read first. If VersionList is null, the method returns and leaves the
	 * versions untouched. A JSONException stops the parse but keeps everything set up to that
	 * point, and the exception is only printed.
	 */
	public void UpdateZoneInfoByCfgStr(String mz)
	{
		try
		{
			JSONObject jsonZone = new JSONObject(mz);
			
			name_ = jsonZone.getString("Name");
			id_ = jsonZone.getInt("Id");
			p2p_ = jsonZone.getInt("P2p");
			limit_ = jsonZone.getInt("Limit");
			room_num_ = jsonZone.getInt("MaxRoomNum");
			slot_ = jsonZone.getInt("Slot");
			server_type_ = jsonZone.getInt("ServerType");
			mobileHide_ = jsonZone.getInt("MobileHide");
			if (jsonZone.isNull("VersionList"))
				return;

			JSONArray jsonVersionArr = jsonZone.getJSONArray("VersionList");
			for (int i = 0; i < jsonVersionArr.length(); i++)
			{
				JSONObject jsonVersion = jsonVersionArr.getJSONObject(i);
				// The manager lookup uses gameId_ and zoneId_, which this method never assigns, so
				// they must already be set before the call.
				GameVersionInfo gvi = GameInfoManager.Instance().GetVersionInfo(this.gameId_, this.zoneId_, jsonVersion.getInt("Id"));
				if (gvi == null)
				{
					gvi = new GameVersionInfo();
					gvi.id_ = jsonVersion.getInt("Id");
					gvi.single_ = false;
					game_versions_.add(gvi);
				}

				gvi.online_ = true;

				gvi.name_ = jsonVersion.getString("Name");
				gvi.title_ = jsonVersion.getString("Title");
				gvi.rom1_ = jsonVersion.getString("Rom1");
				gvi.rom2_ = jsonVersion.getString("Rom2");
				gvi.rom1Md5_ = jsonVersion.getString("Rom1Md5");
				gvi.rom2Md5_ = jsonVersion.getString("Rom2Md5");
				gvi.provider_ = jsonVersion.getString("Provider");

				// CpuCore is read as a number and stored as text, so core 2 becomes "2", the
				// string the removal check below compares against.
				gvi.cpu_core_ = ""+jsonVersion.getInt("CpuCore");
				gvi.bios_ = jsonVersion.getInt("Bios");
				gvi.mobileHide_ = jsonVersion.getInt("MobileHide");
				gvi.buttons_ = jsonVersion.getInt("Buttons");
				// The difficulty list is replaced on every parse, so entries from an earlier parse
				// do not accumulate.
				gvi.game_difficult_info_ = new ArrayList<GameDifficultInfo>();

				RomMD5Manager.Instance().AddMd5(gvi.rom1_, gvi.rom1Md5_);
				RomMD5Manager.Instance().AddMd5(gvi.rom2_, gvi.rom2Md5_);

				// A version whose DifficultList is not an array gets an empty difficulty list.
				Object json = jsonVersion.get("DifficultList");
				if (!(json instanceof JSONArray))
				{
					json = new JSONArray();
				}
				
				JSONArray difficultArray = (JSONArray) json;
				for (int j = 0; j < difficultArray.length(); j++)
				{
					JSONObject jsonDifficultInfo = difficultArray.getJSONObject(j);
					if (jsonDifficultInfo == null)
					{
						continue;
					}
					
					GameDifficultInfo gdi = new GameDifficultInfo();
					gdi.title_ = jsonDifficultInfo.getString("title");
					gdi.name_ = jsonDifficultInfo.getString("name");
					gdi.md5_ = jsonDifficultInfo.getString("md5");
					gdi.id_ = jsonDifficultInfo.getInt("id");

					gvi.game_difficult_info_.add(gdi);
					
					// Difficulty checksums are keyed by version name, then "_", then difficulty
					// name, for example "v1_hard".
					StbMD5Manager.Instance().AddMd5(gvi.name_ + "_" + gdi.name_, gdi.md5_);
				}
				
				// Extra must be present. Without it, getJSONObject throws and the remaining
				// versions in the list are not parsed.
				JSONObject jsonExtra = jsonVersion.getJSONObject("Extra");
				gvi.CpuSpeed = jsonExtra.getInt("CpuSpeed");
				gvi.UseDefaultRefreshRate = jsonExtra.getInt("UseDefaultRefreshRate");
				gvi.ResetEnable = jsonExtra.getInt("ResetEnable");
				gvi.DiagEnable = jsonExtra.getInt("DiagEnable");
				gvi.SkipReadFirstSnapShot = jsonExtra.getInt("SkipReadFirstSnapShot");
				gvi.SkipRomCheckCrc = jsonExtra.getInt("SkipRomCheckCrc");

				// A MobileHide of exactly 1 removes the version, but only after its fields are
				// filled and its checksums are already registered.
				if (jsonVersion.has("MobileHide"))
				{
					gvi.mobile_hide_ = jsonVersion.getInt("MobileHide") == 1;
					if (gvi.mobile_hide_)
					{
						LogG.d("GameZoneInfo", "remove mobile_hide_: " + gvi.name_);
						game_versions_.remove(gvi);
						continue;
					}
				}

				// Otherwise the version is also removed when its core is "2" or when bit 8 of
				// mobileHide_ is set. For example, MobileHide 9 passes the check above because 9
				// is not 1, then 9 & 8 = 8 removes it.
				if (gvi.cpu_core_.equals("2") || (gvi.mobileHide_ & 8) != 0)
				{
					LogG.d("GameZoneInfo", "remove: " + gvi.name_ + " " + gvi.title_);
					game_versions_.remove(gvi);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A zone counts as empty when none of its versions survived parsing.
	 */
	public boolean IsEmptyServer()
	{
		return game_versions_.isEmpty();
	}

	public boolean IsNewServer()
	{
		return NEW_SERVER == server_type_;
	}
}
