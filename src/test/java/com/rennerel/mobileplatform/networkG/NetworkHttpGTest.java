/*
 * Checks the byte layout on both sides of an HTTP exchange. A request path built by BuildMsg, once
 * URL-safe Base64 decoded, is the message id as two little-endian bytes followed by the protobuf
 * body. A reply string given to DecodeHttpMsg is either plain URL-safe Base64 of the body, or a
 * leading '+' followed by URL-safe Base64 of the gzip-compressed body; both must yield the same
 * protobuf bytes.
 */
package com.rennerel.mobileplatform.networkG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.rennerel.mobileplatform.protobufG.ErrorCode;
import com.rennerel.mobileplatform.protobufG.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

/** The HTTP message framing of networkG: requests as BuildMsg makes them, replies as DecodeHttpMsg reads them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHttpGTest {

    @Test
    public void requestCarriesLittleEndianIdThenProtobufInUrlSafeBase64() throws Exception {
        NetworkHttpG.Instance().Initialize();
        Game.EnterZoneCMsg.Builder msg = Game.EnterZoneCMsg.newBuilder()
                .setUid(77).setGameToken("t?k/+").setGameId(3).setZoneId(517);

        // Worked example: id 517 is 0x0205, so the decoded path starts with the bytes 0x05, 0x02
        // before the EnterZoneCMsg bytes.
        String path = NetworkHttpG.BuildMsg((short) 517, msg);

        // NO_WRAP matters because a wrapped encoding would carry line breaks that do not belong in
        // a URL path.
        byte[] data = Base64.decode(path, Base64.URL_SAFE | Base64.NO_WRAP);
        assertEquals(517, ByteBuffer.wrap(data, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort());
        assertEquals(msg.build(), Game.EnterZoneCMsg.parseFrom(Arrays.copyOfRange(data, 2, data.length)));
        // The URL-safe alphabet uses '-' and '_' in place of '+' and '/', so neither may appear
        // whatever bytes the message holds.
        assertEquals(-1, path.indexOf('+'));
        assertEquals(-1, path.indexOf('/'));
    }

    @Test
    public void repliesDecodePlainAndCompressed() throws Exception {
        Game.EnterZoneSMsg reply = Game.EnterZoneSMsg.newBuilder()
                .setRet(ErrorCode.Err.ROOM_NOT_FOUND).setErrStr("x").setZoneServerId(9).setP2PServer("1.2.3.4").build();
        byte[] bytes = reply.toByteArray();

        // Without a prefix the string is taken as the body itself, so decoding must give back
        // exactly the serialized bytes.
        String plain = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        assertArrayEquals(bytes, NetworkHttpG.DecodeHttpMsg(plain));

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer; reading zipped before the close would give
        // an incomplete archive.
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(bytes);
        }
        // '+' is outside the URL-safe alphabet, so as a first character it can only be the
        // compression marker and never the start of data.
        String compressed = "+" + Base64.encodeToString(zipped.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
        Game.EnterZoneSMsg decoded = Game.EnterZoneSMsg.parseFrom(NetworkHttpG.DecodeHttpMsg(compressed));
        assertEquals(reply, decoded);
        assertEquals(ErrorCode.Err.ROOM_NOT_FOUND, decoded.getRet());
    }
}
