/*
 * Describes one game server: its counters and flags plus lists of versions, rules, players and
 * rooms. All of these are public and filled by callers, either directly or through AddPlayer and
 * AddRoom. Lookups scan a list in order and return the first entry whose id matches, or null.
 */
package com.rennerel.mobileplatform.gameinfo;

import java.util.ArrayList;
import java.util.List;

public class GameServerInfo
{
    public String name_;			// 游戏服名称
    public int id_;					// 游戏服id
    public int player_count_;			// 当前在线人数
    public int server_type_;	// 游戏服类型
    public int limit_;					// 最大在线上限
    public List<GameVersionInfo> game_versions_ = new ArrayList<>();		// 专家绝真游戏id
    public List<GameRuleInfo> game_rules_ = new ArrayList<>();
    public int p2p_;					// 是否是P2P服务器
    public int privilege_;			// 是否允许新的登陆
    public int room_num_;				// 房间数量
    public int room_player_limit_;	// 房间人数限制
    public int slot_;					// 游戏服位     0:right  1 :left 

    public List<PlayerInfo> players_ = new ArrayList<>();
    public List<RoomInfo> rooms_ = new ArrayList<>();
    public List<ZhuangbiRoom> zb_rooms = new ArrayList<>();

    /**
     * Renders name and online count: name "East" with 12 players gives "East(12)", and a null name
     * prints as "null".
     */
    public String toString()
    {
        String s = String.format("%s(%d)", name_, player_count_);
        return s;
    }

    /**
     * Linear scan comparing mUid that returns the first matching player, or null when no player
     * has that id.
     */
    public PlayerInfo FindPlayer(int user_id)
    {
        for (int i = 0; i < players_.size(); i++)
        {
            if (players_.get(i).mUid == user_id)
            {
               return players_.get(i);
            }
        }
        return null;
    }

    public void AddPlayer(PlayerInfo player_info)
    {
        players_.add(player_info);
    }

    public void AddRoom(RoomInfo room_info)
    {
        rooms_.add(room_info);
    }

    public GameVersionInfo GetVersionInfo(int game_id)
    {
        for (int i = 0; i < game_versions_.size(); i++)
        {
            GameVersionInfo info = game_versions_.get(i);
            if (info.id_ == game_id)
            {
                return info;
            }
        }
        return null;
    }
}
