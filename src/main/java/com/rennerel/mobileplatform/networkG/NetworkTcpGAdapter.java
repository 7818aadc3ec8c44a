/*
 * Handles socket events for the game's TCP connection. After each successful connect, it sends a
 * GateLogin and starts the heartbeat. For each incoming frame, it reads a little-endian header and
 * passes the command id and body to NetworkTcpGHandler.OnProcessPacket. On disconnect, it marks a
 * network error when an exception is present. It then reconnects after one second when both its
 * own autoReconnect flag and NetworkTcpG.ShouldReconnect allow it. The other callbacks only log.
 */
package com.rennerel.mobileplatform.networkG;

import com.rennerel.base.LogG;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class NetworkTcpGAdapter extends SocketActionAdapter {

	/**
	 * One HeartBeat instance is created per adapter and handed to the pulse manager on every
	 * successful connect.
	 */
	private NetworkTcpGSendData.HeartBeat mPulseData = new NetworkTcpGSendData.HeartBeat();
	private boolean autoReconnect = true;
	/**
	 * Stays true only until the first successful connect, so every later connect logs in as a
	 * relogin.
	 */
	private boolean firstConnect = true;
	private String TAG = "TCP_Net[Adapter]";

	@Override
	public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
		LogG.d(TAG, "连接TCP成功 " + info.getIp() + ":" + info.getPort() + " | " + action);

		// The relogin flag is taken before firstConnect is cleared; swapping these lines would
		// make even the first login a relogin.
		boolean is_relogin = !firstConnect;
		NetworkTcpG.Instance().SendMsg(new NetworkTcpGSendData.GateLogin(is_relogin));
		firstConnect = false;
		// The heartbeat is started only after the login message has been queued through
		// NetworkTcpG.
		OkSocket.open(info).getPulseManager().setPulseSendable(mPulseData).pulse();
	}

	@Override
	public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
		LogG.v(TAG, "收到消息 " + info.getIp() + ":" + info.getPort() + " | " + action + " | " + data.toString());

		// The header must hold at least 7 bytes (int, short, byte). For example, bytes 10 00 00 00
		// 01 09 00 give length 16 and cmdId 0x0901 = 2305, which is routed to OnGateLogin.
		ByteBuffer headbyteBuffer = ByteBuffer.wrap(data.getHeadBytes());
		headbyteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		int length = headbyteBuffer.getInt();
		short cmdId = headbyteBuffer.getShort();
		byte isCompress = headbyteBuffer.get();
		// length and isCompress are read only for this log; the handler receives only cmdId and
		// the raw body bytes.
		LogG.v(TAG, "收到消息 length:" + length + " cmdId:" + cmdId + " isCompress:" + isCompress);

		NetworkTcpGHandler.OnProcessPacket(cmdId, data.getBodyBytes());
	}

	@Override
	public void onSocketIOThreadStart(String action) {
		LogG.d(TAG, "onSocketIOThreadStart " + action);

	}

	@Override
	public void onSocketIOThreadShutdown(String action, Exception e) {
		LogG.d(TAG, "onSocketIOThreadShutdown " + action + " | " + e);
	}

	@Override
	public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
		LogG.d(TAG, "onSocketDisconnection " + info + " |" + action + " | " + e);
		// A non-null exception marks the drop as a network error before the reconnect decision is
		// made.
		if (e != null) {
			LogG.w(TAG, "onSocketDisconnection ★检测到网络异常★ 标记重登复用");
			NetworkTcpG.Instance().MarkNetworkErrorReturnToLogin();
		}

		if (autoReconnect && NetworkTcpG.Instance().ShouldReconnect()) {
			try {
				// Sleeps on the callback thread. If interrupted, the stack trace is printed and
				// the reconnect still goes ahead.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			LogG.d(TAG, "onSocketDisconnection - 开始重连");
			NetworkTcpG.Instance().ReConnect();
		} else {
			LogG.d(TAG, "onSocketDisconnection - 跳过重连");
		}
	}

	@Override
	public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
		LogG.d(TAG, "onSocketConnectionFailed " + info + " |" + action + " | " + e);
	}

	@Override
	public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
		LogG.d(TAG, "onSocketWriteResponse " + info + " |" + action);
	}

	@Override
	public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
		LogG.d(TAG, "onPulseSend " + info);
	}

	/**
	 * Clearing this flag stops only the reconnect in onSocketDisconnection; the error marking
	 * there still happens.
	 */
	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	/**
	 * Sets the flag to false, not true, so the next successful connect sends GateLogin with
	 * relogin set.
	 */
	public void resetFirstConnect(){
		firstConnect = false;
	}


}
