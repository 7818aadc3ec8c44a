/*
 * Holds one player's mutable profile, filled piecemeal from protobuf messages. SetInfo sets
 * console, game and zone, copies the base message through SetBase plus optional tournament stats,
 * then passes the raknet id and UDP address to MobilePlatformInterface. The other setters each
 * overwrite one section from its own message. Most predicates only test whether a counter read
 * from those messages is above zero.
 */
package com.rennerel.mobileplatform.netowrk;

import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.data.auth.PlayerAuth;
import com.rennerel.mobileplatform.protobufG.Attribute;
import com.rennerel.mobileplatform.protobufG.Game;
import com.rennerel.mobileplatform.utils.CommonUtils;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 *  玩家信息
 *  1，玩家性质信息，包括机型，聊天状态，网络状态
 *  2，玩家头像，美颜，称号相关信息
 *  3，玩家各种等级，vip/经验/钱/殿堂等级
 *  3，玩家的各类认证信息，各类耀目标志
 *  4，玩家之间的Ping值测试
 */
public class PlayerInfo {

    /**
     * The states are distinct bits 1, 2, 4, 8 and 16, so several can be combined in status_ with
     * OR and tested with AND.
     */
    public static int state_Lobby = 1;
    public static int state_InServer = 2;
    public static int state_InRoom = 4;
    public static int state_Offline = 8;
    public static int state_onLine = 16;

	//玩家基础信息
	public int mUid;				//玩家 id
	/**
	 * Set by SetBase from the base message's raknet id via CommonUtils.RaknetLongToBig, and passed
	 * on by SetInfo.
	 */
	public BigInteger mRaknetGuid;		//玩家 raknet guid
	public int mGameId;				//游戏ID
	public int mZoneId;				//房间ID
	public int mRoomId;				//房间中玩家编号/墙角机编号，0表示在大厅中
	public Attribute.RoomSlot mRoomSlot;			//游戏中所占用的slot
	public int entity_id_;
	public int gender_;
	public int rank_;
	public int server_group_;
	public int version_id_;

	//玩家性质信息
	public int queue_num_;
    public int mUdpLocalIp;       //udp local ip， 可能与服务器看到的不同，如分别为 192.168.x.x和 wan的外网ip
    public int mUdpLocalPort;     //udp local port
	public int room_status_;      //玩家当前是否在房间状态， see eRoomStateEnum 
    public int ping; //服务器算出来的ping值
    public int ping_recieved_count_;
    public int udp_connection_type_;  //see eUdpLocalConnectType
    public int genuine_pc_image_id_;  //see ProtocolDefine
	public int enter_game_;			//-1表示不允许入场，其他数值表示最近游戏入场使用的游戏类型，该玩家是否已经入场，见 RoomResultSlot
	public int enter_machine_;		//当前入场的机器ID
	public int difficult_id_;		//当前入场的难度ID
	public short observer_slot_;		//若enter_game_ > 0 表示入场，值表示从账户查询
	public int status_;  /*see state_XXX*/
	public int guild_role;

	public int mConsoleId;     //主机号
	public int mLine;          //股东线路ID
	public int mPlatform;      //登录平台
	public int mInputStatus;   //输入方式（键盘、手柄）
	public int mNetStatus;     //网络信号

    public long last_query_time_;
    public long last_send_time_;
    public int online_time_;
    public boolean no_need_nat_puntch_;

	//玩家昵称/头像/ID等
	public String nick_name_;		//昵称
	public int level_;				//等级
	public int title_id_;			//称号 id
	public int avatar_id_;			//头像 id
	public int bg_id_;              // 背景图 id
	public int vip_;				//vip等级

	public String ip_localtion_;

	public int money_;
	public int credit_;

	//vip个性化信息
	public int vip_bg_id_;
	public int vip_expire_;
	public int vip_bg_expire_;

	//经验
	public int exp_;
	public int exp_add_;
	public int exp_card_expire_; //0表示没有经验卡，其他为有，时间天
	public int exp_card_size_;

	//耀目信息
	public int anchor_;
	public String anchor_address_;
	public int master_;
	public int female_;
	public int genuine_pc_;
	public int yeyou_mogul_;
	public int bbs_celebrity_;
	public int haoqi_month_;
	public int haoqi_week_;
	public int heat_week_;
	public int heat_month_;
	public int decade_;	//十年之约
	public int crowd_funding_;  // 众筹
	public int youju_mogul_; // 幽游耀目
	public int shenhao_custom1_; // 十周年
	public int shenhao_;
	//GamePlayerInfoGuild
	public String guild_name;
	public int guild_level;
	
	//GamePlayerInfoGiveGift
	public int haoqi;
	public int heat;
	
