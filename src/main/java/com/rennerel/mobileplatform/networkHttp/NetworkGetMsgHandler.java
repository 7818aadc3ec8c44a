/*
 * Turns pushed server messages into local state changes and UI events. One lazily created instance
 * keeps a map from protocol id to handler; MsgRegister fills it by reflecting over the public
 * static nested classes, so Initialize must run before OnGetMsg or every message is logged as
 * unhandled. OnGetMsg splits the raw text on '|', passes the pieces through
 * NetworkUtils.ProcessRecvMsg and routes each resulting JSON string by CmdId to a handler with
 * source 0. Each handler takes an error path when Result is non-zero, otherwise reads the payload
 * and updates PlayerInfoManager or sends MessageDispatcher events. The chat, reset, score and
 * mid-way join handlers read mLocalPlayerInfo, which the basic-info handler sets.
 */
package com.rennerel.mobileplatform.networkHttp;

import android.os.Bundle;
import android.util.Base64;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.RoomNetGlobalData;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.netowrk.NetworkClient;
import com.rennerel.mobileplatform.netowrk.PlayerInfo;
import com.rennerel.mobileplatform.netowrk.PlayerInfoManager;
import com.rennerel.mobileplatform.netowrk.ProtocolDefine;
import com.rennerel.mobileplatform.utils.ClassUtils;
import com.rennerel.mobileplatform.utils.NetworkUtils;
import com.rennerel.mobileplatform.utils.UIUtils;

