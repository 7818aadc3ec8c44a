/*
 * Routes incoming packets by their top-level command id: one id goes to the login reply, one to
 * the heartbeat reply, one to forwarded player messages, and anything else is logged. A forwarded
 * packet is parsed into GateForwardToPlayerMsg and dispatched again on its inner command id. Most
 * inner ids go to the Zone, Room, Tournament, Social, Game or Ring handler classes. Kick,
 * client-message and system-config notices are handled here. A kick clears the stored uid and
 * token on the main thread and sends error and return-to-login messages. A system-config notice
 * replaces the stored config.
 */
package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Gate;

public class NetworkTcpGHandler {
	private final static String TAG = "NetworkTcpGHandler";

	/**
	 * Called with the cmdId and body taken from the adapter's read callback; body must not be
	 * null, since the default branch reads its length.
	 */
	public static void OnProcessPacket(short cmdId, byte[] body) {
		switch (cmdId) {
			case 2305:
				OnGateLogin(body);
				break;
			case 550:
				OnHeartBeat(body);
				break;
			case 2449:
				OnGateForwardToPlayer(body);
				break;
			default:
				LogG.d(TAG, "OnProcessPacket unhandled msg:" + cmdId + " length:" + body.length);
				break;
		}

	}

	/**
	 * A parse failure leaves rsp null, so only "null" is logged; no state changes either way.
	 */
	private static void OnGateLogin(byte[] body) {
		Gate.GateLoginSMsg rsp = null;
		try {
			rsp = Gate.GateLoginSMsg.parseFrom(body);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		LogG.d(TAG, "OnGateLogin rsp" + rsp);
	}

	private static void OnHeartBeat(byte[] body) {
		Gate.HeartBeatSMsg rsp = null;
		try {
			rsp = Gate.HeartBeatSMsg.parseFrom(body);
			// The pulse manager is fed only after the reply parses, because an exception skips
			// this line.
			NetworkTcpG.Instance().mManager.getPulseManager().feed();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		LogG.v(TAG, "OnHeartBeat rsp" + rsp);
	}

	private static void OnGateForwardToPlayer(byte[] body) {
		Gate.GateForwardToPlayerMsg packet = null;
		try {
			packet = Gate.GateForwardToPlayerMsg.parseFrom(body);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			// Returns early because packet would still be null and getCmdId would throw.
			return;
		}

		// Each case passes the matching sub-message getter. A new case needs both its id and the
		// correct getter, or the handler gets a default sub-message.
		switch (packet.getCmdId()) {
			case 531:
				NetworkTcpGHandlerZone.OnPlayerInOutZoneNtf(packet.getPlayerInOutZoneNtf());
				break;
			case 532:
				NetworkTcpGHandlerZone.OnPlayerInOutRoomNtf(packet.getPlayerInOutRoomNtf());
				break;
			case 533:
				OnKickNtf(packet.getKickNtf());
				break;
			case 549:
				NetworkTcpGHandlerRoom.OnRequestMakeRoomSnapShotNtf(packet.getRequestMakeRoomSnapShotNtf());
				break;
			case 585:
				NetworkTcpGHandlerRoom.OnUpdateLocalStatusNtf(packet.getUpdateLocalStatusNtf());
				break;
			case 1029:
				NetworkTcpGHandlerRoom.OnUploadRoomReplayNtf(packet.getUploadRoomReplayNtf());
				break;
			case 1058:
				NetworkTcpGHandlerTournament.OnTournamentGameResultNtf(packet.getTournamentGameResultNtf());
				break;
			case 1073:
				NetworkTcpGHandlerTournament.OnQuickGameNtf(packet.getQuickGameNtf());
				break;
			case 1081:
				NetworkTcpGHandlerRoom.OnGetPresentGift2PlayerNtf(packet.getPresentGift2PlayerNtf());
				break;
			case 562:
				NetworkTcpGHandlerSocial.OnChatNtf(packet.getChatNtf());
				break;
			case 1078:
				NetworkTcpGHandlerRoom.OnRoomInfoChangeNtf(packet.getRoomInfoChangeNtf());
				break;
			case 1041:
				NetworkTcpGHandlerZone.OnChangeRoomGameStatusNtf(packet.getChangeRoomGameStatusNtf());
				break;
			case 1040:
				NetworkTcpGHandlerZone.OnChangeRoomSlotNtf(packet.getChangeRoomSlotNtf());
				break;
			case 1044:
				NetworkTcpGHandlerZone.OnCreateRoomNtf(packet.getCreateRoomNtf());
				break;
			case 1045:
				NetworkTcpGHandlerZone.OnCloseRoomNtf(packet.getCloseRoomNtf());
				break;
			case 1095:
				NetworkTcpGHandlerZone.OnPlayerExtraInfoNtf(packet.getPlayerExtraInfoNtf());
				break;
			case 1047:
				NetworkTcpGHandlerZone.OnChangeRoomSettingNtf(packet.getChangeRoomSettingNtf());
				break;
			case 1048:
				NetworkTcpGHandlerZone.OnWinLossChangeNtf(packet.getWinLossChangeNtf());
				break;
			case 1060:
				NetworkTcpGHandlerRoom.OnAchievementQuickDataNtf(packet.getAchievementQuickDataNtf());
				break;
			case 1043:
				NetworkTcpGHandlerRoom.OnNetPlayingInfoNtf(packet.getNetPlayingInfoNtf());
				break;
			case 595:
				NetworkTcpGHandlerGame.OnChangeInfoNtf(packet.getChangeInfoNtf());
				break;
			case 563:
				OnClientShowMsgNtf(packet.getClientShowMsgNtf());
				break;
			case 582:
				OnSystemConfigNtf(packet.getSystemConfigNtf());
				break;
			case 1031:
				NetworkTcpGHandlerZone.OnUploadRoomSnapShotNtf(packet.getUploadRoomSnapShotNtf());
				break;
			case 1096:
				NetworkTcpGHandlerZone.OnRoomPlayNtf(packet.getRoomPlayNtf());
				break;
			case 1062:
				NetworkTcpGHandlerRoom.OnAchievementEscapeUploadNtf(packet.getAchievementEscapeUploadNtf());
				break;
			case 1056:
				NetworkTcpGHandlerRing.OnRingRoomNtf(packet.getRingRoomNtf());
				break;
			default:
				// Logs the whole forwarded packet as well as the outer body length.
				LogG.d(TAG, "OnGateForwardToPlayer unhandled msg:" + packet.getCmdId() + " length:" + body.length + packet.toString());
				break;
		}
	}

	private static void OnKickNtf(Game.KickNtf ntf) {
		LogG.d(TAG, "OnKickNtf " + ntf.toString());
		// The kick is applied only when isTokenClearProtected(5) returns true; otherwise the
		// notice is only logged.
		if (MPGlobalData.isTokenClearProtected(5)) {
			// Posting to the main looper runs the whole reset on the main thread, with steps in
			// this order: credentials cleared, auto-login disabled, then the messages.
			Handler handler = new Handler(Looper.getMainLooper());

			handler.post(new Runnable() {
				@Override
				public void run() {
					// 被踢下线时，需要清除用户名和密码，不能自动登录。
					MPGlobalData.mUid = 0;
					MPGlobalData.mToken = "";
					MobilePlatformApplication.Instance().reInitIsLogin();
					MobilePlatformApplication.Instance().writeUserAutoLoginFalse();

					// The error text is sent before return_to_login, so it is queued first.
					MessageDispatcher.Instance().SendMessage(MessageDefine.show_error_str, "你的账号在另一个地方被登录了", "");
					MessageDispatcher.Instance().SendMessage(MessageDefine.return_to_login, null, null);
				}
			});
		}

	}

	private static void OnClientShowMsgNtf(Game.ClientShowMsgNtf ntf) {
		LogG.d(TAG, "OnClientShowMsgNtf " + ntf.toString());
	}

	private static void OnSystemConfigNtf(Game.SystemConfigNtf ntf) {
		LogG.d(TAG, "OnSystemConfigNtf " + ntf.toString());
		// Replaces the whole stored config object rather than merging fields.
		MPGlobalData.mSystemCfg = ntf.getCfg();
	}

}
