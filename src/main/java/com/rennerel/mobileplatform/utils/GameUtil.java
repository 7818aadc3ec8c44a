/*
 * Answers questions about where the local player stands: in a zone or room, playing, matching a
 * given uid, room or zone, and what the loaded game's version and type fields hold. Each check
 * reads shared singleton state at call time: the local PlayerInfo from PlayerInfoManager, the
 * current room and zone from GameInfoManager, and the MPGlobalData globals. Results therefore
 * follow whatever those managers last stored.
 */
package com.rennerel.mobileplatform.utils;

import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.gameinfo.RoomInfo;
import com.rennerel.mobileplatform.protobufG.Attribute;

/**
 * 相关游戏状态的工具类
 */
public class GameUtil
{
    // 是否是玩家位
    public static boolean IsPlayingSlot(int slot) {
        // The range is inclusive on the enum numbers, so any slot from SLOT_PLAYER_1 through
        // SLOT_PLAYER_4 counts and values outside it do not.
        return slot >= Attribute.RoomSlot.SLOT_PLAYER_1.getNumber() && slot <= Attribute.RoomSlot.SLOT_PLAYER_4.getNumber();
    }
    // 我是否在游戏中
    public static  boolean IsInPlay(){
        // With no room the check stops here, before the local player's own playing flag is read.
        RoomInfo roomInfo = GameInfoManager.Instance().GetMyRoomInfo();
        if(roomInfo == null)//未进房视为未游戏中
            return false;

        //判断是否在游戏中
        return PlayerInfoManager.Instance().mLocalPlayerInfo.IsPlaying();

    }

    public static boolean IsInMultiPlay(){
        if(!IsInPlay())
            return false;

        // IsInPlay returned true only after finding a room, so the room read here is expected to
        // be non-null.
        return GameInfoManager.Instance().GetMyRoomInfo().IsMultiPlay();
    }

    public static  boolean IsInRoom(){
        return GameInfoManager.Instance().GetMyRoomInfo() != null;
    }

    public static  boolean IsInZone(){
        return GameInfoManager.Instance().GetMyZoneInfo() != null;
    }

    public static boolean IsSelf(int uid){
        return uid == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid;
    }

    public static boolean IsMyRoom(int roomId){
        return PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == roomId;
    }

    public static boolean IsMyZone(int consoleId, int gameId, int zoneId){
        // All three ids must match the local player's, so a different console with the same game
        // and zone ids is not my zone.
        return  (PlayerInfoManager.Instance().mLocalPlayerInfo.mConsoleId == consoleId) && (PlayerInfoManager.Instance().mLocalPlayerInfo.mGameId == gameId) && (PlayerInfoManager.Instance().mLocalPlayerInfo.mZoneId == zoneId);
    }

    public static boolean IsMyRoom(int consoleId, int gameId, int zoneId, int roomId){
        return IsMyZone(consoleId, gameId, zoneId) && IsMyRoom(roomId);
    }
    public static boolean IsRoomInPlay(int roomId){
        PlayerInfo player = PlayerInfoManager.Instance().mLocalPlayerInfo;
        // The room is looked up under the local player's game and zone, so a roomId from another
        // zone finds no room and yields false.
        RoomInfo room = GameInfoManager.Instance().getRoomInfo(player.mGameId, player.mZoneId, roomId);
        if(room == null)
            return false;
        return room.IsInPlay();
    }

    public static boolean IsNeoGeo(){
        if(MPGlobalData.versionInfo == null)
            return false;
        
        if(MPGlobalData.versionInfo.bios_ == 1) {
            return true;
        }
        
        return false;
    }

    public static boolean IsFtg() {
        return MPGlobalData.gameInfo.gameType_ == 0;
    }
}
