package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.logic.GameLogic;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Zone;
import com.rennerel.mobileplatform.utils.GoActivityUtils;

/**
 * Static handlers for the tournament zone's notifications: game results and quick-game matching.
 */
public class NetworkTcpGHandlerTournament {
    private static final String TAG = "NetworkTcpGHandlerTournament";

    /**
     * A tournament game ended: the zone's players are queried again, which brings the new
     * tournament scores, then the room list, and shows the local score in the chat.
     */
    public static void OnTournamentGameResultNtf(Zone.TournamentGameResultNtf message) {
        LogG.d(TAG, "OnTournamentGameResultNtf " + message.toString());
        new Handler(Looper.getMainLooper()).post(() -> new NetworkHttpGZone.QueryZonePlayerList());
    }

    /**
     * The state of the quick-game matching that QuickGame(1) started. A match ends the waiting
     * and enters the room the server found (room id 0 with just_get_room_id); an abort ends the
     * waiting; both close the waiting cover of the room list.
     */
    public static void OnQuickGameNtf(Zone.QuickGameNtf message) {
        LogG.d(TAG, "OnQuickGameNtf " + message.toString());
        final Attribute.QuickGameStatus status = message.getStatus();
        if (status == Attribute.QuickGameStatus.QGS_WAITING) {
            MPGlobalData.SetIsInQuickGame(true);
            return;
        }
        if (status != Attribute.QuickGameStatus.QGS_MATCH_SUCCESS && status != Attribute.QuickGameStatus.QGS_ABORT) {
            return;
        }
        MPGlobalData.SetIsInQuickGame(false);
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageDispatcher.Instance().SendMessage(MessageDefine.room_list_close_fit_cover, null, null);
            if (status == Attribute.QuickGameStatus.QGS_MATCH_SUCCESS) {
                GameLogic.AddSystemChat("匹配成功");
                GoActivityUtils.go_game_room(0, false, true);
            } else {
                GameLogic.AddSystemChat("匹配已中止");
            }
        });
    }
}
