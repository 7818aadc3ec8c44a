/*
 * Packs outgoing HTTP requests, unpacks replies, and turns server errors into messages sent
 * through MessageDispatcher. BuildMsg writes a two-byte message id and the protobuf body into one
 * shared static buffer, then Base64-encodes the bytes. DecodeHttpMsg reverses that, unzipping
 * first when the text starts with '+'. Each error passes a repeat filter (same text within 3000 ms
 * is dropped unless nei is set), then codes and server strings are mapped to display text plus an
 * action for when the dialog closes. Initialize should run before BuildMsg, since it sets the
 * buffer's byte order and starts the sub-modules that use this instance.
 */
package com.rennerel.mobileplatform.networkG;

import android.content.Context;
import android.util.Base64;

import com.google.protobuf.GeneratedMessageV3;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.ErrMsgConfig;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.utils.CommonUtils;
import com.rennerel.mobileplatform.utils.ResourceUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class NetworkHttpG {
	private static final String TAG = "NetworkHttpG";

	// 网络
	public Context mContext;
	/**
	 * Shared by every BuildMsg call, which is why that method is synchronized on the class;
	 * capacity is 10 MiB, and a larger message fails on put.
	 */
	private static ByteBuffer mPacketBuffer = ByteBuffer.allocate(10240 * 1024); // 10M
	// 错误信息最近一次显示的时间
	private HashMap<String, Long> errorMap = new HashMap<>();

	// *****************************************唯一实例
	private static NetworkHttpG instance_ = null;

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static NetworkHttpG Instance() {
		if (null == instance_) {
			instance_ = new NetworkHttpG();
		}
		return instance_;
	}

	/**
	 * 初始化并注册
	 */
	public void Initialize() {
		// Byte order survives clear(), so every later BuildMsg writes the id low byte first: id
		// 256 (0x0100) becomes bytes 00 01.
		mPacketBuffer.order(ByteOrder.LITTLE_ENDIAN);
		NetworkHttpGLogin.Instance().Initialize();
		NetworkHttpGLobby.Instance().Initialize();
		NetworkHttpGRoom.Instance().Initialize();
		NetworkHttpGZone.Instance().Initialize();
		NetworkHttpGSocial.Instance().Initialize();
	}

	public void SetContext(Context context) {
		mContext = context;
	}

	// *****************************************网络接口
	/**
	 * 判断是否需要对这条错误信息进行显示
	 */
	private boolean check_error_repeat(String errStr) {

		Long now;
		// When nei is true the whole filter is skipped and every error is shown.
		if (!MobilePlatformApplication.nei) {

			// An empty text is never a repeat: the error still shows its configured message.
			if (errStr.isEmpty()) {
				LogG.d("HandleErr", "empty errStr");
				return true;
			}

			now = new Date().getTime();
			LogG.d("HandleErr", " : " + now + " " + errStr);
			// Filtered calls don't refresh the stored time, so the window counts from the last
			// shown one: shown at 10000, a repeat at 12500 is dropped (13000 > 12500), one at
			// 13000 is shown and stored.
			if ((errorMap.containsKey(errStr))
					&& (errorMap.get(errStr) + 3000 > now)) {
				LogG.d("HandleErr", errorMap.get(errStr) + " : " + now + " "
						+ errStr + " filtered");
				return false;
			}
			errorMap.put(errStr, now);
		}

		return true;
	}

	/**
	 * 错误处理
	 */
	public void HandleErr(int err, String context, int packetCode,
			String errStr, Boolean wantLogin) {
		// The repeat check is keyed on the raw server text, not on the final display text.
		if (!check_error_repeat(errStr))
			return;

		// SpecalErrHandler returns false for every input, so handling always continues.
		if (SpecalErrHandler(errStr, err, context, packetCode))
			return;

		// The configured message wins; an empty result falls back to the code-based text.
		String error_str = ErrMsgConfig.Instance().GetErrMsg(err, context,
				packetCode);

		if ("".equals(error_str)) {
			error_str = ErrStringAlter(errStr, err, context, packetCode);
		}

		String next_action = get_show_msg_action(err, context, packetCode,
				error_str);
		// Both branches show the error; wantLogin also sends return_to_login with this instance
		// and the same after-close action.
		if (!wantLogin) {
			MessageDispatcher.Instance().SendMessage(
					MessageDefine.show_error_str, error_str, next_action);
		} else {
			LogG.d("enter_login", "HandleErr want login");
			MessageDispatcher.Instance().SendMessage(
					MessageDefine.show_error_str, error_str, next_action);

			MessageDispatcher.Instance().SendMessage(
					MessageDefine.return_to_login, this, next_action);
		}
	}

	/**
	 * 直接传入文字
	 */
	public void HandleErr(String errStr, Boolean wantLogin) {

		if (!check_error_repeat(errStr))
			return;

		if (!wantLogin) {

			// Only this branch rewrites the text; with wantLogin the caller's text is shown as
			// given.
			errStr = ErrStringAlter(errStr);

			MessageDispatcher.Instance().SendMessage(
					MessageDefine.show_error_str, errStr, null);
		} else {
			LogG.d("enter_login", "HandleErr want login");
			MessageDispatcher.Instance().SendMessage(
					MessageDefine.show_error_str, errStr, null);

			MessageDispatcher.Instance().SendMessage(
					MessageDefine.return_to_login, this, null);
		}
	}

	/**
	 * 错误提示框关闭后的动作
	 */
	private String get_show_msg_action(int err, String context, int packetCode,
			String error_str) {
		String next_action = "";
		// Codes other than -106 and -107 get an empty action.
		switch (err) {

		case -106:
			next_action = "show_msg";
			break;

		case -107:
			next_action = "clear_escape";
			break;

		}
		return next_action;
	}

	/**
	 * 文字改写 http接口中使用
	 */
	private String _ErrStringAlter(String errStr) {
		String errStr_alter = "";
		// Prefix match, so suffixed variants of these two codes are rewritten too.
		if (errStr.startsWith("ACCOUNT_NOT_FOUND")
				|| errStr.startsWith("PASSWORD_NOT_MATCH")) {

			errStr_alter = "密码或者账号错误";

		} else {
			switch (errStr) {

			case "PLAYER_NOT_FOUND":

				errStr_alter = "更新用户数据失败(PLAYER_NOT_FOUND)";
				break;

			// Matched exactly, including the space.
			case "RES_NOT_ENOUGH TICKET":

				errStr_alter = "点券不足";
				break;

			case "ALREADY_IN_ROOM":

				errStr_alter = errStr;
				break;

			case "NOT_IN_ZONE":
				errStr_alter = "您已离开大厅";
				break;

			case "NOT_IN_ROOM":
				errStr_alter = "您已离开房间";
				break;

			case "WRONG_GAME_TOKEN":
				errStr_alter = "您已离线";
				break;

			case "CHAT_IN_CD":
				errStr_alter = "聊天互动太频繁，请稍后";
				break;

			case "PASSWORD_NOT_MATCH":
				errStr_alter = "密码或者账号错误";
				break;

			default:
				// Empty means no rewrite; callers then keep or rebuild the text.
				errStr_alter = "";
			}
		}
		return errStr_alter;
	}

	/**
	 * Returns the rewritten text or the input unchanged: "NOT_IN_ZONE" becomes the left-lobby
	 * text, an unknown "FOO" stays "FOO".
	 */
	public static String ErrStringAlter(String errStr) {

		String errStr_alter = NetworkHttpG.Instance()._ErrStringAlter(errStr);

		if (!"".equals(errStr_alter)) {
			errStr = errStr_alter;

		}

		return errStr;
	}

	/**
	 * 错误信息文字改写
	 */
	private String ErrStringAlter(String errStr, int err, String context,
			int packetCode) {

		String error_str = "";

		switch (err) {

		/** 逃跑 */
		case -106:
			// Expects the seconds after the first '|' in errStr; text without a '|' yields one
			// split element and indexing [1] throws.
			error_str = String.format("您在上一次格斗战斗中逃跑，需在%s秒后才能进行格斗",
					errStr.split("\\|")[1]);
			break;

		/** 杀人狂 */
		case -107:
			// Fills the escape_full resource format with the current ticket value.
			error_str = String.format(
					ResourceUtils.getString(R.string.escape_full),
					MPGlobalData.ticket);

			break;
		/** 未知错误 */
		default:

			error_str = NetworkHttpG.Instance()._ErrStringAlter(errStr);

			if ("".equals(error_str)) {

				// For err -5, context "X", code 7, text "BAD" this gives "BAD id: -5 context: X
				// code: 7".
				error_str = errStr + " id: " + err + " context: " + context
						+ " code: " + packetCode;
			}

			break;
		}

		return error_str;
	}

	/**
	 * 特殊分发错误包
	 */
	private boolean SpecalErrHandler(String errStr, int err, String context,
			int packetCode) {

		switch (err) {
		case -20:
			if ("EnterRoomAck".equals(context) ) {
			}
			return false;

		default:
		}
		return false;
	}

	/**
	 * 构造Http消息
	 * */
	public static synchronized String BuildMsg(short resq_type, GeneratedMessageV3.Builder msg) {
		// Resets position to 0 so each message starts at the buffer's front; leftover bytes past
		// the new position are not copied.
		mPacketBuffer.clear();
		mPacketBuffer.putShort(resq_type);
		mPacketBuffer.put(msg.build().toByteArray());
		// Copies only the bytes just written: 2 for the id plus the body length.
		byte[] data = Arrays.copyOfRange(mPacketBuffer.array(), 0,
				mPacketBuffer.position());
		LogG.d(TAG, "BuildMsg msgId:"+resq_type+msg.build().toString());
		// URL-safe alphabet with no line breaks gives a single token that fits in a URL.
		String path = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
		LogG.d(TAG, "BuildMsg path:" + path);
		return path;
	}


	/**
	 * 解析Http消息
	 * */
	protected static byte[] DecodeHttpMsg(String data) {
		// A leading '+' marks a compressed payload; it is stripped before Base64 decoding.
		if(!data.isEmpty() && data.charAt(0) == '+') {
			return CommonUtils.unZipByte(Base64.decode(data.substring(1), Base64.URL_SAFE | Base64.NO_WRAP));
		}
		return Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}


}
