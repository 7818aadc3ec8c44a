/*
 * Process-wide registry of known players, reached through the lazily created Instance() singleton.
 * Players are kept in both an insertion-ordered list and a uid-keyed map; AddPlayer, RemovePlayer
 * and Clear update both, while lookups and sorting read only the map. GetSortedPlayerInfos turns a
 * list of uids into a display order: it buckets players by anchor and VIP status and sorts each
 * bucket by tournament score or by level, depending on MPGlobalData.isInTournamentZone. It also
 * holds a local player and a system player.
 */
package com.rennerel.mobileplatform.gameinfo;

import com.rennerel.mobileplatform.config.MPGlobalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerInfoManager {
    private static PlayerInfoManager instance_ = null;

    public int uid_ = 0;

    /**
     * mLocalPlayerInfo is replaced by Clear while mSystemPlayerInfo survives it; this class never
     * puts either into the list or the map.
     */
    public PlayerInfo mLocalPlayerInfo = new PlayerInfo(0);
    public PlayerInfo mSystemPlayerInfo = new PlayerInfo(0);

    private final ArrayList<PlayerInfo> player_list_ = new ArrayList<PlayerInfo>();
    private final HashMap<Integer, PlayerInfo> player_map_ = new HashMap<Integer, PlayerInfo>();

    private PlayerInfoManager() {}

    /**
     * Returns null for an unknown uid; the RoomInfo callers check for that.
     */
    public PlayerInfo GetPlayer(int key) {
        return player_map_.get(key);
    }

    /**
     * Adding the same uid a second time replaces the map entry but appends another list entry, so
     * the list can hold duplicates that the map does not.
     */
    public void AddPlayer(PlayerInfo info) {
        player_list_.add(info);
        player_map_.put(info.mUid, info);
    }

    /**
     * Removes only the first list entry with this uid, then the map entry; an unknown uid leaves
     * both structures unchanged.
     */
    public  void RemovePlayer(int uid) {
        for (int i = 0; i < player_list_.size(); ++i) {
            if (player_list_.get(i).mUid == uid) {
                player_list_.remove(i);
                break;
            }
        }
        player_map_.remove(uid);
    }

    /**
     * uid_ and mSystemPlayerInfo are left as they are.
     */
    public  void Clear() {
         mLocalPlayerInfo = new PlayerInfo(0);
        player_list_.clear();
        player_map_.clear();
    }

    /**
     * All four comparators sort in descending order and return 0 on a full tie; because
     * Collections.sort is stable, tied players keep their order from the uid list. Example: under
     * sortByVipAndLevel, a player with vip 2 at level 10 sorts ahead of one with vip 1 at level
     * 50.
     */
    private final Comparator<PlayerInfo> sortByVipAndScore =
            (PlayerInfo info1, PlayerInfo info2) -> {
                int v1 = info1.vip_;
                int v2 = info2.vip_;
                if (v1 != v2) {
                    return v1 > v2 ? -1 : 1;
                }

                int s1 = info1.mTournamentScore;
                int s2 = info2.mTournamentScore;
                if (s1 != s2) {
                    return s1 > s2 ? -1 : 1;
                }
                return 0;
            };

    private final Comparator<PlayerInfo> sortByScore =
            (PlayerInfo info1, PlayerInfo info2) -> {
                int s1 = info1.mTournamentScore;
                int s2 = info2.mTournamentScore;
                if (s1 != s2) {
                    return s1 > s2 ? -1 : 1;
                }
                return 0;
            };

    private final Comparator<PlayerInfo> sortByVipAndLevel =
            (PlayerInfo info1, PlayerInfo info2) -> {
                int v1 = info1.vip_;
                int v2 = info2.vip_;
                if (v1 != v2) {
                    return v1 > v2 ? -1 : 1;
                }

                int l1 = info1.level_;
                int l2 = info2.level_;
                if (l1 != l2) {
                    return l1 > l2 ? -1 : 1;
                }
                return 0;
            };

    private final Comparator<PlayerInfo> sortByLevel =
            (PlayerInfo info1, PlayerInfo info2) -> {
                int l1 = info1.level_;
                int l2 = info2.level_;
                if (l1 != l2) {
                    return l1 > l2 ? -1 : 1;
                }
                return 0;
            };


    /**
     * Uids with no registered player are skipped. The output order is anchor VIPs, anchors, VIPs,
     * then everyone else, and each bucket is sorted separately, so a high-level non-anchor never
     * rises above an anchor. Iterating the CopyOnWriteArrayList walks a snapshot, so concurrent
     * changes to uidVector do not disturb the loop.
     */
    public ArrayList<PlayerInfo> GetSortedPlayerInfos(CopyOnWriteArrayList<Integer> uidVector) {
        ArrayList<PlayerInfo> anchorVipList = new ArrayList<PlayerInfo>();
        ArrayList<PlayerInfo> anchorList = new ArrayList<PlayerInfo>();
        ArrayList<PlayerInfo> vipList = new ArrayList<PlayerInfo>();
        ArrayList<PlayerInfo> infoList = new ArrayList<PlayerInfo>();
        ArrayList<PlayerInfo> ans = new ArrayList<PlayerInfo>();

        for (Integer uid : uidVector) {
            PlayerInfo info = player_map_.get(uid);
            if (info == null) {
                continue;
            }

            if (info.IsVip()) {
                if (info.HaveAnchor()) {
                    anchorVipList.add(info);
                } else {
                    vipList.add(info);
                }
            } else {
                if (info.HaveAnchor()) {
                    anchorList.add(info);
                } else {
                    infoList.add(info);
                }
            }
        }

        // In a tournament zone the sort key is mTournamentScore, otherwise level_; in both modes
        // the VIP buckets first order by vip_.
        if (MPGlobalData.isInTournamentZone == true)
        {
            Collections.sort(anchorVipList,sortByVipAndScore);
            Collections.sort(anchorList,sortByScore);
            Collections.sort(vipList,sortByVipAndScore);
            Collections.sort(infoList,sortByScore);
        }
        else
        {
            Collections.sort(anchorVipList, sortByVipAndLevel);
            Collections.sort(anchorList,sortByLevel);
            Collections.sort(vipList,sortByVipAndLevel);
            Collections.sort(infoList, sortByLevel);
        }


        ans.addAll(anchorVipList);
        ans.addAll(anchorList);
        ans.addAll(vipList);
        ans.addAll(infoList);
        return ans;
    }


    /**
     * Lazily creates the instance on the first call and resets the system player's nick name to a
     * fixed label on every call.
     */
    public static PlayerInfoManager Instance() {
        if (instance_ == null) {
            instance_ = new PlayerInfoManager();
        }

        instance_.mSystemPlayerInfo.nick_name_ = "系统";
        return instance_;
    }
}