import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkGetMsgHandler
{
    /**
     * Keyed by protocol id; a second class mapping to the same id replaces the first, since put
     * overwrites.
     */
    HashMap<Integer, IHttpCallback> handlers_ = new HashMap<>();

    private static NetworkGetMsgHandler instance_;

    /**
     * Created on the first call; later calls return the same instance and so the same handler map.
     */
    public static NetworkGetMsgHandler Instance()
    {
        if (instance_ == null)
            instance_ = new NetworkGetMsgHandler();
        return instance_;
    }

    public void Initialize()
    {
        MsgRegister();
    }

    // Every public static nested class is registered under the protocol id matching its name.
    public void MsgRegister()
    {
        Class[] classes = this.getClass().getClasses();

        for (Class sub : classes)
        {
            // The static test leaves out inner classes, which cannot be constructed without an
            // enclosing instance.
            if ((sub.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC &&
                    ((sub.getModifiers() & Modifier.STATIC) == Modifier.STATIC))
            {
                // The simple class name is the lookup key, so renaming a handler class changes or
                // loses its registration.
                Integer id = ProtocolDefine.GetID(sub.getSimpleName());
                if (id != null)
                {
                    // Each id gets one handler object, reused for every message with that id.
                    IHttpCallback handler = (IHttpCallback) ClassUtils.CreateInstance(sub);
                    handlers_.put(id, handler);
                }
                else
                {
                    // An unmatched class stays unregistered; this log line is the only trace of
                    // it.
                    LogG.d(this.getClass().getSimpleName(), String.format("Unknown packet handler:%s", sub.getSimpleName()));
                }
            }
        }
    }


    /**
     * One raw string may carry several messages; each is parsed and dispatched on its own, in
     * order.
     */
    public void OnGetMsg(String getMessage)
    {
        LogG.d("NetworkGetMsgHandler0", getMessage);
        // The bar is escaped because split takes a regex; e.g. "a|b" gives two pieces before they
        // go through ProcessRecvMsg.
        String messages[] = NetworkUtils.ProcessRecvMsg(getMessage.split("\\|"));
        for (int i = 0; i < messages.length; i++)
        {
            LogG.d("NetworkGetMsgHandler1", messages.length + " " + messages[i]);
            try
            {
                JSONObject json = new JSONObject(messages[i]);
                // optInt yields 0 when CmdId is missing or not numeric, so such messages are
                // looked up under id 0.
                int cmd_id = json.optInt("CmdId");
                IHttpCallback callback = handlers_.get(cmd_id);
                if (callback != null)
                {
                    // Source 0 marks a pushed message, where HttpTask passes 1.
                    callback.OnResult(0, messages[i]);
                }
                else
                {
                    LogG.d("NetworkGetMsgHandler", "OnGetMsg unhandle msg " + cmd_id);
                }
            }
            catch (JSONException e)
            {
                // A message that is not valid JSON is skipped and the loop carries on with the
                // rest.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the basic-info message that ends login: a non-zero Result sends
     * network_client_login_failed with errStr; otherwise it builds and registers the local
     * PlayerInfo, announces login success, loads local game info and starts the follow-up
     * requests.
     */
    public static class PROTOSUB_IM_BASICINFO implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.d("NetworkGetMsgHandler", "PROTOSUB_IM_BASICINFO " + source + " " + msg);
            if (msg == null)
                return;

            try
            {
                JSONObject json_result = new JSONObject(msg);

                // optInt gives 0 when Result is absent, so a message without it is treated as
                // success.
                int result = json_result.optInt("Result");
                if (0 != result)
                {
                    String errStr = json_result.optString("errStr");
                    MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_login_failed,errStr,null);
                    return;
                }
                // Missing numeric fields read as 0 rather than failing the parse.
                int uid = json_result.optInt("Uid");
                String account = json_result.optString("Account");
                String nickname = json_result.optString("Nickname");
                int totalTime = json_result.optInt("TotalTime");
                int coin = json_result.optInt("Coin");
                int gender = json_result.optInt("Gender");
                int avatar = json_result.optInt("Avatar");
                int friendLimit = json_result.optInt("FriendLimit");
                int barrageLimit = json_result.optInt("BarrageLimit");
                int gmlevel = json_result.optInt("Gmlevel");
                int titelch = json_result.optInt("Titlech");

                LogG.d("NetworkGetMsgHandler","PROTOSUB_IM_BASICINFO "+ uid+" "+account+" "+nickname);

                PlayerInfo local_player = new PlayerInfo(uid);

                local_player.server_group_ = NetworkClient.Instance().server_group_ % 2 + 1;
                local_player.server_group_ = NetworkClient.Instance().server_group_;
                local_player.nick_name_ = nickname;
                local_player.gender_ = gender;
                // Avatar holds the avatar id in the high 16 bits and the background id in the low 16 bits
                local_player.avatar_id_ = (int) (avatar >> 16);
                // E.g. Avatar 0x00030005 gives avatar id 3 and background id 5; >> keeps the sign,
                // so a value with the top bit set gives a negative avatar id.
                local_player.bg_id_ = (int) (avatar & 0xffff);
                local_player.mUid = uid;

                // The local player is stored before the login-success event goes out, so later
                // chat and room messages find mLocalPlayerInfo set.
                PlayerInfoManager.Instance().mLocalPlayerInfo = local_player;
                PlayerInfoManager.Instance().AddPlayer(PlayerInfoManager.Instance().mLocalPlayerInfo);
                PlayerInfoManager.Instance().AddPlayer(local_player);

                MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_login_success, null, null);

                // data_game_info_update_ is sent right after LoadLocal returns.
                GameInfoManager.Instance().LoadLocal();
                MessageDispatcher.Instance().SendMessage(MessageDefine.data_game_info_update_, null, null);

                // The SetGetMsg call and the user-info request for the stored uid happen only on
                // this success path, after the login event.
                NetworkHttp.Instance().SetGetMsg(60000,false);

                new NetworkHttp.RequestUserInfo(local_player.mUid);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Feeds the replay packs in the message to MobilePlatformInterface.AddReplayChunk; a non-zero
     * Result goes to HandleErr instead.
     */
    public static class TVG_REPLAY_DATA_NTF implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.d("NetworkGetMsgHandler", "TVG_REPLAY_DATA_NTF " + source + " " + msg);
            if (msg == null)
                return;

            try
            {
                JSONObject json_result = new JSONObject(msg);

                int result = json_result.optInt("Result");
                if (0 != result)
                {
                    String errStr = json_result.optString("errStr");
                    NetworkHttp.Instance().HandleErr(errStr, true);
                    return;
                }

                int console_id = json_result.optInt("ConsoleId");
                int game_id = json_result.optInt("GameId");
                int server_id = json_result.optInt("ServerId");
                int room_id = json_result.optInt("RoomId");
                int entity_id = json_result.optInt("EntityId");

                int packBegin = json_result.optInt("BeginPack");
                int packNum = json_result.optInt("PackNum");

                LogG.d(this.getClass().getName(), String.format("syj TVG_REPLAY_DATA_NTF server_id:%d room_id:%d packBegin:%d packNum:%d", server_id, room_id, packBegin, packNum));

                JSONArray packLists = json_result.optJSONArray("PackList");
                // Takes at most PackNum entries and never more than the array holds; e.g. PackNum
                // 5 with three entries processes 3, and a missing PackList processes none.
                int packCount = packLists == null ? 0 : Math.min(packNum, packLists.length());

                for (int i = 0; i < packCount; ++i)
                {
                    JSONObject pack = packLists.optJSONObject(i);
                    // Entries that are not objects are skipped without stopping the rest.
                    if (pack == null)
                        continue;

                    int chunkNum = pack.optInt("ChuckNum");
                    int frameNum = pack.optInt("FrameCnt");

                    int buffSize = pack.optInt("BuffSize");
                    int TotalSize = pack.optInt("ByteCount");
                    int CompSize = pack.optInt("CodeCount");
                    int StartFrameID = pack.optInt("FrameBegin");
                    int ByteIndex = pack.optInt("BuffOffset");

                    // Data is standard Base64 text, decoded to the raw chunk bytes.
                    byte[] value = Base64.decode(pack.optString("Data"), Base64.DEFAULT);

                    // The casts to short keep only the low 16 bits of the chunk and frame numbers,
                    // so values above 32767 wrap; the last two arguments are always 0.
                    MobilePlatformInterface.Instance().AddReplayChunk((short) chunkNum, (short) frameNum, TotalSize, CompSize, StartFrameID, value, 0, 0);
                    LogG.d(this.getClass().getName(), String.format("syj TVG_REPLAY_DATA_NTF server_id:%d room_id:%d chunkNum:%d", server_id, room_id, chunkNum));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs at error level; the payload is not read.
     */
    public static class TVG_ZHUANGBI_ROOM_NTF implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.e("mobile","TVG_ZHUANGBI_ROOM_NTF");
            return;
        }
    }


    /**
     * Shows a room chat line: an error goes both to show_error_str and to HandleErr, and a valid
     * message becomes chat text through UIUtils.getChatStr.
     */
    public static class TVG_CHATTO_ROOM_BROADCAST implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.d("NetworkGetMsgHandler", "TVG_CHATTO_ROOM_BROADCAST " + source + " " + msg);
            if (msg == null)
                return;

            try
            {
                JSONObject json_result = new JSONObject(msg);

                int result = json_result.optInt("Result");
                if (0 != result)
                {
                    String errStr = json_result.optString("errStr");
                    MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str,errStr,null);
                    NetworkHttp.Instance().HandleErr(errStr, true);
                    return;
                }
                int uid = json_result.optInt("SrcUid");
                int consoleid = json_result.optInt("ConsoleId");
                int gameid = json_result.optInt("GameId");
                int serverid = json_result.optInt("ServerId");
                int roomid = json_result.optInt("RoomId");
                int entityid = json_result.optInt("EntityId");
                String oldmsg = json_result.optString("OldMsg");
                String newmsg = json_result.optString("NewMsg");
                Boolean logintype = false;
                // LoginType counts as true only when present and equal to 1; getInt throws
                // JSONException on a non-numeric value, which drops the whole message in the catch
                // below.
                if (json_result.has("LoginType")) logintype = (1 == json_result.getInt("LoginType"));
                String msgstr = newmsg;
                // When the local player sent the message, OldMsg is shown, otherwise NewMsg; this
                // needs mLocalPlayerInfo set by an earlier basic-info message.
                if (uid == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid)
                {
                    msgstr = oldmsg;
                }

                Long recordid = json_result.optLong("RecordId");
                int chattype = json_result.optInt("ChatType");


                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_message,UIUtils.getChatStr(true, logintype, uid, msgstr),null);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a GM announcement: Announce goes through UIUtils.getAnnounce into the room message
     * view, and Type does not change the outcome.
     */
    public static class WEB_GM_CMD_ANNOUS implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.d("NetworkGetMsgHandler", "WEB_GM_CMD_ANNOUS " + source + " " + msg);
            if (msg == null)
                return;

            try
            {
                JSONObject json_result = new JSONObject(msg);

                int result = json_result.optInt("Result");
                if (0 != result)
                {
                    String errStr = json_result.optString("errStr");
                    NetworkHttp.Instance().HandleErr(errStr, true);
                    return;
                }
                int type = json_result.optInt("Type");
                String announce = json_result.optString("Announce");

                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_message, UIUtils.getAnnounce(announce),null);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * On a non-zero Result it calls HandleErr; on success it reads the fields and picks OldMsg or
     * NewMsg as the room broadcast does, but dispatches no event.
     */
    public static class TVG_CHATTO_SERVER_BROADCAST implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.d("NetworkGetMsgHandler", "TVG_CHATTO_SERVER_BROADCAST " + source + " " + msg);
            if (msg == null)
                return;

            try
            {
                JSONObject json_result = new JSONObject(msg);

                int result = json_result.optInt("Result");
                if (0 != result)
                {
                    String errStr = json_result.optString("errStr");
                    NetworkHttp.Instance().HandleErr(errStr, true);
                    return;
                }

                int uid = json_result.optInt("SrcUid");
                int consoleid = json_result.optInt("ConsoleId");
                int gameid = json_result.optInt("GameId");
                int serverid = json_result.optInt("ServerId");
                String oldmsg = json_result.optString("OldMsg");
                String newmsg = json_result.optString("NewMsg");
                Boolean logintype = false;
                if (json_result.has("LoginType")) logintype = (1 == json_result.getInt("LoginType"));
                String msgstr = newmsg;
                if (uid == PlayerInfoManager.Instance().mLocalPlayerInfo.mUid)
                {
                    msgstr = oldmsg;
                }

                Long recordid = json_result.optLong("RecordId");
                int chattype = json_result.optInt("ChatType");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the local player out of a room that the server has reset.
     */
    public static class PROTOSUB_LOBBY_ROOM_RESET implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.d("NetworkGetMsgHandler", "PROTOSUB_LOBBY_ROOM_RESET " + source + " " + msg);
            if (msg == null)
                return;

            try
            {
                JSONObject json_result = new JSONObject(msg);
                int result = json_result.optInt("Result");
                if (0 != result)
                {
                    String errStr = json_result.optString("errStr");
                    NetworkHttp.Instance().HandleErr(errStr, true);
                    return;
                }
                int console_id = json_result.optInt("ConsoleId");
                int game_id = json_result.optInt("GameId");
                int server_id = json_result.optInt("ServerId");
                int room_id = json_result.optInt("RoomId");
                int entity_id = json_result.optInt("EntityId");

                PlayerInfo local_player = PlayerInfoManager.Instance().mLocalPlayerInfo;
                // A reset for any other room is ignored; only game, zone (matched against
                // ServerId) and room are compared, not console id.
                if (local_player.mGameId == game_id && local_player.mZoneId == server_id && local_player.mRoomId == room_id)
                {
                    // The room id is cleared before ui_room_reset is sent, so listeners already
                    // see the player outside the room; the handler object itself is the event
                    // payload.
                    local_player.mRoomId = 0;

                    MessageDispatcher.Instance().SendMessage(MessageDefine.ui_room_reset, this, null);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends data_room_show_score with P1Win and P2Win as its two arguments, only when game, zone
     * and room match the local player's.
     */
    public static class TVG_WIN_LOSS_UPLOAD_NTF implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.d("NetworkGetMsgHandler", "TVG_WIN_LOSS_UPLOAD_NTF " + source + " " + msg);
            if (msg == null)
                return;

            try
            {
                JSONObject json_result = new JSONObject(msg);
                int result = json_result.optInt("Result");
                if (0 != result)
                {
                    String errStr = json_result.optString("errStr");
                    NetworkHttp.Instance().HandleErr(errStr, true);
                    return;
                }
                int console_id = json_result.optInt("ConsoleId");
                int game_id = json_result.optInt("GameId");
                int server_id = json_result.optInt("ServerId");
                int room_id = json_result.optInt("RoomId");
                int entity_id = json_result.optInt("EntityId");

                int p1_win = json_result.optInt("P1Win");
                int p2_win = json_result.optInt("P2Win");
                int p1_win_in_row = json_result.optInt("P1WinInRow");
                int p2_win_in_row = json_result.optInt("P2WinInRow");
                int rule_value = json_result.optInt("RuleValue");
                int leave_flag = json_result.optInt("LeaveRoomFlag");
                int is_winloss_ntf = json_result.optInt("IsWinLossNtf");

                PlayerInfo local_player = PlayerInfoManager.Instance().mLocalPlayerInfo;
                if (local_player.mGameId == game_id && local_player.mZoneId == server_id && local_player.mRoomId == room_id)
                {
                    MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_score,p1_win,p2_win);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Announces a player joining the local player's room mid-game, either to play or to observe.
     */
    public static class TVG_MIDWAYJOIN_GAME_BROADCAST implements IHttpCallback
    {
        @Override
        public void OnResult(int source, String msg)
        {
            LogG.d("MIDWAYJOIN", "TVG_MIDWAYJOIN_GAME_BROADCAST " + source + " " + msg);
            if (msg == null)
                return;

            try
            {
                JSONObject json_result = new JSONObject(msg);
                int result = json_result.optInt("Result");
                if (0 != result)
                {
                    String errStr = json_result.optString("errStr");
                    NetworkHttp.Instance().HandleErr(errStr, true);
                    return;
                }

                int uid = json_result.optInt("SrcUid");
                int console_id = json_result.optInt("ConsoleId");
                int game_id = json_result.optInt("GameId");
                int server_id = json_result.optInt("ServerId");
                int room_id = json_result.optInt("RoomId");
                int entity_id = json_result.optInt("EntityId");
                int type = json_result.optInt("Type");
                int num = json_result.optInt("Num");
                int old_slot = json_result.optInt("OldSlot");
                int room_slot = json_result.optInt("RoomSlot");
                int ob_slot = json_result.optInt("ObSlot");
                int num_in_game = json_result.optInt("NumInGame");
                int sub_type = json_result.optInt("SubType");
                int wait_num = json_result.optInt("WaitNum");

                // The bundle carries uid, old slot and new room slot for data_room_change_player.
                Bundle bundle = new Bundle();
                bundle.putInt(BundleParameterDefine.user_id_, uid);
                bundle.putInt(BundleParameterDefine.old_slot_, old_slot);
                bundle.putInt(BundleParameterDefine.slot_, room_slot);

                PlayerInfo local_player = PlayerInfoManager.Instance().mLocalPlayerInfo;
                PlayerInfoManager.Instance().GetPlayer(uid);
                LogG.v("MIDWAYJOIN", "slot is 0.1");
                // Unlike the reset and score handlers, this match also compares the console id.
                if (local_player.mConsoleId == console_id && local_player.mZoneId == server_id
                        && local_player.mGameId == game_id && local_player.mRoomId == room_id)
                {
                    LogG.v("MIDWAYJOIN", "slot is 0.2");
                    LogG.v("MIDWAYJOIN", "type is " + source);
                    // Play and auto-join show system chat code 3 and send change_player with 1; an
                    // observe join with SubType 1 shows code 4 and sends 0; any other Type or
                    // SubType does nothing.
                    if (type == RoomNetGlobalData.MIDWAY_PLAY || type == RoomNetGlobalData.MIDWAY_AUTOJOIN)
                    {
                        LogG.v("MIDWAYJOIN", "slot is 1");
                        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_message, UIUtils.getChatSystemStr(true, 3, uid), null);
                        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_change_player, bundle, 1);
                    }
                    else if (type == RoomNetGlobalData.MIDWAY_OBSERVE && sub_type == 1)
                    {
                        LogG.v("MIDWAYJOIN", "slot is 2");
                        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_message, UIUtils.getChatSystemStr(true, 4, uid), null);
                        MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_change_player, bundle, 0);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


}
