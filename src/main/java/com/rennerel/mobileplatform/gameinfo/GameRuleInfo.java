package com.rennerel.mobileplatform.gameinfo;

/**
 * A room rule of a zone (id, shown title, value); the rule spinners show the title.
 */
public class GameRuleInfo {
	public int id_;
	public String title_;
	public int value_;

	@Override
	public String toString() {
		return title_;
	}
}
