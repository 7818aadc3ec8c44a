/*
 * Sends room-related requests to the server as protobuf messages over HTTP and handles the
 * replies: seat moves and seat open/close, snapshot and replay upload and fetch, per-frame net
 * play info, achievement and win/loss reports, the queue join/leave action, and gift queries and
 * sends. Each nested class does all its work in its constructor: it runs its guards, builds a Zone
 * message stamped with uid and game token from MPGlobalData, wraps it with NetworkHttpG.BuildMsg
 * under a numeric id, and starts an HttpTaskG that calls OnResult on the same object. OnResult
 * checks the transport code, decodes with NetworkHttpG.DecodeHttpMsg, parses the matching response
 * type, and sends failures to NetworkHttpG.HandleErr or to MessageDispatcher messages posted on
 * the main looper. Every nested class reads the shared static mNetwork, so Initialize must run
 * before any request is built, and most of them send nothing while the local player's room id is
 * 0.
 */
package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.Gift;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.GameLogic;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.AchievementMacro;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Common;
import com.rennerel.mobileplatform.protobufG.ErrorCode;
import com.rennerel.mobileplatform.protobufG.Zone;
import com.rennerel.mobileplatform.utils.JsonGUtils;

import java.util.ArrayList;

public class NetworkHttpGRoom
{
	/**
	 * Log tag shared by the outer class and all nested request classes.
	 */
	private static final String TAG = "NetworkHttpGRoom";
	/**
	 * Created lazily on the first Instance call and reused after that.
	 */
	private static NetworkHttpGRoom instance_;
	
	/**
	 * Static, so every nested request class reads it without an outer instance. Each constructor
	 * reads mNetwork.mContext inside its try block, so if Initialize has not run, the
	 * NullPointerException is caught and the user is sent back to login.
	 */
	private static NetworkHttpG mNetwork;
	/**
	 * An instance method that writes the static mNetwork; call it on the singleton once
	 * NetworkHttpG is ready and before any request class is constructed.
	 */
	public void Initialize()
	{
		mNetwork = NetworkHttpG.Instance();
	}
	public static NetworkHttpGRoom Instance()
	{
		if(null == instance_)
			instance_ = new NetworkHttpGRoom();
		
		return instance_;
	}
	
	//设置位置开关状态
	public static class ChangeRoomSettingSlot implements IHttpCallbackG
	{
		/**
		 * Building the object is the request itself: the constructor validates, builds and sends,
		 * and OnResult on this same object receives the reply.
		 */
		public ChangeRoomSettingSlot(int iHomePlayerId, boolean bOpen)
		{
			// With the TCP link down, an error text and a return to login are posted, and no HTTP
			// request goes out, so OnResult never runs.
			if(!NetworkTcpG.Instance().IsTcpConnect())
			{
				// Posting to the main looper makes the dispatch run on the UI thread, whatever
				// thread built the request.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str,"network error, need relogin", null);
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
				return;
			}
			
			try 
			{
				LogG.d(TAG, "ChangeRoomSettingSlot " + iHomePlayerId);
				// A room id of 0 stops the request silently: nothing is sent and nothing is
				// dispatched.
				if(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == 0)
				{
					return;
				}
				
				Zone.ChangeRoomSettingCMsg.Builder builder = Zone.ChangeRoomSettingCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				// Action is always 2 for this request. iHomePlayerId goes out as the slot, and
				// bOpen picks SS_OPEN or SS_CLOSE.
				builder.setAction(2);
				builder.setSlot(iHomePlayerId);
				if( bOpen )
					builder.setSlotStatus(Attribute.SlotStatus.SS_OPEN);
				else
					builder.setSlotStatus(Attribute.SlotStatus.SS_CLOSE);
				// This object is passed as the callback, so its OnResult handles the reply.
				// BuildMsg tags the body with message id 1046.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1046, builder));
			}
			catch (Exception e) 
			{
				// Any exception while building or sending, including a null context, sends the
				// user back to login.
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
			}
		}
		
