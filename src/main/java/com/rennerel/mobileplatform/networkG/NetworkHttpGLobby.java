/*
 * Drives the lobby side of the client over HTTP: each nested class is one request whose
 * constructor builds a protobuf message carrying the stored uid and game token and hands it to
 * HttpTaskG. The reply comes back in OnResult, where it is decoded, checked for a server error
 * code and applied to global data, the game and player managers and dispatcher messages.
 * Initialize must run first, because every request reads the static mNetwork it sets; it also
 * starts a looper thread that sends RefreshInfo after every 300 one-second ticks spent with a uid
 * and token set. A successful EnterLobby starts GameCfgQuery and QueryAllZoneList, GameCfgQuery's
 * success starts UserInfo, and UserInfo's success starts RefreshInfo. Server error codes go to
 * NetworkHttpG.HandleErr, and so do transport failures in all but EnterZone; parse or runtime
 * errors in most handlers post return_to_login to the main looper.
 */
package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.gameinfo.MachineInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.ErrorCode;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.LoginUtils;
import com.rennerel.mobileplatform.utils.MD5Utils;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class NetworkHttpGLobby {

	/**
	 * Log tag read by every nested request class, since they are static and reach it through the
	 * outer class.
	 */
	private static final String TAG="NetworkHttpGGame";

    /**
     * Delay in milliseconds between timer ticks; 300 ticks of 1000 ms make up the five-minute
     * refresh period counted below.
     */
    private final int postDelayedTime = 1*1000;

    private static NetworkHttpGLobby instance_;
    /**
     * Shared HTTP helper that every request uses for its context, message framing and reply
     * decoding. It stays null until Initialize runs, so a request built earlier throws inside its
     * constructor's try block and ends in return_to_login.
     */
    private static NetworkHttpG mNetwork;

	/**
	 * Handler bound to the timer thread's looper; it is assigned on that thread, inside the thread
	 * body, not by the caller of initThread.
	 */
	private Handler thread;
	/**
	 * Tick counter written only from the timer thread; it advances only while logged in and keeps
	 * its value while logged out, so a logout pauses the countdown rather than restarting it.
	 */
	private int second = 0;

	/**
	 * Starts a dedicated thread with its own Looper and schedules a self-repeating one-second
	 * runnable on it, so the periodic refresh never runs on the main thread. Each call starts
	 * another such thread.
	 */
	private void initThread(){
		final Thread myThead = new Thread(()->{
			Looper.prepare();
			// myLooper is non-null here only because Looper.prepare ran first on this same thread;
			// the Handler must be created before anything is posted.
			thread = new Handler(Objects.requireNonNull(Looper.myLooper()));
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Counts only while a positive uid and a non-empty token are stored, so no
					// refresh is attempted before login completes.
					if (MPGlobalData.mUid > 0 && !Objects.equals(MPGlobalData.mToken, "")) {
						second++;

						// ticks once per second; refresh after five minutes logged in
						if (second >= 5 * 60)
						{
							second = 0;
							// Constructing RefreshInfo sends the request at once; its reply
							// arrives through RefreshInfo.OnResult, not on this runnable.
							new RefreshInfo();
						}
					}
					// The runnable reschedules itself on every tick, whether or not the user is
					// logged in, so the timer runs for the life of the thread.
					thread.postDelayed(this, postDelayedTime);
				}
			};
			thread.postDelayed(runnable,  postDelayedTime);
			// Looper.loop blocks and processes the posted runnables for as long as the thread
			// lives, so it has to be the last statement.
			Looper.loop();
		});
		myThead.start();
	}

	/**
	 * Must be called once before any request class is constructed, because the nested classes read
	 * mNetwork and the timer sends RefreshInfo through it.
	 */
	public void Initialize()
	{
		mNetwork = NetworkHttpG.Instance();
		initThread();

	}
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls; it does
	 * not call Initialize.
	 */
	public static NetworkHttpGLobby Instance() {
        if (instance_ == null) {
            instance_ = new NetworkHttpGLobby();
        }
        return instance_;
    }

	
	/**
	 * Asks the server to place the local player in a zone of a game on the default machine, and on
	 * success records the console, game and zone on the local player and sets up the zone's P2P
	 * servers and server id.
	 */
	public static class EnterZone implements IHttpCallbackG {
		
		private int mConsoleId = 0;
		
		private int mGameId = 0;
		
		private int mZoneId = 0;
		
		public EnterZone(int gameId, int zoneId)
		{
			try {
				LogG.d(TAG, "EnterZone");

				Game.EnterZoneCMsg.Builder msgBuilder = Game.EnterZoneCMsg.newBuilder();
				msgBuilder.setUid(MPGlobalData.mUid);
				msgBuilder.setGameToken(MPGlobalData.mToken);

				// The console id always comes from the default machine info, not from the caller.
				MachineInfo machineInfo = GameInfoManager.Instance().GetDefaultMachineInfo();
				msgBuilder.setConsoleId(machineInfo.id_);
				msgBuilder.setGameId(gameId);
				msgBuilder.setZoneId(zoneId);

				// The local player's UDP address is sent with the request; if mLocalPlayerInfo is
				// still null here, the NullPointerException lands in the catch and ends in
				// return_to_login.
				PlayerInfo player = PlayerInfoManager.Instance().mLocalPlayerInfo;
				msgBuilder.setUdpLocalIp(player.mUdpLocalIp);
				msgBuilder.setUdpLocalPort(player.mUdpLocalPort);

				// Kept for OnResult, which applies these values to the local player and uses them
				// to look up the zone.
				mConsoleId = machineInfo.id_;
				mGameId = gameId;
				mZoneId = zoneId;

				// BuildMsg frames the builder under a numeric message id, and HttpTaskG calls
				// OnResult on this object with the transport status and the encoded reply.
				HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);
				task.execute(mNetwork.BuildMsg((short) 517, msgBuilder));

			} catch (Exception e) {
				// Any failure while building or sending is reported by posting return_to_login to
				// the main looper rather than by throwing to the caller.
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}

		@Override
		public void OnResult(int ret, String data) {
			LogG.d(TAG, "EnterZone result " + ret + " " + data);
			if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
				try {
					Game.EnterZoneSMsg msgRsp = Game.EnterZoneSMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
					LogG.d(TAG, "EnterZone rsp" + msgRsp.toString());

					if (msgRsp.getRet() != ErrorCode.Err.SUCCESS) {
						NetworkHttpG.Instance().HandleErr(msgRsp.getRet().getNumber(),"EnterZoneAck",0,msgRsp.getErrStr(),false);
						return;
					}
					
					// These three fields are set only after the server accepted the entry, so a
					// refused request leaves the previous zone recorded.
					PlayerInfo local = PlayerInfoManager.Instance().mLocalPlayerInfo;
					local.mConsoleId = mConsoleId;
					local.mGameId = mGameId;
					local.mZoneId = mZoneId;

					// Sent directly on the thread that runs OnResult, not posted to the main
					// looper as the error paths are.
					MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_enter_room_list_success, mGameId, mZoneId);
					
					// The zone config string is applied only if the zone is already known to
					// GameInfoManager; an unknown zone id is skipped without error.
					GameZoneInfo zone = GameInfoManager.Instance().GetZoneInfo(mGameId, mZoneId);
					if (zone != null)
						zone.UpdateZoneInfoByCfgStr(msgRsp.getZoneCfgStr());
					
					MPGlobalData.isInTournamentZone = msgRsp.getIsTournament();
					// 设置p2pServer
					String p2pServer = msgRsp.getP2PServer();
					// An empty P2P server string means no P2P setup; otherwise the servers are
					// handed over and connecting starts at once.
					if (p2pServer.length() > 0){
						MobilePlatformInterface mpi = MobilePlatformInterface.Instance();
						mpi.SetP2pServers(p2pServer);
						mpi.BeginConnectP2pServers();
					}
					
					// 设置服务器节点
					HttpTaskG.SetZoneServerId(msgRsp.getZoneServerId());	
				}
				catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
						}
					});
				}
				
			}
			else {
				// A transport failure is reported as a dispatcher message with a fixed text and
				// does not go through HandleErr.
				MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_enter_room_list_failed, "网络状况不稳定", null);
			}
		}
		
	}
	
	/**
	 * Fetches the zone configs of one game and merges them into GameInfoManager: hidden zones are
	 * removed, missing zones are created, and zones that turn out empty after their config update
	 * are dropped.
	 */
	public static class QueryGameCfg implements IHttpCallbackG {
		private int mGameId = 0;
		
		public QueryGameCfg(int gameId)
		{
			try {
				LogG.d(TAG, "QueryZoneInfo");

				Game.QueryGameCfgCMsg.Builder msgBuilder = Game.QueryGameCfgCMsg.newBuilder();
				msgBuilder.setUid(MPGlobalData.mUid);
				msgBuilder.setGameToken(MPGlobalData.mToken);

				msgBuilder.setGameId(gameId);
				
				// Kept so that OnResult can check that the requested game is known before touching
				// any zone.
				mGameId = gameId;

				HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);
				task.execute(mNetwork.BuildMsg((short) 1187, msgBuilder));

			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}

		@Override
		public void OnResult(int ret, String data) {
			LogG.d(TAG, "QueryGameCfg result " + ret + " " + data);
			if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
				try {
					Game.QueryGameCfgSMsg msgRsp = Game.QueryGameCfgSMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
					LogG.d(TAG, "QueryGameCfg rsp" + msgRsp.toString());

					if (msgRsp.getRet() != ErrorCode.Err.SUCCESS) {
						NetworkHttpG.Instance().HandleErr(msgRsp.getRet().getNumber(),"",0,msgRsp.getErrStr(),false);
						return;
					}
					
					// If the requested game is unknown, the whole reply is ignored, even though
					// each zone below is looked up by its own game id.
					GameInfo gameItem = GameInfoManager.Instance().GetGameInfo(mGameId);
                    if (gameItem == null)
                    	return;
                    
                    List<Game.ZoneCfgInfo> zones = msgRsp.getZoneListList();
                    for (Game.ZoneCfgInfo zone : zones)
                    {
                    	// A cfg string that is not valid JSON, or that lacks MobileHide, throws;
                    	// the loop stops part way and the catch sends return_to_login, keeping the
                    	// zones already merged.
                    	JSONObject jo = new JSONObject(zone.getCfgStr());
                    	
            			// Only the 8 bit of MobileHide is tested: a value of 12 gives 12 & 8 = 8
            			// and the zone is removed, a value of 4 gives 4 & 8 = 0 and the zone is
            			// kept.
            			int isMobileHide = jo.getInt("MobileHide");
                    	// zones hidden on mobile are removed from their game
                    	if ((isMobileHide & 8) != 0)
                    	{
                    		GameInfo gameInfo = GameInfoManager.Instance().GetGameInfo(zone.getGameId());
                    		if (gameInfo != null) {
                				gameInfo.RemoveZoneById(zone.getZoneId());
                    		}

                    		continue;
                    	}
                    	
                    	// A zone missing from the manager is created; it joins server_info_ only
                    	// when its game exists, otherwise it is updated below but never stored.
                    	GameZoneInfo zoneItem = GameInfoManager.Instance().GetZoneInfo(zone.getGameId(), zone.getZoneId());
                    	if (zoneItem == null)
                    	{
                    		zoneItem = new GameZoneInfo();
                    		zoneItem.id_ = zone.getZoneId();
                    		zoneItem.single = true;

                			GameInfo gameInfo = GameInfoManager.Instance().GetGameInfo(zone.getGameId());
                			if (gameInfo != null) {
                				gameInfo.server_info_.add(zoneItem);
                			}
                    	}
                    	zoneItem.gameId_ = zone.getGameId();
                    	zoneItem.zoneId_ = zone.getZoneId();
                    	zoneItem.UpdateZoneInfoByCfgStr(zone.getCfgStr());
                    	
                    	// The empty check runs after the config update, so a zone created a moment
                    	// earlier can be removed again in the same pass.
                    	if (zoneItem.IsEmptyServer())
                    	{
                    	GameInfo gameInfo = GameInfoManager.Instance().GetGameInfo(zone.getGameId());
                    	if (gameInfo != null) {
                    		gameInfo.server_info_.remove(zoneItem);
                    	}
                    	}
                    }
                    
					// 刷新房间显示
                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                        @Override
                        public void run() {
                            MessageDispatcher.Instance().SendMessage(MessageDefine.data_game_difficute_update_, null, null);
                        }
                    });

				}
				catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
						}
					});
				}
				
			}
			else {
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
			}
		}
	}
	
	/**
	 * Refreshes player counts for the zones of one game; the zone id parameter is only sent to the
	 * server, and the reply may list several zones.
	 */
	public static class QueryZoneInfo implements IHttpCallbackG {
		private int mGameId = 0;
		
		public QueryZoneInfo(int gameId, int zoneId)
		{
			try {
				LogG.d(TAG, "QueryZoneInfo");

				Game.QueryZoneInfoCMsg.Builder msgBuilder = Game.QueryZoneInfoCMsg.newBuilder();
				msgBuilder.setUid(MPGlobalData.mUid);
				msgBuilder.setGameToken(MPGlobalData.mToken);

				MachineInfo machineInfo = GameInfoManager.Instance().GetDefaultMachineInfo();
				msgBuilder.setConsoleId(machineInfo.id_);
				msgBuilder.setGameId(gameId);
				msgBuilder.setZoneId(zoneId);
				
				mGameId = gameId;

				HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);
				task.execute(mNetwork.BuildMsg((short) 516, msgBuilder));

			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}

		@Override
		public void OnResult(int ret, String data) {
			LogG.d(TAG, "QueryZoneInfo result " + ret + " " + data);
			if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
				try {
					Game.QueryZoneInfoSMsg msgRsp = Game.QueryZoneInfoSMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
					LogG.d(TAG, "QueryZoneInfo rsp" + msgRsp.toString());

					if (msgRsp.getRet() != ErrorCode.Err.SUCCESS) {
						NetworkHttpG.Instance().HandleErr(msgRsp.getRet().getNumber(),"",0,msgRsp.getErrStr(),false);
						return;
					}
					
					GameInfo gameItem = GameInfoManager.Instance().GetGameInfo(mGameId);
                    if (gameItem == null)
                    	return;
                    
                    for (int i = 0; i < msgRsp.getZoneListCount(); ++i)
                    {
						// Only zones already held by the game are updated; reply entries for
						// unknown zone ids are skipped.
						GameZoneInfo server_info = gameItem.GetServerInfo(msgRsp.getZoneList(i).getZoneId());
                    	if (server_info == null)
                    		continue;
                    	server_info.player_count_ = msgRsp.getZoneList(i).getPlayerNum();
                    }
                    
					// 刷新房间显示
					MessageDispatcher.Instance().SendMessage(MessageDefine.data_server_player_count_update_, null, null);
				}
				catch (Exception e) {
					// Unlike most handlers here, the exception is not printed before
					// return_to_login is posted.
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
						}
					});
				}
				
			}
			else {
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
			}
		}
	}
	
	// 查询所有服
	public static class QueryAllZoneList implements IHttpCallbackG {
		
		/**
		 * Requests the full game and zone list; built with a different final HttpTaskG flag than
		 * the per-game requests.
		 */
		public QueryAllZoneList()
		{
			try {
				LogG.d(TAG, "QueryAllZoneList");

				Game.QueryAllZoneListCMsg.Builder msgBuilder = Game.QueryAllZoneListCMsg.newBuilder();
				msgBuilder.setUid(MPGlobalData.mUid);
				msgBuilder.setGameToken(MPGlobalData.mToken);

				HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, false);
				task.execute(mNetwork.BuildMsg((short) 560, msgBuilder));

			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}

		@Override
		public void OnResult(int ret, String data) {
			LogG.d(TAG, "QueryAllZoneList result " + ret + " " + data);
			if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
				try {
					Game.QueryAllZoneListSMsg msgRsp = Game.QueryAllZoneListSMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
					LogG.d(TAG, "QueryAllZoneList rsp " + msgRsp.toString());

					if (msgRsp.getRet() != ErrorCode.Err.SUCCESS) {
						NetworkHttpG.Instance().HandleErr(msgRsp.getRet().getNumber(),"",0,msgRsp.getErrStr(),false);
						return;
					}
					
					LogG.d(TAG, "QueryAllZoneList game " + msgRsp.getGameListCount() + " zone " + msgRsp.getZoneListCount());
					
					GameInfo gameItem;
					
					// Reset before either loop, so games the reply does not list are not carried
					// over from an earlier call, as far as ReInitGameMap clears them.
					GameInfoManager.Instance().GetDefaultMachineInfo().ReInitGameMap();
					
					// Games are applied before zones so that GetGameInfo in the zone loop finds
					// games created here.
					for (Game.GameCfgInfo gameCfg : msgRsp.getGameListList())
					{
						JSONObject jo = new JSONObject(gameCfg.getCfgStr());

						// Same 8-bit test as for zones; a hidden game gets no fields and no
						// online_ flag from this reply.
						int isMobileHide = jo.getInt("MobileHide");
						// games hidden on mobile are skipped
						if ((isMobileHide & 8) != 0)
						{
							continue;
						}
						else
						{
							// New games are registered with UpdateGameMap straight away, so the
							// zone loop below can find them through GetGameInfo.
							gameItem = GameInfoManager.Instance().GetGameInfo(gameCfg.getGameId());
							if (gameItem == null)
							{
								gameItem = new GameInfo();
								gameItem.id_ = gameCfg.getGameId();
								gameItem.single_ = true;

								GameInfoManager.Instance().UpdateGameMap(gameItem);
							}
						}

						// Every field below is read with get calls that throw on a missing key;
						// one bad game config aborts the rebuild into the catch, leaving the maps
						// partly rebuilt.
						gameItem.online_ = true;
						gameItem.name_ = jo.getString("Name");
						gameItem.title_ = jo.getString("Title");
						gameItem.desc_ = jo.getString("Desc");
						// id_ is overwritten with the JSON Id, which may differ from the protobuf
						// game id used to find or create the entry.
						gameItem.id_ = jo.getInt("Id");
						gameItem.gameType_ = jo.getInt("GameType");
						gameItem.BIOS_ = jo.getInt("BIOS");
						gameItem.coins_ = jo.getInt("Coins");
						gameItem.rom1_ = jo.getString("Rom1");
						gameItem.rom2_ = jo.getString("Rom2");
						gameItem.mobileHide_ = jo.getInt("MobileHide");
					
					}
					
	                // The zone merge follows the same rules as in QueryGameCfg: hidden zones are
	                // removed, missing ones are created under an existing game, and ones that are
	                // empty after their update are dropped.
	                for (Game.ZoneCfgInfo zone : msgRsp.getZoneListList())
	                {
	                	JSONObject jo = new JSONObject(zone.getCfgStr());
	                	
            			int isMobileHide = jo.getInt("MobileHide");
	                	// zones hidden on mobile are removed from their game
	                	if ((isMobileHide & 8) != 0)
	                	{
	                		GameInfo gameInfo = GameInfoManager.Instance().GetGameInfo(zone.getGameId());
	                		if (gameInfo != null) {
		                		gameInfo.RemoveZoneById(zone.getZoneId());
	                		}

	                		continue;
	                	}
	                	
	                	GameZoneInfo zoneItem = GameInfoManager.Instance().GetZoneInfo(zone.getGameId(), zone.getZoneId());
	                	if (zoneItem == null)
	                	{
	                		zoneItem = new GameZoneInfo();
	                		zoneItem.id_ = zone.getZoneId();
	                		zoneItem.single = true;

	                		GameInfo gameInfo = GameInfoManager.Instance().GetGameInfo(zone.getGameId());
	            			if (gameInfo != null) {
		                		gameInfo.server_info_.add(zoneItem);
	            			}
	                	}
	                	zoneItem.gameId_ = zone.getGameId();
	                	zoneItem.zoneId_ = zone.getZoneId();
	                	zoneItem.UpdateZoneInfoByCfgStr(zone.getCfgStr());
	                	
	                	if (zoneItem.IsEmptyServer())
	                	{
	                		GameInfo gameInfo = GameInfoManager.Instance().GetGameInfo(zone.getGameId());
	                		if (gameInfo != null) {
	                			gameInfo.server_info_.remove(zoneItem);
	                		}
	                	}
	                }
	                
	                // romstatus
	                GameInfoManager.Instance().UpdateRomStatusInfo();
	                
	                // The derived maps are built only after every game and zone has been merged,
	                // so they reflect the whole reply; no UI message is sent from this handler.
	                GameInfoManager.Instance().GetDefaultMachineInfo().BuildGameInfoMap();
	                
	                GameInfoManager.Instance().GetDefaultMachineInfo().BuildGameCategoryMap();
				}
				catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
						}
					});
				}
				
			}
			else {
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
			}
		}
	}
	
	/**
	 * Fetches the latest account changes and passes them to MPGlobalData.OnChangeInfo; it is sent
	 * by the five-minute timer and after UserInfo succeeds.
	 */
	public static class RefreshInfo implements IHttpCallbackG {
		
		public RefreshInfo()
		{
			try {
				LogG.d(TAG, "RefreshInfo");

				Game.RefreshInfoCMsg.Builder msgBuilder = Game.RefreshInfoCMsg.newBuilder();
				msgBuilder.setUid(MPGlobalData.mUid);
				msgBuilder.setGameToken(MPGlobalData.mToken);

				HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, false);
				task.execute(mNetwork.BuildMsg((short) 515, msgBuilder));

			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}

		@Override
		public void OnResult(int ret, String data) {
			LogG.d(TAG, "RefreshInfo result " + ret + " " + data);
			if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
				try {
					Game.RefreshInfoSMsg msgRsp = Game.RefreshInfoSMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
					LogG.d(TAG, "RefreshInfo rsp" + msgRsp.toString());

					if (msgRsp.getRet() != ErrorCode.Err.SUCCESS) {
						NetworkHttpG.Instance().HandleErr(msgRsp.getRet().getNumber(),"",0,msgRsp.getErrStr(),false);
						return;
					}

                    MPGlobalData.OnChangeInfo(msgRsp.getChange());
					
				}
				catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
						}
					});
				}
				
			}
			else {
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
			}
		}
	}
	
	/**
	 * Loads the detailed profile of any player by uid into PlayerInfoManager and announces it with
	 * that uid.
	 */
	public static class GamePlayerInfoDetail implements IHttpCallbackG {
		
		/**
		 * Kept because the reply is stored under this uid and the update message carries it.
		 */
		private int _target_uid;
		
		public GamePlayerInfoDetail(int targetUid)
		{
			try {
				LogG.d(TAG, "UserInfoDetail");

				Game.GamePlayerInfoCMsg.Builder msgBuilder = Game.GamePlayerInfoCMsg.newBuilder();
				msgBuilder.setUid(MPGlobalData.mUid);
				msgBuilder.setGameToken(MPGlobalData.mToken);

				msgBuilder.setTargetUid(targetUid);
				
				_target_uid = targetUid;
				
				HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);
				task.execute(mNetwork.BuildMsg((short) 581, msgBuilder));

			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}

		@Override
		public void OnResult(int ret, String data) {
			LogG.d(TAG, "UserInfoDetail result " + ret + " " + data);
			if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
				try {
					Game.GamePlayerInfoSMsg userinfoRsp = Game.GamePlayerInfoSMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
					LogG.d(TAG, "UserInfoDetail rsp" + userinfoRsp.toString());

					if (userinfoRsp.getRet() != ErrorCode.Err.SUCCESS) {
						NetworkHttpG.Instance().HandleErr(userinfoRsp.getRet().getNumber(),"",0,userinfoRsp.getErrStr(),false);
						return;
					}
					
					Game.PlayerInfoBase base = userinfoRsp.getInfo().getBase();
					Game.GamePlayerInfoBbs bbs = userinfoRsp.getInfo().getBbs();
					Game.GamePlayerInfoGiveGift gift = userinfoRsp.getInfo().getGiveGift();
					Game.GamePlayerInfoGuild guild = userinfoRsp.getInfo().getGuild();
					Game.GamePlayerInfoSocial social = userinfoRsp.getInfo().getSocial();
					Game.GamePlayerInfoMisc misc = userinfoRsp.getInfo().getMisc();
					
					// Reuses the cached player if present, otherwise creates and registers one, so
					// repeated queries update a single object.
					PlayerInfo info = PlayerInfoManager.Instance().GetPlayer(_target_uid);
					if (info == null)
					{
						info = new PlayerInfo(_target_uid);
						PlayerInfoManager.Instance().AddPlayer(info);
					}
					
					info.SetBase(base);
					info.SetBbs(bbs);
					info.SetGift(gift);
					info.SetGuild(guild);
					info.SetSocial(social);
					info.SetMisc(misc);
					
					// The update is posted to the main looper with the target uid, so listeners
					// can tell which player changed.
					new Handler(Looper.getMainLooper()).post(new Runnable(){
                        @Override
                        public void run() {
                            MessageDispatcher.Instance().SendMessage(MessageDefine.data_game_info_detail_update_, _target_uid, null);
                        }
                    });
				
				}
				catch (Exception e) {
					// A failure here is only printed; unlike the other handlers it does not send
					// return_to_login.
					e.printStackTrace();
				}
				
			}
			else {
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
			}
		}
	}
	
	/**
	 * Loads the logged-in user's resources and VIP data, builds the local player record and
	 * announces that login succeeded.
	 */
	public static class UserInfo implements IHttpCallbackG {
		
		public UserInfo()
		{
			try {
				LogG.d(TAG, "UserInfo");

				Game.UserInfoCMsg.Builder msgBuilder = Game.UserInfoCMsg.newBuilder();
				msgBuilder.setUid(MPGlobalData.mUid);
				msgBuilder.setGameToken(MPGlobalData.mToken);

				HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);
				task.execute(mNetwork.BuildMsg((short) 514, msgBuilder));

			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}

		@Override
		public void OnResult(int ret, String data) {
			LogG.d(TAG, "UserInfo result " + ret + " " + data);
			if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
				try {
					Game.UserInfoSMsg userinfoRsp = Game.UserInfoSMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
					LogG.d(TAG, "UserInfo rsp" + userinfoRsp.toString());

					if (userinfoRsp.getRet() != ErrorCode.Err.SUCCESS) {
						NetworkHttpG.Instance().HandleErr(userinfoRsp.getRet().getNumber(),"",0,userinfoRsp.getErrStr(),false);
						return;
					}
					
                    // Resources are applied before the local player is built, and RefreshInfo is
                    // sent right after.
                    MPGlobalData.OnChangeInfoResList(userinfoRsp.getRes().getResList());
                    
					new RefreshInfo();

					// A new PlayerInfo replaces the local player; fields set on the previous
					// object, such as the UDP address or the zone chosen in EnterZone, are not
					// copied over.
					PlayerInfo info = new PlayerInfo(MPGlobalData.mUid);
					// Nickname, gender, avatar, background and server group come from MPGlobalData
					// values stored earlier, not from this reply.
					info.server_group_ = MPGlobalData.server_group;
					info.nick_name_ = MPGlobalData.mNickName;
					info.gender_ = MPGlobalData.mGender;
					info.avatar_id_ = MPGlobalData.mAvatar;
					info.bg_id_ = MPGlobalData.mBg;
					info.mUid =  MPGlobalData.mUid;
					// The chained assignments store the VIP level and expiry on the player and in
					// MPGlobalData in one step.
					info.vip_ = MPGlobalData.mVipLevel = userinfoRsp.getVip().getLevelValue();
					info.vip_expire_ = MPGlobalData.mVipExpire = userinfoRsp.getVip().getExpireTimeOld();
					info.vip_bg_id_ = userinfoRsp.getVip().getBgId();
					info.vip_bg_expire_ = userinfoRsp.getVip().getExpireTimeOld();
					

					// The new object is made the local player before it is added to the manager.
					PlayerInfoManager.Instance().mLocalPlayerInfo = info;
					PlayerInfoManager.Instance().AddPlayer(PlayerInfoManager.Instance().mLocalPlayerInfo);
					PlayerInfoManager.Instance().AddPlayer(info);

					// 设置登录成功通知
					MessageDispatcher.Instance().SendMessage(MessageDefine.network_client_login_success, null, null);

					// Sent directly after the login-success message, so listeners receive login
					// success first.
					MessageDispatcher.Instance().SendMessage(MessageDefine.data_game_info_update_, null, null);
				
				}
				catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
						}
					});
				}
				
			}
			else {
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
			}
		}
	}
	
	/**
	 * Sends the locally known MD5 of config id 1 so the server can answer per config whether the
	 * local copy stays in use, and then moves the login on to UserInfo.
	 */
	public static class GameCfgQuery implements IHttpCallbackG {
		public GameCfgQuery()
		{
			try {
				LogG.d(TAG, "GameCfgQuery");

				Game.GameCfgQueryCMsg.Builder msgBuilder = Game.GameCfgQueryCMsg.newBuilder();
				msgBuilder.setUid(MPGlobalData.mUid);
				msgBuilder.setGameToken(MPGlobalData.mToken);

                Game.GameCfg.Builder msgBuilderCfg = Game.GameCfg.newBuilder();
                // Only config id 1 is queried, and its MD5 is read from GameInfoManager.strMd5 at
                // send time.
                msgBuilderCfg.setCfgId(1);
                msgBuilderCfg.setMd5(GameInfoManager.Instance().strMd5);
                msgBuilder.addCfgList(msgBuilderCfg.build());
                
				HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);
				task.execute(mNetwork.BuildMsg((short) 513, msgBuilder));

			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}

		@Override
		public void OnResult(int ret, String data) {
			LogG.d(TAG, "GameCfgQuery result " + ret + " " + data);
			if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
				try {
					Game.GameCfgQuerySMsg gamecfgQueryRsp = Game.GameCfgQuerySMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
					LogG.d(TAG, "GameCfgQuery rsp" + gamecfgQueryRsp.toString());

					if (gamecfgQueryRsp.getRet() != ErrorCode.Err.SUCCESS) {
						NetworkHttpG.Instance().HandleErr(gamecfgQueryRsp.getRet().getNumber(),"",0,gamecfgQueryRsp.getErrStr(),false);
						return;
					}
                    
                    for (Game.CfgData cfg : gamecfgQueryRsp.getCfgDataList())
                    {
                        // When the server marks a config as local, nothing is unzipped for that
                        // entry.
                        if (cfg.getUseLocal())
                        {
                        	LogG.d(TAG, "GameCfgQuery " + cfg.getCfgId() + " " + cfg.getUseLocal());
                            // 使用本地配置
                            continue;
                        }
                        // Each non-local entry is unzipped, and its compressed and raw sizes, its
                        // text and its MD5 are written to the log.
                        byte[] strzip = cfg.getData().toByteArray();
                        byte[] str = CommonUtils.unZipByte(strzip);
                        LogG.d(TAG, "GameCfgQuery2 " + strzip.length + " " + str.length + " " + new String(str));
                        LogG.d(TAG, "GameCfgQuery3 md5:" + MD5Utils.GetMD5String(str));
                    }

					// UserInfo is sent only after a SUCCESS reply that parsed; a server error or
					// transport failure stops the login chain here.
					new UserInfo();
				}
				catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
							MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
						}
					});
				}
				
			}
			else {
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
			}
		}
	}
	
	/**
	 * First lobby step after login: sends the uid, token and game version, and on success stores
	 * the gate address and system config, marks the session as logged in, connects the TCP gate
	 * and starts the next requests.
	 */
	public static class EnterLobby implements IHttpCallbackG {

	    public EnterLobby(){
	        try {
	        	LogG.d(TAG, "EnterLobby");

                Game.EnterLobbyCMsg.Builder msgBuilder = Game.EnterLobbyCMsg.newBuilder();
                    msgBuilder.setUid(MPGlobalData.mUid);
                    msgBuilder.setGameToken(MPGlobalData.mToken);

                    // The game version is sent with every EnterLobby request.
                    msgBuilder.setGameVersion(MPGlobalData.gameVersion);
                HttpTaskG task = new HttpTaskG(mNetwork.mContext,1, this,true);
                task.execute(mNetwork.BuildMsg((short) 512, msgBuilder));

            } catch (Exception e) {
                e.printStackTrace();
	        	// This failure path sends return_to_login directly with this object as the first
	        	// argument instead of posting it to the main looper.
	        	MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, this, null);
            }

        }

        @Override
        public void OnResult(int ret, String data) {
	        LogG.d(TAG, "EnterLobby result " + ret + " " + data);
	        if (ret == HttpTaskG.HTTP_REQ_SUCCESS && data!=null) {
                try {
                    Game.EnterLobbySMsg EnterRsp = Game.EnterLobbySMsg.parseFrom(mNetwork.DecodeHttpMsg(data));
	                LogG.d(TAG, "EnterLobby rsp" + EnterRsp.toString());

                    if (EnterRsp.getRet() != ErrorCode.Err.SUCCESS) {
                        NetworkHttpG.Instance().HandleErr(EnterRsp.getRet().getNumber(),"",0,EnterRsp.getErrStr(),false);
                        return;
                    }

                    // The gate address is stored before ConnectGate uses it, so other code reading
                    // MPGlobalData.gateTcpAddr sees the same value.
                    MPGlobalData.gateTcpAddr = EnterRsp.getGate().getTcpAddr();

	                // Login is marked in both the application object and MPGlobalData, so the
	                // refresh timer starts counting from here once uid and token are set.
	                MobilePlatformApplication.Instance().setIsLogin(true);
	                MPGlobalData.isLogin = true;
	                MPGlobalData.mSystemCfg = EnterRsp.getCfg();
	                NetworkTcpG.Instance().ConnectGate(MPGlobalData.gateTcpAddr);
	                // GameCfgQuery and QueryAllZoneList are both started here and neither waits
	                // for the other's reply; GameCfgQuery continues the chain to UserInfo.
	                new GameCfgQuery();
	                // 查询所有服务器
	                new QueryAllZoneList();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
                            MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
						}
					});
                }
	        }
	        else {
                // On transport failure the progress dialog is hidden before the gate-connection
                // error is reported through HandleErr.
                String tip = mNetwork.mContext.getString(R.string.connect_gate_error);
                LoginUtils.HideProgressDialog();
                NetworkHttpG.Instance().HandleErr(tip,false);
		    }
        }
    }
}
