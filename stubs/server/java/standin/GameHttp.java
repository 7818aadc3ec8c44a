package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Common;
import com.rennerel.mobileplatform.protobufG.ErrorCode.Err;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.protobufG.Gate;
import com.rennerel.mobileplatform.protobufG.Login;
import com.rennerel.mobileplatform.protobufG.Zone;

import standin.World.Account;

/**
 * Stand-in for the login and gate HTTP servers. A request is the URL's last segment: URL-safe
 * Base64 of a 2-byte little-endian message id and the protobuf message; the reply body is the
 * URL-safe Base64 of the reply message. Zones and rooms live here; what happens to other players
 * goes out through the {@link GateServer} as forwarded notifications (2449).
 */
public class GameHttp {
    private final World world;
    private final GateServer gate;

    /** One room of a zone. */
    static class Room {
        int id, serverId, hostUid;
        Zone.RoomCfgInfo cfg;
        String password = "";
        final int[] slotUid = new int[4];
        final Attribute.SlotStatus[] status = new Attribute.SlotStatus[4];
        final List<Integer> obs = new ArrayList<>();
        /** The members that the host has muted (1074), until it lifts it or they leave. */
        final List<Integer> muted = new ArrayList<>();
        ByteString snapshot = ByteString.EMPTY;
        int snapshotFrame;
        final List<Zone.ReplayPackOne> replay = new ArrayList<>();
    }

    /** server id → room id → room; server id → uids in the zone; uids waiting for a quick game. */
    private final Map<Integer, Map<Integer, Room>> rooms = new LinkedHashMap<>();
    private final Map<Integer, List<Integer>> zonePlayers = new LinkedHashMap<>();
    private final Map<Integer, List<Integer>> quick = new LinkedHashMap<>();
    private int nextRoom = 1, nextChat = 1;
    /** chat id → the chat sent with it, which a report names. */
    private final Map<Integer, Game.ChatNtf> sentChats = new LinkedHashMap<>();

    GameHttp(World world, GateServer gate) {
        this.world = world;
        this.gate = gate;
        gate.handler = this::onGateFrame;
    }

    StandInServer.Reply handle(String path) throws Exception {
        byte[] raw = Base64.getUrlDecoder().decode(path.substring(path.lastIndexOf('/') + 1));
        int id = (raw[0] & 0xff) | (raw[1] & 0xff) << 8;
        byte[] body = Arrays.copyOfRange(raw, 2, raw.length);
        MessageLite reply;
        synchronized (world) {
            if (path.startsWith("/login/"))
                reply = id == 256 ? login(Login.LsLoginCMsg.parseFrom(body)) : null;
            else if (path.startsWith("/game/"))
                reply = game(id, body);
            else
                reply = zone(Integer.parseInt(path.split("/")[2]), id, body);
        }
        if (reply == null)
            return StandInServer.Reply.notFound();
        return StandInServer.Reply.text("text/plain", Base64.getUrlEncoder().encodeToString(reply.toByteArray()));
    }

    // ------------------------------------------------------------------ login and lobby

