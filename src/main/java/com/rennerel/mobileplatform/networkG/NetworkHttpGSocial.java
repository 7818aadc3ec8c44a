/*
 * Sends chat, report, kick and mute requests to the server over HTTP. Each nested class does its
 * work when constructed: it builds a protobuf request stamped with MPGlobalData's uid and token,
 * hands it to an HttpTaskG with itself as the callback, and parses the reply in OnResult. Every
 * class reaches the shared static mNetwork, which only Initialize sets, so Initialize must run on
 * the singleton before any request is created. A failed transport or null body goes to HandleErr
 * with the network-error string, and a non-success ret goes to HandleErr with the server's code
 * and text. Exceptions caught while building or parsing post return_to_login to the main looper.
 */
package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.GameLogic;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Common;
import com.rennerel.mobileplatform.protobufG.ErrorCode;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Zone;

public class NetworkHttpGSocial 
{
	private static final String TAG = "NetworkHttpGSocial";	
	/**
	 * Gives every nested request class the context, BuildMsg and DecodeHttpMsg; it stays null
	 * until Initialize runs.
	 */
	private static NetworkHttpG mNetwork;
	private static NetworkHttpGSocial instance_ = null;
	public void Initialize()
	{
		mNetwork = NetworkHttpG.Instance();
	}
	
	public static NetworkHttpGSocial Instance()
	{
		if( instance_ == null )
			instance_ = new NetworkHttpGSocial();
		
		return instance_;
	}
	//聊天
	//action ChatAction
    public static void ChatAsHorn(String msg, int color, int action)
    {
    	new Chat(action, 0, msg, msg, color);
    }

    /**
     * Same as ChatAsHorn but with the action fixed at 1; ChatToRoom below fixes it at 2.
     */
    public static void ChatToZone(String msg, int color)
    {
    	new Chat(1, 0, msg, msg, color);
    }
    
    public static void ChatToRoom(String msg, int color)
    {
    	new Chat(2, 0, msg, msg, color);
    }
    
    //聊天接口
    public static class Chat implements IHttpCallbackG
    {	    	
    	/**
    	 * Constructing a Chat sends it at once, and the instance lives on only as the task's
    	 * callback, so callers need not keep a reference.
    	 */
    	public Chat(int action, int to_id, 
    			String msg_raw, String msg_after_filter, int color)
    	{
    		try{
        		LogG.d(TAG, "Chat req");   		
    	        
        		Game.ChatCMsg.Builder req_msg = Game.ChatCMsg.newBuilder();
    	        req_msg.setUid(MPGlobalData.mUid);
    			req_msg.setGameToken(MPGlobalData.mToken);
    			
    			req_msg.setAction(action);
    			req_msg.setToId(to_id);
    			Game.ChatContent.Builder content = Game.ChatContent.newBuilder();  			
    			content.setMsgRaw(msg_raw);
    			content.setMsgAfterFilter(msg_after_filter);
    			content.setColor(color);
    			req_msg.setContent(content);
    			
    			
    			// BuildMsg wraps the request under the id 561, cast to short; the task calls
    			// OnResult on this object when it finishes.
    			HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);  
    	        task.execute(mNetwork.BuildMsg((short)561, req_msg));     
    		}catch(Exception e){
    			e.printStackTrace();
    			// The logout message is posted to the main looper so the dispatch happens on the
    			// main thread, not inside this constructor's call.
    			Handler handler = new Handler(Looper.getMainLooper());
    			handler.post(new Runnable()
    			{
    				public void run()
    				{	
    					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
    				}
    			});  
    		}    			
        }    	
    	
