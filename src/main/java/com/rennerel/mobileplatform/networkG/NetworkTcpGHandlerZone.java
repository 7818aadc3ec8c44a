/*
 * Applies zone and room notifications from the server to the shared game-info singletons and then
 * tells the UI through MessageDispatcher. Some notices are sent directly and others are posted to
 * the main looper. Each static handler takes one decoded protobuf message and looks up the zone,
 * room or player it concerns. It changes that cached state on the calling thread and hands only
 * the dispatch to the main thread. Seat changes in the local room are also pushed to
 * MobilePlatformInterface.SetRoomSlotUid with a change type. Run statistics from two handlers
 * build up in DataManager and are flushed as a system chat line once a player's record is full.
 */
package com.rennerel.mobileplatform.networkG;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.gameinfo.RoomInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.GameLogic;
import com.rennerel.mobileplatform.logic.TaskBase;
import com.rennerel.mobileplatform.logic.TaskManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Zone;
import com.rennerel.mobileplatform.utils.GameUtil;
import com.rennerel.mobileplatform.utils.UIUtils;

public class NetworkTcpGHandlerZone {
    private static final String TAG = "NetworkTcpGHandlerZone";

    /**
     * ADD and UPDATE both create the player record the first time a uid is seen, then refresh it
     * with the console, game and zone ids from the message plus that change's player and
     * tournament data. Only ADD also lists the player in the zone, so an UPDATE for an unlisted
     * uid refreshes the record without listing it. DEL removes the uid from the zone only, and the
     * record stays in PlayerInfoManager.
     */
    public static void OnPlayerInOutZoneNtf(Game.PlayerInOutZoneNtf message) {
        LogG.d(TAG, "OnPlayerInOutZoneNtf " + message.toString());
        GameZoneInfo zone_info = GameInfoManager.Instance().GetZoneInfo(message.getGameId(), message.getZoneId());
        for (int i = 0; i < message.getPlayersCount(); ++i) {
            Game.ZonePlayerChange change = message.getPlayers(i);

            if (change.getCt() == Attribute.ChangeType.CT_ADD || change.getCt() == Attribute.ChangeType.CT_UPDATE) {
                PlayerInfo player_info = PlayerInfoManager.Instance().GetPlayer(change.getUid());
                if (player_info == null) {
                    // The new record is registered before SetInfo fills it, so the manager and the
                    // zone end up holding the same object.
                    player_info = new PlayerInfo(change.getUid());
                    PlayerInfoManager.Instance().AddPlayer(player_info);
                }

                player_info.SetInfo(message.getConsoleId(), message.getGameId(), message.getZoneId(),
                        change.getPlayer(), change.getTournament());

                if (change.getCt() == Attribute.ChangeType.CT_ADD) {
                    zone_info.AddPlayer(player_info);
                }
            } else if (change.getCt() == Attribute.ChangeType.CT_DEL) {
                zone_info.DelPlayer(change.getUid());
            }
        }
    }

