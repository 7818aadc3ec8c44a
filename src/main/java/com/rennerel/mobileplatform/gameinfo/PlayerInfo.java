/*
 * Holds one player's profile, presence, network and tournament data as public mutable fields,
 * filled from protobuf messages. SetInfo is the main entry: it stores console, game and zone ids,
 * delegates profile fields to SetBase, copies optional tournament stats, then hands the uid,
 * RakNet guid and UDP local endpoint to the platform interface. SetGuild, SetSocial, SetGift,
 * SetBbs and SetMisc each copy one message into their own fields, independently of SetInfo. The
 * Have and Is predicates, GetExpAdd and GetGuildRoleName derive display state from those fields,
 * so they reflect whichever setter ran last.
 */
package com.rennerel.mobileplatform.gameinfo;

import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.data.auth.PlayerAuth;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.utils.CommonUtils;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances are created per uid; every other field keeps Java's default value until a setter
 * assigns it.
 */
public class PlayerInfo {
    public PlayerInfo(int uid)
    {
        mUid=uid;
    }

    @Override
    public String toString()
    {
        // Builds a one-line debug summary of uid, nick name, level, avatar and status, each value
        // followed by a bracketed tag; the result ends with a trailing comma and space.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mUid).append("[userid], ").
                append(nick_name_).append("[name], ").
                append(level_).append("[lv], ").
                append(avatar_id_).append("[avatar], ").
                append(status_).append("[status], ");

        return stringBuffer.toString();
    }

    // 连接类型
    public static int connect_p2p_ = 1;
    public static int connect_server_tcp_ = 0;
    public static int connect_server_udp_ = 2;
    public static int connect_not_connected = 3;


    /**
     * Counts the connection types by taking connect_not_connected as the highest id: 3 + 1 gives
     * 4, covering ids 0 through 3.
     */
    public static int num_connect_type_ = connect_not_connected + 1;

    public static int room_state_not_in_room = 0; // 没在房间里
    public static int room_state_idle = 1; // 空闲
    public static int room_state_play = 2; // 游戏中
    public static int room_state_observer = 4; // 观战中
    /* 玩家状态*/
    public static int  state_Lobby = 1;
    public static int  state_InServer = 2;
    public static int  state_InRoom = 4;
    public static int state_Offline = 8;
    public static int state_onLine = 16;

    // 基本
    public long last_send_time_;
    public long last_query_time_;
    public int  ping;              // 延迟

    public short observer_slot_;

    public int  anchor_= 0;
    public int  sign_in;
    public int  shenhao_;
    public String anchor_address_;
    public int  queue_num_;
    public int  match_value_;
    public int  status_;
    public int  server_group_;
    public int  enter_game_; // 进入游戏区
    public int  enter_machine_; // 进入管理机
    public int[]  game_coin = new int[1024];
    public int  mRoomId; // 房间ID
    public int mZoneId;

    //*********客户端数据
    public int  version_id_; // 当前版本号
    public int  attention_num; // 关注用户数
    public int  follow_num; // 跟随用户数
    public long bbs_reg_date; // 加入BBS的时间
    public int  bbs_area; // BBS
    public int  bbs_user_group; // BBS
    public int  bbs_subject; // BBS
    public int  bbs_view; // 访问BBS次数
    public int  haoqi;
    public int  heat;
    public int  guild_role; // 公会成员身份
    // rank.stat:
    public int  ping_recieved_count_;
    // misc
    public int  title_id_;
    public int  avatar_id_;
    public int  bg_id_;

    public int  entity_id_;
    public int  vip_;
    public int  vip_bg_id_;
    public int  bbs_celebrity_;
    public int  haoqi_week_;
    public int  haoqi_month_;
    public int  heat_week_;
    public int  heat_month_;
    public int  decade_;
    public int  youju_mogul_;
    public int  shenhao_custom1_;
    public int  gender_;
    public int  level_;
    public int  rank_;
    public int  exp_;
    public int  exp_add_;
    public int  exp_card_size_;
    public int  exp_card_expire_;
    public int  credit_;
    public int  money_;
    public int  online_time_;
    public int  difficult_id_;
    // user
    public String nick_name_;

    // player auth
    public HashMap<Integer, PlayerAuth> authList= new HashMap<Integer, PlayerAuth>();
    public int  female_;
    public int  master_;
    public int  genuine_pc_;
    public int  genuine_pc_image_id_;
    public int  yeyou_mogul_; // 认证业游名师
    public int  crowd_funding_;

    /**
     * One ping sample keyed by guid; the constructor stores the supplied time as the receive time
     * and leaves send_ping_time_ at 0.
     */
    static class Ping {
        long guid_;
        int  ping_;
        int  type_;
        long send_ping_time_;
        long recv_ping_time_;

        public Ping(long guid, int ping, int type, long time) {
            guid_ = guid;
            ping_ = ping;
            type_ = type;
            recv_ping_time_ = time;
        }
    }

