/*
 * Holds the catalogue of games, game types and platforms for one machine, plus its group addresses
 * and ports. game_info_ is the source list. BuildGameInfoMap indexes it by id, and
 * BuildGameCategoryMap files each game id under a platform and a type, so both must be rebuilt
 * when game_info_ changes. Platform lookups by bios use fixed positions in game_platform_info_, so
 * the order of that list matters. Type and platform names are turned into upper-case labels and
 * drawable icon ids.
 */
package com.rennerel.mobileplatform.gameinfo;

import com.rennerel.mobileplatform.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MachineInfo
{
	public String name_;
	public String desc_;
	public int id_;
	public int spi_;
	public int player_count_ = 0;

	public List<String> group_ip1_ = new ArrayList<String>();
	public List<String> group_ip2_ = new ArrayList<String>();
	public List<Integer> group_port_ = new ArrayList<Integer>();

	public List<GameInfo> game_info_ = new ArrayList<GameInfo>();
	public HashMap<Integer, GameInfo> game_info_map_ = new HashMap<Integer, GameInfo>();
	public List<RecommendGameListInfo> recommend_game_list_info_ = new ArrayList<RecommendGameListInfo>();
	
	public List<GameTypeInfo> game_type_info_ = new ArrayList<GameTypeInfo>();
	
	public List<GamePlatformInfo> game_platform_info_ = new ArrayList<GamePlatformInfo>();
	
	// platform -> game type -> game ids
	public HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> game_category_map_ = new HashMap<>();

	public MachineInfo()
	{
	}
	
	/**
	 * When two games share an id, the later one in game_info_ wins.
	 */
	public void BuildGameInfoMap()
	{
		game_info_map_.clear();
		for (int i = 0; i != game_info_.size(); ++i)
		{
			GameInfo g = game_info_.get(i);
			game_info_map_.put(g.id_, g);
		}
	}
	
	public GameTypeInfo GetGameType(int type)
	{
		for (int i = 0; i < game_type_info_.size(); i++)
		{
			if (game_type_info_.get(i).id_ == type)
			{
				return game_type_info_.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Matches on title_, not name_, and returns 0 when no title matches.
	 */
	public int GetGameTypeId(String name)
	{
		for (int i = 0; i < game_type_info_.size(); i++)
		{
			if (game_type_info_.get(i).title_.equals(name))
			{
				return game_type_info_.get(i).id_;
			}
		}
		
		return 0;
	}
	
	/**
	 * Map keys are positions in the platform and type lists, while addIntoGameCategoryMap looks up
	 * by each entry's id_. Games are therefore filed only where every id_ equals its list
	 * position. Each call replaces the inner maps, so the lists are rebuilt from scratch.
	 */
	public void BuildGameCategoryMap()
	{
		for (int i = 0; i != game_platform_info_.size(); ++i)
		{
			HashMap<Integer, ArrayList<Integer>> platformMap = new HashMap<Integer, ArrayList<Integer>>();
			for (int j = 0; j < game_type_info_.size(); j++)
				platformMap.put(j, new ArrayList<>());
			game_category_map_.put(i, platformMap);
		}
		
		for (int i = 0; i < game_info_.size(); i++)
			addIntoGameCategoryMap(game_info_.get(i));
	}
	
	public GamePlatformInfo GetGamePlatform(int id)
	{
		for (int i = 0; i != game_platform_info_.size(); ++i)
		{
			if (game_platform_info_.get(i).id_ == id)
				return game_platform_info_.get(i);
		}
		
		return null;
	}

	/**
	 * Matches on title_ and returns 0 when nothing matches.
	 */
	public int GetGamePlatformId(String name)
	{
		for (int i = 0; i < game_platform_info_.size(); i++)
		{
			if (game_platform_info_.get(i).title_.equals(name))
			{
				return game_platform_info_.get(i).id_;
			}
		}

		return 0;
	}
	
	/**
	 * Matches on name_ and returns -1 when nothing matches, unlike GetGamePlatformId.
	 */
	public int GetGamePlatformIdByName(String name)
	{
		for (int i = 0; i < game_platform_info_.size(); i++)
		{
			if (game_platform_info_.get(i).name_.equals(name))
			{
				return game_platform_info_.get(i).id_;
			}
		}
		
		return -1;
	}
	
	public String GetGameTypeNameUp(int gameTypeId)
	{
		GameTypeInfo gti = GetGameType(gameTypeId);
		if (gti == null)
			return "";
		return gti.name_.toUpperCase();
	}
	
	public String GetGamePlatformUpByBios(int biosId)
	{
		GamePlatformInfo gpi = GetGamePlatformByBios(biosId);
		if (gpi == null)
			return "";
		// Only the listed platform names get a label. An unknown bios or any other name gives "".
		switch (gpi.name_)
		{
			case "fc":
				return "FC";
			case "sfc":
				return "SFC";
			case "md":
				return "MD";
			case "ps":
				return "PS";
			case "psp":
				return "PSP";
			case "dc":
				return "DC";
			case "gb":
				return "GB";
			case "gba":
				return "GBA";
			case "n64":
				return "N64";
			case "arc":
				return "ARC";
			default:
				return "";
		}
	}
	
	/**
	 * Returns 0 when the type is unknown or has no icon listed.
	 */
	public int GetGameTypeIconId(int gameTypeId)
	{
		GameTypeInfo gti = GetGameType(gameTypeId);
		if (gti == null)
			return (0);
		switch (gti.name_)
		{
			case "act":
				return R.drawable.act;
			case "stg":
				return R.drawable.stg;
			case "rpg":
				return R.drawable.rpg;
			case "slg":
				return R.drawable.slg;
			case "ftg":
				return R.drawable.ftg;
			case "puz":
				return R.drawable.puz;
			default:
				return (0);
		}
	}
	
	/**
	 * Covers fewer platforms than the label switch above, so for example "psp" gets a label but
	 * icon 0.
	 */
	public int GetGamePlatformIconByBios(int biosId)
	{
		GamePlatformInfo gpi = GetGamePlatformByBios(biosId);
		if (gpi == null)
			return (0);
		switch (gpi.name_)
		{
			case "fc":
				return R.drawable.fc;
			case "sfc":
				return R.drawable.sfc;
			case "arc":
				return R.drawable.arc;
			case "md":
				return R.drawable.md;
			case "gba":
				return R.drawable.gba;
			case "gb":
				return R.drawable.gb;
			default:
				return (0);
		}
	}
	
	public List<GamePlatformInfo> GetGamePlatforms()
	{
		return game_platform_info_;
	}
	
	/**
	 * Maps a bios id to a fixed list position: 0 and 1 go to position 0, 11 to 1, 10 to 2, 12 to
	 * 3, 16 to 4, and 14 to 5. Any other id gives null. The mapped ids need at least that many
	 * platforms in the list, or get throws IndexOutOfBoundsException.
	 */
	public GamePlatformInfo GetGamePlatformByBios(int biosId)
	{
		switch (biosId)
		{
		case 1:
			return game_platform_info_.get(0);
		case 10:
			return game_platform_info_.get(2);
		case 11:
			return game_platform_info_.get(1);
		case 16:
			return game_platform_info_.get(4);
		case 12:
			return game_platform_info_.get(3);
		case 14:
			return game_platform_info_.get(5);
		case 0:
			return game_platform_info_.get(0);
		default:
			return null;
		}
	}
	
	public ArrayList<Integer> GetGameList(int platformId, int typeId)
	{
		// An unknown platform id throws NullPointerException here, while an unknown type id
		// returns null.
		return game_category_map_.get(platformId).get(typeId);
	}
	
	public ArrayList<GameInfo> GetGameInfoList(int platformId, int typeId)
	{
		ArrayList<GameInfo> gameInfoList = new ArrayList<GameInfo>();
		// An unknown platform id throws here as well. A missing type returns an empty list.
		ArrayList<Integer> gameList = game_category_map_.get(platformId).get(typeId);
		if (gameList == null)
			return gameInfoList;
		
		for (Integer it : gameList)
		{
			try
			{
				// An id with no entry in game_info_map_ adds null to the result.
				gameInfoList.add(game_info_map_.get(it.intValue()));
			}
			catch (NullPointerException npe)
			{}
		}
		
		return gameInfoList;
	}
	
	public void addIntoGameCategoryMap(GameInfo gi)
	{
		if (null == gi)
			return;
		
		GamePlatformInfo gpi = GetGamePlatformByBios(gi.BIOS_);
		GameTypeInfo gti = GetGameType(gi.gameType_);
		
		if (gpi == null || gti == null)
			return;
		
		// The list does not check for duplicates, so calling this twice for one game files its id
		// twice.
		game_category_map_.get(gpi.id_).get(gti.id_).add(gi.id_);
	}
	
	public void removeFromGameInfoMap(GameInfo gi)
	{
		if (null == gi)
			return;
		
		GamePlatformInfo gpi = GetGamePlatformByBios(gi.BIOS_);
		GameTypeInfo gti = GetGameType(gi.gameType_);
		
		if (gpi == null || gti == null)
			return;
		
		try
		{
			// The cast makes remove drop the element equal to the id rather than treat the id as
			// an index. Only the first occurrence is removed.
			game_category_map_.get(gpi.id_).get(gti.id_).remove((Integer)gi.id_);
		}
		catch (NullPointerException npe)
		{}
	}
	
	public List<GameInfo> getGameInfos()
	{
		return game_info_;
	}

	/**
	 * After this, GetGameList throws until game_info_ is refilled and BuildGameInfoMap and
	 * BuildGameCategoryMap are run again.
	 */
	public void ReInitGameMap()
	{
		game_info_.clear();
		game_info_map_.clear();
		game_category_map_.clear();
	}
}
