/*
 * Client-side model of one game room: its configuration, host, up to four player uids by slot,
 * per-slot status, observers and top-room data. OnUpdate rebuilds it from a full room message and
 * OnUpdateByCreateRoomNtf from a create notification, both going through SetInfoCfg and
 * SetInfoTopRoom; Reset returns it to an idle, empty state. Queries that depend on players, such
 * as GetPlayerCount and UpdateObList, look players up in the PlayerInfoManager singleton, so their
 * answers depend on that registry being current.
 */
package com.rennerel.mobileplatform.gameinfo;

import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Zone;

import java.util.ArrayList;
import java.util.HashSet;

public class RoomInfo {
    /**
     * Sizes mPlayers and slot_status_; toString prints exactly four player entries.
     */
    public static final int max_player = 4;
    public static final int chat_on = 0;
    public static final int chat_off = 1;

    public static final int observer_state_off = 0;
    public static final int observer_state_on = 1;

    public boolean ready_ = false;

    public int m_numLimit_;
    public  String mName;
    public int entity_id_;     /**< room entity */
    public int room_id_;     /**< RoomId */
    public int rule_id_;     /**< 牌局规则id */
    public int rule_value_;     /**< 规则值 */
    public int version_id_; /**< 版本 */
    public  int difficult_id_;

    public  int host_uid_;     /**< host id */
    public Boolean mNeedPassword;
    public int status_; /**< 房间状态 */
    public Attribute.RoomStatus mStatus; /**< 房间状态 */
    /**
     * Indexed by slot number; 0 marks an empty slot.
     */
    public int[] mPlayers = new int[max_player]; /**< 玩家的uid */
    public HashSet<Integer> obList = new HashSet<Integer>(); // 观战的uid

    // 房间中主持人设置的信息
    public Attribute.ObStatus mObserverStatus;
    public Attribute.ChatStatus mChatStatus;
    public String game_data_;

    public int[] slot_status_ = new int[max_player];
    public int[] slot_win_loss_ = new int[2];
    public int player_num_;
    public  String[] win_loss_name_ = new String[2];
    static class ObserverStatic
    {
    }
    public int need_password_;
    public int num_limit_;

    // avg
    public double max_observer_rate_;
    ObserverStatic   avg_observer_rate_static_;
    ObserverStatic   max_observer_rate_static_;

    public int observer_num_;
    public int first_observer_slot_uid_;
    public ArrayList<ObserverStatic> observer_rate_by_minute_ = new ArrayList<ObserverStatic>();

    public boolean is_in_pause_;
    public boolean is_in_pause_2_;
    public int pause_start_;
    public int   pause_time_;

    @Override
    public  String toString()
    {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("id:").append(room_id_).append(" player_num_:").append(player_num_)
                .append(" host uid:").append(host_uid_).append(" players:").
                append(mPlayers[0]).append(",").append(mPlayers[1]).append(",").
                append(mPlayers[2]).append(",").append(mPlayers[3]);

        return stringBuffer.toString();
    }


    /**
     * Inner class that copies the top-room fields; with a null message every field keeps its
     * default, leaving top_roomid_ at 0 so IsTopRoom reports false.
     */
    public class TopRoom {
        public int top_roomid_;
        public int top_room_owner_uid_;
        public String top_room_owner_nickname_;
        public long top_room_expire_time_;

        public TopRoom(Zone.TopRoomInfo topRoom) {
            if(topRoom != null) {
                top_roomid_ = topRoom.getTopRoomId();
                top_room_owner_uid_ = topRoom.getTopRoomOwnerUid();
                top_room_owner_nickname_ = topRoom.getTopRoomOwnerNickname();
                top_room_expire_time_ = topRoom.getTopRoomExpireTime();
            }
        }
    }

    public TopRoom topRoom = null;

    /**
     * info must be non-null. zoneInfo may be null, in which case m_numLimit_ keeps its previous
     * value.
     */
    public void OnUpdate(Zone.RoomInfo info, GameZoneInfo zoneInfo) {

        room_id_ = info.getId();
        host_uid_ = info.getHostUid();

        // cfg
        SetInfoCfg(info.getCfg());

        //top room
        SetInfoTopRoom(info.getTopRoom());

        // status
        mStatus = info.getStatus();

        // Copies at most four slot statuses; slots beyond the message's count keep their old
        // values.
        for(int i = 0; i < info.getSlotStatusCount() && i < 4; ++i) {
            slot_status_[i] = info.getSlotStatusValue(i);
        }

        // Reallocating clears every slot, so a slot missing from the player list reads 0
        // afterwards; each player's slot value is used directly as the array index.
        mPlayers = new int[max_player];
        for(int i = 0; i < info.getPlayerListCount();++i)
        {
            Game.RoomPlayerOne rpo = info.getPlayerList(i);

            int slotValue = rpo.getSlotValue();
            mPlayers[slotValue] = rpo.getUid();
        }

        // Reads exactly two win/loss entries and renders them into game_data_; for example, 3 and
        // 1 become "3 : 1".
        slot_win_loss_[0] = info.getWinLoss(0);
        slot_win_loss_[1] = info.getWinLoss(1);

        // Observers are rebuilt as a set, so a uid listed twice appears once, while observer_num_
        // still counts the raw list entries.
        obList = new HashSet<Integer>();
        for (int i = 0; i < info.getObListCount(); i++ ) {
            Game.RoomPlayerOne rpo =info.getObList(i);
            obList.add(rpo.getUid());
        }

        observer_num_ = info.getObListCount();

        game_data_ = String.valueOf(slot_win_loss_[0]) + " : "+ String.valueOf(slot_win_loss_[1]);

        if (zoneInfo != null) {
            m_numLimit_ = zoneInfo.slot_;
        }
    }

