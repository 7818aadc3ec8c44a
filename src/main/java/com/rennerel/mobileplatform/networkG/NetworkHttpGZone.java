/*
 * Sends the client's zone and room requests over HTTP and applies the replies to shared client
 * state. Each nested class is one request. Its constructor builds a protobuf message carrying
 * MPGlobalData.mUid and mToken, wraps it with NetworkHttpG.BuildMsg and a short message code, and
 * runs it in an HttpTaskG whose callback is the same object. OnResult decodes the reply with
 * NetworkHttpG.DecodeHttpMsg and reports transport failures and non-SUCCESS codes through
 * NetworkHttpG.HandleErr. Otherwise it updates PlayerInfoManager, GameInfoManager, GamePlayManager
 * or MobilePlatformInterface and dispatches MessageDispatcher events. Initialize must run before
 * any request is built, and any exception while sending or handling a reply posts return_to_login
 * to the main looper.
 */
package com.rennerel.mobileplatform.networkG;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.GamePlayManager;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.gameinfo.RoomInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.GameLogic;
import com.rennerel.mobileplatform.logic.TaskFollow;
import com.rennerel.mobileplatform.logic.TaskManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Common;
import com.rennerel.mobileplatform.protobufG.ErrorCode;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Zone;

/**
 * Callers start a request by constructing a nested class, e.g. new
 * NetworkHttpGZone.QueryZonePlayerList(); the new object itself is the callback handed to
 * HttpTaskG.
 */
public class NetworkHttpGZone
{
    
    private static NetworkHttpGZone instance_ = null;
    /**
     * Copies the NetworkHttpG singleton into the static mNetwork field shared by every nested
     * class, so one call on Instance() is enough. If it has not run, reading mNetwork.mContext in
     * a constructor throws inside its try, and the catch posts return_to_login instead of sending
     * anything.
     */
    public void Initialize()
    {
        mNetwork = NetworkHttpG.Instance();
    }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetworkHttpGZone Instance()
    {
        if (null == instance_)
        {
            instance_ = new NetworkHttpGZone();
        }
        
        return instance_;
    }
    
    
    private static final String TAG = "NetworkHttpGZone";
    /**
     * Static so the static nested request classes can reach the context without an outer instance.
     */
    private static NetworkHttpG mNetwork;


    /**
     * Fetches the players of the local player's current zone and merges them into the player
     * registry and the zone object. On SUCCESS it then chains a QueryZoneRoomList, so the room
     * list always follows a successful player list.
     */
    public static class QueryZonePlayerList implements IHttpCallbackG
    {
        public QueryZonePlayerList()
        {
            try 
            {
            
                LogG.d(TAG, "QueryZonePlayerList"+ MPGlobalData.mUid);
                
                Zone.QueryZonePlayerListCMsg.Builder bd = Zone.QueryZonePlayerListCMsg.newBuilder();
                
                bd.setUid(MPGlobalData.mUid);
                bd.setGameToken(MPGlobalData.mToken);
                
                // The callback is this object, so the reply arrives in this class's OnResult
                // below.
                HttpTaskG task = new HttpTaskG(mNetwork.mContext, 2, this, true);

                // Message code 1024 selects this request; the room list, enter and leave requests
                // use 1025, 1026 and 1027.
                task.execute(NetworkHttpG.BuildMsg((short) 1024, bd));
            } 
            catch (Exception e) 
            {

                e.printStackTrace();

                // A failure to build or send is treated as fatal. The Handler on the main Looper
                // makes the return_to_login dispatch run on the main thread, whichever thread this
                // code is on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }

        } // QueryZonePlayerList


        /**
         * Runs once per reply. The order is: transport check, decode, result code, then the merge
         * and the chained room query.
         */
        @Override
        public void OnResult(int req_result, String content)
        {
            LogG.d(TAG, "QueryZonePlayerList result " +req_result + " " + content);
            
            // A transport failure or an empty body stops here with the generic network error text;
            // nothing is parsed and no room query follows.
            if (req_result != HttpTaskG.HTTP_REQ_SUCCESS || content == null)
            {
                NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
            }
            
            try 
            {
                // The body is unwrapped by DecodeHttpMsg before parsing, and a malformed reply
                // lands in the catch, which returns the user to login.
                Zone.QueryZonePlayerListSMsg rsp =  Zone.QueryZonePlayerListSMsg.parseFrom(NetworkHttpG.DecodeHttpMsg(content));
                
                LogG.d(TAG, "QueryZonePlayerList rsp" + rsp.toString());
                
                // A server-side error is reported first; NOT_IN_ZONE additionally takes the local
                // player out of the zone.
                if (rsp.getRet() != ErrorCode.Err.SUCCESS)
                {
                    NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "", 0, rsp.getErrStr(), false);
                    
                    if (rsp.getRet() == ErrorCode.Err.NOT_IN_ZONE)
                    {
                        // leave_zone is posted, so it runs after this method returns. By then
                        // mGameId and mZoneId below are already 0, and any leave_zone handler
                        // reading them sees 0.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                                MessageDispatcher.Instance().SendMessage(MessageDefine.leave_zone, null, null);
                            }
                        });
                        
                        PlayerInfo my_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
                        my_info.mGameId = 0;
                        my_info.mZoneId = 0;
                    }
                    return;
                }
                
