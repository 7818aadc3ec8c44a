/*
 * Stores and recalls a player's chosen version, difficulty and rule per game zone through a
 * database helper built in the constructor. Instance() lazily creates one shared object. GetLog
 * returns only a stored choice that still matches a version and difficulty the zone offers online.
 */
package com.rennerel.mobileplatform.data;

import android.content.Context;

import com.rennerel.mobileplatform.database.PlayerGameVersionHelper;
import com.rennerel.mobileplatform.gameinfo.GameDifficultInfo;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.util.ArrayList;

public class PlayerGameVersionData
{
    public static PlayerGameVersionData instance_;

    public PlayerGameVersionHelper dbHelper;

    public static PlayerGameVersionData Instance()
    {
        if (instance_ == null)
            instance_ = new PlayerGameVersionData();

        return instance_;
    }

    public PlayerGameVersionData()
    {
        getContext();
        initPlayerGameVersionHelper();
    }

    //记录某游戏分区所选的版本、难度和规则
    public void Recode(int game_id, int zone_id, int version_id, int difficult_id, int rule_id)
    {
        dbHelper.recode(game_id, zone_id, version_id, difficult_id, rule_id);
    }

    //返回该分区的记录，没有则返回同游戏其他分区的记录
    public PlayerGameVersionLog GetLog(GameZoneInfo zone_info)
    {
        // A null zone returns null without touching the database.
        if (zone_info == null)
            return null;

        ArrayList<GameVersionInfo> versions = zone_info.GetOnlineVersions();

        PlayerGameVersionLog tmpv1 = null;
        PlayerGameVersionLog tmpv2 = null;

        ArrayList<PlayerGameVersionLog> list = dbHelper.selectByGid(zone_info.gameId_);
        // Records are scanned in the order selectByGid returns them. A valid record for this zone
        // ends the search; a valid record for another zone only replaces tmpv2, so the last such
        // record wins. E.g. with valid records for zones 2 then 5, asking for zone 5 or zone 9
        // returns the zone-5 record.
        for (PlayerGameVersionLog log : list)
        {
            //排除不合法的
            if (!version_exist(log.version_id, log.difficult_id, versions))
                continue;

            if (zone_info.zoneId_ == log.zone_id)
            {
                tmpv1 = log;
                break;
            }

            tmpv2 = log;
        }

        return tmpv1 != null ? tmpv1 : tmpv2;
    }

    /**
     * A version whose id matches but whose difficulty list is null ends the search with false. A
     * non-null list that lacks the difficulty lets the search go on to later versions.
     */
    private boolean version_exist(int version_id, int difficult_id, ArrayList<GameVersionInfo> versions)
    {
        if (versions == null)
            return false;

        for (GameVersionInfo version : versions)
        {
            if (version_id == version.id_)
            {
                if (version.game_difficult_info_ == null)
                    return false;

                for (GameDifficultInfo difficult : version.game_difficult_info_)
                {
                    if (difficult_id == difficult.id_)
                        return true;
                }
            }
        }
        return false;
    }

    private void initPlayerGameVersionHelper()
    {
        Context context = getContext();
        dbHelper = new PlayerGameVersionHelper(context);
    }

    private Context mContext = null;

    /**
     * Caches the application context after the first non-null read; a null result is fetched again
     * on the next call.
     */
    public Context getContext()
    {
        if (mContext == null)
        {
            MobilePlatformApplication.Instance();
            mContext = MobilePlatformApplication.GetContext();
        }

        return mContext;
    }
}
