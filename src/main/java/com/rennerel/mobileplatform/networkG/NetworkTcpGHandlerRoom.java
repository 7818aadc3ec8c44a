package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.Gift;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.GameLogic;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Zone;
import com.rennerel.mobileplatform.utils.GameUtil;

/**
 * Static handlers for the notifications of the room the local player is in: gifts, room
 * changes, replays and status, snapshots and achievements.
 */
public class NetworkTcpGHandlerRoom {
    private static final String TAG = "NetworkTcpGHandlerRoom";

    /**
     * The emulator core makes and uploads snapshots itself (Native.uploadSnapShot), so the
     * request is only logged.
     */
    public static void OnRequestMakeRoomSnapShotNtf(Zone.RequestMakeRoomSnapShotNtf message) {
        LogG.d(TAG, "OnRequestMakeRoomSnapShotNtf " + message.toString());
    }

    /**
     * The server changed the local player's state: it is fetched again (RefreshInfo), which
     * updates MPGlobalData.
     */
    public static void OnUpdateLocalStatusNtf(Zone.UpdateLocalStatusNtf message) {
        LogG.d(TAG, "OnUpdateLocalStatusNtf " + message.toString());
        new Handler(Looper.getMainLooper()).post(() -> new NetworkHttpGLobby.RefreshInfo());
    }

    /**
     * A player of the room uploaded replay: an observer of the room fetches the whole replay
     * again and hands it to the core, so its view follows the game.
     */
    public static void OnUploadRoomReplayNtf(Zone.UploadRoomReplayNtf message) {
        LogG.d(TAG, "OnUploadRoomReplayNtf " + message.toString());
        PlayerInfo myself = PlayerInfoManager.Instance().mLocalPlayerInfo;
        if (myself.mRoomId != 0 && myself.mRoomSlot == Attribute.RoomSlot.SLOT_PLAYER_OB) {
            new Handler(Looper.getMainLooper()).post(() -> new NetworkHttpGRoom.GetRoomSnapShotReplay(false, true, false));
        }
    }

    /**
     * A gift was given in the room: the room's chat tells who gave what to whom, and the game
     * screen plays the gift's animation (data_room_gift_message with the gift and its count).
     */
    public static void OnGetPresentGift2PlayerNtf(Zone.PresentGift2PlayerNtf message) {
        LogG.d(TAG, "OnGetPresentGift2PlayerNtf " + message.toString());
        final Gift gift = DataManager.Instance().GetGiftById(message.getPropId());
        final int count = message.getPropCount();
        final String text = NickName(message.getUid()) + " 赠送给 " + NickName(message.getTargetUid())
                + " " + count + " 个 " + gift._name;
        new Handler(Looper.getMainLooper()).post(() -> {
            GameLogic.AddSystemChat(text);
            MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_message, gift, count);
        });
    }

    private static String NickName(int uid) {
        PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(uid);
        return player == null || player.nick_name_ == null ? String.valueOf(uid) : player.nick_name_;
    }

    /**
     * A room of the zone changed: the zone's room list is fetched again, and the screens
     * redraw it on data_room_list_update_.
     */
    public static void OnRoomInfoChangeNtf(Zone.RoomInfoChangeNtf message) {
        LogG.d(TAG, "OnRoomInfoChangeNtf " + message.toString());
        if (GameUtil.IsInZone()) {
            new Handler(Looper.getMainLooper()).post(() -> new NetworkHttpGZone.QueryZoneRoomList());
        }
    }

    /**
     * Achievements are shown by the core's own screens; the quick data is only logged.
     */
    public static void OnAchievementQuickDataNtf(Zone.AchievementQuickDataNtf message) {
        LogG.d(TAG, "OnAchievementQuickDataNtf " + message.toString());
    }

    /**
     * The room's players' frame and checksum reports (NetPlayingInfo) are only logged.
     */
    public static void OnNetPlayingInfoNtf(Zone.NetPlayingInfoNtf message) {
        LogG.d(TAG, "OnNetPlayingInfoNtf " + message.toString());
    }

    public static void OnAchievementEscapeUploadNtf(Zone.AchievementEscapeUploadNtf message) {
        LogG.d(TAG, "OnAchievementEscapeUploadNtf " + message.toString());
    }
}