                // The console, game and zone ids come from the local player, not the reply, so
                // each listed player is stamped with the zone the local player is in when the
                // reply arrives.
                PlayerInfo my_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
                int console_id = my_info.mConsoleId;
                int game_id = my_info.mGameId;
                int zone_id = my_info.mZoneId;
                
                GameZoneInfo zone = GameInfoManager.Instance().GetZoneInfo(game_id, zone_id);
                // If GameInfoManager has no such zone, the player list is dropped, but the room
                // list query at the end is still sent.
                if (zone != null)
                {
                    for (int i = 0; i < rsp.getPlayerListCount(); i++)
                    {
                        PlayerInfo oneplayer;
                        Game.PlayerInfo serverinfo = rsp.getPlayerList(i);
                        
                        // Players are looked up by uid and created only when missing, so a
                        // repeated query updates the existing PlayerInfo rather than registering a
                        // second one for the same uid.
                        oneplayer = PlayerInfoManager.Instance().GetPlayer(serverinfo.getUid());
                        if (oneplayer == null)
                        {
                            oneplayer = new PlayerInfo(serverinfo.getUid());
                            PlayerInfoManager.Instance().AddPlayer(oneplayer);
                        }
                        
                        // Base and tournament data come from the server entry, while the location
                        // ids are the local ones read above.
                        oneplayer.SetInfo(console_id, game_id, zone_id, serverinfo.getBase(), serverinfo.getTournament());
                        
                        // Only the slot is copied from the room data; the player's room id is left
                        // as it was.
                        Game.RoomPlayerOne roomSlotInfo = serverinfo.getRoomInfo();
                        if (roomSlotInfo != null) {
                            oneplayer.mRoomSlot = roomSlotInfo.getSlot();
                        }
                        
                        zone.AddPlayer(oneplayer);
                }
                }
                