    	/**
    	 * There are three outcomes: a transport error or null body, a server error in ret, and
    	 * success, which for chat does nothing more.
    	 */
    	public void OnResult(int http_code, String result)
    	{
    		LogG.d(TAG, "Chat result "+http_code+" "+result);   		
    		
    		if(http_code != HttpTaskG.HTTP_REQ_SUCCESS 
                    || result == null)
    		{
    			NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
    		}  

            Common.BaseSMsg rsp_ = null;

            try{
                // The body is first decoded by DecodeHttpMsg and then read as the generic
                // BaseSMsg, so only ret and errStr are looked at.
                rsp_ = Common.BaseSMsg.parseFrom(mNetwork.DecodeHttpMsg(result));
                LogG.d(TAG, "Chat rsp"+rsp_.toString());
                
                if(rsp_.getRet() != ErrorCode.Err.SUCCESS)
        	    {
        	    	NetworkHttpG.Instance().HandleErr(rsp_.getRet().getNumber(), "", 0, rsp_.getErrStr(), false);
        	        return;
        	    }
                
                
            }catch(final Exception e){
    			e.printStackTrace();
    			Handler handler = new Handler(Looper.getMainLooper());
    			handler.post(new Runnable()
    			{
    				public void run()
    				{	
    					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
    				}
    			});  
    		}    			
    	}
    } 
    
    public static class ReportPlayer implements IHttpCallbackG
    {
    	private int report_uid = 0;
    	
    	/**
    	 * Unlike the other constructors, this one has no try block, so an exception while building
    	 * or sending reaches the caller. The report type is fixed at 1.
    	 */
    	public ReportPlayer(int report_uid, int report_msg_id)
    	{    		
    		LogG.d(TAG, "ReportPlayer req");
    		// Kept so OnResult can look up the reported player's nickname.
    		this.report_uid = report_uid;
	        Game.ReportPlayerCMsg.Builder msg = Game.ReportPlayerCMsg.newBuilder();
	        msg.setUid(MPGlobalData.mUid);
	        msg.setGameToken(MPGlobalData.mToken);
	        msg.setReportType(1);
	        msg.setTargetUid(report_uid);
	        msg.setChatId(report_msg_id);
	        	        
	        HttpTaskG task = new HttpTaskG(mNetwork.mContext, 1, this, true);  
	        task.execute(mNetwork.BuildMsg((short)583, msg));
    	}
    	public void OnResult(int http_code, String result)
    	{
    		LogG.d(TAG, "ReportPlayer result "+http_code+" "+result);   		
    		
    		if(http_code != HttpTaskG.HTTP_REQ_SUCCESS 
                    || result == null)
    		{
    			NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
    		}  

            Common.BaseSMsg rsp_ = null;

            try{
                rsp_ = Common.BaseSMsg.parseFrom(mNetwork.DecodeHttpMsg(result));
                LogG.d(TAG, "ReportPlayer rsp"+rsp_.toString());
                StringBuilder builder = new StringBuilder();
                // The lookup happens before ret is checked. A null player, meaning one
                // PlayerInfoManager does not know, gives the generic success text without a
                // nickname.
                PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(report_uid);
                if(rsp_.getRet() != ErrorCode.Err.SUCCESS)
        	    {
        	    	NetworkHttpG.Instance().HandleErr(rsp_.getRet().getNumber(), "", 0, rsp_.getErrStr(), false);
        	        return;
        	    }
    			else
    			{
	    		    if(player == null)
	    		    	builder.append("您举报成功");
	    		    else
	    		    	builder.append("您对[").append(player.nick_name_).append("]举报成功");
	    		    
	    		    Handler handler = new Handler(Looper.getMainLooper());
	    		    // The text goes out as show_error_str on the main looper, with an empty string
	    		    // as the second argument.
	    		    handler.post(()->MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str, builder.toString(),""));	
    			}
            }catch(final Exception e){
    			e.printStackTrace();
    			Handler handler = new Handler(Looper.getMainLooper());
    			handler.post(new Runnable()
    			{
    				public void run()
    				{	
    					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
    				}
    			});  
    		}    			
    	}
    }
    
    //踢出房间内该玩家
    public static class PlayerKickPlayer implements IHttpCallbackG
    {	    	
    	/**
    	 * Uses 2 as HttpTaskG's second argument, where Chat, ReportPlayer and PlayerMutePlayer use
    	 * 1, and sends under the id 1076.
    	 */
    	public PlayerKickPlayer(int userid, int action)
    	{
    		try{
        		LogG.d(TAG, "PlayerKickPlayer userid:"+userid);
        		Zone.PlayerKickPlayerCMsg.Builder req = Zone.PlayerKickPlayerCMsg.newBuilder();
    			req.setUid(MPGlobalData.mUid);
    			req.setGameToken(MPGlobalData.mToken);    		
    			
    			req.setAction(action);    			
    			req.setTargetUid(userid);
    			 
    			HttpTaskG taskReq = new HttpTaskG(mNetwork.mContext, 2, this, true);
    	        taskReq.execute(mNetwork.BuildMsg((short)1076, req));       			
    		} catch(Exception e) {
    			// This catch only posts return_to_login and prints no stack trace, and the same
    			// holds in OnResult.
    			Handler handler = new Handler(Looper.getMainLooper());
    		    handler.post(()->MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null));
    		}    	
        }    	
    	
    	public void OnResult(int http_code, String result)
    	{
    		LogG.d(TAG, "PlayerKickPlayer result "+http_code+" "+result);   		
    		
    		if(http_code != HttpTaskG.HTTP_REQ_SUCCESS 
                    || result == null)
    		{
    			NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
    		}  
            Zone.PlayerKickPlayerSMsg rsp_ = null;            
            try{
                rsp_ = Zone.PlayerKickPlayerSMsg.parseFrom(mNetwork.DecodeHttpMsg(result));
                LogG.d(TAG, "PlayerKickPlayer rsp"+rsp_.toString());
                if(rsp_.getRet() != ErrorCode.Err.SUCCESS)
        	    {
        	    	// The label string is handed to HandleErr along with the server's code and
        	    	// error text.
        	    	NetworkHttpG.Instance().HandleErr(rsp_.getRet().getNumber(), "OnPlayerKickPlayerSMsg", 0, rsp_.getErrStr(), false);
        	        return;
        	    }
			} catch(Exception e) {
			    Handler handler = new Handler(Looper.getMainLooper());
			    handler.post(()->MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null));	    	
			} 		
    	}
    } 
    
    //禁言房间内该玩家
    public static class RoomMute implements IHttpCallbackG
    {	    	
    	/**
    	 * Follows PlayerKickPlayer step for step, but with a RoomMuteCMsg request sent under the
    	 * id 1074.
    	 */
    	public RoomMute(int userid, int action)
    	{
    		try{
        		LogG.d(TAG, "RoomMute userid:"+userid);
        		Zone.RoomMuteCMsg.Builder req = Zone.RoomMuteCMsg.newBuilder();
    			req.setUid(MPGlobalData.mUid);
    			req.setGameToken(MPGlobalData.mToken);    			    			
    			req.setAction(action);    			
    			req.setTargetUid(userid);    			 
    			HttpTaskG taskReq = new HttpTaskG(mNetwork.mContext, 2, this, true);
    	        taskReq.execute(mNetwork.BuildMsg((short)1074, req));       			
    		} catch(Exception e) {
    			Handler handler = new Handler(Looper.getMainLooper());
    		    handler.post(()->MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null));
    		}    	
        }    	
    	
    	public void OnResult(int http_code, String result)
    	{
    		LogG.d(TAG, "RoomMute result "+http_code+" "+result);   		
    		
    		if(http_code != HttpTaskG.HTTP_REQ_SUCCESS 
                    || result == null)
    		{
    			NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
    		}  
            Zone.RoomMuteSMsg rsp_ = null;            
            try{
                rsp_ = Zone.RoomMuteSMsg.parseFrom(mNetwork.DecodeHttpMsg(result));
                LogG.d(TAG, "RoomMute rsp"+rsp_.toString());
                if(rsp_.getRet() != ErrorCode.Err.SUCCESS)
        	    {
        	    	NetworkHttpG.Instance().HandleErr(rsp_.getRet().getNumber(), "OnPlayerMutePlayerSMsg", 0, rsp_.getErrStr(), false);
        	        return;
        	    }
			} catch(Exception e) {
			    Handler handler = new Handler(Looper.getMainLooper());
			    handler.post(()->MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null));	    	
			} 		
    	}
    } 
    //禁言这个玩家
    public static class PlayerMutePlayer implements IHttpCallbackG
    {	    	
    	/**
    	 * Set before the try, so OnResult always has the target uid for its nickname lookup.
    	 */
    	private int to_uid = 0;
    	public PlayerMutePlayer(int userid)
    	{
    		to_uid = userid;
    		try{
        		LogG.d(TAG, "PlayerMutePlayer userid:"+userid);
        		Game.PlayerMutePlayerCMsg.Builder msg = Game.PlayerMutePlayerCMsg.newBuilder();
    			msg.setUid(MPGlobalData.mUid);
    			msg.setGameToken(MPGlobalData.mToken);   
    			
    			// The action is fixed at 1, so callers choose only the target.
    			msg.setAction(1);    			
    			msg.setToUid(userid);    			 
    			HttpTaskG taskReq = new HttpTaskG(mNetwork.mContext, 1, this, true);
    	        taskReq.execute(mNetwork.BuildMsg((short)594, msg));       			
    		} catch(Exception e) {
    			Handler handler = new Handler(Looper.getMainLooper());
    		    handler.post(()->MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null));
    		}    	
        }    	
    	
    	public void OnResult(int http_code, String result)
    	{
    		LogG.d(TAG, "PlayerMutePlayer result "+http_code+" "+result);   		
    		
    		if(http_code != HttpTaskG.HTTP_REQ_SUCCESS 
                    || result == null)
    		{
    			NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
                return;
    		}  
            Game.PlayerMutePlayerSMsg rsp_ = null;            
            try{
                rsp_ = Game.PlayerMutePlayerSMsg.parseFrom(mNetwork.DecodeHttpMsg(result));
                LogG.d(TAG, "PlayerMutePlayer rsp"+rsp_.toString());
                if(rsp_.getRet() != ErrorCode.Err.SUCCESS)
        	    {
        	    	NetworkHttpG.Instance().HandleErr(rsp_.getRet().getNumber(), "PlayerMutePlayer", 0, rsp_.getErrStr(), false);
        	        return;
        	    }
    			else
    			{
	    		    // On success, a system chat line confirms the mute, naming the player when
	    		    // PlayerInfoManager knows the uid.
	    		    PlayerInfo player = PlayerInfoManager.Instance().GetPlayer(to_uid);
	    		    if(player == null)
	    		    	GameLogic.AddSystemChat("您使用禁言卡成功");
	    		    else
	    		    	GameLogic.AddSystemChat("您对["+player.nick_name_+"]使用禁言卡成功");
    			}
			} catch(Exception e) {
			    Handler handler = new Handler(Looper.getMainLooper());
			    handler.post(()->MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null));	    	
			} 		
    	}
    } 
}
