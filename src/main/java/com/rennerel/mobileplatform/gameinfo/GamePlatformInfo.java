package com.rennerel.mobileplatform.gameinfo;

/**
 * A platform of gameplatform.xml. id_ is also its position in the list (MachineInfo keys the
 * game categories by it); name_ is the short lower-case name (arc, fc, md, ...).
 */
public class GamePlatformInfo {
	public int id_;
	public String name_;
	public String title_;
}
