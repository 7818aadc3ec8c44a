/*
 * Client API requests sent over HTTP, one nested class per request. Each constructor builds and
 * sends its request, registering itself as the callback, and OnResult reports the outcome as
 * MessageDispatcher messages. ClientLog sends a protobuf body through HttpTaskG via BuildMsg; the
 * other classes put uid, token and fields into a JSON object, append it as the request query
 * parameter and send it through HttpApiG. Initialize must run first: every request reads the
 * Android context through mNetwork, and otherwise the constructor's catch block handles the
 * resulting exception.
 */
package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Game;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class NetworkHttpGApi {
  private static final String TAG = "NetworkHttpGApi";

  // 网络
  private static NetworkHttpG mNetwork;

  // *****************************************唯一实例
  private static NetworkHttpGApi instance_ = null;

  public static NetworkHttpGApi Instance() {
    if (null == instance_) {
      instance_ = new NetworkHttpGApi();
    }
    return instance_;
  }

  /**
   * 初始化并注册
   */
  public void Initialize() {
    mNetwork = NetworkHttpG.Instance();
  }

  /**
   * 进入单机模式
   */
  public static void EnterSinglePlay(String version) {
    try {
      // Reset before logging, so entry always reports 0 for both flags while LeaveSinglePlay
      // reports whatever they became during play.
      MPGlobalData.useCheat = 0;
      MPGlobalData.useSaveLoad = 0;
      // Action 1 marks entry and LeaveSinglePlay sends 2; zone and room are 0 for single play.
      new ClientLog("SinglePlay", MPGlobalData.gameInfo.id_, 0, 0, version, 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 离开单机模式
   */
  public static void LeaveSinglePlay(String version) {
    try {
      new ClientLog("SinglePlay", MPGlobalData.gameInfo.id_, 0, 0, version, 2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fire-and-forget: the reply is ignored.
   */
  public static class ClientLog implements IHttpCallbackG {

    public ClientLog(String logName, int gameId, int zoneId, int roomId, String version, int action) {
      try {
        LogG.d(TAG, "ClientLog");

        Game.ClientLogCMsg.Builder msgG = Game.ClientLogCMsg.newBuilder();
        msgG.setUid(MPGlobalData.mUid);
        msgG.setGameToken(MPGlobalData.mToken);
        msgG.setLogName(logName);
        msgG.setGameId(gameId);
        msgG.setZoneId(zoneId);
        msgG.setRoomId(roomId);
        msgG.setVersion(version);
        msgG.setAction(action);
        // The single-play sub-message is attached only for the "SinglePlay" log name.
        if ("SinglePlay".equals(logName)) {
          Game.LogSinglePlay.Builder spMsgG = Game.LogSinglePlay.newBuilder();
          spMsgG.setIsUseCheat(MPGlobalData.useCheat);
          spMsgG.setIsUseSaveLoad(MPGlobalData.useSaveLoad);
          msgG.setSinglePlay(spMsgG);
        }
        // The body is the Base64 text from BuildMsg with message id 1191.
        new HttpTaskG(mNetwork.mContext, 0x0001, this, true)
                .execute(NetworkHttpG.BuildMsg((short) 1191, msgG));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void OnResult(int result_code, String result_data) {
    }
  }

  /**
   * 提交GF反馈
   */
  public static class SubmitGfFeedback implements IHttpCallbackG {

    public SubmitGfFeedback(String game, String type, String content) {
      try {
        LogG.d(TAG, "SubmitGfFeedback");

        JSONObject json = new JSONObject();
        json.put("userid", MPGlobalData.mUid);
        json.put("token", MPGlobalData.mToken);
        json.put("game", game);
        json.put("code", type);
        json.put("content", content);

        // The whole JSON is URL-encoded and sent as one query parameter.
        String url = RennerelUrls.gf_feedback_url + "?request=" + URLEncoder.encode(json.toString(), "UTF-8");
        LogG.d(TAG, "url===> " + url);
        new HttpApiG(mNetwork.mContext, this).execute(url);
      } catch (Exception e) {
        e.printStackTrace();

        // Posted to the main looper, so the failure is sent from the main thread; getClass() here
        // names the anonymous Runnable, e.g. NetworkHttpGApi$SubmitGfFeedback$1.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            MessageDispatcher.Instance().SendMessage(MessageDefine.api_req_exception, getClass().getName(), null);
          }
        });
      }
    }

    @Override
    public void OnResult(int result_code, String result_data) {
      LogG.d(TAG, "SubmitGfFeedback result " + result_code + " " + result_data);
      // A failed request or null body shows the generic network error through HandleErr, which is
      // subject to its repeat filter.
      if (HttpApiG.HTTP_REQ_SUCCESS == result_code && null != result_data) {
        try {
          JSONObject json = new JSONObject(result_data);
          // Only status 1 counts as success; a missing status throws JSONException and reports the
          // parameter error.
          if (1 == json.getInt("status")) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.gf_feedback_submit_success, null, null);
          } else {
            MessageDispatcher.Instance().SendMessage(MessageDefine.gf_feedback_submit_fail, "反馈提交失败", null);
          }
        } catch (JSONException e) {
          MessageDispatcher.Instance().SendMessage(MessageDefine.gf_feedback_submit_fail, "反馈提交参数错误", null);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
      }
    }
  }

  /**
   * 查询道具
   */
  public static class QueryProp implements IHttpCallbackG {
    /**
     * Kept so the success message can say which prop the count is for.
     */
    int _prop_id = 0;
    public QueryProp(int prop_id) {
      try {
        _prop_id = prop_id;
        LogG.d(TAG, "QueryProp");

        JSONObject json = new JSONObject();
        json.put("userid", MPGlobalData.mUid);
        json.put("token", MPGlobalData.mToken);
        json.put("method", "num");
        json.put("propid", prop_id);

        String url = RennerelUrls.api_prop + "?request=" + json.toString();
        LogG.d(TAG, "url===> " + url);
        new HttpApiG(mNetwork.mContext, this).execute(url);
      } catch (Exception e) {
        e.printStackTrace();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            MessageDispatcher.Instance().SendMessage(MessageDefine.api_req_exception, getClass().getName(), null);
          }
        });
      }
    }

    @Override
    public void OnResult(int result_code, String result_data) {
      LogG.d(TAG, "QueryProp result " + result_code + " " + result_data);
      if (HttpApiG.HTTP_REQ_SUCCESS == result_code && null != result_data) {
        try {
          JSONObject json = new JSONObject(result_data);
          // State 0 is success, 2 missing parameters, 3 failed verification, 4 no such user,
          // anything else a generic failure.
          int state = json.getInt("state");
          if(0 == state) { //success
            // Even with state 0, err_id 1 reports a service error instead of a count.
            if(json.has("err_id") && 1 == json.getInt("err_id")) {
              MessageDispatcher.Instance().SendMessage(MessageDefine.api_prop_query_fail, "查询道具时服务发生错误", null);
              return;
            }
            int nNum = json.getInt("num");
            // Sends the prop id and the count as the two message arguments.
            MessageDispatcher.Instance().SendMessage(MessageDefine.api_prop_query_success, _prop_id,  nNum);
          }else if(2 == state) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.api_prop_query_fail, "查询道具时参数缺失", null);
          }else if(3 == state) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.api_prop_query_fail, "查询道具时验证参数错误", null);
          }else if(4 == state) {
            MessageDispatcher.Instance().SendMessage(MessageDefine.api_prop_query_fail, "查询道具时用户不存在", null);
          }else {
            MessageDispatcher.Instance().SendMessage(MessageDefine.api_prop_query_fail, "查询道具时发生错误", null);
          }
        } catch (JSONException e) {
          MessageDispatcher.Instance().SendMessage(MessageDefine.api_prop_query_fail, "查询道具时参数错误", null);
        } catch (Exception e) {
          e.printStackTrace();
          // Missing keys raise JSONException and are caught above; other exceptions, such as one
          // thrown while sending a message, send return_to_login from the main thread.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
            }
          });
        }
      } else {
        NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.network_error), false);
      }
    }
  }

  /**
   * 喇叭
   */
  public static class SendHorn implements IHttpCallbackG {
    /**
     * Uses the same endpoint as QueryProp, with method "use" and the horn text as content.
     */
    public SendHorn(int prop_id, String content) {
      try {
        LogG.d(TAG, "SendHorn");

        JSONObject json = new JSONObject();
        json.put("userid", MPGlobalData.mUid);
        json.put("token", MPGlobalData.mToken);
        json.put("method", "use");
        json.put("propid", prop_id);
        json.put("content", content);

        String url = RennerelUrls.api_prop + "?request=" + URLEncoder.encode(json.toString(), "UTF-8");
        LogG.d(TAG, "url===> " + url);
        new HttpApiG(mNetwork.mContext,  this).execute(url);

      } catch (Exception e) {
        e.printStackTrace();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            MessageDispatcher.Instance().SendMessage(MessageDefine.api_req_exception, getClass().getName(), null);
          }
        });
      }
    }

    /**
     * The reply is ignored.
     */
    @Override
    public void OnResult(int result_code, String result_data) {
    }
  }

}
