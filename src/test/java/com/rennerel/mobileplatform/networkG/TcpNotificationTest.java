/*
 * Feeds gate frames of id 2449 straight into NetworkTcpGHandler.OnProcessPacket, with no socket,
 * and checks what MessageDispatcher then delivers. A recording handler is registered for the
 * message ids under test and stores each call as a triple (message id, first argument, second
 * argument). Because results reach the dispatcher through the main looper, forward drains that
 * looper before anything is asserted. A chat notice must arrive as one chat message carrying the
 * filtered text. A gift notice must arrive as a chat line naming the giver, followed by a gift
 * message carrying the prop and its count.
 */
package com.rennerel.mobileplatform.networkG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennerel.mobileplatform.data.Gift;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Gate;
import com.rennerel.mobileplatform.protobufG.Zone;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gate frames (id 2449) handled into the messages that the room and game screens receive. */
@RunWith(RobolectricTestRunner.class)
public class TcpNotificationTest {
    /**
     * Filled by the handler in delivery order, which the gift test relies on.
     */
    private final List<Object[]> received = new ArrayList<>();
    private final MessageHandler handler = (msg, a, b) -> received.add(new Object[]{msg, a, b});

    @After
    public void unregister() {
        // MessageDispatcher is a singleton, so a handler left registered would keep recording into
        // later tests.
        MessageDispatcher.Instance().UnRegisterHandler(handler);
    }

    private static void forward(Gate.GateForwardToPlayerMsg.Builder packet) {
        // The packet bytes are exactly what would follow the 7-byte header on the wire.
        NetworkTcpGHandler.OnProcessPacket((short) 2449, packet.build().toByteArray());
        // Runs everything queued on the main looper, so dispatched messages have reached the
        // handler when forward returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatReachesTheScreensWithTheTextTheReaderSees() {
        MessageDispatcher.Instance().RegisterHandler(handler, MessageDefine.data_show_chat_message);
        // The local player is 7 and the sender is 9, so the chat comes from someone other than the
        // reader.
        PlayerInfoManager.Instance().mLocalPlayerInfo.mUid = 7;
        Game.ChatNtf chat = Game.ChatNtf.newBuilder().setUid(9).setAction(2)
                .setMsgType(Attribute.ChatMsgType.CMT_ROOM)
                .setContent(Game.ChatContent.newBuilder().setMsgRaw("raw *").setMsgAfterFilter("raw x"))
                .build();

        forward(Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(562).setChatNtf(chat));

        assertEquals(1, received.size());
        // The text shown is msgAfterFilter ("raw x"), not msgRaw ("raw *").
        assertEquals("raw x", received.get(0)[1]);
        // The second argument is the whole notice, not a copy built from its fields.
        assertEquals(chat, received.get(0)[2]);
    }

    @Test
    public void giftPlaysItsAnimationAndIsToldInTheChat() {
        MessageDispatcher.Instance().RegisterHandler(handler, MessageDefine.data_show_chat_message);
        MessageDispatcher.Instance().RegisterHandler(handler, MessageDefine.data_room_gift_message);
        // Only the giver is registered, so the chat line shows its nickname while target 22, which
        // is never added, appears by its uid.
        PlayerInfo giver = new PlayerInfo(21);
        giver.nick_name_ = "甲";
        PlayerInfoManager.Instance().AddPlayer(giver);
        Zone.PresentGift2PlayerNtf gift = Zone.PresentGift2PlayerNtf.newBuilder()
                .setUid(21).setTargetUid(22).setPropId(2).setPropCount(10).build();

        forward(Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(1081).setPresentGift2PlayerNtf(gift));

        // Exactly two messages, and the chat line comes before the gift animation.
        assertEquals(2, received.size());
        assertEquals(MessageDefine.data_show_chat_message, received.get(0)[0]);
        assertEquals("甲 赠送给 22 10 个 666", received.get(0)[1]);
        assertEquals(MessageDefine.data_room_gift_message, received.get(1)[0]);
        // The Gift carries prop id 2 and the count 10 travels alongside it as the third element of
        // the triple.
        assertEquals(2, ((Gift) received.get(1)[1])._id);
        assertEquals(10, received.get(1)[2]);
    }
}
