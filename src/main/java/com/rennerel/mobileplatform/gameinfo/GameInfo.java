/*
 * Holds one game's settings and the server zones it is offered in, where each zone carries its own
 * versions. The zone lookups walk server_info_ in list order. GetRoms gathers rom names from every
 * version of every zone. UpdateRomInfo checks a set of local rom names first against the game's
 * own rom1_ and rom2_, then against each version, and stores the answer in rom_exists_.
 */
package com.rennerel.mobileplatform.gameinfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GameInfo
{	
	// 游戏玩家数
	public int player_count_ = 0;
	
	// 基本数据
	public int id_;
	public String title_;
	public int gameType_;
	public String name_;
	public String desc_;
	public String rom1_;
	public String rom2_;
	public int BIOS_;
	public int coins_;
	public int auto_a_;
	public int neogeo_;
	public int auto_start_;
	public int visible_;
	public int etype_;
	public int prediction_;
	public int sram_;
	
	public int mobileHide_;
	
	// 本地rom是否存在
	public boolean rom_exists_ = false;
	public boolean online_ = false;
	public boolean single_ = true;
	
	public List<GameZoneInfo> server_info_ = new ArrayList<GameZoneInfo>();
	
	// 按键
	List<String> buttons_ = new ArrayList<String>();

	public GameInfo()
	{
	}
	
	/**
	 * Returns the first zone whose id_ matches, or null when none does.
	 */
	public GameZoneInfo GetServerInfo(int zone_id)
	{
		for (int i = 0; i != server_info_.size(); ++i)
		{
			if (server_info_.get(i).id_ == zone_id)
				return server_info_.get(i);
		}
		
		return null;
	}
	
	/**
	 * Only the first zone with that id is removed, and the break ends the loop at once, so any
	 * later zone with the same id stays in the list.
	 */
	public void RemoveZoneById(int zone_id)
	{
		for (int i = 0; i != server_info_.size(); ++i)
		{
			if (server_info_.get(i).id_ == zone_id)
			{
				server_info_.remove(i);
				break;
			}
		}
	}
	
	/**
	 * True only when some zone with zone_id holds a version with version_id. When several zones
	 * share the id, each one is searched in turn.
	 */
	public boolean checkZoneAndVersion(int zone_id, int version_id)
	{
		for (int i = 0; i < server_info_.size(); i++)
		{
			GameZoneInfo gzi = server_info_.get(i);
			if (zone_id == gzi.id_)
			{
				for (int j = 0; j < gzi.game_versions_.size(); j++)
				{
					if (version_id == gzi.game_versions_.get(j).id_)
						return true;
				}
				
				continue;
			}
		}
		
		return false;
	}
	
	/**
	 * True as soon as one zone is non-null and has a non-empty version list. An empty server_info_
	 * gives false.
	 */
	public boolean checkZoneAndVersion()
	{
		for (int i = 0; i < server_info_.size(); i++)
		{
			GameZoneInfo gzi = server_info_.get(i);
			if (gzi == null || gzi.game_versions_ == null || gzi.game_versions_.isEmpty())
				continue;
			return true;
		}
		
		return false;
	}
	
	public boolean IsFight()
	{
		return 0 == gameType_;
	}
	
	public HashSet<String> GetRoms()
	{
		HashSet<String> roms = new HashSet<String>();
		for (int i = 0; i != server_info_.size(); ++i)
		{
			GameZoneInfo gzi = server_info_.get(i);
			for (int j = 0; j != gzi.game_versions_.size(); ++j)
			{
				GameVersionInfo gvi = gzi.game_versions_.get(j);
				// Empty names and the name "0" are skipped, so a version with rom1_ "a" and rom2_
				// "0" adds only "a". The set also merges names repeated across versions.
				if (!gvi.rom1_.isEmpty() && !gvi.rom1_.equals("0"))
					roms.add(gvi.rom1_);
				if (!gvi.rom2_.isEmpty() && !gvi.rom2_.equals("0"))
					roms.add(gvi.rom2_);
			}
		}
		return roms;
	}
	
	/**
	 * Stops at the first match and sets rom_exists_ to the returned value on every path, so the
	 * field always reflects the last check.
	 */
	public boolean UpdateRomInfo(HashSet<String> roms)
	{
		if (roms.contains(rom1_))
		{
			rom_exists_ = true;
			return rom_exists_;
		}
		if (roms.contains(rom2_))
		{
			rom_exists_ = true;
			return rom_exists_;
		}
		for (int i = 0; i != server_info_.size(); ++i)
		{
			GameZoneInfo gzi = server_info_.get(i);
			for (int j = 0; j != gzi.game_versions_.size(); ++j)
			{
				GameVersionInfo gvi = gzi.game_versions_.get(j);
				if (gvi.CheckRomExists(roms))
				{
					rom_exists_ = true;
					return rom_exists_;
				}
			}
		}
		rom_exists_ = false;

		return rom_exists_;
	}
}
