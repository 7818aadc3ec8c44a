/*
 * Applies a ChangeInfoNtf to local state. Each ResourceChange in the list is switched on its kind
 * and written to either the global ticket value or one field of the local player's info. String
 * data is read only for the nickname; every other kind reads the 32-bit value. Kinds that are not
 * listed are skipped silently.
 */
package com.rennerel.mobileplatform.networkG;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.protobufG.Game;

public class NetworkTcpGHandlerGame {
    private final static String TAG = "NetworkTcpGHandlerGame";

    public static void OnChangeInfoNtf(Game.ChangeInfoNtf ntf) {
        LogG.d(TAG, "OnChangeInfoNtf " + ntf.toString());
        Game.ChangeInfo __change = ntf.getChange();
        if (__change != null) {
            // Changes are applied in list order, so if two entries share a kind, the later one
            // wins.
            for (int i = 0; i < __change.getResCount(); i++) {
                Game.ResourceChange res = __change.getRes(i);
                switch (res.getRes()) {
                    case TICKET://玉币变化
                        // Tickets go through SetTicket with a source tag instead of a direct field
                        // write, unlike every other kind here.
                        MPGlobalData.SetTicket(res.getVal32(), "OnChangeInfoNtf");
                        break;
                    case NICKNAME://昵称变化
                        // Nickname is the only kind that reads getValStr; the others read
                        // getVal32.
                        PlayerInfoManager.Instance().mLocalPlayerInfo.nick_name_ = res.getValStr();
                        break;
                    case TITLE://头衔变化
                        PlayerInfoManager.Instance().mLocalPlayerInfo.title_id_ = res.getVal32();
                        break;
                    case LEVEL://等级变化
                        PlayerInfoManager.Instance().mLocalPlayerInfo.level_ = res.getVal32();
                        break;
                    case AVATAR://头像变化
                        PlayerInfoManager.Instance().mLocalPlayerInfo.avatar_id_ = res.getVal32();
                        break;
                    case BG://房间背景变化
                        PlayerInfoManager.Instance().mLocalPlayerInfo.bg_id_ = res.getVal32();
                        break;
                    case GENDER://性别变化
                        PlayerInfoManager.Instance().mLocalPlayerInfo.gender_ = res.getVal32();
                        break;
                    case VIP_LEVEL://VIP等级变化
                        PlayerInfoManager.Instance().mLocalPlayerInfo.vip_ = res.getVal32();
                        break;
                    case EXP://经验值变化
                        PlayerInfoManager.Instance().mLocalPlayerInfo.exp_ = res.getVal32();
                        break;
                    // Resource kinds not listed above leave all state untouched.
                    default:
                        break;
                }
            }
        }
    }
}