    public ArrayList<Ping> ping_list_ = new ArrayList<Ping>();

    public String ip_localtion_;

    public int  vip_expire_;
    public int  vip_bg_expire_;

    public int     mConsoleId;
    public int     mGameId;
    public int     mPlatform;
    public int     mLine;
    public int     mInputStatus;
    public int     mNetStatus;
    public int     mTournamentScore;
    public int     mTournamentRankNum;
    public int     mTournamentAllNum;
    public int     mTournamentWinNum;
    public int     mTournamentRunNum;

    /**
     * Playing means mRoomSlot is non-null and its protocol number lies in the inclusive range
     * SLOT_PLAYER_1 to SLOT_PLAYER_4, so a null slot or any slot outside that range returns false.
     * RoomInfo.GetPlayerCount relies on this test.
     */
    public boolean IsPlaying()
    {
        if( mRoomSlot != null
                && mRoomSlot.getNumber() >= Attribute.RoomSlot.SLOT_PLAYER_1.getNumber()
                && mRoomSlot.getNumber() <= Attribute.RoomSlot.SLOT_PLAYER_4.getNumber())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean no_need_nat_puntch_;
    /**
     * Starts null; RoomInfo assigns it when a create-room notification names this player's uid.
     */
    public Attribute.RoomSlot mRoomSlot;
    /**
     * Converted by SetBase from the protobuf long id through CommonUtils, then passed to the
     * platform interface in SetInfo.
     */
    public BigInteger mRaknetGuid;
    public int  mUdpLocalIp;
    public int  mUdpLocalPort ;
    public int  room_status_;
    public int  udp_connection_type_;
    public int  mUid; // 用户 id

    public int  enter_server;

    /**
     * Each Have predicate below, like this one, treats only a positive value as present, so 0 and
     * negative values both read as absent.
     */
    public boolean IsVip()
    {
        return vip_ > 0;
    }

    public boolean HaveShenhao()
    {
        return shenhao_ > 0;
    }

    public boolean HaveExpCard()
    {
        return exp_card_size_ > 0;
    }

    public boolean HaveAnchor()
    {
        return anchor_ > 0;
    }

    public boolean HaveMaster()
    {
        return master_ > 0;
    }

    public boolean HaveFemale()
    {
        return female_ > 0;
    }

    public boolean HaveGenuinePc()
    {
        return genuine_pc_ > 0;
    }

    public boolean HaveYeyouMogul()
    {
        return yeyou_mogul_ > 0;
    }

    public boolean HaveBbsCelebrity()
    {
        return bbs_celebrity_ > 0;
    }

    /**
     * True if either the monthly or the weekly field is positive; SetBase sets only the monthly
     * one, from auth id 9, and the same pattern holds for heat with id 10.
     */
    public boolean HaveHaoqi()
    {
        return haoqi_month_ > 0 || haoqi_week_ > 0;
    }

    public boolean HaveHeat()
    {
        return heat_month_ > 0 || heat_week_ > 0;
    }

    public boolean HaveDecade()
    {
        return decade_ > 0;
    }

    public boolean HaveCrowdFunding()
    {
        return crowd_funding_ > 0;
    }

    public boolean HaveYoujuMogul()
    {
        return youju_mogul_ > 0;
    }

    public boolean HaveShenhaoCustom1()
    {
        return shenhao_custom1_ > 0;
    }


    /**
     * base must be non-null because SetBase dereferences it.
     */
    public void SetInfo(int consoleId,
                        int gameId,
                        int gameZoneId,
                        Game.PlayerInfoBase base,
                        Game.PlayerInfoTournament tourInfo) {
        mConsoleId = consoleId;
        mGameId=gameId;
        mZoneId=gameZoneId;

        // SetBase must run before SetRaknetId because it fills mRaknetGuid, mUdpLocalIp and
        // mUdpLocalPort, which the platform call reads.
        SetBase(base);

        // A null tourInfo leaves the previous tournament fields as they were instead of zeroing
        // them.
        if (tourInfo != null) {
            mTournamentScore = tourInfo.getScore();
            mTournamentRankNum = tourInfo.getRankNum();
            mTournamentAllNum = tourInfo.getAllGameNum();
            mTournamentWinNum = tourInfo.getWinNum();
            mTournamentRunNum = tourInfo.getRunNum();
        }

        // Registers this uid's network identity with the platform singleton on every SetInfo call,
        // so a refreshed base also refreshes the registration.
        MobilePlatformInterface.Instance().SetRaknetId(mUid, mRaknetGuid, mUdpLocalIp, mUdpLocalPort);
    }

    /**
     * Treats exp_add_ as a percentage added to 100 and formats the multiplier with one decimal
     * place. For example, 50 gives 150 / 100.0 = 1.5, printed as "1.5", and 100 gives "2.0";
     * because of the "#.0" pattern, -50 prints ".5". Zero returns a fixed no-bonus label instead.
     */
    public String GetExpAdd()
    {
        if (exp_add_ == 0) {
            return "无经验加成";
        }
        int num = 100 + exp_add_;
        return new DecimalFormat("#.0").format(num/100.0f) + "倍经验加成";
    }

    /**
     * Uses guild_role, set by SetGuild, as an index into six labels, where index 0 is the empty
     * string; any role of 6 or more falls back to that empty entry. The table is rebuilt on every
     * call.
     */
    public String GetGuildRoleName() {
        String[] guildName = new String[] {
                "",
                "普通成员",
                "核心成员",
                "副队长",
                "队长",
                "元老",
        };

        if( guild_role < guildName.length)
        {
            return guildName[guild_role];
        }
        else
        {
            return guildName[0];
        }
    }

    /**
     * authList is rebuilt on each call. The flag fields are cleared before the loop, so a flag is
     * 0 when its id is absent.
     */
    public void SetBase(Game.PlayerInfoBase base)
    {
        // Every field here is overwritten from base, including exp_card_size_, which an auth entry
        // with id 2 may then replace with its val1.
        mRaknetGuid = CommonUtils.RaknetLongToBig(base.getRaknetId());
        nick_name_ = base.getNickName();

        level_ = base.getLevel();
        avatar_id_ = base.getAvatar();
        bg_id_ = base.getBg();
        mUdpLocalIp = base.getUdpLocalIp();
        mUdpLocalPort = base.getUdpLocalPort();
        vip_ = base.getVipLevel();
        vip_bg_id_ = base.getVipBgId();
        mLine = base.getLine();
        mPlatform = base.getPlatform();
        mInputStatus = base.getInputStatus();
        mNetStatus = base.getNetStatus();
        title_id_ =  base.getTitle();

        exp_add_ = base.getExpAdd();
        exp_card_expire_ = base.getExpCardExpire();
        exp_card_size_ = base.getExpCardSize();

        authList.clear();
        // exp_card_size_ is not in this reset, so when no id 2 entry arrives it keeps the value
        // just read from base.
        shenhao_ = anchor_ = master_ = female_ = genuine_pc_ = yeyou_mogul_ = bbs_celebrity_ = haoqi_month_ = heat_month_ = decade_ = crowd_funding_ = youju_mogul_ = shenhao_custom1_ = 0;
        for (Game.PlayerAuthenticationOne one : base.getAuth2().getAuthListList()) {

            // authentication ids as numbered by the protocol
            switch (one.getId().getNumber())
            {
                case 1:
                    shenhao_ = 1;
                    break;
                case 2:
                    // Ids 2 and 3 copy val1 and id 6 copies val2 instead of setting 1, so their
                    // Have checks depend on that value being positive.
                    exp_card_size_ = one.getVal1();
                    break;
                case 3:
                    anchor_ = one.getVal1();
                    break;
                case 4:
                    master_ = 1;
                    break;
                case 5:
                    female_ = 1;
                    break;
                case 6:
                    genuine_pc_ = one.getVal2();
                    break;
                case 7:
                    yeyou_mogul_ = 1;
                    break;
                case 8:
                    bbs_celebrity_ = 1;
                    break;
                case 9:
                    haoqi_month_ = 1;
                    break;
                case 10:
                    heat_month_ = 1;
                    break;
                case 11:
                    decade_ = 1;
                    break;
                case 12:
                    crowd_funding_ = 1;
                    break;
                case 13:
                    youju_mogul_ = 1;
                    break;
                case 14:
                    shenhao_custom1_ = 1;
                    break;
                default:
                    break;
            }
            // Every entry is stored by id, including ids the switch ignores. When the list repeats
            // an id, the later entry overwrites both the map slot and the field set above.
            authList.put(one.getId().getNumber(), new PlayerAuth(one.getId().getNumber(), one.getVal1(), one.getVal2(), one.getValStr()));
        }
    }

    public void SetGuild(Game.GamePlayerInfoGuild guild)
    {
        guild_name = guild.getGuildName();
        guild_level = guild.getGuildLevel();
        guild_role = guild.getJob();
    }

    public void SetSocial(Game.GamePlayerInfoSocial social)
    {
        follow_num = social.getFollowerNum();
        attention_num = social.getAttentionNum();
    }

    public void SetGift(Game.GamePlayerInfoGiveGift gift)
    {
        haoqi = gift.getHaoqi();
        heat = gift.getHeat();
    }

    public void SetBbs(Game.GamePlayerInfoBbs bbs)
    {
        bbs_reg_date = bbs.getRegDate();
        bbs_area = bbs.getArea();
        bbs_user_group = bbs.getUserGroup();
        bbs_subject = bbs.getTotalSubject();
        bbs_view = bbs.getTotalView();
        sign_in = bbs.getSignIn();
    }

    public void SetMisc(Game.GamePlayerInfoMisc misc)
    {
        visit = misc.getUserInfoVisitTimes();
    }

    public int visit;

    public int guild_level;
    public String guild_name;

}
