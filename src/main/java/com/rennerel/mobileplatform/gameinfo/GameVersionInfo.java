/*
 * Describes one playable version of a game: rom names and checksums, emulator settings read from
 * the zone config, and its difficulty entries. GetDifficultInfo finds a difficulty by id, and
 * CheckRomExists reports whether either rom name is in a given set of names.
 */
package com.rennerel.mobileplatform.gameinfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GameVersionInfo {

	public int id_;
	public String title_;
	public String name_;
	public String rom1_;
	public String rom2_;
	public String rom1Md5_;
	public String rom2Md5_;
	public String provider_;
	public int buttons_;
	public int bios_;
	
	public String ips_;
	public String ipsPatch_;

	public int mobileHide_;
	public String cpu_core_;
	public boolean online_ = false;
	public boolean single_ = true;
	
	public int CpuSpeed;
	public int UseDefaultRefreshRate;
	public int ResetEnable;
	public int DiagEnable;
	public int SkipReadFirstSnapShot;
	public int SkipRomCheckCrc;
	
	public int server_id_;
	
	public boolean mobile_hide_ = false;
	
	public List<GameDifficultInfo> game_difficult_info_ = new ArrayList<GameDifficultInfo>();
	@Override
	public String toString() {
		// Lists that render this object show its title.
		return title_;
	}
	
	/**
	 * Returns the first difficulty whose id_ matches, or null when none does.
	 */
	public GameDifficultInfo GetDifficultInfo(int id)
	{
		for (int i = 0; i != game_difficult_info_.size(); ++i)
		{
			if (game_difficult_info_.get(i).id_ == id)
				return game_difficult_info_.get(i);
		}
		
		return null;
	}
	
	/**
	 * True when rom1_ or rom2_ is in the set, checking rom1_ first.
	 */
	public boolean CheckRomExists(HashSet<String> roms)
	{
		if (roms.contains(rom1_))
			return true;
		if (roms.contains(rom2_))
			return true;
		return false;
	}
}
