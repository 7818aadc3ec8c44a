package com.rennerel.mobileplatform.gameinfo;

/**
 * An entry of a zone's showcase room list (GameZoneInfo.zb_rooms). Nothing fills or reads the
 * list's entries yet, so it carries no fields.
 */
public class ZhuangbiRoom {
}
