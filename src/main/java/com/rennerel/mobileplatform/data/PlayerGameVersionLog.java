/*
 * Plain holder for one stored choice of zone, version, difficulty and rule within a game, as
 * returned by the database helper and filtered by PlayerGameVersionData.
 */
package com.rennerel.mobileplatform.data;

public class PlayerGameVersionLog
{
    public int game_id;
    public int zone_id;
    public int version_id;
    public int difficult_id;
    public int rule_id;

    public PlayerGameVersionLog(int gid, int zid, int vid, int did, int rid)
    {
        game_id = gid;
        zone_id = zid;
        version_id = vid;
        difficult_id = did;
        rule_id = rid;
    }

}