    /**
     * DEL of the local player first raises the room-destroy notice and clears the room password.
     * For a known leaver in the local room, the native seat is cleared and the record's slot
     * becomes undefined. The UI is then told either that a seated player left or that an observer
     * left. Other change types only copy the new slot, and an ADD by someone else in the local
     * room raises an observer-join notice.
     */
    public static void OnPlayerInOutRoomNtf(Game.PlayerInOutRoomNtf message) {
        LogG.d(TAG, "OnPlayerInOutRoomNtf " + message.toString());
        PlayerInfo myself = PlayerInfoManager.Instance().mLocalPlayerInfo;

        for (int i = 0; i < message.getPlayersCount(); ++i) {
            Game.RoomPlayerChange change = message.getPlayers(i);

            PlayerInfo player_info = PlayerInfoManager.Instance().GetPlayer(change.getUid());
            if(change.getCt() == Attribute.ChangeType.CT_DEL){
                if(change.getUid() == myself.mUid){
                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_destory,null,null);
                MPGlobalData.roomPass = "";
                }

                if (player_info != null) {
                    int room_id = message.getRoomId().getRoomId();
                    // This returns rather than continuing, so the remaining changes in the same
                    // message are not applied once a DEL names a room other than the local one.
                    if(room_id!=myself.mRoomId)
                        return;
                    Attribute.RoomSlot old_room_slot = player_info.mRoomSlot;
                    // Uid 0 empties the seat, and change type 4 marks a leave. The current slot is
                    // passed both as the seat and as the old seat.
                    com.rennerel.mobileplatform.binding.MobilePlatformInterface
                            .Instance().SetRoomSlotUid(player_info.mRoomSlot.getNumber(), 0,
                                    false,4,
                                    old_room_slot.getNumber());
                    // This is true only when the leaver sat in SLOT_PLAYER_OB. It has to be read
                    // before mRoomSlot is reset below, or every leaver would look like a
                    // non-observer.
                    boolean ob_is_quit = false;
                    if(player_info.mRoomSlot != Attribute.RoomSlot.SLOT_PLAYER_OB){
                        ob_is_quit = false;
                    }
                    else {
                        ob_is_quit = true;
                    }
                    player_info.mRoomSlot = Attribute.RoomSlot.SLOT_UNDEFINED;

                    // These are copied into finals because the runnable reads them later on the
                    // main thread.
                    final int piUid  = player_info.mUid;
                    final int rootmid = room_id;
                    if (!ob_is_quit) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putInt(BundleParameterDefine.user_id_, piUid);
                                // A leaving seated player is reported with slot 255 instead of a
                                // real seat index.
                                bundle.putInt(BundleParameterDefine.slot_, 255);
                                bundle.putInt(BundleParameterDefine.room_id_, rootmid);
                                LogG.d(TAG, "slotDebugger OnPlayerInOutRoomNtf: uid" + piUid + " slot: 255 rootmid:"+rootmid);
                                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_change_player_simple, bundle, null);
                            }
                        });
                    }

                    boolean is_ob_quit = ob_is_quit;
                    int room_id_in_out_ob = room_id;
                    // The local player's own observer leave raises no notice. The second argument
                    // is 0 for a leave, against 1 for a join below.
                    if (is_ob_quit && room_id_in_out_ob == myself.mRoomId && player_info.mUid != myself.mUid) {
                        final int ob_id_tmp = player_info.mUid;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_in_out_ob,0,ob_id_tmp));
                    }
                }
            }
            else {
                if (player_info != null) {
                    // The slot is overwritten for both ADD and UPDATE. A uid that
                    // PlayerInfoManager does not know is skipped entirely, since nothing here
                    // creates the record.
                    player_info.mRoomSlot = (change.getPlayer().getSlot());
                    if (change.getCt() == Attribute.ChangeType.CT_ADD) {
                        int room_id = message.getRoomId().getRoomId();
                        if (room_id == myself.mRoomId && player_info.mUid != myself.mUid) {
                            final int ob_id_tmp = player_info.mUid;
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_in_out_ob,1,ob_id_tmp));
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing happens without a current zone. The room list update is sent synchronously on the
     * calling thread. The extra UI refresh is sent only while a Follow task is running.
     */
    public static void OnCreateRoomNtf(Zone.CreateRoomNtf message) {
        LogG.d(TAG, "OnCreateRoomNtf " + message.toString());
        GameZoneInfo zone_info = GameInfoManager.Instance().GetMyZoneInfo();
        if (zone_info == null)
            return;

        RoomInfo room_info = new RoomInfo();
        room_info.OnUpdateByCreateRoomNtf(message, zone_info);
        zone_info.UpdateRoom(room_info);
        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_list_update_, null, null);
        if(TaskManager.Instance().IsTaskRunning(TaskBase.TaskType.Follow)){
            MessageDispatcher.Instance().SendMessage(MessageDefine.ui_refresh_room_list, null, null);
        }
    }

    /**
     * The room is not removed from the zone. It is reset in place, so its list entry stays and
     * only its contents are cleared.
     */
    public static void OnCloseRoomNtf(Zone.CloseRoomNtf message) {
        LogG.d(TAG, "OnCloseRoomNtf " + message.toString());
        GameZoneInfo zone_info = GameInfoManager.Instance().GetMyZoneInfo();
        if (zone_info == null)
            return;

        RoomInfo room_info = zone_info.GetRoom(message.getRoomId().getRoomId());
        if (room_info == null)
            return;

        room_info.Reset();

        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_list_update_, null, null);
    }

    /**
     * Only action 2 writes the cached slot status, using the message's slot as the array index.
     * Every action, whether or not the room is cached here, is forwarded to the UI with its action
     * and slot.
     */
    public static void OnChangeRoomSettingNtf(Zone.ChangeRoomSettingNtf message) {
        LogG.d(TAG, "OnChangeRoomSettingNtf " + message.toString());
        RoomInfo room_info = GameInfoManager.Instance().getRoomInfo(message.getRoomId().getGameId(), message.getRoomId().getZoneId(), message.getRoomId().getRoomId());
        if (room_info == null)
            return;

        if (message.getAction() == 2) {
            room_info.slot_status_[message.getSlot()] = message.getSlotStatusValue();
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post( () -> {
            MessageDispatcher.Instance().SendMessage(MessageDefine.update_room_setting,message.getAction(),message.getSlot());
        });
    }

    /**
     * The counts are stored at index 0 for P1 and index 1 for P2 when the room is cached. Whether
     * the score is shown depends only on IsMyRoom, not on that cache.
     */
    public static void OnWinLossChangeNtf(Zone.WinLossChangeNtf message) {
        LogG.d(TAG, "OnWinLossChangeNtf " + message.toString());

        RoomInfo room_info = GameInfoManager.Instance().getRoomInfo(message.getRoomId().getGameId(), message.getRoomId().getZoneId(), message.getRoomId().getRoomId());
        if (room_info == null)
            ;
        else {
            room_info.slot_win_loss_[0] = message.getP1Win();
            room_info.slot_win_loss_[1] = message.getP2Win();
        }

        boolean need_show_score = false;

        if(GameUtil.IsMyRoom(message.getRoomId().getRoomId())){
            need_show_score = true;
        }

        final boolean show_score = need_show_score;

        if (show_score) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_score,message.getP1Win(),message.getP2Win()));
        }
    }

    /**
     * The old slot defaults to SLOT_IDLE when the uid is not in the current zone. For example, an
     * unknown player taking a playing seat counts as entering play.
     */
    public static void OnChangeRoomSlotNtf(Zone.ChangeRoomSlotNtf message) {
        LogG.d(TAG, "OnChangeRoomSlotNtf " + message.toString());
        GameZoneInfo zone_info = GameInfoManager.Instance().GetMyZoneInfo();
        int old_room_slot = (Attribute.RoomSlot.SLOT_IDLE.getNumber());
        if (zone_info == null)
            return;

        PlayerInfo player_info = zone_info.FindPlayer(message.getUid());
        if (player_info != null) {
            old_room_slot = (player_info.mRoomSlot.getNumber());
            // The zone record takes the new slot before the room check, so it follows the move
            // even when the change is for another room.
            player_info.mRoomSlot = (Attribute.RoomSlot.forNumber(message.getSlot()));
        }

        RoomInfo room_info = GameInfoManager.Instance().GetMyRoomInfo();

        final int uid = message.getUid();
        final int slot = message.getSlot();

        // A player in no room yet (its enter reply still on the way) has no room this change is about.
        if (room_info != null && message.getRoomId().getRoomId() == room_info.room_id_) {
            // host_uid_ is set when the flag is present but is never cleared here when it is
            // absent.
            room_info.SetSlotUid(message.getSlot(), message.getUid());
            if (message.getIsHost()) {
                room_info.host_uid_ = (uid);
            }

            // The change type is 1 when moving from a non-playing seat to a playing one, 3 between
            // two playing seats, 2 when leaving a playing seat, and 0 when neither seat is
            // playing.
            int change_type = 0;

            if (GameUtil.IsPlayingSlot(slot)) {
                if (!GameUtil.IsPlayingSlot(old_room_slot)) {
                    change_type = 1;
                } else {
                    change_type = 3;
                }
            } else if (GameUtil.IsPlayingSlot(old_room_slot)) {
                change_type = 2;
            }
            else {
                change_type = 0;
            }

            MobilePlatformInterface.Instance().SetRoomSlotUid(slot, uid,
                    message.getIsHost(), change_type,
                    old_room_slot);

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_list_update_, null, null);
                    Bundle bundle = new Bundle();
                    bundle.putInt(BundleParameterDefine.user_id_, uid);
                    bundle.putInt(BundleParameterDefine.slot_, slot);
                    bundle.putInt(BundleParameterDefine.room_id_, message.getRoomId().getRoomId());
                    PlayerInfoManager.Instance().GetPlayer(uid);
                    MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_change_player_simple, bundle, null);

                    // Slots 0 to 3 get chat string type 3, and any other slot gets type 4.
                    if (slot >= 0 && slot < 4) {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_message,
                                UIUtils.getChatSystemStr(true, 3, uid), null);
                    }
                    else {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_message,
                                UIUtils.getChatSystemStr(true, 4, uid), null);
                    }
                }
            });
        }
    }

    /**
     * The native game status is set only while a local room is known. The message fields are
     * passed through unchanged.
     */
    public static void OnChangeRoomGameStatusNtf(Zone.ChangeRoomGameStatusNtf message) {
        LogG.d(TAG, "OnChangeRoomGameStatusNtf " + message.toString());
        RoomInfo room_info = GameInfoManager.Instance().GetMyRoomInfo();
        if (room_info == null)
            ;
        else {
            MobilePlatformInterface.Instance().SetGameStatus(message.getSlot(), message.getUid(), message.getPlayType(),
                    message.getJoinType(), message.getNetPlayType(), message.getIsHost());
        }
    }

    /**
     * The snapshot replay is fetched only for upload type 1, when someone else uploaded it and the
     * local player is playing. The object is built just for what its constructor does.
     */
    public static void OnUploadRoomSnapShotNtf(Zone.UploadRoomSnapShotNtf message) {
        LogG.d(TAG, "OnUploadRoomSnapShotNtf " + message.toString());

        PlayerInfo myself = PlayerInfoManager.Instance().mLocalPlayerInfo;

        if (message.getUploadType() == 1 && message.getUploaderUid() != myself.mUid && myself.IsPlaying()) {
            new NetworkHttpGRoom.GetRoomSnapShotReplay(true, false, true);
        }
    }

    /**
     * The run counters are stored first. The full check, chat line and removal are then done while
     * holding the lock on this player's run record, so those three steps happen together against
     * any other code locking the same record.
     */
    public static void OnPlayerExtraInfoNtf(Zone.PlayerExtraInfoNtf message) {
        LogG.d(TAG, "OnPlayerExtraInfoNtf " + message.toString());
        final int playerId = message.getUid();
        int runAllCount = message.getRunInfo().getRunAllCount();
        long lastRunTime = message.getRunInfo().getLastRunTime();
        boolean isRunNoConsequence = message.getRunInfo().getIsRunNoConsequence();
        int runNoConsequenceCountMax = message.getRunInfo().getRunNoConsequenceCountMax();
        int runNoConsequenceCountNow = message.getRunInfo().getRunNoConsequenceCountNow();

        DataManager.Instance().handelPlayerRunInfo(playerId,runAllCount,lastRunTime,isRunNoConsequence,runNoConsequenceCountMax,runNoConsequenceCountNow);

        synchronized (DataManager.Instance().GetPlayerRunInfo(playerId)) {
            if (DataManager.Instance().PlayerRunInfoIsFull(playerId)) {
                GameLogic.AddSystemChat(DataManager.Instance().GetPlayerRunInfoMsg(playerId));
                DataManager.Instance().removePlayerRunInfo(playerId);
            }
        }
    }

    /**
     * Only a P1-run or P2-run result is counted, and other results return at once. is_uid0 picks
     * which of the two uids is the runner, and that player's record is the one checked and
     * flushed.
     */
    public static void OnRoomPlayNtf(Zone.RoomPlayNtf message){
        int uid0 = message.getRoomPlayResult().getP1Uid();
        int uid1 = message.getRoomPlayResult().getP2Uid();
        int result_value = message.getRoomPlayResult().getResultValue();
        boolean is_uid0 = false;
        if(result_value == Attribute.GameResult.GR_P1_RUN.getNumber()){
            is_uid0 = true;
        }else if(result_value == Attribute.GameResult.GR_P2_RUN.getNumber()){
            is_uid0 = false;
        }else {
            return;
        }
        DataManager.Instance().handelPlayerRunInfo(uid0,uid1,is_uid0);
        int playerId = is_uid0?uid0:uid1;

        synchronized (DataManager.Instance().GetPlayerRunInfo(playerId)){
            if(DataManager.Instance().PlayerRunInfoIsFull(playerId)){
                GameLogic.AddSystemChat(DataManager.Instance().GetPlayerRunInfoMsg(playerId));
                DataManager.Instance().removePlayerRunInfo(playerId);
            }
        }
    }
}
