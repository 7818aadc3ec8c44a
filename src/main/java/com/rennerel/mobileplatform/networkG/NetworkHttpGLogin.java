/*
 * Sends the login request and, on success, saves the session and moves on to the lobby.
 * PlayerLogin's constructor writes the account details to global data, picks the login server
 * address and posts an LsLoginCMsg with message id 256. OnResult decodes the LsLoginSMsg and
 * routes failures by error code. On success it saves uid, token, login time and game server, sets
 * the gate address and creates NetworkHttpGLobby.EnterLobby. Initialize must run first, since the
 * context comes through mNetwork.
 */
package com.rennerel.mobileplatform.networkG;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.LoginServerConfig;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.ServerGroupInfo;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.ErrorCode;
import com.rennerel.mobileplatform.protobufG.Login;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.LoginUtils;

/**
 * 登录网络
 * 
 */
public class NetworkHttpGLogin {
	private static final String TAG = "NetworkHttpGLogin";

	// 网络
	private static NetworkHttpG mNetwork;

	public void Initialize() {
		mNetwork = NetworkHttpG.Instance();
	}

	// *****************************************唯一实例
	private static NetworkHttpGLogin instance_ = null;

	public static NetworkHttpGLogin Instance() {
		if (null == instance_) {
			instance_ = new NetworkHttpGLogin();
		}
		return instance_;
	}

	// *****************************************网络接口
	/**
	 * 发送登录请求
	 */
	public static class PlayerLogin implements IHttpCallbackG {
		/**
		 * 构造函数
		 */
		public PlayerLogin(String account, String password, int selected_sg_id) {
			// 已经在登录中了
			if (MPGlobalData.isLogin)
				return;

			MPGlobalData.account = account;
			MPGlobalData.password = password;
			MPGlobalData.gameVersion = 245;
			MPGlobalData.machineCode = CommonUtils.getAndroidId(mNetwork.mContext);
			// A selected_sg_id with no entry gives null; the dereference inside the try then
			// throws, the exception is printed and no request is sent.
			ServerGroupInfo sgi = LoginServerConfig.Instance().server_group_
					.get(selected_sg_id);
			try {
				// The server group address is set first and then replaced in each branch below, so
				// the final address depends only on the nei and xhw flags.
				HttpTaskG.SetLoginHttpAddr(sgi.http_login_);
				if(MobilePlatformApplication.nei){
					HttpTaskG.SetLoginHttpAddr("192.168.1.82:18000");
				}else if(MobilePlatformApplication.xhw){
					HttpTaskG.SetLoginHttpAddr("203.0.113.10:18000");
				}else {
					HttpTaskG.SetLoginHttpAddr(LoginServerConfig.Local("login.example:18000"));
				}
				LogG.d(TAG, "PlayerLogin " + account);
				Login.LsLoginCMsg.Builder msgG = Login.LsLoginCMsg.newBuilder();
				msgG.setAccount(MPGlobalData.account);
				msgG.setPassword(MPGlobalData.password);
				msgG.setGameVersion(MPGlobalData.gameVersion);
				msgG.setMac(MPGlobalData.machineCode);
				msgG.setPlatform(1);
				msgG.setRaknetId(MPGlobalData.raknetId.longValue());
				// Message id 256; the reply arrives in OnResult.
				new HttpTaskG(mNetwork.mContext, 0, this, true).execute(NetworkHttpG.BuildMsg((short) 256,(msgG)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnResult(int result_code, String result_data) {
			LogG.d(TAG, "PlayerLogin result " + result_code + " " + result_data);
			if (HttpTaskG.HTTP_REQ_SUCCESS == result_code && null != result_data) {
				try {
					Login.LsLoginSMsg pa = Login.LsLoginSMsg.parseFrom(NetworkHttpG.DecodeHttpMsg(result_data));
					LogG.d(TAG, "PlayerLogin rsp" + pa.toString());
					// 登录失败
					if (pa.getRet() != ErrorCode.Err.SUCCESS) {
						// Every failure hides the dialog first. FCM_FORBIDDEN goes back to the UI
						// with flag 1, ID_CARD_INVALID sends network_client_login_no_pi, and any
						// other code goes to HandleErr with empty context and packet 0.
						LoginUtils.HideProgressDialog();

						if (pa.getRet() == ErrorCode.Err.FCM_FORBIDDEN) {
							// 登录赶回UI处理
							MessageDispatcher.Instance().SendMessage(
									MessageDefine.network_client_login_failed,
									pa.getErrStr(), 1);
						} else if (pa.getRet() == ErrorCode.Err.ID_CARD_INVALID) {
							MessageDispatcher.Instance().SendMessage(
									MessageDefine.network_client_login_no_pi,
									pa.getErrStr(), null);
						} else {
							NetworkHttpG.Instance().HandleErr(pa.getRet().getNumber(), "", 0, pa.getErrStr(), false);
						}

						return;
					}

					// 登录成功
					MPGlobalData.mUid = (pa.getUid());
					MPGlobalData.mToken = pa.getToken();
					// Records the local clock time of the successful login in milliseconds.
					MPGlobalData.mLoginTimestamp = System.currentTimeMillis();
					MPGlobalData.gameServer = pa.getGame();

					// 设置网关地址并进入大厅
					{
						// The gate address comes from the game server entry just saved.
						HttpTaskG.SetGateHttpAddr(MPGlobalData.gameServer.getHttpAddr());
						new NetworkHttpGLobby.EnterLobby();
					}

				} catch (Exception e) {
					// Parse failures are printed, then the progress dialog is hidden and the
					// connect error shown.
					e.printStackTrace();
					LoginUtils.HideProgressDialog();
					NetworkHttpG.Instance().HandleErr(mNetwork.mContext.getString(R.string.connect_login_error), false);
				}
			} else {
				// A failed request or null body shows the same connect-error text as a decode
				// failure.
				String msg = mNetwork.mContext.getString(R.string.connect_login_error);
				LoginUtils.HideProgressDialog();

				NetworkHttpG.Instance().HandleErr(msg, false);
			}
		}
	}

}