	//GamePlayerInfoSocial
	public int follow_num;
	public int attention_num;
	
	//GamePlayerInfoMisc
	public int visit;
	
	//GamePlayerInfoTournament 赛事积分
    public int mTournamentScore;      //积分
    public int mTournamentRankNum;    //积分排行
    public int mTournamentAllNum;     //总的比赛场数/包括输、赢、逃
    public int mTournamentWinNum;     //赢得比赛的场数
    public int mTournamentRunNum;     //逃跑的场数

	//GamePlayerInfoBbs 论坛信息
    public long bbs_reg_date;
    public int bbs_area;
    public int bbs_user_group;
    public int bbs_subject;  //论坛发帖总数
    public int bbs_view;     //论坛空间查看次数
    public int sign_in;      //论坛受赞次数
    
	//认证相关
	public ArrayList<PlayerAuth>  authList = new ArrayList<PlayerAuth>();

	public int match_value_;             /*比赛分数*/
	
	//每个主机上的游戏币数量
	public int[] game_coin = new int[1024];
    
    public int enter_server; // 标识上次服务器组, 0: 第一服务器组, 1: 第二服务器组, 2: 第三服务器组
    
	/**
	 * Only mUid is set; other fields keep Java defaults of 0, null or false until a setter runs,
	 * apart from the list and array fields initialised inline.
	 */
	public PlayerInfo(int uid)
	{
		mUid = uid;
	}
	
	/**
	 * Lists only uid, nickname, level, avatar and status, each followed by a bracketed tag: uid 7
	 * named Ann at level 3 gives 7[userid], Ann[name], 3[lv], 0[avatar], 0[status], with the
	 * trailing separator, and a null nickname prints as null.
	 */
	@Override
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append(mUid);
		stringBuffer.append("[userid], ");
		
		stringBuffer.append(nick_name_);
		stringBuffer.append("[name], ");
		
		stringBuffer.append(level_);
		stringBuffer.append("[lv], ");

		stringBuffer.append(avatar_id_);
		stringBuffer.append("[avatar], ");

		stringBuffer.append(status_);
		stringBuffer.append("[status], ");

