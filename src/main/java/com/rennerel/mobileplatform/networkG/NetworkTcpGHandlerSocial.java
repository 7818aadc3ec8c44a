package com.rennerel.mobileplatform.networkG;

import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.utils.GameUtil;

/**
 * Static handler for the chat notification that the gate forwards (inner id 562).
 */
public class NetworkTcpGHandlerSocial {
    private static final String TAG = "NetworkTcpGHandlerSocial";

    /**
     * Hands a chat (room, zone, horn or system) to the screens as data_show_chat_message with
     * its text and the notification, on the main looper. The sender sees its own raw text, the
     * others the filtered one.
     */
    public static void OnChatNtf(Game.ChatNtf message) {
        LogG.d(TAG, "OnChatNtf " + message.toString());
        final String content = GameUtil.IsSelf(message.getUid())
                ? message.getContent().getMsgRaw()
                : message.getContent().getMsgAfterFilter();
        new Handler(Looper.getMainLooper()).post(() ->
                MessageDispatcher.Instance().SendMessage(MessageDefine.data_show_chat_message, content, message));
    }
}
