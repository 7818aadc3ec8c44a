package com.rennerel.mobileplatform.logic;

import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Game;

/**
 * Game-side helpers that the network handlers call.
 */
public class GameLogic {

    /**
     * Shows a line of system text in the chat of the room list and of the game screen: it goes
     * out as a chat notification from the system player (uid 0, CMT_SYSTEM, room action 2),
     * through data_show_chat_message like a chat from the server.
     */
    public static void AddSystemChat(String text) {
        Game.ChatContent.Builder content = Game.ChatContent.newBuilder()
                .setMsgRaw(text)
                .setMsgAfterFilter(text);
        Game.ChatNtf ntf = Game.ChatNtf.newBuilder()
                .setUid(0)
                .setAction(2)
                .setMsgType(Attribute.ChatMsgType.CMT_SYSTEM)
                .setContent(content)
                .build();
        MessageDispatcher.Instance().SendMessage(MessageDefine.data_show_chat_message, text, ntf);
    }
}
