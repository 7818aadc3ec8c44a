package com.rennerel.mobileplatform.gameinfo;

/**
 * A difficulty of a game version: its save file (name_, checked against md5_) and the title that
 * the difficulty spinners show.
 */
public class GameDifficultInfo {
	public int id_;
	public String title_;
	public String name_;
	public String md5_;
	public int icon_id_;

	@Override
	public String toString() {
		return title_;
	}
}