		return stringBuffer.toString();
	}
	
	/**
	 * True only for a slot whose protobuf number lies between SLOT_PLAYER_1 and SLOT_PLAYER_4
	 * inclusive; a null slot or any other slot gives false.
	 */
	public boolean IsPlaying()
	{
		return (mRoomSlot != null &&
				mRoomSlot.getNumber() >= Attribute.RoomSlot.SLOT_PLAYER_1.getNumber() && 
				mRoomSlot.getNumber() <= Attribute.RoomSlot.SLOT_PLAYER_4.getNumber());
	}
	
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
		return false;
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
	 * Either the weekly or the monthly counter being positive is enough.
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
	 * SetBase must run before SetRaknetId because it fills the guid, UDP IP and port passed there;
	 * base must be non-null, while a null tournament leaves earlier tournament values unchanged.
	 */
	public void SetInfo(int consoleId, int gameId, int zoneId, Game.PlayerInfoBase base, Game.PlayerInfoTournament tournament){
		mConsoleId = consoleId;
		mGameId = gameId;
		mZoneId = zoneId;
		SetBase(base);
		if (null != tournament)
		{
			mTournamentScore = tournament.getScore();
			mTournamentRankNum = tournament.getRankNum();
			mTournamentAllNum = tournament.getAllGameNum();
			mTournamentWinNum = tournament.getWinNum();
			mTournamentRunNum = tournament.getRunNum();
		}
        MobilePlatformInterface.Instance().SetRaknetId(mUid, mRaknetGuid, mUdpLocalIp, mUdpLocalPort);
	}

	/**
	 * Treats exp_add_ as a percentage bonus over 100: exp_add_ 50 gives 150 / 100f = 1.5,
	 * formatted as 1.5, and 100 gives 2.0; zero returns the no-bonus text.
	 */
	public String GetExpAdd(){
		if(exp_add_ == 0){
			return "无经验加成";
		}else{
			int expResult = 100 + exp_add_;
			DecimalFormat format = new DecimalFormat("#.0");
			String resultString = format.format(expResult / 100f);
			return resultString + "倍经验加成";
		}
	}
	
	/**
	 * Looks the role up by index: 0 and any value of 6 or more give the empty string, while a
	 * negative role throws ArrayIndexOutOfBoundsException.
	 */
	public String GetGuildRoleName(){
		String[] guild_role_list = {"", "普通成员", "核心成员", "副队长", "队长","元老"};
		if( guild_role >= guild_role_list.length){
			return guild_role_list[0];
		}
		return guild_role_list[guild_role];
	}
	
	/**
	 * Overwrites the base profile, the fixed authentication fields from getAuth and the extended
	 * list from getAuth2, which replaces authList entirely so repeated calls don't accumulate
	 * entries.
	 */
	public void SetBase( Game.PlayerInfoBase base ){

		mRaknetGuid = CommonUtils.RaknetLongToBig( base.getRaknetId() );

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
		title_id_ = base.getTitle();
		exp_add_ = base.getExpAdd();
		exp_card_expire_ = base.getExpCardExpire();
		exp_card_size_ = base.getExpCardSize();

		Game.PlayerAuthentication_old auth = base.getAuth();
		anchor_ = auth.getAnchor();
		bbs_celebrity_ = auth.getBbsCelebrity();
		decade_ = auth.getDecade();
		female_ = auth.getFemale();
		genuine_pc_ = auth.getGenuinePc();
		genuine_pc_image_id_ = auth.getGenuinePcImageId();
		haoqi_month_ = auth.getHaoqiMonth();
		haoqi_week_ = auth.getHaoqiWeek();
		heat_month_ = auth.getHeatMonth();
		heat_week_ = auth.getHeatWeek();
		master_ = auth.getMaster();
		shenhao_ = auth.getShenhao();
		// Reset before the loop so these two flags are 1 only when the current list has an entry
		// with id 13 or 14.
		youju_mogul_ = 0;
		shenhao_custom1_ = 0;
		//拓展耀目信息
		authList.clear();
		for (Game.PlayerAuthenticationOne auth_one : base.getAuth2().getAuthListList())
		{
			if( auth_one.getId().getNumber() == 13)
			{
				youju_mogul_ = 1;
			}
			if( auth_one.getId().getNumber() == 14)
			{
				shenhao_custom1_ = 1;
			}
			// Every entry, including those with id 13 or 14, is copied into authList.
			authList.add(new PlayerAuth(auth_one.getId().getNumber(), auth_one.getVal1(),
					auth_one.getVal2(), auth_one.getValStr()));
		}

	}
	
	/**
	 * Like the other section setters, this overwrites only its own fields; the rest of the profile
	 * keeps whatever earlier calls set.
	 */
	public void SetGuild(Game.GamePlayerInfoGuild guild){
		guild_name = guild.getGuildName();
		guild_level = guild.getGuildLevel();
		guild_role = guild.getJob();
	}
	
	public void SetSocial(Game.GamePlayerInfoSocial social){
		follow_num = social.getFollowerNum();
		attention_num = social.getAttentionNum();
	}
	
	public void SetGift(Game.GamePlayerInfoGiveGift gift){
		haoqi = gift.getHaoqi();
		heat = gift.getHeat();
		
	}
	
	public void SetBbs(Game.GamePlayerInfoBbs bbs){
		bbs_reg_date = bbs.getRegDate();
		bbs_area = bbs.getArea();
		bbs_user_group = bbs.getUserGroup();
		bbs_subject = bbs.getTotalSubject();
		bbs_view = bbs.getTotalView();
		sign_in = bbs.getSignIn();
	}
	
	
	public void SetMisc(Game.GamePlayerInfoMisc misc){
		visit = misc.getUserInfoVisitTimes();
	}
	
	/**
	 * One ping sample reported by another client; send_ping_time_ isn't set by the constructor and
	 * stays 0 until assigned.
	 */
	static class Ping
	{
		public Ping(long guid, int ping, int type, long recv_ping_time) 
		{
			guid_ = guid;
			ping_ = ping;
			type_ = type;
			recv_ping_time_ = recv_ping_time;
		}
		long guid_;          /*id of client who send this ping*/ 
		int ping_;           /*ping value*/
		int type_;
		long recv_ping_time_;  /*the time when the target's client recv the ping packet*/
		long send_ping_time_;  /*the time when this client send this ping value*/
	}
	
	/**
	 * Connection types take the values 0 to 3, and num_connect_type_ equals the count of those
	 * four types.
	 */
	public static int connect_p2p_ = 1; //p2p
	public static int connect_server_tcp_ = 0; //通过内网服务器直连
	public static int connect_server_udp_ = 2; //通过公网服务器直连
	public static int connect_not_connected = 3; //目前尚未连通
	public static int num_connect_type_ = 4;
    
    /**
     * Room states are 0 for not in a room, then the bits 1, 2 and 4.
     */
    public static int room_state_not_in_room = 0;
    public static int room_state_idle = 1;
    public static int room_state_play = 2;
    public static int room_state_observer = 4;
	
    /**
     * Each instance starts with an empty list of Ping samples.
     */
    public ArrayList<Ping> ping_list_ = new ArrayList<PlayerInfo.Ping>();
}