		@Override
		public void OnResult(int iCode, String vData)
		{
			// A successful reply only confirms the change. Nothing is stored locally here.
			LogG.d(TAG, "ChangeRoomSettingSlot result " + iCode + " " + vData);
			
			// A failed transfer or a null body is reported with the generic network error string,
			// and parsing is skipped.
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return;
			}
			
			try 
			{
				// The reply is parsed as the generic BaseSMsg, and only its ret code and error
				// string are read.
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				Common.BaseSMsg rsp = Common.BaseSMsg.parseFrom(data);
				LogG.d(TAG, "ChageRoomSettingSlot rsp" + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					// Server errors go to HandleErr with an empty context string.
					NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "", 0, rsp.getErrStr(),false);
					return;
				}
			}
			catch (Exception e) 
			{
				// A decode or parse failure, such as a malformed body, returns the user to login
				// instead of showing an error.
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
	}
	
	//换位置
	public static class ChangeRoomSlot implements IHttpCallbackG
	{
		/**
		 * Before sending, chooses the error_context that HandleErr will receive if the server
		 * refuses the move. The choice depends on the target slot and on whether the local
		 * player's current slot is 4 or lower.
		 */
		public ChangeRoomSlot(int iHomePlayerId, String passwd)
		{
			
			// Same TCP guard as the other seat requests: on a lost link it posts an error and a
			// return to login, and sends nothing.
			if(!NetworkTcpG.Instance().IsTcpConnect())
			{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str,"network error, need relogin", null);
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
				return;
			}
			
			//根据目标位置设置错误处理上下文
			if( iHomePlayerId == 255 )		//255就是离开房间
			{
				// The context changes only when the current slot is 4 or lower. For example, a
				// player in slot 3 leaving gets "OnChangeRoomSlotSMsgOut", while one in slot 10
				// keeps the field default "OnChangeRoomSlotSMsgIn".
				int myslot = PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomSlot.getNumber();//从原来位置是否在玩家位置判断
				if( myslot <= 4)
					error_context = "OnChangeRoomSlotSMsgOut";
			}
			else if(iHomePlayerId == 254)
			{
				// Unlike the 255 case, 254 first clears the context, so it ends up either empty or
				// "OnChangeRoomSlotSMsgOut".
				error_context = "";
				int myslot = PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomSlot.getNumber();//从原来位置是否在玩家位置判断
				if( myslot <= 4)
					error_context = "OnChangeRoomSlotSMsgOut";
			}
			else if( iHomePlayerId == 100 )
			{
				// Target 100 always uses an empty context.
				error_context = "";
			}
			else if( iHomePlayerId <= 4 )		//修改到玩家位置
			{
				// Example: moving from slot 2 to slot 1 gives "OnChangeRoomSlotSMsgChange", and
				// moving from slot 8 to slot 1 gives "OnChangeRoomSlotSMsgIn". Targets that match
				// no branch, such as 5 to 99, keep the default.
				int myslot = PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomSlot.getNumber();//从原来位置是否在玩家位置判断
				if( myslot <= 4 )
					error_context = "OnChangeRoomSlotSMsgChange";
				else 
					error_context = "OnChangeRoomSlotSMsgIn";
			}
			
			try 
			{
				LogG.d(TAG, "ChangeRoomSlot " + iHomePlayerId);
				// The room-id check comes after the context is chosen, so a player with no room
				// still has the field set, but no request is sent.
				if(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == 0)
				{
					return;
				}
				
				Zone.ChangeRoomSlotCMsg.Builder builder = Zone.ChangeRoomSlotCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				builder.setSlot(iHomePlayerId);
				// The password is sent exactly as passed in. A wrong-password reply clears
				// MPGlobalData.roomPass in OnResult.
				builder.setPassword( passwd );
				// Message id 1033. The reply type is ChangeRoomSlotSMsg.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1033, builder));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
				
			}
		}
		