                // Constructing the object sends the request. It is reached only after a SUCCESS
                // reply, whether or not the zone was found.
                new QueryZoneRoomList();
            } 
            catch (Exception e) {
                
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
            
        } // onresult
    
    } // QueryZonePlayerList
    
    
    /**
     * Replaces the room list of the local player's current zone with the server's list. It keeps
     * only rooms whose version the client knows, then notifies listeners with
     * data_room_list_update_.
     */
    public static class QueryZoneRoomList implements IHttpCallbackG
    {
        public QueryZoneRoomList()
        {
            try
            {
                LogG.d(TAG, "QueryZoneRoomList");
                
                Zone.QueryZoneRoomListCMsg.Builder bd = Zone.QueryZoneRoomListCMsg.newBuilder();
                bd.setUid(MPGlobalData.mUid);
                bd.setGameToken(MPGlobalData.mToken);
                
                HttpTaskG task = new HttpTaskG(mNetwork.mContext, 2, this, true);
                
                task.execute(NetworkHttpG.BuildMsg((short) 1025, bd));
            } catch (Exception e) {
                e.printStackTrace();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
        }


        /**
         * Same transport and error handling as the player query, but a server error here changes
         * no local state.
         */
        @Override
        public void OnResult(int req_result, String content)
        {
            LogG.d(TAG, "QueryZoneRoomList result " +req_result + " " + content);
            
            if (req_result != HttpTaskG.HTTP_REQ_SUCCESS || content == null)
            {
                NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
            }
            
            try {
                
                Zone.QueryZoneRoomListSMsg rsp =  Zone.QueryZoneRoomListSMsg.parseFrom(NetworkHttpG.DecodeHttpMsg(content));
                
                LogG.d(TAG, "QueryZoneRoomList rsp" + LogG.truncateLog(rsp.toString()));
                
                if (rsp.getRet() != ErrorCode.Err.SUCCESS)
                {
                    NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "", 0, rsp.getErrStr(), false);
                    
                    return;
                }
                
                // As in the player query, the target zone is taken from the local player's ids at
                // reply time.
                int game_id = PlayerInfoManager.Instance().mLocalPlayerInfo.mGameId;
                int zone_id = PlayerInfoManager.Instance().mLocalPlayerInfo.mZoneId;
                
                GameZoneInfo zone = GameInfoManager.Instance().GetZoneInfo(game_id, zone_id);
                // The old rooms are cleared before the loop, so rooms gone from the server
                // disappear, and rooms filtered out below also leave no entry.
                zone.rooms_.clear();
                
                for (int i= 0; i < rsp.getRoomListCount(); i++)
                {
                    RoomInfo oneroom = new RoomInfo();
                    
                    // OnUpdate fills the RoomInfo from the server message, including version_id_,
                    // which the check that follows needs.
                    oneroom.OnUpdate(rsp.getRoomList(i), zone);
                    
                    // A room whose version CheckGameVersionExist reports as unknown for this game
                    // and zone is only logged. For example, a room on version 7 when only 5 and 6
                    // exist never reaches zone.AddRoom.
                    if (GameInfoManager.Instance().CheckGameVersionExist(game_id, zone_id, oneroom.version_id_))
                    {
                        zone.AddRoom(oneroom);
                    }
                    else
                    {
                        LogG.d("game_version_debug", "QueryZoneRoomList hide gameid:" + game_id + " zoneid:" + zone_id + " version_id:" + oneroom.version_id_);
                    }
                }
                
                // Sent on the current thread after the whole list is rebuilt, so listeners see the
                // filtered list.
                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_list_update_, null, null);
                
                // The local player's tournament score is posted as a system chat line only when
                // both the tournament-zone state and the test config flag are set.
                if (MPGlobalData.isInTournamentZone && MPGlobalData.cfgTournamentTest)
                {
                    GameLogic.AddSystemChat("当前竞技分" + PlayerInfoManager.Instance().mLocalPlayerInfo.mTournamentScore);
                }
                
            } catch (Exception e) {
                e.printStackTrace();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
        
        }
        
    } // QueryZoneRoomList
    
    /**
     * Enters an existing room or asks for a new one, depending on the Bundle. On success it wires
     * the client into the room: local player room fields, achievement, forward servers and the
     * slot table.
     */
    public static class EnterRoom implements IHttpCallbackG
    {
        
        public EnterRoom(Bundle bundle)
        {
            // Bundle.getInt returns 0 for a missing key, so a bundle without room_id_ takes the
            // create path below; the boolean flags likewise default to false.
            int dst_id = bundle.getInt(BundleParameterDefine.room_id_);
            boolean is_create_room = bundle.getBoolean(BundleParameterDefine.is_create_room_);
            boolean just_get_room_id = bundle.getBoolean(BundleParameterDefine.just_get_room_id_);
            boolean no_snap_shot_room = bundle.getBoolean(BundleParameterDefine.no_snap_shot_room_);
            
            String passwd = bundle.getString(BundleParameterDefine.password_);
            // A missing password becomes the empty string, so neither the request field nor the
            // length check below sees null.
            if (passwd == null)
            {
                passwd = "";
            }
            
            // Without the TCP connection no HTTP request is sent. The error string and
            // return_to_login are posted to the main thread, in that order.
            if (!NetworkTcpG.Instance().IsTcpConnect())
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() 
                    {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str, "network error, need relogin", null);
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
                return;
            }
            
            try 
            {
                LogG.d(TAG, "EnterRoom " + dst_id);
                
                Zone.EnterRoomCMsg.Builder bd = Zone.EnterRoomCMsg.newBuilder();
                bd.setUid(MPGlobalData.mUid);
                bd.setGameToken(MPGlobalData.mToken);
                
                bd.setRoomId(dst_id);
                bd.setIsCreate(is_create_room);
                bd.setJustGetRoomId(just_get_room_id);
                bd.setEnterPass(passwd);
                
                // A room id of 0 attaches a configuration built from the bundle's version,
                // difficulty and rule ids, with observers enabled, chat unlimited and the fixed
                // room name. is_create_room is still sent as its own flag.
                if (dst_id == 0)
                {
                    // create room
                    
                    Zone.RoomCfgInfo.Builder cfg = Zone.RoomCfgInfo.newBuilder();
                    
                    cfg.setVersionId(bundle.getInt(BundleParameterDefine.version_id_));
                    cfg.setDifficultId(bundle.getInt(BundleParameterDefine.difficult_id_));
                    cfg.setRuleId(bundle.getInt(BundleParameterDefine.rule_id_));
                    cfg.setObStatus(Attribute.ObStatus.OS_ENABLE);
                    cfg.setChatStatus(Attribute.ChatStatus.ChatStatus_NO_LIMIT);
                    cfg.setNoSnapshotRoom(no_snap_shot_room);

                    final String room_name = "手机版创建房间";
                    cfg.setRoomName(room_name);

                    // Only a non-empty password marks the room as protected; with "" neither
                    // has_password nor password is set.
                    if (passwd.length() > 0)
                    {
                        cfg.setHasPassword(true);
                        cfg.setPassword(passwd);
                    }
                    
                    bd.setCfg(cfg);
                }
                
                HttpTaskG task = new HttpTaskG(mNetwork.mContext, 2, this, true);
                
                task.execute(NetworkHttpG.BuildMsg((short) 1026, bd));
                
            } catch (Exception e) {
                e.printStackTrace();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
        }


        /**
         * The reply is handled by result code. ROOM_IS_FOUND and ROOM_NOT_FOUND are not reported
         * as errors but lead to a follow task or the create-room event.
         */
        @Override
        public void OnResult(int req_result, String content)
        {
            LogG.d(TAG, "EnterRoom result " +req_result + " " + content);
            
            if (req_result != HttpTaskG.HTTP_REQ_SUCCESS || content == null)
            {
                NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
            }
            
            try 
            {
                Zone.EnterRoomSMsg rsp =  Zone.EnterRoomSMsg.parseFrom(NetworkHttpG.DecodeHttpMsg(content));
                
                LogG.d(TAG, "EnterRoom rsp" + LogG.truncateLog(rsp.toString()));
                
                PlayerInfo my_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
                
                // A TaskFollow is queued with the local console, game and zone ids plus the
                // returned room id and slot number. This branch sets no room state itself.
                if (rsp.getRet() == ErrorCode.Err.ROOM_IS_FOUND)
                {
                    TaskFollow task_follow = new TaskFollow(my_info.mConsoleId, my_info.mGameId, 
                        my_info.mZoneId, rsp.getRoom().getId(), false, true, rsp.getSlot().getNumber());
                    
                    TaskManager.Instance().AddTask(task_follow, true);
                    return;
                }
                else if (rsp.getRet() == ErrorCode.Err.ROOM_NOT_FOUND)
                {
                    // With no room found, ui_click_create_room is dispatched instead of an error
                    // report.
                    MessageDispatcher.Instance().SendMessage(MessageDefine.ui_click_create_room, null, null);
                    return;
                }
                else if (rsp.getRet() != ErrorCode.Err.SUCCESS)
                {
                    // Any other failure code is reported with the tag EnterRoomAck, and the local
                    // room state is left untouched.
                    NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "EnterRoomAck", 0, rsp.getErrStr(), false);
                    return;
                }
                
                Zone.RoomInfo roominfo = rsp.getRoom();
                if (roominfo == null)
                {
                    LogG.w(TAG, "EnterRoom unexpected");
                    return;
                }
                
                // The waiting line number is reset to -1, and the room id, version, difficulty and
                // slot are stored on the local player before any listener is notified.
                MPGlobalData.mMyWaitingLineNum = -1;

                my_info.mRoomId = roominfo.getId();
                my_info.version_id_ = roominfo.getCfg().getVersionId();
                my_info.difficult_id_ = roominfo.getCfg().getDifficultId();
                
                my_info.mRoomSlot = rsp.getSlot();
                
                Zone.AchievementInfo serverachievement = roominfo.getAchievement();
                if (serverachievement != null)
                {
                    GamePlayManager.Instance().SetMyGameAchievement(serverachievement);
                }
                
                // GamePlayManager gets the numeric slot and the local uid; LeaveRoom later calls
                // it again with SLOT_UNDEFINED.
                GamePlayManager.Instance().SetMyRoomInfo(my_info.mRoomSlot.getNumber(), my_info.mUid);
                
                // The bundle carries the ids that listeners of enter_room_success receive;
                // game_server_id_ is filled with the zone id.
                Bundle bundle = new Bundle();
                bundle.putInt(BundleParameterDefine.game_id_, my_info.mGameId);
                bundle.putInt(BundleParameterDefine.game_server_id_, my_info.mZoneId);
                bundle.putInt(BundleParameterDefine.version_id_, roominfo.getCfg().getVersionId());
                bundle.putInt(BundleParameterDefine.difficult_id_, roominfo.getCfg().getDifficultId());
                bundle.putInt(BundleParameterDefine.rule_id_, roominfo.getCfg().getRuleId());
                bundle.putInt(BundleParameterDefine.room_id_, roominfo.getId());
                bundle.putInt(BundleParameterDefine.slot_, my_info.mRoomSlot.getNumber());
                
                // Dispatched directly on this thread, before the forward servers and slots below
                // are set up.
                MessageDispatcher.Instance().SendMessage(MessageDefine.enter_room_success, bundle, null);
                
                RoomInfo myroominfo = GameInfoManager.Instance().GetMyRoomInfo();
                if (myroominfo != null)
                {
                    // Unlike QueryZoneRoomList, which passes the zone, this refreshes the existing
                    // room entry from the same server message with a null zone.
                    myroominfo.OnUpdate(roominfo, null);
                }

                MobilePlatformInterface mpi = MobilePlatformInterface.Instance();
                // The previous forward servers are cleared first so only this room's servers are
                // added, and connecting starts only after the whole list is in.
                mpi.ClearNetwork();
                
                for (int i = 0; i < roominfo.getForwardListCount(); i++)
                {
                    int c_ip = 0;
                    Game.ForwardServerOne s = roominfo.getForwardList(i);
                    // MPGlobalData.line picks which address of each server is used: 0 takes getIp,
                    // 1 getIp2 and 2 getIp3. With any other value c_ip stays 0 and that 0 is added
                    // with the UDP port.
                    if (MPGlobalData.line == 0)
                    {
                        c_ip = s.getIp();
                    }
                    else if (MPGlobalData.line == 1)
                    {
                        c_ip = s.getIp2();
                    }
                    else if (MPGlobalData.line == 2)
                    {
                        c_ip = s.getIp3();
                    }
                    
                    mpi.AddForwardServer(s.getServerGroup(), c_ip, s.getPortUdp());
                }
                mpi.BeginConnectForwardServers();

                // The slot table is cleared and refilled from the room's player list with one
                // entry per player: its slot value, uid and host flag, and the same trailing 0 and
                // 200 for every player.
                MobilePlatformInterface.Instance().ClearRoomSlotUid();
                
                for (int i = 0; i < roominfo.getPlayerListCount(); i++)
                {
                    Game.RoomPlayerOne pl = roominfo.getPlayerList(i);
                    MobilePlatformInterface.Instance().SetRoomSlotUid(pl.getSlotValue(), pl.getUid(), pl.getIsHost(), 0, 200);
                }

                // Status 1 is reported after the network and slots are in place; LeaveRoom reports
                // 2.
                MobilePlatformInterface.Instance().OnRoomStatusChange(1);
                
            } 
            catch (Exception e) 
            {
                
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
            
        } // onresult
    
    } // enter room

    
    /**
     * Leaves the current room and resets the local player's room state once the server confirms.
     */
    public static class LeaveRoom implements IHttpCallbackG
    {
        public LeaveRoom()
        {
            try 
            {
                LogG.d(TAG, "LeaveRoom");
                
                PlayerInfo my_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
                // With room id 0 the constructor returns without building a task, so OnResult is
                // never called.
                if (my_info.mRoomId == 0)
                {
                    return;
                }
                
                Zone.LeaveRoomCMsg.Builder bd = Zone.LeaveRoomCMsg.newBuilder();
                bd.setUid(MPGlobalData.mUid);
                bd.setGameToken(MPGlobalData.mToken);
                
                HttpTaskG task = new HttpTaskG(mNetwork.mContext, 2, this, true);
                
                task.execute(NetworkHttpG.BuildMsg((short) 1027, bd));
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
        }

        /**
         * Transport failures and server errors leave the local room id and slot unchanged.
         */
        @Override
        public void OnResult(int req_result, String content)
        {
            LogG.d(TAG, "LeaveRoom result " +req_result + " " + content);
            
            if (req_result != HttpTaskG.HTTP_REQ_SUCCESS || content == null)
            {
                NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
            }
            
            try 
            {
                // The reply is the common base message, which carries only the result code and
                // error text.
                Common.BaseSMsg rsp =  Common.BaseSMsg.parseFrom(NetworkHttpG.DecodeHttpMsg(content));
                
                LogG.d(TAG, "LeaveRoom rsp" + rsp.toString());
                
                if (rsp.getRet() != ErrorCode.Err.SUCCESS)
                {
                    NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "LeaveRoomAck", 0, rsp.getErrStr(), false);
                    return;
                }
                
                // The room id is reset to 0 and the slot to SLOT_UNDEFINED, so a later LeaveRoom
                // returns early from its constructor.
                PlayerInfo my_info = PlayerInfoManager.Instance().mLocalPlayerInfo;
                my_info.mRoomId = 0;
                
                my_info.mRoomSlot = Attribute.RoomSlot.SLOT_UNDEFINED;
                
                // SetMyRoomInfo receives the number of SLOT_UNDEFINED, which replaces the slot
                // that EnterRoom set.
                GamePlayManager.Instance().SetMyRoomInfo(my_info.mRoomSlot.getNumber(), my_info.mUid);

                MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_leave_player, null, null);
                
                MobilePlatformInterface.Instance().OnRoomStatusChange(2);
            } 
            catch (Exception e) 
            {

                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
            
        } // onresult
    } // LeaveRoom
    
    /**
     * Sends a quick-game action to the server, and on success tracks the matching state for
     * actions 1 and 2.
     */
    public static class QuickGame implements IHttpCallbackG
    {
        
        public QuickGame(int action)
        {
            try 
            {
                LogG.d(TAG, "QuickGame action:" + action);
                
                Zone.QuickGameCMsg.Builder bd = Zone.QuickGameCMsg.newBuilder();
                bd.setUid(MPGlobalData.mUid);
                bd.setGameToken(MPGlobalData.mToken);
                // Stored before the request is sent so OnResult knows which action this reply
                // answers.
                mAction = action;
                
                bd.setAction(action);
                
                HttpTaskG task = new HttpTaskG(mNetwork.mContext, 2, this, true);
                task.execute(NetworkHttpG.BuildMsg((short) 1072, bd));
                
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
           
        }
        
        /**
         * Field initializers run before the constructor body regardless of their position, so the
         * value set in the constructor is not overwritten by this 0.
         */
        private int mAction = 0;

        @Override
        public void OnResult(int req_result, String content)
        {
            LogG.d(TAG, "QuickGame result " +req_result + " " + content);
            
            if (req_result != HttpTaskG.HTTP_REQ_SUCCESS || content == null)
            {
                NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
            }
            
            try 
            {
                Zone.QuickGameSMsg rsp =  Zone.QuickGameSMsg.parseFrom(NetworkHttpG.DecodeHttpMsg(content));
                LogG.d(TAG, "QuickGame rsp" + rsp.toString());
                
                // On error, closing the cover and reporting the error are both posted to the main
                // looper, in that order. The Runnable can capture rsp because it is effectively
                // final.
                if (rsp.getRet() != ErrorCode.Err.SUCCESS)
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {                        
                            MessageDispatcher.Instance().SendMessage(MessageDefine.room_list_close_fit_cover, null, null);
                            NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "OnQuickGameSMsg", 0, rsp.getErrStr(), false);
                        }
                    });
                    return;
                }
                
                // Action 1 turns the quick-game flag on and action 2 turns it off, each with a
                // fixed system chat line. Any other action succeeds with no state change.
                if (mAction == 1)
                {
                    LogG.d("roomlistactivity", "QuickGame rs 1");
                    MPGlobalData.SetIsInQuickGame(true);
                    GameLogic.AddSystemChat("开始匹配");
                }
                else if (mAction == 2)
                {
                    LogG.d("roomlistactivity", "QuickGame rs 2");
                    MPGlobalData.SetIsInQuickGame(false);
                    GameLogic.AddSystemChat("中止匹配");
                }
                
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
            
        }
    }
    
    /**
     * Requests use of a paid item and confirms success with a system chat line.
     */
    public static class UsePaidItem implements IHttpCallbackG
    {
        
        public UsePaidItem(int item_type)
        {
            try 
            {
                LogG.d(TAG, "UsePaidItem userid:" + item_type);
                
                // Message code 598 comes from the Game messages, and HttpTaskG gets 1 as its
                // second argument where the zone requests pass 2.
                Game.UsePaidItemCMsg.Builder bd = Game.UsePaidItemCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
                
                bd.setUseItemType(1);
                
                HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);
                task.execute(NetworkHttpG.BuildMsg((short) 598, bd));
                
            } 
            catch (Exception e)
            {
                // This catch prints no stack trace; the failure still sends the user back to
                // login.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
           
        } // constructor
        
        /**
         * Follows the same transport and result-code checks as the zone requests; a failed use
         * only reports the error.
         */
        @Override
        public void OnResult(int req_result, String content)
        {
            LogG.d(TAG, "UsePaidItem result " +req_result + " " + content);
            
            if (req_result != HttpTaskG.HTTP_REQ_SUCCESS || content == null)
            {
                NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
            }
            
            try 
            {
                Game.UsePaidItemSMsg rsp =  Game.UsePaidItemSMsg.parseFrom(NetworkHttpG.DecodeHttpMsg(content));
                LogG.d(TAG, "UsePaidItem rsp" + rsp.toString());
                
                if (rsp.getRet() != ErrorCode.Err.SUCCESS)
                {
                    NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "UsePaidItem", 0, rsp.getErrStr(), false);
                    return;
                }
                
                // Only a SUCCESS reply posts this fixed confirmation line.
                GameLogic.AddSystemChat("您使用逃跑清零卡成功");
            } 
            catch (Exception e) 
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
                    }
                });
            }
            
        } // onresult
    }
    
}
