/*
 * Receives emulator and room events as int-returning methods that always return 0, whatever
 * happened inside. Most log their arguments with LogG and then take one of three paths: build a
 * NetworkHttpGRoom request object from the arguments, post a MessageDispatcher message to the main
 * looper, or only log. The only state is the static mScreenBuff, which dumpVideo writes and every
 * instance shares. onEmuStatus (for para1 0) and the two achievement methods first read player or
 * room state from PlayerInfoManager, GameUtil or GameInfoManager, and skip the request when that
 * check fails.
 */
package com.rennerel.jnicallback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.networkG.NetworkHttpGRoom;
import com.rennerel.mobileplatform.protobufG.AchievementCS;
import com.rennerel.mobileplatform.protobufG.AchievementMacro;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.utils.GameUtil;
import com.rennerel.mobileplatform.utils.JsonGUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Native {
    /**
     * Holds the last buffer passed to dumpVideo by reference, not as a copy. It is one field for
     * all instances, so each call replaces the previous buffer, and it stays null until the first
     * call.
     */
    public static ByteBuffer mScreenBuff;
    private static final String TAG = "Native";

    public native void nativeInitilize();

    public void onNativeCallback(int emuMsg) {
        LogG.d(TAG, "dbg onNativeCallback count=" + emuMsg);
    }

    /**
     * 模拟器状态回调
     */
    public int onEmuStatus(int para1, int para2, int para3) {
        LogG.d(TAG, "dbg onEmuStatus para1=" + para1 + " para2=" + para2 + " para3=" + para3);
        // Only para1 values 0 and 5 act. 0 asks for a snapshot replay when the local player is an
        // observer in a room, and 5 changes the slot to para2 using MPGlobalData.roomPass. 10 and
        // any other value only log.
        switch (para1) {
            case 10://无需处理
                break;
            case 0:
                PlayerInfo myInfo = PlayerInfoManager.Instance().mLocalPlayerInfo;
                // A room id of 0L counts as not being in a room here, so an observer outside a
                // room sends nothing.
                if (myInfo.mRoomSlot == Attribute.RoomSlot.SLOT_PLAYER_OB && myInfo.mRoomId != 0L) {
                    //是OB状态，是在房间的情况下才处理
                    NetworkHttpGRoom.GetRoomSnapShotReplay t = new NetworkHttpGRoom.GetRoomSnapShotReplay(true, false, false );
                }
                break;
            case 5://slot改变
                // The request object is discarded at once, as with the other NetworkHttpGRoom
                // requests here, so whatever it does starts in its constructor.
                NetworkHttpGRoom.ChangeRoomSlot t = new NetworkHttpGRoom.ChangeRoomSlot(para2, MPGlobalData.roomPass );
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 模拟器OB状态进度条显示
     */
    public int showGameProcess(int isShow, int nowFrame, int lastFrame) {
        // The bundle is filled on the calling thread and captured by the posted lambda. isShow
        // travels as the message's int argument, and the frames travel in the bundle.
        Bundle t_bundle = new Bundle();
        t_bundle.putInt(BundleParameterDefine.nowFrame, nowFrame);
        t_bundle.putInt(BundleParameterDefine.lastFrame, lastFrame);

        // Posting to the main looper makes SendMessage run later on the main thread, so the debug
        // log below may print before the message is sent.
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageDispatcher.Instance().SendMessage(MessageDefine.data_playroom_emu_progress, isShow, t_bundle);
        });
        LogG.d(TAG, "dbg showGameProcess isShow=" + isShow + " nowFrame=" + nowFrame + " lastFrame=" + lastFrame);
        return 0;
    }

    /**
     * 上传重播录像
     */
    public int uploadReplay(int chunkNum, int frameCnt, int byteCount, int codeCount, int frameBegin, byte[] dataReplay, int len) {
        LogG.d(TAG, "dbg uploadReplay chunkNum=" + chunkNum + " frameCnt=" + frameCnt + " byte_count=" + byteCount +
                " code_count=" + codeCount + " frameBegin=" + frameBegin + " data=" + Arrays.toString(dataReplay) +
                " length=" + len);
        NetworkHttpGRoom.UploadRoomReplay t = new NetworkHttpGRoom.UploadRoomReplay(chunkNum, frameCnt, byteCount, codeCount, frameBegin, dataReplay, len);
        return 0;
    }

    /**
     * 上传存档数据
     */
    public int uploadSnapShot(int frame, byte[] dataSnapShot, int size, int isRemoveAll) {
        LogG.d(TAG, "dbg uploadSnapShot saveFrame=" + frame + " length=" + size);
        NetworkHttpGRoom.UploadRoomSnapShot t = new NetworkHttpGRoom.UploadRoomSnapShot(frame, dataSnapShot, size, isRemoveAll);
        return 0;
    }

    /**
     * 暂停+input callback
     */
    public int pauseInputCallBack(int type, int cbParam) {
        LogG.d(TAG, "dbg pauseInputCallBack callbackType=" + type + " cbParam=" + cbParam);
        // Type 1 sends click_slot with cbParam and true, and type 2 sends leave_room with no
        // arguments. Other types only log. Both cases go through the main looper, like the other
        // UI messages.
        switch (type) {
            case 1:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.click_slot, cbParam, true);
                    }
                });
                break;
            case 2:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.Instance().SendMessage(MessageDefine.leave_room, null, null);
                    }
                });
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * slot显示debug信息
     */
    public int showSlotDebugInfo(int slot, String msg) {
        LogG.d(TAG, "dbg showDebugInfo slot=" + slot + " msg=" + msg);
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageDispatcher.Instance().SendMessage(MessageDefine.show_slot_debug_info, slot, msg);
        });
        return 0;
    }

    /**
     * 等待状态判断
     */
    public int showSlotNoInput(int slot, int isNoInput) {
        LogG.d(TAG, "dbg showSlotNoInput slot=" + slot + " isNoInput=" + isNoInput);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MessageDispatcher.Instance().SendMessage(MessageDefine.show_slot_no_input, slot, isNoInput);
            }
        });
        return 0;
    }

    /**
     * 联机状态，frame、checksum、myAdv
     */
    public int netPlayingInfo(int frame, int checksum, int myAdv) {
        LogG.d(TAG, "dbg netPlayingInfo frame=" + frame + " checksum=" + checksum + " myAdv=" + myAdv);
        NetworkHttpGRoom.NetPlayingInfo t = new NetworkHttpGRoom.NetPlayingInfo(frame, checksum, myAdv);
        return 0;
    }

    /**
     * 保存屏幕数据缓冲
     */
    public int dumpVideo(ByteBuffer buff) {
        mScreenBuff = buff;
        return 0;
    }

    /**
     * 成就回调
     */
    public int achieveCallBack(int ranAway, int costTime) {
        LogG.d(TAG, "dbg achieveCallBack type=" + ranAway + " result=" + costTime);
        return 0;
    }

    /**
     * 发送成就
     */
    public int winLossAndAchievement(int isWinner, int achId, byte[] achieveData, int achieveDataLen) {
        LogG.d(TAG, "dbg winLossAndAchievement winLoss=" + isWinner + " achId=" + achId + " achieveDataLen=" + achieveDataLen);
        // The two guards run in order and both return 0, so the caller cannot tell a skipped
        // upload from a sent one.
        if (!GameUtil.IsInRoom()) {
            LogG.v(TAG, "GoRoomLogic::winLossAndAchievement failed not IsInRoom");
            return 0;
        }

        if (!GameUtil.IsInMultiPlay()) {
            LogG.v(TAG, "GoRoomLogic::winLossAndAchievement failed not IsInMultiPlay");
            return 0;
        }

        AchievementCS.AchievementUploadReqDataFtg.Builder req = AchievementCS.AchievementUploadReqDataFtg.newBuilder();
        // The byte count is clamped to the array. With achieveDataLen 50 and a 40-byte array, 40
        // bytes are decoded, and a negative length gives an empty string. Decoding uses the
        // platform default charset.
        String dataString = new String(achieveData, 0, Math.max(0, Math.min(achieveDataLen, achieveData.length)));
        JsonGUtils.JsonToProtobuf(dataString,req);
        LogG.v(TAG, "winLossAndAchievement"+req) ;
        // The achievement id goes through AchievementMacro.AchievementId.forNumber, and the
        // builder that was passed to JsonGUtils with the decoded text is sent as its serialized
        // bytes.
        NetworkHttpGRoom.WinLossAndAchievementUploadReq t = new NetworkHttpGRoom.WinLossAndAchievementUploadReq(true, isWinner, AchievementMacro.AchievementId.forNumber(achId), req.build().toByteArray());
        return 0;
    }

    /**
     * 发送逃跑成就
     */
    public int achievementEscape(int frame, byte[] dataEscape, int length) {
        LogG.d(TAG, "dbg achievementEscape frame=" + frame + " achieveDataLen=" + length);
        if (GameInfoManager.Instance().GetMyRoomInfo() == null) {
            LogG.v(TAG, "GoRoomLogic::AchievementEscape failed is not in room");
            return 0;
        }
        // Uses the same clamp as winLossAndAchievement (the smaller of length and the array size,
        // floored at 0), so a length past the array cannot throw.
        NetworkHttpGRoom.AchievementEscapeUploadReq t = new NetworkHttpGRoom.AchievementEscapeUploadReq(frame, new String(dataEscape, 0, Math.max(0, Math.min(length, dataEscape.length))));
        return 0;
    }

    public int updatePing(int[] ping, int pingLen, int[] delay, int delayLen) {
        // Both arrays need at least four entries. The log reads indexes 0 to 3 directly and
        // ignores pingLen and delayLen, so a shorter array throws before anything is posted.
        LogG.d(TAG, "dbg updatePing 1p:" + ping[0] + " " + delay[0] + " 2p:" + ping[1] + " " + delay[1] + " 3p:" + ping[2] + " " + delay[2] + " 4p:" + ping[3] + " " + delay[3]);
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageDispatcher.Instance().SendMessage(MessageDefine.show_room_ping, ping, delay);
        });
        return 0;
    }

    /**
     * in game status change
     */
    public int inGameStatusChange(int type, int p1, int p2, int p3, int p4, int p5) {
        LogG.d(TAG, "dbg inGameStatusChange changeType=" + type + " param1=" + p1 + " param2=" + p2 + " param3=" + p3 + " param4=" + p4 + " param5=" + p5);
        return 0;
    }
}