    private MessageLite login(Login.LsLoginCMsg q) {
        Account a = world.byName.get(q.getAccount());
        if (a == null || !a.password.equals(q.getPassword()))
            return Login.LsLoginSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).setErrStr("账号或密码错误").build();
        if (a.trueNameStatus() == 0)
            return Login.LsLoginSMsg.newBuilder().setRet(Err.ID_CARD_INVALID).setErrStr("请先实名认证").build();
        if (JsonApi.birthDate(a.idcard).plusYears(18).isAfter(java.time.LocalDate.now()))
            return Login.LsLoginSMsg.newBuilder().setRet(Err.FCM_FORBIDDEN).setErrStr(FCM_REFUSAL).build();
        leaveZone(a);
        a.token = world.newToken();
        return Login.LsLoginSMsg.newBuilder().setRet(Err.SUCCESS).setUid(a.uid).setToken(a.token)
                .setGame(Common.ServerInfo.newBuilder().setHttpAddr(StandInServer.HOST + ":" + StandInServer.HTTP_PORT)).build();
    }

    /** The login's refusal of a minor, which the anti-addiction page repeats. */
    static final String FCM_REFUSAL = "未成年人防沉迷：当前不能登录";

    private MessageLite game(int id, byte[] b) throws Exception {
        switch (id) {
            case 512: {
                Game.EnterLobbyCMsg q = Game.EnterLobbyCMsg.parseFrom(b);
                if (session(q.getUid(), q.getGameToken()) == null)
                    return Game.EnterLobbySMsg.newBuilder().setRet(Err.WRONG_PASSWORD).setErrStr("请重新登录").build();
                return Game.EnterLobbySMsg.newBuilder().setRet(Err.SUCCESS)
                        .setGate(Common.ServerInfo.newBuilder().setTcpAddr(StandInServer.HOST + ":" + StandInServer.GATE_PORT)).build();
            }
            case 513: {
                Game.GameCfgQueryCMsg q = Game.GameCfgQueryCMsg.parseFrom(b);
                Game.GameCfgQuerySMsg.Builder r = Game.GameCfgQuerySMsg.newBuilder().setRet(Err.SUCCESS);
                for (Game.GameCfg c : q.getCfgListList())
                    r.addCfgData(Game.CfgData.newBuilder().setCfgId(c.getCfgId()).setUseLocal(true));
                return r.build();
            }
            case 514: {
                Game.UserInfoCMsg q = Game.UserInfoCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                if (a == null)
                    return Game.UserInfoSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).build();
                return Game.UserInfoSMsg.newBuilder().setRet(Err.SUCCESS).setRes(Game.ChangeInfo.newBuilder().addAllRes(resources(a)))
                        .setVip(Game.VipInfo.newBuilder().setLevelValue(vipScale(a)).setExpireTimeOld(a.vipExpire).setBgId(a.bgId)).build();
            }
            case 515: {
                Game.RefreshInfoCMsg q = Game.RefreshInfoCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                if (a == null)
                    return Game.RefreshInfoSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).build();
                return Game.RefreshInfoSMsg.newBuilder().setRet(Err.SUCCESS).setChange(change(a)).build();
            }
            case 560: {
                Game.QueryAllZoneListSMsg.Builder r = Game.QueryAllZoneListSMsg.newBuilder().setRet(Err.SUCCESS);
                for (Lobby.Game g : world.lobby().games.values()) {
                    r.addGameList(Game.GameCfgInfo.newBuilder().setGameId(g.id).setCfgStr(world.lobby().gameCfg(g)));
                    for (Lobby.Zone z : g.zones)
                        r.addZoneList(zoneCfg(z));
                }
                return r.build();
            }
            case 1187: {
                Game.QueryGameCfgCMsg q = Game.QueryGameCfgCMsg.parseFrom(b);
                Game.QueryGameCfgSMsg.Builder r = Game.QueryGameCfgSMsg.newBuilder().setRet(Err.SUCCESS);
                Lobby.Game g = world.lobby().games.get(q.getGameId());
                if (g != null)
                    for (Lobby.Zone z : g.zones)
                        r.addZoneList(zoneCfg(z));
                return r.build();
            }
            case 516: {
                Game.QueryZoneInfoCMsg q = Game.QueryZoneInfoCMsg.parseFrom(b);
                Game.QueryZoneInfoSMsg.Builder r = Game.QueryZoneInfoSMsg.newBuilder().setRet(Err.SUCCESS);
                Lobby.Game g = world.lobby().games.get(q.getGameId());
                if (g != null)
                    for (Lobby.Zone z : g.zones)
                        if (q.getZoneId() == 0 || q.getZoneId() == z.zoneId)
                            r.addZoneList(Game.ZoneOnlineInfo.newBuilder().setZoneId(z.zoneId).setPlayerNum(players(z.serverId()).size()));
                return r.build();
            }
            case 517:
                return enterZone(Game.EnterZoneCMsg.parseFrom(b));
            case 581: {
                Game.GamePlayerInfoCMsg q = Game.GamePlayerInfoCMsg.parseFrom(b);
                Account t = world.byUid.get(q.getTargetUid());
                if (session(q.getUid(), q.getGameToken()) == null || t == null)
                    return Game.GamePlayerInfoSMsg.newBuilder().setRet(t == null ? Err.NOT_IN_ZONE : Err.WRONG_PASSWORD).setErrStr(t == null ? "没有这个玩家" : "请重新登录").build();
                return Game.GamePlayerInfoSMsg.newBuilder().setRet(Err.SUCCESS).setInfo(Game.GamePlayerInfo.newBuilder()
                        .setBase(base(t)).setGiveGift(Game.GamePlayerInfoGiveGift.newBuilder().setHaoqi(t.haoqi).setHeat(t.heat))).build();
            }
            case 1191: {
                Game.ClientLogCMsg q = Game.ClientLogCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                if (a == null)
                    return Common.BaseSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).setErrStr("请重新登录").build();
                // Action 1 enters, 2 leaves (networkG/NetworkHttpGApi's single play).
                world.logs.add(a.uid + " " + q.getLogName() + " " + (q.getAction() == 1 ? "enter" : q.getAction() == 2 ? "leave" : "action " + q.getAction())
                        + " game " + q.getGameId() + " zone " + q.getZoneId() + " room " + q.getRoomId() + " version " + q.getVersion()
                        + (q.hasSinglePlay() ? " cheat " + q.getSinglePlay().getIsUseCheat() + " saveload " + q.getSinglePlay().getIsUseSaveLoad() : ""));
                return Common.BaseSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 598: {
                Game.UsePaidItemCMsg q = Game.UsePaidItemCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                if (a == null)
                    return Game.UsePaidItemSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).build();
                // The paid item of the app's one call (useItemType 1, AfterLoginFragmentActivity.clear_escape,
                // which asks for ESCAPE_CLEAR_PRICE tickets first) clears the escapes.
                if (a.ticket < ESCAPE_CLEAR_PRICE && a.vipLevel == 0)
                    return Game.UsePaidItemSMsg.newBuilder().setRet(Err.SUB_COUPON_FAILED_FOR_NOT_ENOUGH_COUPON).setErrStr("点券不足").build();
                if (a.vipLevel == 0) {
                    a.ticket -= ESCAPE_CLEAR_PRICE;
                    notifyChange(a);
                }
                a.escapes = 0;
                return Game.UsePaidItemSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 561:
                return chat(Game.ChatCMsg.parseFrom(b));
            case 583: {
                Game.ReportPlayerCMsg q = Game.ReportPlayerCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                if (a == null)
                    return Common.BaseSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).setErrStr("请重新登录").build();
                Game.ChatNtf chat = sentChats.get(q.getChatId());
                if (chat == null || chat.getUid() != q.getTargetUid())
                    return Common.BaseSMsg.newBuilder().setRet(Err.NOT_IN_ZONE).setErrStr("没有这条聊天").build();
                world.reports.add(a.uid + " reports " + chat.getUid() + " type " + q.getReportType() + " chat " + q.getChatId() + ": "
                        + chat.getContent().getMsgRaw());
                return Common.BaseSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 594: {
                Game.PlayerMutePlayerCMsg q = Game.PlayerMutePlayerCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                Account t = world.byUid.get(q.getToUid());
                if (a == null)
                    return Game.PlayerMutePlayerSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).build();
                if (t == null)
                    return Game.PlayerMutePlayerSMsg.newBuilder().setRet(Err.NOT_IN_ZONE).setErrStr("没有这个玩家").build();
                if (q.getAction() == 1 && !pay(a, 0, MUTE_CARD_TICKETS))
                    return Game.PlayerMutePlayerSMsg.newBuilder().setRet(Err.SUB_COUPON_FAILED_FOR_NOT_ENOUGH_COUPON).setErrStr("点券不足").build();
                if (q.getAction() == 1)
                    t.mutedUntil = System.currentTimeMillis() + MUTE_CARD_MINUTES * 60_000L;
                return Game.PlayerMutePlayerSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 1080:
                return gift(Zone.PresentGift2PlayerCMsg.parseFrom(b));
        }
        return null;
    }

    private Game.ZoneCfgInfo zoneCfg(Lobby.Zone z) throws Exception {
        return Game.ZoneCfgInfo.newBuilder().setGameId(z.gameId).setZoneId(z.zoneId).setCfgStr(world.lobby().zoneCfg(z)).build();
    }

    private MessageLite enterZone(Game.EnterZoneCMsg q) throws Exception {
        Account a = session(q.getUid(), q.getGameToken());
        Lobby.Zone z = world.lobby().zone(q.getGameId(), q.getZoneId());
        if (a == null || z == null)
            return Game.EnterZoneSMsg.newBuilder().setRet(Err.NOT_IN_ZONE).setErrStr("没有这个游戏区").build();
        if (players(z.serverId()).size() >= Integer.parseInt(z.a.getOrDefault("limit", "500")))
            return Game.EnterZoneSMsg.newBuilder().setRet(Err.NOT_IN_ZONE).setErrStr("游戏区已满").build();
        leaveZone(a);
        a.consoleId = q.getConsoleId();
        a.gameId = z.gameId;
        a.zoneId = z.serverId();
        a.udpIp = q.getUdpLocalIp();
        a.udpPort = q.getUdpLocalPort();
        players(a.zoneId).add(a.uid);
        zoneNtf(a, Attribute.ChangeType.CT_ADD);
        return Game.EnterZoneSMsg.newBuilder().setRet(Err.SUCCESS).setZoneCfgStr(world.lobby().zoneCfg(z))
                .setIsTournament(false).setP2PServer("").setZoneServerId(z.serverId()).build();
    }

    /** Takes a player out of its room and zone, telling the others. */
    void leaveZone(Account a) {
        countEscape(a);
        leaveRoom(a);
        if (a.zoneId == 0)
            return;
        players(a.zoneId).remove((Integer) a.uid);
        quick(a.zoneId).remove((Integer) a.uid);
        zoneNtf(a, Attribute.ChangeType.CT_DEL);
        a.zoneId = 0;
    }

    private void zoneNtf(Account a, Attribute.ChangeType ct) {
        Lobby.Zone z = world.lobby().zoneByServerId(a.zoneId);
        Game.PlayerInOutZoneNtf n = Game.PlayerInOutZoneNtf.newBuilder().setConsoleId(a.consoleId).setGameId(z.gameId).setZoneId(z.zoneId)
                .addPlayers(Game.ZonePlayerChange.newBuilder().setCt(ct).setUid(a.uid).setPlayer(base(a))).build();
        toZone(a.zoneId, a.uid, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(531).setPlayerInOutZoneNtf(n).build());
    }

    // ------------------------------------------------------------------ zone and room

    private MessageLite zone(int serverId, int id, byte[] b) throws Exception {
        switch (id) {
            case 1024: {
                Zone.QueryZonePlayerListCMsg q = Zone.QueryZonePlayerListCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                if (a == null || a.zoneId != serverId)
                    return Zone.QueryZonePlayerListSMsg.newBuilder().setRet(Err.NOT_IN_ZONE).build();
                Zone.QueryZonePlayerListSMsg.Builder r = Zone.QueryZonePlayerListSMsg.newBuilder().setRet(Err.SUCCESS);
                for (int uid : players(serverId)) {
                    Account p = world.byUid.get(uid);
                    r.addPlayerList(Game.PlayerInfo.newBuilder().setUid(uid).setBase(base(p)).setRoomInfo(Game.RoomPlayerOne.newBuilder()
                            .setUid(uid).setSlot(slotOf(p))));
                }
                return r.build();
            }
            case 1025: {
                Zone.QueryZoneRoomListSMsg.Builder r = Zone.QueryZoneRoomListSMsg.newBuilder().setRet(Err.SUCCESS);
                for (Room room : rooms(serverId).values())
                    r.addRoomList(roomInfo(room));
                return r.build();
            }
            case 1026:
                return enterRoom(serverId, Zone.EnterRoomCMsg.parseFrom(b));
            case 1027: {
                Zone.LeaveRoomCMsg q = Zone.LeaveRoomCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                // The game screen asks again as it closes (GamePlayActivity.onDestroy): leaving twice succeeds.
                if (a == null)
                    return Common.BaseSMsg.newBuilder().setRet(Err.NOT_IN_ROOM).build();
                countEscape(a);
                leaveRoom(a);
                return Common.BaseSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 1072: {
                Zone.QuickGameCMsg q = Zone.QuickGameCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                if (a == null || a.zoneId != serverId)
                    return Zone.QuickGameSMsg.newBuilder().setRet(Err.NOT_IN_ZONE).build();
                quickGame(a, q.getAction() == 1);
                return Zone.QuickGameSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 1046: {
                Zone.ChangeRoomSettingCMsg q = Zone.ChangeRoomSettingCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                Room room = a == null ? null : rooms(serverId).get(a.roomId);
                if (room == null)
                    return Common.BaseSMsg.newBuilder().setRet(Err.NOT_IN_ROOM).build();
                if (room.hostUid != a.uid || q.getSlot() < 0 || q.getSlot() >= 4)
                    return Common.BaseSMsg.newBuilder().setRet(Err.NOT_IN_ROOM).setErrStr("只有房主可以设置").build();
                room.status[q.getSlot()] = q.getSlotStatus();
                toRoom(room, 0, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(1047).setChangeRoomSettingNtf(Zone.ChangeRoomSettingNtf.newBuilder()
                        .setRoomId(roomId(room)).setAction(2).setSlot(q.getSlot()).setSlotStatus(q.getSlotStatus())).build());
                return Common.BaseSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 1033: {
                Zone.ChangeRoomSlotCMsg q = Zone.ChangeRoomSlotCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                Room room = a == null ? null : rooms(serverId).get(a.roomId);
                if (room == null)
                    return Zone.ChangeRoomSlotSMsg.newBuilder().setRet(Err.NOT_IN_ROOM).build();
                int slot = q.getSlot();
                if (slot < 0 || slot >= world.lobby().zoneByServerId(serverId).slots() || room.slotUid[slot] != 0
                        || room.status[slot] != Attribute.SlotStatus.SS_OPEN)
                    return Zone.ChangeRoomSlotSMsg.newBuilder().setRet(Err.NOT_IN_ROOM).setErrStr("这个位置不能坐").build();
                if (!room.password.isEmpty() && a.slot < 0 && !room.password.equals(q.getPassword()))
                    return Zone.ChangeRoomSlotSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).setErrStr("密码错误").build();
                if (a.slot >= 0)
                    room.slotUid[a.slot] = 0;
                room.obs.remove((Integer) a.uid);
                room.slotUid[slot] = a.uid;
                a.slot = slot;
                slotNtf(room, a, 0);
                return Zone.ChangeRoomSlotSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 1030: {
                Zone.UploadRoomSnapShotCMsg q = Zone.UploadRoomSnapShotCMsg.parseFrom(b);
                Room room = roomOf(serverId, q.getUid(), q.getGameToken());
                if (room == null)
                    return Zone.UploadRoomSnapShotSMsg.newBuilder().setRet(Err.NOT_IN_ROOM).build();
                room.snapshot = q.getSnapShotData();
                room.snapshotFrame = q.getSnapShotFrame();
                return Zone.UploadRoomSnapShotSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 1028: {
                Zone.UploadRoomReplayCMsg q = Zone.UploadRoomReplayCMsg.parseFrom(b);
                Room room = roomOf(serverId, q.getUid(), q.getGameToken());
                if (room == null)
                    return Zone.UploadRoomReplaySMsg.newBuilder().setRet(Err.NOT_IN_ROOM).build();
                room.replay.addAll(q.getPackListList());
                return Zone.UploadRoomReplaySMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 1032: {
                Zone.GetRoomSnapShotReplayCMsg q = Zone.GetRoomSnapShotReplayCMsg.parseFrom(b);
                Room room = roomOf(serverId, q.getUid(), q.getGameToken());
                if (room == null)
                    return Zone.GetRoomSnapShotReplaySMsg.newBuilder().setRet(Err.NOT_IN_ROOM).build();
                if (q.getGetSnapshot() && room.snapshot.isEmpty())
                    return Zone.GetRoomSnapShotReplaySMsg.newBuilder().setRet(Err.NO_SNAPSHOT).build();
                Zone.GetRoomSnapShotReplaySMsg.Builder r = Zone.GetRoomSnapShotReplaySMsg.newBuilder().setRet(Err.SUCCESS);
                if (q.getGetSnapshot())
                    r.setSnapShotFrame(room.snapshotFrame).setSnapShotData(room.snapshot);
                if (q.getGetAllReplay())
                    r.addAllPackList(room.replay);
                return r.build();
            }
            case 1042:
                return Common.BaseSMsg.newBuilder().setRet(Err.SUCCESS).build();
            case 1062:
                return Zone.AchievementEscapeUploadSMsg.newBuilder().setRet(Err.SUCCESS).build();
            case 1060:
                return Zone.AchievementUploadSMsg.newBuilder().setRet(Err.SUCCESS).build();
            case 1049: {
                Zone.RingRoomCMsg q = Zone.RingRoomCMsg.parseFrom(b);
                return Zone.RingRoomSMsg.newBuilder().setRet(roomOf(serverId, q.getUid(), q.getGameToken()) == null ? Err.NOT_IN_ROOM : Err.SUCCESS).build();
            }
            case 1076: {
                Zone.PlayerKickPlayerCMsg q = Zone.PlayerKickPlayerCMsg.parseFrom(b);
                Account a = session(q.getUid(), q.getGameToken());
                Room room = a == null ? null : rooms(serverId).get(a.roomId);
                Account t = world.byUid.get(q.getTargetUid());
                if (room == null || room.hostUid != a.uid || t == null || t.roomId != room.id)
                    return Zone.PlayerKickPlayerSMsg.newBuilder().setRet(Err.NOT_IN_ROOM).build();
                leaveRoom(t);
                return Zone.PlayerKickPlayerSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
            case 1074: {
                Zone.RoomMuteCMsg q = Zone.RoomMuteCMsg.parseFrom(b);
                Room room = roomOf(serverId, q.getUid(), q.getGameToken());
                Account t = world.byUid.get(q.getTargetUid());
                if (room == null || room.hostUid != q.getUid() || t == null || t.roomId != room.id)
                    return Zone.RoomMuteSMsg.newBuilder().setRet(Err.NOT_IN_ROOM).build();
                // Action 1 mutes the member, 2 lifts it.
                room.muted.remove((Integer) t.uid);
                if (q.getAction() == 1)
                    room.muted.add(t.uid);
                return Zone.RoomMuteSMsg.newBuilder().setRet(Err.SUCCESS).build();
            }
        }
        return null;
    }

    private MessageLite enterRoom(int serverId, Zone.EnterRoomCMsg q) {
        Account a = session(q.getUid(), q.getGameToken());
        if (a == null || a.zoneId != serverId)
            return Zone.EnterRoomSMsg.newBuilder().setRet(Err.NOT_IN_ZONE).build();
        Lobby.Zone z = world.lobby().zoneByServerId(serverId);
        Room room = rooms(serverId).get(q.getRoomId());
        if (q.getJustGetRoomId()) {
            if (room == null && q.getRoomId() == 0)
                room = rooms(serverId).get(a.roomId);
            if (room == null && q.getRoomId() == 0)
                for (Room r : rooms(serverId).values())
                    if (r.password.isEmpty() && freeSlot(r, z) >= 0) {
                        room = r;
                        break;
                    }
            if (room == null)
                return Zone.EnterRoomSMsg.newBuilder().setRet(Err.ROOM_NOT_FOUND).build();
            int free = a.roomId == room.id ? a.slot : freeSlot(room, z);
            return Zone.EnterRoomSMsg.newBuilder().setRet(Err.ROOM_IS_FOUND).setRoom(roomInfo(room))
                    .setSlot(free >= 0 ? Attribute.RoomSlot.forNumber(free) : Attribute.RoomSlot.SLOT_PLAYER_OB).build();
        }
        if (a.escapes >= ESCAPE_LIMIT)
            return Zone.EnterRoomSMsg.newBuilder().setRet(Err.ESCAPE_FULL).setErrStr("逃跑次数已满").build();
        if (q.getRoomId() == 0) {
            if (!q.getIsCreate() || !q.hasCfg())
                return Zone.EnterRoomSMsg.newBuilder().setRet(Err.ROOM_NOT_FOUND).build();
            if (rooms(serverId).size() >= Integer.parseInt(z.a.getOrDefault("roomNum", "50")))
                return Zone.EnterRoomSMsg.newBuilder().setRet(Err.ROOM_NOT_FOUND).setErrStr("房间已满").build();
            leaveRoom(a);
            room = new Room();
            room.id = nextRoom++;
            room.serverId = serverId;
            room.hostUid = a.uid;
            room.password = q.getCfg().getHasPassword() ? q.getCfg().getPassword() : "";
            room.cfg = q.getCfg().toBuilder().clearPassword().build();
            for (int i = 0; i < 4; i++)
                room.status[i] = i < z.slots() ? Attribute.SlotStatus.SS_OPEN : Attribute.SlotStatus.SS_CLOSE;
            rooms(serverId).put(room.id, room);
            room.slotUid[0] = a.uid;
            a.roomId = room.id;
            a.slot = 0;
            toZone(serverId, 0, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(1044).setCreateRoomNtf(Zone.CreateRoomNtf.newBuilder()
                    .setRoomId(roomId(room)).setUid(a.uid).setCfg(room.cfg).setSlot(Attribute.RoomSlot.forNumber(0))).build());
            roomNtf(room, a, Attribute.ChangeType.CT_ADD);
            return Zone.EnterRoomSMsg.newBuilder().setRet(Err.SUCCESS).setRoom(roomInfo(room)).setSlot(Attribute.RoomSlot.forNumber(0)).build();
        }
        if (room == null)
            return Zone.EnterRoomSMsg.newBuilder().setRet(Err.ROOM_NOT_FOUND).build();
        if (!room.password.isEmpty() && !room.password.equals(q.getEnterPass()))
            return Zone.EnterRoomSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).setErrStr("房间密码错误").build();
        if (a.roomId != room.id) {
            leaveRoom(a);
            int free = freeSlot(room, z);
            a.roomId = room.id;
            a.slot = free;
            if (free >= 0)
                room.slotUid[free] = a.uid;
            else
                room.obs.add(a.uid);
            roomNtf(room, a, Attribute.ChangeType.CT_ADD);
            if (free >= 0)
                slotNtf(room, a, 1);
        }
        return Zone.EnterRoomSMsg.newBuilder().setRet(Err.SUCCESS).setRoom(roomInfo(room)).setSlot(slotOf(a)).build();
    }

    /** Escapes a player may have before entering a room is refused (ESCAPE_FULL); the tickets that clear them. */
    static final int ESCAPE_LIMIT = 3, ESCAPE_CLEAR_PRICE = 1500;

    /**
     * A seated player leaving a room whose game is under way escapes. The stand-in's room plays
     * while two of its seats are taken (the second player to sit starts the game).
     */
    private void countEscape(Account a) {
        Room room = a.roomId == 0 ? null : rooms(a.zoneId).get(a.roomId);
        if (room != null && a.slot >= 0 && Arrays.stream(room.slotUid).filter(uid -> uid != 0).count() >= 2)
            a.escapes++;
    }

    /** Takes a player out of its room; the host's leaving hands the room on, the last one closes it. */
    void leaveRoom(Account a) {
        Room room = a.roomId == 0 ? null : rooms(a.zoneId).get(a.roomId);
        a.roomId = 0;
        if (room == null)
            return;
        roomNtf(room, a, Attribute.ChangeType.CT_DEL);
        if (a.slot >= 0)
            room.slotUid[a.slot] = 0;
        room.obs.remove((Integer) a.uid);
        room.muted.remove((Integer) a.uid);
        a.slot = -1;
        List<Integer> left = members(room);
        if (left.isEmpty()) {
            rooms(a.zoneId).remove(room.id);
            toZone(a.zoneId, 0, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(1045)
                    .setCloseRoomNtf(Zone.CloseRoomNtf.newBuilder().setRoomId(roomId(room))).build());
        } else if (room.hostUid == a.uid) {
            room.hostUid = left.get(0);
            Account host = world.byUid.get(room.hostUid);
            slotNtf(room, host, 0);
        }
    }

    private void quickGame(Account a, boolean start) {
        List<Integer> waiting = quick(a.zoneId);
        boolean was = waiting.remove((Integer) a.uid);
        Attribute.QuickGameStatus st = start ? Attribute.QuickGameStatus.QGS_WAITING : Attribute.QuickGameStatus.QGS_ABORT;
        if (start || was)
            gate.send(a.uid, 2449, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(1073).setQuickGameNtf(Zone.QuickGameNtf.newBuilder()
                    .setStatus(st)).build().toByteArray());
        if (!start)
            return;
        Lobby.Zone z = world.lobby().zoneByServerId(a.zoneId);
        waiting.add(a.uid);
        if (waiting.size() < 2)
            return;
        // Two waiting players: the first hosts a room with the zone's first version; both are told
        // of the match and ask for the room to enter (room id 0, justGetRoomId).
        Account host = world.byUid.get(waiting.remove(0)), other = world.byUid.get(waiting.remove(0));
        Zone.RoomCfgInfo cfg = Zone.RoomCfgInfo.newBuilder().setRoomName("快速游戏")
                .setVersionId(Integer.parseInt(z.versions.get(0).get("id"))).setDifficultId(1).setRuleId(1).build();
        enterRoom(a.zoneId, Zone.EnterRoomCMsg.newBuilder().setUid(host.uid).setGameToken(host.token).setIsCreate(true).setCfg(cfg).build());
        for (Account p : new Account[]{host, other})
            gate.send(p.uid, 2449, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(1073).setQuickGameNtf(Zone.QuickGameNtf.newBuilder()
                    .setStatus(Attribute.QuickGameStatus.QGS_MATCH_SUCCESS)).build().toByteArray());
    }

    private void roomNtf(Room room, Account a, Attribute.ChangeType ct) {
        toZone(room.serverId, 0, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(532).setPlayerInOutRoomNtf(Game.PlayerInOutRoomNtf.newBuilder()
                .setRoomId(roomId(room)).addPlayers(Game.RoomPlayerChange.newBuilder().setCt(ct).setUid(a.uid)
                        .setPlayer(Game.RoomPlayerOne.newBuilder().setUid(a.uid).setSlot(slotOf(a)).setIsHost(room.hostUid == a.uid)))).build());
    }

    private void slotNtf(Room room, Account a, int joinType) {
        toZone(room.serverId, 0, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(1040).setChangeRoomSlotNtf(Zone.ChangeRoomSlotNtf.newBuilder()
                .setRoomId(roomId(room)).setUid(a.uid).setSlot(a.slot < 0 ? slotOf(a).getNumber() : a.slot)
                .setIsHost(room.hostUid == a.uid)).build());
    }

    private Zone.RoomInfo roomInfo(Room room) {
        Zone.RoomInfo.Builder r = Zone.RoomInfo.newBuilder().setId(room.id).setHostUid(room.hostUid).setCfg(room.cfg)
                .addWinLoss(0).addWinLoss(0);
        for (int i = 0; i < 4; i++) {
            r.addSlotStatus(room.status[i]);
            if (room.slotUid[i] != 0)
                r.addPlayerList(Game.RoomPlayerOne.newBuilder().setUid(room.slotUid[i]).setSlot(Attribute.RoomSlot.forNumber(i))
                        .setIsHost(room.hostUid == room.slotUid[i]));
        }
        for (int uid : room.obs)
            r.addObList(Game.RoomPlayerOne.newBuilder().setUid(uid).setSlot(Attribute.RoomSlot.SLOT_PLAYER_OB));
        return r.build();
    }

    private Game.RoomIdInfo roomId(Room room) {
        Lobby.Zone z = world.lobby().zoneByServerId(room.serverId);
        return Game.RoomIdInfo.newBuilder().setConsoleId(world.lobby().consoleId).setGameId(z.gameId).setZoneId(z.zoneId).setRoomId(room.id).build();
    }

    private int freeSlot(Room room, Lobby.Zone z) {
        for (int i = 0; i < z.slots(); i++)
            if (room.slotUid[i] == 0 && room.status[i] == Attribute.SlotStatus.SS_OPEN)
                return i;
        return -1;
    }

    private List<Integer> members(Room room) {
        List<Integer> m = new ArrayList<>();
        for (int uid : room.slotUid)
            if (uid != 0)
                m.add(uid);
        m.addAll(room.obs);
        return m;
    }

    private Attribute.RoomSlot slotOf(Account a) {
        if (a.roomId == 0)
            return Attribute.RoomSlot.SLOT_IDLE;
        return a.slot >= 0 ? Attribute.RoomSlot.forNumber(a.slot) : Attribute.RoomSlot.SLOT_PLAYER_OB;
    }

    private Room roomOf(int serverId, long uid, String token) {
        Account a = session(uid, token);
        return a == null ? null : rooms(serverId).get(a.roomId);
    }

    // ------------------------------------------------------------------ chat and gifts

    private MessageLite chat(Game.ChatCMsg q) {
        Account a = session(q.getUid(), q.getGameToken());
        if (a == null)
            return Common.BaseSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).build();
        // action 1: the zone, 2: the room; the others are horns, heard by every player online.
        Attribute.ChatMsgType type = q.getAction() == 1 ? Attribute.ChatMsgType.CMT_ZONE : q.getAction() == 2 ? Attribute.ChatMsgType.CMT_ROOM
                : Attribute.ChatMsgType.CMT_HORN;
        long mutedFor = a.mutedUntil - System.currentTimeMillis();
        if (mutedFor > 0)
            return Common.BaseSMsg.newBuilder().setRet(CHAT_REFUSED).setErrStr("你已被禁言，" + (mutedFor + 59_999) / 60_000 + "分钟后才能发言").build();
        if (type == Attribute.ChatMsgType.CMT_ROOM && a.roomId != 0 && rooms(a.zoneId).get(a.roomId).muted.contains(a.uid))
            return Common.BaseSMsg.newBuilder().setRet(CHAT_REFUSED).setErrStr("你已被房主禁言").build();
        int horn = q.getAction() - 5;
        if (horn >= 0 && horn < HORNS.length && !pay(a, HORNS[horn][0], HORNS[horn][1]))
            return Common.BaseSMsg.newBuilder().setRet(Err.SUB_COUPON_FAILED_FOR_NOT_ENOUGH_COUPON).setErrStr("点券不足").build();
        Gate.GateForwardToPlayerMsg ntf = Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(562).setChatNtf(Game.ChatNtf.newBuilder()
                .setUid(a.uid).setMsgType(type).setAction(q.getAction()).setContent(q.getContent().toBuilder().setChatDbId(nextChat))
                .setFromPl(Game.PlayerInfo.newBuilder().setUid(a.uid).setBase(base(a)))).build();
        sentChats.put(nextChat++, ntf.getChatNtf());
        if (type == Attribute.ChatMsgType.CMT_ROOM && a.roomId != 0)
            toRoom(rooms(a.zoneId).get(a.roomId), 0, ntf);
        else if (type == Attribute.ChatMsgType.CMT_ZONE && a.zoneId != 0)
            toZone(a.zoneId, 0, ntf);
        else if (type == Attribute.ChatMsgType.CMT_HORN)
            for (int uid : world.byUid.keySet())
                gate.send(uid, 2449, ntf.toByteArray());
        return Common.BaseSMsg.newBuilder().setRet(Err.SUCCESS).build();
    }

    /**
     * Horns by chat action 5, 6, 7: the horn prop used (the app's horn panel), else its price in
     * tickets (the panel's warning). The mute card's price in tickets and the minutes it keeps its
     * target from chatting are the stand-in's own.
     */
    private static final int[][] HORNS = {{1, 200}, {2, 500}, {27, 2000}};
    private static final int MUTE_CARD_TICKETS = 100, MUTE_CARD_MINUTES = 5;
    /**
     * A muted player's chat is refused with this code: the protocol has none for it, and this one
     * has no text of the app's own (gameconfig/alert_text_chn.xml), so the app shows the errStr.
     */
    private static final Err CHAT_REFUSED = Err.NO_SNAPSHOT;

    /** Uses up one prop propId when the player holds one, else tickets; false when neither is there. */
    private boolean pay(Account a, int propId, int tickets) {
        if (a.props.getOrDefault(propId, 0) > 0) {
            a.props.merge(propId, -1, Integer::sum);
            return true;
        }
        if (a.ticket < tickets)
            return false;
        a.ticket -= tickets;
        notifyChange(a);
        return true;
    }

    /** Gift prices (tickets) and the 好气/热度 they give, by gift id: the app's DataManager table. */
    private static final int[][] GIFTS = {{}, {1, 1, 10}, {2, 2, 20}, {5, 5, 50}, {10, 10, 100}, {50, 50, 500},
            {100, 100, 1000}, {500, 500, 5000}, {1000, 1000, 10000}, {5000, 5000, 50000}, {10000, 10000, 100000}};

    private MessageLite gift(Zone.PresentGift2PlayerCMsg q) {
        Account a = session(q.getUid(), q.getGameToken());
        if (a == null)
            return Zone.PresentGift2PlayerSMsg.newBuilder().setRet(Err.WRONG_PASSWORD).build();
        Zone.PresentGift2PlayerSMsg.Builder r = Zone.PresentGift2PlayerSMsg.newBuilder();
        if (q.getAction() == 0) {
            for (int uid : q.getQueryUidList()) {
                Account p = world.byUid.get(uid);
                if (p != null)
                    r.addQuickInfo(Zone.PresentGiftPlayerQuickInfoOne.newBuilder().setUid(uid).setHaoQi(p.haoqi).setHeat(p.heat));
            }
            return r.setRet(Err.SUCCESS).build();
        }
        if (q.getAction() == 1) {
            Account t = world.byUid.get(q.getTargetUid());
            int id = q.getPropId(), n = q.getPropCount();
            if (t == null || id < 1 || id >= GIFTS.length || n < 1)
                return r.setRet(Err.NOT_IN_ZONE).setErrStr("赠送失败").build();
            if (a.ticket < GIFTS[id][2] * n)
                return r.setRet(Err.SUB_COUPON_FAILED_FOR_NOT_ENOUGH_COUPON).setErrStr("点券不足").build();
            a.ticket -= GIFTS[id][2] * n;
            a.haoqi += GIFTS[id][0] * n;
            t.heat += GIFTS[id][1] * n;
            Gate.GateForwardToPlayerMsg ntf = Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(1081).setPresentGift2PlayerNtf(
                    Zone.PresentGift2PlayerNtf.newBuilder().setUid(a.uid).setTargetUid(t.uid).setPropId(id).setPropCount(n)).build();
            if (a.roomId != 0)
                toRoom(rooms(a.zoneId).get(a.roomId), 0, ntf);
            else
                gate.send(t.uid, 2449, ntf.toByteArray());
            notifyChange(a);
        }
        return r.setRet(Err.SUCCESS).setData(Zone.PresentGift2PlayerRspData.newBuilder().setHaoQi(a.haoqi).setHeat(a.heat).setTicket(a.ticket)).build();
    }

    // ------------------------------------------------------------------ gate

    private void onGateFrame(GateServer.Conn conn, int cmdId, byte[] body) throws java.io.IOException {
        if (cmdId != 2304)
            return;
        Gate.GateLoginCMsg q = Gate.GateLoginCMsg.parseFrom(body);
        Account a;
        synchronized (world) {
            a = session(q.getUid(), q.getGameToken());
        }
        if (a == null) {
            conn.close();
            return;
        }
        conn.bind(a.uid);
        conn.send(2305, Gate.GateLoginSMsg.getDefaultInstance().toByteArray());
    }

    private void toZone(int serverId, int exceptUid, Gate.GateForwardToPlayerMsg m) {
        for (int uid : players(serverId))
            if (uid != exceptUid)
                gate.send(uid, 2449, m.toByteArray());
    }

    private void toRoom(Room room, int exceptUid, Gate.GateForwardToPlayerMsg m) {
        for (int uid : members(room))
            if (uid != exceptUid)
                gate.send(uid, 2449, m.toByteArray());
    }

    /** The ticket balance and other resources, pushed as a changeInfoNtf (595). */
    private void notifyChange(Account a) {
        gate.send(a.uid, 2449, Gate.GateForwardToPlayerMsg.newBuilder().setCmdId(595).setChangeInfoNtf(Game.ChangeInfoNtf.newBuilder()
                .setChange(change(a))).build().toByteArray());
    }

    // ------------------------------------------------------------------ helpers

    private Game.ChangeInfo change(Account a) {
        return Game.ChangeInfo.newBuilder().addAllRes(resources(a))
                .setServerTime(Game.ServerTime.getDefaultInstance()).build();
    }

    private static List<Game.ResourceChange> resources(Account a) {
        List<Game.ResourceChange> l = new ArrayList<>();
        l.add(res(Attribute.Res.LEVEL).setVal32(a.level).build());
        l.add(res(Attribute.Res.EXP).setVal32(a.exp).setVal64(a.exp).build());
        l.add(res(Attribute.Res.AVATAR).setVal32(a.avatarId).build());
        l.add(res(Attribute.Res.BG).setVal32(a.bgId).build());
        l.add(res(Attribute.Res.TITLE).setVal32(a.titleId).build());
        l.add(res(Attribute.Res.GENDER).setVal32(a.gender).build());
        l.add(res(Attribute.Res.VIP_LEVEL).setVal32(vipScale(a)).build());
        l.add(res(Attribute.Res.TICKET).setVal32(a.ticket).build());
        l.add(res(Attribute.Res.NICKNAME).setValStr(a.nickname).build());
        return l;
    }

    /** The VIP level on the app's scale (DataManager.ToVipLevel): the tier (1-3) + 1, 0 for none. */
    private static int vipScale(Account a) {
        return a.vipLevel == 0 ? 0 : a.vipLevel + 1;
    }

    private static Game.ResourceChange.Builder res(Attribute.Res t) {
        return Game.ResourceChange.newBuilder().setRes(t);
    }

    private Game.PlayerInfoBase base(Account a) {
        return Game.PlayerInfoBase.newBuilder().setNickName(a.nickname).setLevel(a.level).setAvatar(a.avatarId).setBg(a.bgId)
                .setTitle(a.titleId).setVipLevel(vipScale(a)).setExpAdd(JsonApi.expAdd(a)).setUdpLocalIp(a.udpIp).setUdpLocalPort(a.udpPort).setPlatform(1).build();
    }

    private Account session(long uid, String token) {
        return world.session(uid, token);
    }

    private List<Integer> players(int serverId) {
        return zonePlayers.computeIfAbsent(serverId, k -> new ArrayList<>());
    }

    private List<Integer> quick(int serverId) {
        return quick.computeIfAbsent(serverId, k -> new ArrayList<>());
    }

    private Map<Integer, Room> rooms(int serverId) {
        return rooms.computeIfAbsent(serverId, k -> new LinkedHashMap<>());
    }
}
