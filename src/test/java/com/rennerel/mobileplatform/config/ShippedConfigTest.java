package com.rennerel.mobileplatform.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config classes on the files the app ships, as the app's start loads them. */
@RunWith(RobolectricTestRunner.class)
public class ShippedConfigTest {

    @Test
    public void serverGroupsPointAtTheStandInServer() {
        ServerGroupInfo group = LoginServerConfig.Instance().server_group_.get(0);
        assertEquals("127.0.0.1", group.ip_);
        assertEquals(18602, group.tcp_port_);
        assertEquals("127.0.0.1:18601", group.http_login_);
        assertEquals("localhost", LoginServerConfig.Instance().server_group_.get(1).toString());
        assertEquals("http://127.0.0.1:18601/download/roms2/demofight_ab12.zip",
                MobilePlatformConfig.GetRomDownloadUrl("demofight", "AB12"));
    }

    @Test
    public void gameListHasItsVersionsDifficultiesAndPlatforms() {
        GameInfoManager games = GameInfoManager.Instance();
        // A new process's first lookup loads the shipped list; this sandbox may hold a stand-in's lobby from a login before.
        games.LoadLocal();
        // versions of all zones of game 1, a name once: zone 1 has both, zone 2 the first again
        ArrayList<GameVersionInfo> versions = games.GetVersionInfos(1);
        assertEquals(2, versions.size());
        assertEquals("demofight", versions.get(0).name_);
        assertEquals("demofightplus", versions.get(1).name_);
        assertEquals("hard", games.getDifficultInfo(1, 1, 1, 2).name_);
        assertEquals(2, games.GetServerInfo(1, 1).game_rules_.size());
        // BIOS 11 is the fc platform, BIOS 10 md; type 0 is ftg
        assertEquals("FC", games.GetGamePlatformUp(11));
        assertEquals("MD", games.GetGamePlatformUp(games.GetGameInfo(4).BIOS_));
        assertEquals("ftg", games.GetGameTypeInfo(games.GetGameInfo(1).gameType_).name_);
        assertEquals(1, games.GetGameList(0, 0).size());
        assertNotNull(TitleListConfig.Instance().GetTitleById(3));
    }
}
