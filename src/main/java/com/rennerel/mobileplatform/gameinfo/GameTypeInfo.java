package com.rennerel.mobileplatform.gameinfo;

/**
 * A game type of gametype.xml. id_ is also its position in the list; name_ is the short name
 * (ftg, act, ...) and title_ the text of the type filter button.
 */
public class GameTypeInfo {
	public int id_;
	public String name_;
	public String title_;
}
