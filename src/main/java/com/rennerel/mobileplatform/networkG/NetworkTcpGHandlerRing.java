/*
 * Handles a ring-room queue notice for the client's own room. It first checks that the notice's
 * room id matches this client's room and that room info is available. It may then request a slot
 * change by sending click_slot through the message dispatcher. Finally it finds this player's uid
 * in the ring player list and stores the zero-based position in MPGlobalData.mMyWaitingLineNum,
 * using -1 when the uid is absent. A system chat line is added whenever the position changes.
 */
package com.rennerel.mobileplatform.networkG;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.RoomInfo;
import com.rennerel.mobileplatform.logic.GameLogic;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Zone;
import com.rennerel.mobileplatform.utils.GameUtil;

public class NetworkTcpGHandlerRing {
    private final static String TAG = "NetworkTcpGHandlerRing";

    public static void OnRingRoomNtf(Zone.RingRoomNtf ntf) {
        LogG.d(TAG, "OnRingRoomNtf " + ntf.toString());

        // All four parts of the room id (console, game, zone, room) are passed to IsMyRoom for the
        // match.
        if (!GameUtil.IsMyRoom(ntf.getRoomId().getConsoleId(),
                ntf.getRoomId().getGameId(), ntf.getRoomId().getZoneId(), ntf.getRoomId().getRoomId()))
            return;//不是我的房间

        // Even a matching notice is dropped when no room info is held, so the queue position is
        // not updated then.
        RoomInfo myRoom = GameInfoManager.Instance().GetMyRoomInfo();
        if (myRoom == null)
            return;

        //检查队列
        boolean need_wait = ntf.getNeedChangSlotToOb();
        // The observer request takes precedence; the play flag is read only when no move to
        // observer is needed.
        if (need_wait) {//换到观察位
            MessageDispatcher.Instance().SendMessage(MessageDefine.click_slot, Attribute.RoomSlot.SLOT_PLAYER_OB.getNumber(), false);
        } else {
            boolean need_play = ntf.getNeedChangSlotToPlay();
            if (need_play) {//换到第一个空位
                // The slot from GetPlayableSlot is sent unchanged as the click_slot argument.
                int slot = myRoom.GetPlayableSlot();
                MessageDispatcher.Instance().SendMessage(MessageDefine.click_slot, slot, false);
            }
        }

        //检查自己排第几位
        for (int i = 0; i < ntf.getRingPlayersCount(); i++) {
            Zone.RingPlayer player = ntf.getRingPlayers(i);
            if (player.getUid() == MPGlobalData.mUid) {
                // Positions are zero-based. For example, uid at index 2 stores 2 and shows "第3个",
                // and the chat line appears only when the index differs from the stored one.
                if (MPGlobalData.mMyWaitingLineNum != i) {
                    MPGlobalData.mMyWaitingLineNum = i;
                    GameLogic.AddSystemChat("队列更新,现在排在第" + (i + 1) + "个");
                }
                // Returning here keeps the -1 reset below from overwriting the position just
                // found.
                return;
            }
        }
        // Reached only when the uid is not in the list, which marks the player as not queued.
        MPGlobalData.mMyWaitingLineNum = -1;
    }

}
