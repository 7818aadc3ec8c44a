/*
 * Logs a saved account in through the whole app under a paused looper. It then logs in a second
 * connection as the same player, directly on the StandInServer's gate socket, which closes the
 * app's link. The app must notice the loss and log in again: a new token, the main screen, and its
 * own gate connection back.
 */
package com.rennerel.mobileplatform.networkG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.protobufG.Gate;
import com.rennerel.mobileplatform.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import standin.StandInServer;
import standin.World;

/** Losing the gate connection: the app's network-loss handling logs the player in again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GateLossTest {
    /**
     * The app run's output is discarded.
     */
    private final AppRun run = new AppRun(new PrintStream(OutputStream.nullOutputStream()));
    private StandInServer server;

    @After
    public void close() throws Exception {
        run.close();
        server.stop();
    }

    @Test
    public void droppedGateLogsThePlayerInAgain() throws Exception {
        MPGlobalData.isLogin = false;
        server = StandInServer.start();
        World.Account ann = server.world.register("ann", World.loginPassword("secret"), "ann", World.ADULT_NAME, World.ADULT_IDCARD, "");
        run.savedLogin("ann", "secret").launch();
        assertTrue(run.runUntil(r -> r.screen() instanceof MainActivity && server.gate.online(ann.uid), 30_000));
        String token = MPGlobalData.mToken;

        // The stand-in's gate closes the app's link when another connection logs in as the player.
        byte[] login = Gate.GateLoginCMsg.newBuilder().setUid(ann.uid).setGameToken(ann.token).build().toByteArray();
        try (Socket other = new Socket(StandInServer.HOST, StandInServer.GATE_PORT)) {
            OutputStream out = other.getOutputStream();
            // The frame as written is a 4-byte little-endian body length, a 2-byte value 2304, one
            // zero byte, then the body. For a 30-byte body that is 37 bytes, hence allocate(7 +
            // length).
            out.write(ByteBuffer.allocate(7 + login.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(login.length).putShort((short) 2304).put((byte) 0).put(login).array());
            // The app logs in again: a new session, its own gate link back, on the main screen.
            assertTrue(run.runUntil(r -> !token.equals(MPGlobalData.mToken) && r.screen() instanceof MainActivity
                    && NetworkTcpG.Instance().IsTcpConnect() && server.gate.online(ann.uid), 30_000));
        }
        // After the app logs in again, its token equals the one the server now holds for the
        // account.
        assertEquals(ann.token, MPGlobalData.mToken);
    }
}