    public void SetInfoCfg(Zone.RoomCfgInfo cfg) {
        mNeedPassword= cfg.getHasPassword();
        mName = cfg.getRoomName();
        version_id_ = cfg.getVersionId();
        difficult_id_ = cfg.getDifficultId();
        rule_id_ = cfg.getRuleId();
        rule_value_ = cfg.getRuleValue();
        mObserverStatus = cfg.getObStatus();
        mChatStatus = cfg.getChatStatus();
    }

    public void SetInfoTopRoom(Zone.TopRoomInfo topRoomInfo) {
        // Always assigns a new TopRoom, so topRoom is non-null after any update, even when
        // topRoomInfo is null.
        topRoom = new TopRoom(topRoomInfo);

    }

    /**
     * Handles the case where only a create notification is known: status is forced to gaming,
     * every slot is opened, and only the creator's uid is placed, at the slot the notification
     * names.
     */
    public void OnUpdateByCreateRoomNtf(Zone.CreateRoomNtf crn, GameZoneInfo zoneInfo) {
        room_id_ = crn.getRoomId().getRoomId();
        host_uid_ = crn.getUid();

        // cfg
        SetInfoCfg(crn.getCfg());

        //top room
        SetInfoTopRoom(crn.getTopRoom());

        // status
        mStatus = Attribute.RoomStatus.RS_GAMING;

        for(int i = 0; i < max_player; ++i) {
            slot_status_[i] = Attribute.SlotStatus.SS_OPEN.getNumber();
        }

        //pb 中没有Players 这个字段，这里需要自填一个
        mPlayers = new int[max_player];
        mPlayers[crn.getSlotValue()] = crn.getUid();

        // The creator's mRoomSlot is updated only if the manager already knows that uid; when the
        // slot is a player slot, IsPlaying then returns true for them.
        PlayerInfo p = PlayerInfoManager.Instance().GetPlayer(crn.getUid());
        if(p != null)
        {
            p.mRoomSlot = crn.getSlot();
        }

        obList = new HashSet<Integer>();

        if (zoneInfo != null) {
            m_numLimit_ = zoneInfo.slot_;
        }

    }

    /**
     * Room id, host, config, top room and m_numLimit_ are kept; only status, slot statuses, seated
     * uids and observers are cleared.
     */
    public void Reset() {
        mStatus = Attribute.RoomStatus.RS_IDLE;

        for(int i = 0; i < max_player; ++i) {
            slot_status_[i] = Attribute.SlotStatus.SS_OPEN.getNumber();
            if(mPlayers!=null)
                mPlayers[i] = 0;
        }

        if(obList != null)
            obList.clear();

    }

    /**
     * Slots outside 0 to 3 are ignored instead of throwing.
     */
    public void SetSlotUid(int slot, int uid) {
        if (slot >= 0 && slot < max_player) {
            mPlayers[slot] = uid;
        }
    }

    public void UpdateObList() {
        // Iterates a clone, so removing from obList inside the loop does not raise
        // ConcurrentModificationException; uids with no registered player stay in the set.
        for (int uid_ : (HashSet<Integer>)obList.clone()) {
            PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(uid_);
            if (player != null) {
                // 如果退出座位，则将该玩家移除obList中
                if (player.mRoomSlot != Attribute.RoomSlot.SLOT_PLAYER_OB && obList.contains(uid_)) {
                    obList.remove(uid_);
                }
            }
        }
    }

    public boolean IsHost(int uid) {
        return uid == host_uid_;
    }

    /**
     * Checks every slot; passing 0 returns true whenever any slot is empty.
     */
    public boolean IsOnSlot(int uid) {
        for (int i = 0; i < mPlayers.length; ++i) {
            if (mPlayers[i] == uid) {
                return true;
            }
        }
        return false;
    }

    public boolean IsMultiPlay() {
        return GetPlayerCount() >= 2;
    }

    public boolean IsInPlay() {
        return GetPlayerCount() >= 1;
    }

    /**
     * A slot counts only when the manager knows its uid and that player's mRoomSlot is a player
     * slot, so a uid left in mPlayers for an unregistered player is not counted. IsMultiPlay and
     * IsInPlay compare this count against 2 and 1.
     */
    public int GetPlayerCount() {
        int v = 0;
        for (int i = 0; i < mPlayers.length; ++i) {
            int uid = mPlayers[i];
            PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(uid);
            if (player != null && player.IsPlaying()) {
                ++v;
            }
        }
        return v;
    }

    /**
     * Returns the index of the first occupied slot below m_numLimit_, or else SLOT_PLAYER_MAX's
     * number. For mPlayers {0, 42, 0, 0} and a limit of 4 it returns 1, and a limit of 0 always
     * gives the fallback.
     */
    public int GetPlayableSlot() {
        int limit = m_numLimit_;
        int def = Attribute.RoomSlot.SLOT_PLAYER_MAX.getNumber();

        for (int i = 0; i < mPlayers.length && i < limit; ++i) {
            if (mPlayers[i] != 0) {
                return i;
            }
        }
        return def;
    }

    public boolean IsTopRoom() {
        // topRoom is null only before the first update; after that, a top_roomid_ of 0 means the
        // room is not a top room.
        if (topRoom == null) {
            return false;
        } else {
            if (topRoom.top_roomid_ != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public TopRoom GetTopRoom() {
        return topRoom;
    }
}
