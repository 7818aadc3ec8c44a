/*
 * Runs accounts, logins and pushed notifications against one StandInServer kept for the whole
 * class. HTTP calls carry a protobuf message behind its id, in URL-safe Base64, in the request
 * path. Accounts are made through the JSON API on the same port 18601. After an HTTP login,
 * gateLogin() opens the player's TCP gate socket on port 18602, which speaks frames with a 7-byte
 * header. forwarded() then reads, strictly in order, each message the server pushes to that
 * player.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.protobuf.MessageLite;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.ErrorCode;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Gate;
import com.rennerel.mobileplatform.protobufG.Login;
import com.rennerel.mobileplatform.protobufG.Zone;

/**
 * Logging in to the stand-in server at its protocol edge, in the encodings of networkG (the
 * networkG classes do not compile yet): an account the registration API made logs in, enters the
 * lobby and the gate, and gets its data; a wrong password is refused; other players' moves reach
 * a player through the gate.
 */
public class StandInLoginTest {
    /**
     * The server is shared by every test, so accounts and zone state made in one test remain for
     * the others; each test uses account names of its own.
     */
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void registeredAccountLogsInAndGetsItsData() throws Exception {
        register("player1", "secret1", "小明");
        // Id 256 on /login/ is the login request; a successful reply carries the uid and token
        // that every later request repeats, and the game HTTP address on the same port 18601.
        Login.LsLoginSMsg login = Login.LsLoginSMsg.parseFrom(call("/login/", 256, login("player1", "secret1")));
        assertEquals(ErrorCode.Err.SUCCESS, login.getRet());
        assertEquals("127.0.0.1:18601", login.getGame().getHttpAddr());

        Game.EnterLobbySMsg lobby = Game.EnterLobbySMsg.parseFrom(call("/game/", 512,
                Game.EnterLobbyCMsg.newBuilder().setUid(login.getUid()).setGameToken(login.getToken()).setGameVersion(245).build()));
        assertEquals("127.0.0.1:18602", lobby.getGate().getTcpAddr());
        try (Socket gate = gateLogin(login)) {
            Game.UserInfoSMsg info = Game.UserInfoSMsg.parseFrom(call("/game/", 514,
                    Game.UserInfoCMsg.newBuilder().setUid(login.getUid()).setGameToken(login.getToken()).build()));
            assertEquals(ErrorCode.Err.SUCCESS, info.getRet());
            // Protobuf messages compare by value, so the list must hold a NICKNAME entry whose
            // string is exactly the nickname given at registration.
            assertTrue(info.getRes().getResList().contains(Game.ResourceChange.newBuilder().setRes(Attribute.Res.NICKNAME).setValStr("小明").build()));
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register("player2", "secret2", "小红");
        // The password differs from the registered one, so the reply has WRONG_PASSWORD, an error
        // string and an empty token.
        Login.LsLoginSMsg login = Login.LsLoginSMsg.parseFrom(call("/login/", 256, login("player2", "secret3")));
        assertEquals(ErrorCode.Err.WRONG_PASSWORD, login.getRet());
        assertEquals("账号或密码错误", login.getErrStr());
        assertEquals("", login.getToken());
    }

    @Test
    public void othersEnteringTheZoneCreatingARoomAndChattingReachAPlayer() throws Exception {
        register("player3", "secret3", "甲");
        register("player4", "secret4", "乙");
        Login.LsLoginSMsg a = Login.LsLoginSMsg.parseFrom(call("/login/", 256, login("player3", "secret3")));
        Login.LsLoginSMsg b = Login.LsLoginSMsg.parseFrom(call("/login/", 256, login("player4", "secret4")));
        // Only player3 opens a gate socket, so only its pushes are read; player4 acts over HTTP
        // alone.
        try (Socket gateA = gateLogin(a)) {
            Game.EnterZoneSMsg zone = Game.EnterZoneSMsg.parseFrom(call("/game/", 517, enterZone(a)));
            assertEquals(ErrorCode.Err.SUCCESS, zone.getRet());
            // Player4 entering the zone with id 517 makes the server push a 531 frame to player3
            // listing player4 with change type CT_ADD.
            call("/game/", 517, enterZone(b));
            Gate.GateForwardToPlayerMsg in = forwarded(gateA);
            assertEquals(531, in.getCmdId());
            assertEquals(b.getUid(), in.getPlayerInOutZoneNtf().getPlayers(0).getUid());
            assertEquals(Attribute.ChangeType.CT_ADD, in.getPlayerInOutZoneNtf().getPlayers(0).getCt());

            // Room requests go to the zone server named in the enter-zone reply: a zone server id
            // of 3 gives the path /zone/3/.
            String zonePath = "/zone/" + zone.getZoneServerId() + "/";
            Zone.EnterRoomSMsg room = Zone.EnterRoomSMsg.parseFrom(call(zonePath, 1026, Zone.EnterRoomCMsg.newBuilder().setUid(b.getUid())
                    .setGameToken(b.getToken()).setIsCreate(true).setCfg(Zone.RoomCfgInfo.newBuilder().setVersionId(1).setRoomName("房间")).build()));
            assertEquals(ErrorCode.Err.SUCCESS, room.getRet());
            // Pushes are read in arrival order, so they must come as the 1044 room notice with the
            // new room's id, then a 532 frame, then the chat.
            Gate.GateForwardToPlayerMsg created = forwarded(gateA);
            assertEquals(1044, created.getCmdId());
            assertEquals(room.getRoom().getId(), created.getCreateRoomNtf().getRoomId().getRoomId());
            assertEquals(532, forwarded(gateA).getCmdId());

            // Id 561 sends a chat with action 1; player3 must then get a 562 frame with the
            // filtered text and player4's uid.
            call("/game/", 561, Game.ChatCMsg.newBuilder().setUid(b.getUid()).setGameToken(b.getToken()).setAction(1)
                    .setContent(Game.ChatContent.newBuilder().setMsgRaw("你好").setMsgAfterFilter("你好")).build());
            Gate.GateForwardToPlayerMsg chat = forwarded(gateA);
            assertEquals(562, chat.getCmdId());
            assertEquals("你好", chat.getChatNtf().getContent().getMsgAfterFilter());
            assertEquals(b.getUid(), chat.getChatNtf().getUid());
        }
    }

    private static void register(String user, String password, String nickname) throws Exception {
        // Registration needs a hash from api_get_sec; the server's own captcha helper turns that
        // hash into the verification code sent with it.
        JSONObject sec = get("api_get_sec", new JSONObject().put("hash", ""));
        String hash = sec.getString("hash");
        JSONObject reg = get("api_register", new JSONObject().put("username", user).put("password", password).put("nickname", nickname)
                .put("true_name", World.ADULT_NAME).put("idcard", World.ADULT_IDCARD).put("varify", server.json.captcha(hash)).put("mobile", "").put("mobile_varify", "")
                .put("hash", hash));
        // A state of 1 counts as success; on failure the whole reply becomes the assertion
        // message.
        assertEquals(reg.toString(), 1, reg.getInt("state"));
    }

    private static JSONObject get(String api, JSONObject request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18601/index.php/Api/" + api + "?request=" + request).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Login.LsLoginCMsg login(String account, String password) {
        // The password goes through World.loginPassword first rather than being sent as typed.
        return Login.LsLoginCMsg.newBuilder().setAccount(account).setPassword(World.loginPassword(password)).setGameVersion(245).setMac("test").setPlatform(1).build();
    }

    public static Game.EnterZoneCMsg enterZone(Login.LsLoginSMsg p) {
        return Game.EnterZoneCMsg.newBuilder().setUid(p.getUid()).setGameToken(p.getToken()).setConsoleId(1).setGameId(1).setZoneId(1).build();
    }

    /** A request as networkG sends it: URL-safe Base64 of the u16 LE id and the message; the reply Base64 decoded. */
    public static byte[] call(String base, int id, MessageLite m) throws Exception {
        byte[] body = m.toByteArray();
        // The id takes two bytes, low byte first, ahead of the message: id 256 gives 00 01 before
        // the body.
        byte[] raw = ByteBuffer.allocate(2 + body.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) id).put(body).array();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18601" + base + Base64.getUrlEncoder().encodeToString(raw)).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The reply is Base64 text; it is trimmed first because the decoder throws on
            // whitespace around it.
            return Base64.getUrlDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim());
        }
    }

    private static Socket gateLogin(Login.LsLoginSMsg p) throws Exception {
        Socket s = new Socket("127.0.0.1", 18602);
        // A read that waits over 5 seconds throws SocketTimeoutException, so a push that never
        // comes fails the test instead of blocking it.
        s.setSoTimeout(5000);
        send(s, 2304, Gate.GateLoginCMsg.newBuilder().setUid(p.getUid()).setGameToken(p.getToken()).build());
        // The frame id sits at offset 4, after the 4-byte length. 2305 answers the gate login
        // 2304, and the heartbeat 549 must be answered with 550 before the socket is returned.
        assertEquals(2305, read(s).getShort(4));
        send(s, 549, Gate.HeartBeatCMsg.getDefaultInstance());
        assertEquals(550, read(s).getShort(4));
        return s;
    }

    private static void send(Socket s, int id, MessageLite m) throws Exception {
        byte[] body = m.toByteArray();
        // The header holds the body length as a 4-byte int, then the u16 id, then one zero byte: a
        // 10-byte body with id 549 starts 0a 00 00 00 25 02 00.
        s.getOutputStream().write(ByteBuffer.allocate(7 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(body.length).putShort((short) id).put((byte) 0).put(body).array());
    }

    /** One frame: the 7-byte header followed by the body, little-endian. */
    private static ByteBuffer read(Socket s) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] head = new byte[7];
        in.readFully(head);
        int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] frame = new byte[7 + len];
        System.arraycopy(head, 0, frame, 0, 7);
        // readFully keeps reading until len bytes arrive, since one socket read may return fewer.
        // The header is copied in first, so offset 4 of the returned buffer holds the id.
        in.readFully(frame, 7, len);
        return ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static Gate.GateForwardToPlayerMsg forwarded(Socket s) throws Exception {
        ByteBuffer f = read(s);
        // Each pushed message arrives under id 2449 as a wrapper; only the bytes after the 7-byte
        // header are parsed.
        assertEquals(2449, f.getShort(4));
        return Gate.GateForwardToPlayerMsg.parseFrom(ByteBuffer.wrap(f.array(), 7, f.capacity() - 7));
    }
}
