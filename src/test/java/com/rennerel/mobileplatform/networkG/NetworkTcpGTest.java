/*
 * Drives the gate connection against a one-connection server socket on loopback. ConnectGate must
 * send a login frame: a 7-byte little-endian header (4-byte body length, 2-byte id 2304, one zero
 * byte) followed by a GateLoginCMsg built from the uid and token in MPGlobalData. The server then
 * answers with a frame of id 2449 wrapping a forwarded SystemConfigNtf. NetworkTcpG reads that
 * frame on a thread other than the test's, which is why the test polls until the handler has
 * stored the config in MPGlobalData.mSystemCfg. The NetworkTcpG singleton and the MPGlobalData
 * statics are shared state, so tearDown disconnects and closes the socket after every test.
 */
package com.rennerel.mobileplatform.networkG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Gate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The gate connection: NetworkTcpG against a socket this test serves on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTcpGTest {
    /**
     * Created in the test and closed in tearDown, so a failed assertion cannot leave the port
     * bound.
     */
    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        // The singleton outlives the test; disconnecting here keeps a failing test from leaving a
        // live connection to the next one.
        NetworkTcpG.Instance().Disconnect();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void gateLoginGoesOutFramedAndAForwardedNoticeReachesTheHandler() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the gate address; the
        // backlog of 1 is enough for the single client.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // accept and the reads below give up after 10 s instead of hanging the build if no
        // connection or data comes.
        server.setSoTimeout(10000);
        MPGlobalData.mUid = 4321;
        MPGlobalData.mToken = "gate-token";
        // Cleared so the poll below can only succeed on the value this test's notice sets.
        MPGlobalData.mSystemCfg = null;

        NetworkTcpG.Instance().ConnectGate("127.0.0.1:" + server.getLocalPort());

        try (Socket gate = server.accept()) {
            gate.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(gate.getInputStream());
            byte[] head = new byte[7];
            in.readFully(head);
            ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            // The body length comes from the header, so readFully below consumes exactly one
            // message and no more.
            int length = header.getInt();
            assertEquals(2304, header.getShort());
            assertEquals(0, header.get());
            byte[] body = new byte[length];
            in.readFully(body);
            Gate.GateLoginCMsg login = Gate.GateLoginCMsg.parseFrom(body);
            assertEquals(4321, login.getUid());
            assertEquals("gate-token", login.getGameToken());
            assertFalse(login.getIsReconnect());

            // Command 582 inside the forward wrapper is what routes the notice to the
            // system-config handler.
            byte[] notice = Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(582)
                    .setSystemConfigNtf(Game.SystemConfigNtf.newBuilder()
                            .setCfg(Game.SystemConfig.newBuilder().setQuickGameDisable(1)))
                    .build().toByteArray();
            // Same header layout in reverse: for a body of n bytes the frame is n (4 bytes LE),
            // 2449 = 0x0991 as bytes 0x91 0x09, then 0x00, then the body.
            ByteBuffer frame = ByteBuffer.allocate(7 + notice.length).order(ByteOrder.LITTLE_ENDIAN);
            frame.putInt(notice.length).putShort((short) 2449).put((byte) 0).put(notice);
            OutputStream out = gate.getOutputStream();
            out.write(frame.array());
            out.flush();

            // The config is set asynchronously, so the test checks every 20 ms for up to 10 s
            // rather than asserting at once.
            long deadline = System.currentTimeMillis() + 10000;
            while (MPGlobalData.mSystemCfg == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertNotNull(MPGlobalData.mSystemCfg);
            assertEquals(1, MPGlobalData.mSystemCfg.getQuickGameDisable());
            // Handling a notice must not drop the connection.
            assertTrue(NetworkTcpG.Instance().IsTcpConnect());
            NetworkTcpG.Instance().Disconnect();
        }
    }
}
