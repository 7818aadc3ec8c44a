/*
 * Frames outgoing protobuf commands for the socket library. At send time each sendable builds its
 * protobuf and places a 7-byte little-endian header in front: a 4-byte payload length, a 2-byte
 * message id and a version byte of 0. GateLogin reuses the SendData framing, and HeartBeat repeats
 * the same steps as a pulse sendable. Subclass constructors must set mMsgId and mMsg before parse
 * is called.
 */
package com.rennerel.mobileplatform.networkG;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Message;
import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.protobufG.Gate;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetworkTcpGSendData {
    private static final String TAG = "NetworkTcpGSendData";

    static class SendData implements ISendable {
        protected short mMsgId;
        protected GeneratedMessageV3.Builder mMsg;


        @Override
        public byte[] parse() {

            // protobuf 的部分
            Message m = mMsg.build();
            byte[] data = m.toByteArray();

            // 拼报头
            byte ver = 0;

            // The length field counts only the payload. For example, a 10-byte payload gives a
            // 17-byte frame starting with 0A 00 00 00.
            ByteBuffer bb = ByteBuffer.allocate(4 + 2 + 1 + data.length);
            ((Buffer) bb).clear();
            // The byte order has to be set before the puts, because the buffer defaults to
            // big-endian.
            bb.order(ByteOrder.LITTLE_ENDIAN);

            // len
            bb.putInt(data.length);
            // msg_id
            bb.putShort(mMsgId);
            // version
            bb.put(ver);

            // 数据本身
            bb.put(data);

            // The allocation matches the frame size exactly, so the whole backing array is the
            // frame.
            return bb.array();
        }
    }

    public static class GateLogin extends SendData {
        /**
         * The uid and token are read from MPGlobalData when this is constructed, so they must
         * already be set by then.
         */
        public GateLogin(boolean is_reconnect) {
            LogG.d(TAG, "GateLogin isReconnect:" + is_reconnect);
            Gate.GateLoginCMsg.Builder msg = Gate.GateLoginCMsg.newBuilder();
            mMsgId = 2304;
            msg.setUid(MPGlobalData.mUid);
            msg.setGameToken(MPGlobalData.mToken);
            msg.setIsReconnect(is_reconnect);
            mMsg = msg;
        }
    }

    public static class HeartBeat implements IPulseSendable {
        protected short mMsgId;
        protected GeneratedMessageV3.Builder mMsg;

        public HeartBeat() {
            LogG.v(TAG, "HeartBeat");
            // No fields are set, so the payload serializes to zero bytes and the frame is just the
            // 7-byte header with length 0.
            Gate.HeartBeatCMsg.Builder msg = Gate.HeartBeatCMsg.newBuilder();
            mMsgId = 549;
            mMsg = msg;
        }

        @Override
        public byte[] parse() {
            // protobuf 的部分
            Message m = mMsg.build();
            byte[] data = m.toByteArray();

            // 拼报头
            byte ver = 0;

            ByteBuffer bb = ByteBuffer.allocate(4 + 2 + 1 + data.length);
            ((Buffer) bb).clear();
            bb.order(ByteOrder.LITTLE_ENDIAN);

            // len
            bb.putInt(data.length);
            // msg_id
            bb.putShort(mMsgId);
            // version
            bb.put(ver);

            // 数据本身
            bb.put(data);

            return bb.array();
        }
    }
}