		/**
		 * Java runs field initializers before the constructor body, so this default is already in
		 * place when the branches above run. It remains the context for any target they do not
		 * overwrite.
		 */
		String error_context = "OnChangeRoomSlotSMsgIn";
		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "ChangeRoomSlot result " + iCode + " " + vData);
			
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return;
			}
			
			try 
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				Zone.ChangeRoomSlotSMsg rsp = Zone.ChangeRoomSlotSMsg.parseFrom(data);
				LogG.d(TAG, "ChangeRoomSlot rsp" + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					// Error number -106 forces the "OnChangeRoomSlotSMsgIn" context, whatever the
					// constructor chose.
					if( -106 == rsp.getRet().getNumber() )
						error_context = "OnChangeRoomSlotSMsgIn";
					NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), error_context, 0, rsp.getErrStr(),false);
					// The stored room password is cleared only after HandleErr has been called.
					// Other error codes leave it unchanged.
					if( rsp.getRet() == ErrorCode.Err.WRONG_PASSWORD )
						MPGlobalData.roomPass = "";
					return;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
	}
	
	//房间快照msg
	public static class UploadRoomSnapShot implements IHttpCallbackG
	{
		/**
		 * Unlike the seat requests, this request is sent without checking the TCP connection. Only
		 * the room id is checked.
		 */
		public UploadRoomSnapShot(int iFrameNum, byte[] snapShot, int sessions, int uploadType)
		{
			try 
			{
				// A null snapShot throws here. The catch below turns that into a return to login.
				LogG.d(TAG, "UploadRoomSnapShot " + snapShot.length + " uploadType:" + uploadType );
				if(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == 0)
				{
					return;
				}
				
				Zone.UploadRoomSnapShotCMsg.Builder builder = Zone.UploadRoomSnapShotCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				builder.setSnapShotFrame(iFrameNum);
				// ByteString.copyFrom copies the bytes, so the caller's array can change after
				// this line without affecting the request.
				builder.setSnapShotData(ByteString.copyFrom(snapShot));
				builder.setUploadType(uploadType);
				
				// Message id 1030. Both the frame number and the upload type go with the data.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1030, builder));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					
				});
			}
		}

		/**
		 * A successful reply needs no further work. Server errors go to HandleErr with an empty
		 * context.
		 */
		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "UploadRoomSnapShot result " + iCode + " " + vData);
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return;
			}
			
			try 
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				Zone.UploadRoomSnapShotSMsg rsp = Zone.UploadRoomSnapShotSMsg.parseFrom(data);
				LogG.d(TAG, "UploadRoomSnapShot rsp" + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "", 0, rsp.getErrStr(),false);
					return;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					
				});
			}
		}
	}
	
	//上传回放记录
	public static class UploadRoomReplay implements IHttpCallbackG
	{
		/**
		 * Wraps one replay chunk in a single ReplayPackOne. The head holds the chunk number, frame
		 * count, byte count, code count and first frame, and the data holds a copy of vReplay.
		 */
		public UploadRoomReplay(int chunkNum, int frameCnt, int byteCount, int codeCount, int frameBegin, byte[] vReplay, int vFrame)
		{
			try 
			{ 
				LogG.d(TAG, "UploadRoomReplay " + vReplay.length );
				if(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == 0)
				{
					return;
				}
				
				Zone.UploadRoomReplayCMsg.Builder builder = Zone.UploadRoomReplayCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);

				Zone.ReplayPackOne.Builder builderPackOne = Zone.ReplayPackOne.newBuilder();
				Zone.ReplayHeadNet.Builder builderHead = Zone.ReplayHeadNet.newBuilder();
				
				builderHead.setChunkNum(chunkNum);
				builderHead.setFrameCnt(frameCnt);
				builderHead.setByteCount(byteCount);
				builderHead.setCodeCount(codeCount);
				builderHead.setFrameBegin(frameBegin);
				
				builderPackOne.setHead(builderHead);
				builderPackOne.setData(ByteString.copyFrom(vReplay));
				
				// Each request carries exactly one pack, so several chunks mean several requests.
				builder.addPackList(builderPackOne);
	
				// Message id 1028.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1028, builder));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
			}
		}

		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "UploadRoomReplay result " + iCode + " " + vData);
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return;
			}
			
			try
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				Zone.UploadRoomReplaySMsg rsp = Zone.UploadRoomReplaySMsg.parseFrom(data);
				LogG.d(TAG, "UploadRoomReplay rsp" + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "", 0, rsp.getErrStr(),false);
					// For NOT_IN_ROOM, after HandleErr the main thread receives leave_room first
					// and then leave_zone.
					if( rsp.getRet() == ErrorCode.Err.NOT_IN_ROOM ){
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(()->{
							MessageDispatcher.Instance().SendMessage(MessageDefine.leave_room,null, null);
							MessageDispatcher.Instance().SendMessage(MessageDefine.leave_zone, null, null);
						});
					}else if(rsp.getRet() == ErrorCode.Err.REPLAY_MISSING){
						// For REPLAY_MISSING, the native side is asked to resend starting from the
						// pack the server names. This call runs directly, not through the main
						// looper.
						MobilePlatformInterface.Instance().AmendMissingReplay(rsp.getNeedAmendPackStart());
					}
					return;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
	}
	
	//获取房间快照和回放录像
	public static class GetRoomSnapShotReplay implements IHttpCallbackG
	{
		/**
		 * The three request flags are kept so that a retry in OnResult can rebuild the same
		 * request.
		 */
		boolean m_getSnapshot;
		boolean m_getAllReplay;
		boolean m_isJoin;
		public GetRoomSnapShotReplay(boolean vGetSnapShot, boolean vGetAllReplay, boolean vIsJoin)
		{
			try
			{
				LogG.d(TAG, "GetRoomSnapShotReplay getSnapshot:" + vGetSnapShot+" getAllReplay:" + vGetAllReplay+" isJoin:" + vIsJoin);
				if(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == 0)
				{
					return;
				}
				
				Zone.GetRoomSnapShotReplayCMsg.Builder builder = Zone.GetRoomSnapShotReplayCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				
				builder.setGetSnapshot(vGetSnapShot);
				builder.setGetAllReplay(vGetAllReplay);
				builder.setIsJoin( vIsJoin );
				// The flags are stored only once the room check passes. If the room id is 0 they
				// stay false, but then no request is sent either.
				m_getSnapshot = vGetSnapShot;
				m_getAllReplay = vGetAllReplay;
				m_isJoin = vIsJoin;
				
				// Message id 1032.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1032, builder));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
			}
		}

		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "GetRoomSnapShotReplay result " + iCode + " " + vData);

			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return;
			}
			
			try
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				Zone.GetRoomSnapShotReplaySMsg rsp = Zone.GetRoomSnapShotReplaySMsg.parseFrom(data);
				LogG.d(TAG, "GetRoomSnapShotReplay rsp " + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					// NO_SNAPSHOT and SNAPSHOT_TOO_OLD cause a retry instead of an error. The
					// current thread sleeps 1500 ms, then a new object with the same flags sends a
					// fresh request. This repeats while the server keeps returning either code and
					// the room id stays non-zero.
					if( rsp.getRet() == ErrorCode.Err.NO_SNAPSHOT || rsp.getRet() == ErrorCode.Err.SNAPSHOT_TOO_OLD  ) //上报服没有数据重试
					{
						// An interruption during the sleep throws InterruptedException, which the
						// catch below turns into a return to login.
						Thread.sleep(1500);				//间隔1500ms
						new NetworkHttpGRoom.GetRoomSnapShotReplay(m_getSnapshot, m_getAllReplay, m_isJoin);
						return;
					}
					else
					{
						NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "", 0, rsp.getErrStr(),false);
						return;
					}
				}
				
				// The snapshot goes to the native side only when the reply has snapshot data,
				// together with its frame number and the saved join flag.
				if(!rsp.getSnapShotData().isEmpty()){
					//snapshot to c++
					MobilePlatformInterface.Instance().SetSaveData(rsp.getSnapShotFrame(), rsp.getSnapShotData().toByteArray(), m_isJoin);
				}
				
				//reset replay chunk to c++
				MobilePlatformInterface.Instance().ResetReplayChunk();
				
				//load playback data to c++
				for (int i = 0; i < rsp.getPackListCount(); ++i) {
					Zone.ReplayPackOne packOne = rsp.getPackList(i);
					Zone.ReplayHeadNet head = packOne.getHead();
					// Each pack's head fields are passed in reply order, followed by a copy of its
					// data. The last two arguments are always 0.
					MobilePlatformInterface.Instance().AddReplayChunk(head.getChunkNum(), head.getFrameCnt(), head.getByteCount(), 
							head.getCodeCount(), head.getFrameBegin(), packOne.getData().toByteArray(), 0, 0);
					LogG.d(this.getClass().getName(), String.format("GetRoomSnapShotReplay chunkNum:%d", packOne.getHead().getChunkNum()));
				}
				
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
	}

	//上报联机帧信息
	public static class NetPlayingInfo implements IHttpCallbackG
	{
		/**
		 * Sends one record with the frame number, checksum and advantage value. The reply is only
		 * checked for errors.
		 */
		public NetPlayingInfo(int frame, int checksum, int adv)
		{
			
			// On a lost TCP link the per-frame report is dropped, and an error and a return to
			// login are posted.
			if(!NetworkTcpG.Instance().IsTcpConnect()){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str,"network error, need relogin", null);
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
				return;
			}
			
			try 
			{
				LogG.d(TAG, "NetPlayingInfo frame:" + frame + " checksum:" + checksum + " myAdv:" + adv );
				if(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == 0)
				{
					return;
				}
				
				
				Zone.NetPlayingInfoCMsg.Builder builder = Zone.NetPlayingInfoCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				Zone.NetPlayingInfo.Builder infoBuilder = Zone.NetPlayingInfo.newBuilder();
				
				infoBuilder.setFrame(frame);
				infoBuilder.setChecksum(checksum);
				infoBuilder.setMyAdv(adv);
				
				builder.setInfo( infoBuilder );
				// Message id 1042.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1042, builder));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
		
		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "NetPlayingInfo result " + iCode + " " + vData);
			
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return ;
			}
			
			try 
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				// Parsed as BaseSMsg. Only the ret code matters here.
				Common.BaseSMsg rsp = Common.BaseSMsg.parseFrom(data);
				LogG.d(TAG, "NetPlayingInfo rsp" + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "", 0, rsp.getErrStr(),false);
					return ;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
			
		}
	}
	
	
	//逃跑成就上报
	public static class AchievementEscapeUploadReq implements IHttpCallbackG
	{
		/**
		 * The request body comes from jsonData, merged into the builder by
		 * JsonGUtils.JsonToProtobuf. Fields set afterwards overwrite whatever the JSON supplied.
		 */
		public AchievementEscapeUploadReq(int type, String jsonData)
		{
			
			if(!NetworkTcpG.Instance().IsTcpConnect()){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str,"network error, need relogin", null);
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
				return;
			}
			try 
			{
				LogG.d(TAG, "AchievementEscapeUploadReq");
				// Same silent skip as the others when the room id is 0.
				if(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == 0) return;
				Zone.AchievementEscapeUploadCMsg.Builder builder = Zone.AchievementEscapeUploadCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				JsonGUtils.JsonToProtobuf(jsonData, builder);
				// Set again after the merge, so the uid and token in the JSON can never replace
				// the logged-in values.
				builder.setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				// Upload time is in whole seconds since the epoch. For example, 1,700,000,123,456
				// ms becomes 1,700,000,123.
				builder.setUploadTime(System.currentTimeMillis()/1000);
				// The destination nickname is always sent empty, even if the JSON had a value.
				builder.setDestNickname("");
				// Message id 1062.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1062, builder));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
		
		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "AchievementEscapeUploadReq result " + iCode + " " + vData);
			
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return ;
			}
			
			try 
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				Zone.AchievementEscapeUploadSMsg rsp = Zone.AchievementEscapeUploadSMsg.parseFrom(data);
				LogG.d(TAG, "AchievementEscapeUploadReq rsp " + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "", 0, rsp.getErrStr(),false);
					return ;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
	}
	
	//成就主动上传请求
	public static class WinLossAndAchievementUploadReq implements IHttpCallbackG
	{
		/**
		 * Packs the result into the win/loss part. The achievement part gets the achievement id,
		 * the app version name from MPGlobalData and a copy of achData, and the upload time is set
		 * in seconds.
		 */
		public WinLossAndAchievementUploadReq(boolean mySide, int engResult, 
				AchievementMacro.AchievementId achId, byte[] achData)
		{
			
			if(!NetworkTcpG.Instance().IsTcpConnect()){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str,"network error, need relogin", null);
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
				return;
			}
			try 
			{
				LogG.d(TAG, "WinLossAndAchievementUploadReq");
				if(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId == 0) return;
				Zone.WinLossAndAchievementUploadCMsg.Builder builder = Zone.WinLossAndAchievementUploadCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				
				Zone.WinLossAndAchievementUploadWinLoss.Builder winloss = Zone.WinLossAndAchievementUploadWinLoss.newBuilder();
				winloss.setResult(engResult);
				Zone.WinLossAndAchievementUploadAchievement.Builder achieve = Zone.WinLossAndAchievementUploadAchievement.newBuilder();
				achieve.setAchId( achId );
				achieve.setVersionName(MPGlobalData.versionName);
				// A null achData throws inside the try block, so the user is sent back to login.
				achieve.setAchData(ByteString.copyFrom(achData));
				
				builder.setUploadTime(System.currentTimeMillis()/1000);
				builder.setWinloss(winloss);
				builder.setAchievement(achieve);
				// Message id 1060.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1060, builder));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
		
		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "WinLossAndAchievementUploadReq result " + iCode + " " + vData);
			
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null )
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return ;
			}
			
			try 
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				// The reply is parsed as AchievementUploadSMsg.
				Zone.AchievementUploadSMsg rsp = Zone.AchievementUploadSMsg.parseFrom(data);
				
				LogG.d(TAG, "WinLossAndAchievementUploadReq rsp" + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					// Uses the string-only HandleErr overload, so only the server's error text is
					// passed on, not its ret number.
					NetworkHttpG.Instance().HandleErr(rsp.getErrStr(),false);
					return ;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
	}
	
	/**
	 * Unlike most requests here, sends without a TCP or room-id check.
	 */
	public static class RingRoom implements IHttpCallbackG
	{
		/**
		 * Kept so that OnResult knows which follow-up to run. Only actions 2 and 3 do anything
		 * after a successful reply.
		 */
		private int mAction = 0;
		public RingRoom(int action)
		{
			try 
			{
				LogG.d(TAG, "RingRoom action:" + action);
				Zone.RingRoomCMsg.Builder builder = Zone.RingRoomCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				
				builder.setAction(action);
				this.mAction = action;
					
				// Message id 1049.
				new HttpTaskG(mNetwork.mContext, 2, this, false).execute(NetworkHttpG.BuildMsg((short) 1049, builder));
			}
			catch (Exception e) 
			{
				e.printStackTrace();

				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(()->{
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				});
			}
		}
		
		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "RingRoom result " + iCode + " " + vData);
			
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				return ;
			}
			
			try 
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				Zone.RingRoomSMsg rsp = Zone.RingRoomSMsg.parseFrom(data);
				
				LogG.d(TAG, "RingRoom rsp" + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					// Errors carry the "OnRingRoomSMsg" context.
					NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "OnRingRoomSMsg", 0, rsp.getErrStr(), false);
					return ;
				}
				
				// The waiting line number is the ring player count minus one. For example, a count
				// of 3 adds the "third in line" chat message and stores 2. A count of 0 adds the
				// front-of-queue message and stores -1.
				if( this.mAction == 2 )		//进入队列
				{
					int ring_count = rsp.getRingPlayersCount();
					if( ring_count == 0 )
						GameLogic.AddSystemChat("位于队列最前，准备上位");
					else
						GameLogic.AddSystemChat("进入队列,排在第" + ring_count+"个");
					MPGlobalData.mMyWaitingLineNum = ring_count - 1;
				}
				else if( this.mAction == 3 )		//离开队列
				{
					// Leaving stores -1 as the waiting line number.
					GameLogic.AddSystemChat("离开队列");
					MPGlobalData.mMyWaitingLineNum = -1;
				}
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();

				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run()
					{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
					}
				});
			}
		}
	}
	
	//赠送礼物
	public static class PresentGift2Player implements IHttpCallbackG
	{
		/**
		 * mGiftId and mNum are set only for action 1. They supply the gift name lookup and the
		 * count in the success text.
		 */
		private int mAction = 0;
		private int mGiftId = 0;
		private int mNum = 0;
		/**
		 * The action picks which fields are sent: 0 sends the query uid list and reason, 1 sends
		 * the full gift transfer, and 2 sends only the reason. Any other action sends just the
		 * uid, token and action.
		 */
		public PresentGift2Player(
				int action,
				ArrayList<Integer> targets,		//查询人物uid
				int gift_id, 					//礼物ｉｄ
				int gift_num,					//num
				String sender_news,
				int 		target_uid,					//目标uid
				String 		target_news,				//targetnews
				String		reason
				)
		{
			try
			{
				Zone.PresentGift2PlayerCMsg.Builder builder = Zone.PresentGift2PlayerCMsg.newBuilder().setUid(MPGlobalData.mUid).setGameToken(MPGlobalData.mToken);
				this.mAction = action;
				builder.setAction(action);

				if(this.mAction == 0 )
				{
					builder.addAllQueryUid(targets);
					builder.setQueryReason(reason);
				}
				else if( 1 == mAction ) 		//赠送礼物
				{
					this.mGiftId = gift_id;
					this.mNum = gift_num;
					
					builder.setPropId(gift_id);
					builder.setPropCount(gift_num);
					builder.setSenderNickname(sender_news);
					builder.setTargetUid(target_uid);
					builder.setTargetNickname(target_news);
					// The console, game, zone and room ids come from the local player at send
					// time, not from the arguments.
					builder.setConsoleId(PlayerInfoManager.Instance().mLocalPlayerInfo.mConsoleId);
					builder.setGameId(PlayerInfoManager.Instance().mLocalPlayerInfo.mGameId);
					builder.setZoneId(PlayerInfoManager.Instance().mLocalPlayerInfo.mZoneId);
					builder.setRoomId(PlayerInfoManager.Instance().mLocalPlayerInfo.mRoomId);
					// Entity id is always 1.
					builder.setEntityId(1);
				}
				else if(2 == mAction)
				{
					builder.setQueryReason(reason);
				}

				// Unlike the other requests, HttpTaskG gets 1 as its second argument here. Message
				// id 1080.
				new HttpTaskG(mNetwork.mContext, 1, this, false).execute(NetworkHttpG.BuildMsg((short) 1080, builder));
			
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				// Send failures are routed by action. Query and send failures post their fail
				// messages with the request_error text, and action 2 returns to login. Any other
				// action posts nothing.
				if(mAction == 0 )
				{
					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(()->{
						MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_count_query_fail_message, mNetwork.mContext.getString(R.string.request_error), null);
					});
				}
				else if( 1 == mAction ) 		//赠送礼物
				{
					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(()->{
						MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_send_fail_message, mNetwork.mContext.getString(R.string.request_error), null);
					});
				}
				else if(2 == mAction)
				{
					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(()->{
						MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, mNetwork.mContext.getString(R.string.request_error), null);
					});
				}
			}
		}
		
		@Override
		public void OnResult(int iCode, String vData)
		{
			LogG.d(TAG, "PresentGift2Player result " + iCode + " " + vData);
			
			// A transport failure for action 1 goes to the gift-send fail message so the gift
			// screen can react. All other actions, including 0, use the generic HandleErr.
			if( iCode != HttpTaskG.HTTP_REQ_SUCCESS || vData == null)
			{
				if( 1 == mAction)
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(()->{
						MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_send_fail_message, mNetwork.mContext.getString(R.string.network_error), null);
					});
				}
				else
				{
					NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error),false);
				}
				return ;
			}
			
			try 
			{
				byte[] data = NetworkHttpG.DecodeHttpMsg(vData);
				Zone.PresentGift2PlayerSMsg rsp = Zone.PresentGift2PlayerSMsg.parseFrom(data);
				
				LogG.d(TAG, "PresentGift2Player rsp " + rsp.toString());
				if( rsp.getRet() != ErrorCode.Err.SUCCESS )
				{
					LogG.d("PresentGift2Player:OnResult", rsp.getErrStr());
					// HandleErr always runs first. After that, action 0 posts a query failure and
					// action 1 posts a send failure. Action 2 gets nothing more.
					NetworkHttpG.Instance().HandleErr(rsp.getRet().getNumber(), "PresentGift2PlayerSMsg", 0, rsp.getErrStr(), false);
					
					if(mAction == 0 )
					{
						
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(()->{
							MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_count_query_fail_message, rsp.getErrStr(), null);
						});
					}
					else if( 1 == mAction ) 		//赠送礼物
					{
						// The third dispatch argument is true only for
						// SUB_COUPON_FAILED_FOR_NOT_ENOUGH_COUPON, for example false for any other
						// error. It is copied to a final variable so the lambda can capture it.
						Boolean no_coupon = false;
						if( rsp.getRet() == ErrorCode.Err.SUB_COUPON_FAILED_FOR_NOT_ENOUGH_COUPON )
							no_coupon = true;
						final Boolean result = no_coupon;
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(()->{
							MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_send_fail_message, rsp.getErrStr(), result);	
						});
						
					}
					return ;
				}
				
				if(mAction == 0 )
				{
					// Only the entry whose uid is the local player's updates Haoqi and Heat, and
					// only if PlayerInfoManager returns that player. The success message is posted
					// even when no entry matches.
					for(Zone.PresentGiftPlayerQuickInfoOne one : rsp.getQuickInfoList())
					{
						int uid = one.getUid();
						if( uid != PlayerInfoManager.Instance().mLocalPlayerInfo.mUid ) continue;
						
						if( PlayerInfoManager.Instance().GetPlayer(uid) != null )
						{
							DataManager.Instance().SetHaoqi(one.getHaoQi());
							DataManager.Instance().SetHeat(one.getHeat());
						}
					}
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(()->{
						MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_count_query_success_message, null, null);
					});
					
				}
				else if( 1 == mAction ) 		//赠送礼物
				{
					// A successful send refreshes Haoqi, Heat and the ticket count from the reply
					// data.
					Zone.PresentGift2PlayerRspData data_info = rsp.getData();
					DataManager.Instance().SetHaoqi(data_info.getHaoQi());
					DataManager.Instance().SetHeat(data_info.getHeat());
					MPGlobalData.SetTicket(data_info.getTicket(), "PresentGift2Player:OnResult");

					// If no gift has this id, g is null, reading _name throws, and the catch posts
					// the send failure with callback_error.
					Gift g = DataManager.Instance().GetGiftById(mGiftId);
					StringBuilder sb = new StringBuilder();
					// For example, sending 3 gifts builds the text with 3 in the count position
					// and the gift's name before the success word.
					String str = sb.append("游聚游戏平台：赠送 ").append(mNum).append(" 个 ").append(g._name).append("成功").toString();
					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(()->{
						MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_send_success_message, str, null);
					});
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				
					// mAction is read inside the Runnable, on the main thread. Query and send
					// failures carry the callback_error text, action 2 returns to login, and any
					// other action posts nothing.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						
						@Override
						public void run()
						{
							if(mAction == 0 )
							{
								MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_count_query_fail_message, mNetwork.mContext.getString(R.string.callback_error), null);
							}
							else if( 1 == mAction ) 		//赠送礼物
							{
								MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_gift_send_fail_message, mNetwork.mContext.getString(R.string.callback_error), null);
							}
							else if(2 == mAction)
							{
								MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
							}
						}
					});
			}
		}
	}
	
}
