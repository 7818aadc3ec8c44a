/*
 * Exercises game file downloads end to end under a paused looper. Before each test a StandInServer
 * is started and a user is logged in, leaving MainActivity with its game_launcher view; after each
 * test the app run and the server are closed. openLauncher sends the game list's message and waits
 * until the launcher shows. download presses start, waits for DownloadActivity and its web-served
 * introduction, presses download and waits until MainActivity is back. The tests then check what
 * is on disk: every version of each game, a resumed half-downloaded file, and a Downloader batch
 * that has no listener.
 */
package com.rennerel.mobileplatform.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.config.RomMD5Manager;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.MainActivity;
import com.rennerel.mobileplatform.ui.WebServiceTest;
import com.rennerel.mobileplatform.utils.MD5Utils;
import com.rennerel.mobileplatform.utils.RomUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/** Downloading a game's files from the launcher, as a logged-in user does before playing. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadTest {
    private StandInServer server;
    private AppRun run;
    private MainActivity main;
    /**
     * The launcher panel inside MainActivity; openLauncher fills it for one game, and both
     * launcher tests read its widgets.
     */
    private View launcher;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        run = WebServiceTest.logInAtTheStart(server);
        main = (MainActivity) run.screen();
        launcher = main.findViewById(R.id.game_launcher);
    }

    @After
    public void close() throws Exception {
        // The app is closed before the server it talks to is stopped.
        run.close();
        server.stop();
    }

    @Test
    public void eachShippedGameDownloadsItsFilesFromTheLauncher() throws Exception {
        // Games 1 to 4 in turn. As the counts assert, game 1 has two zones and two versions, and
        // the others have one of each.
        for (int game = 1; game <= 4; game++) {
            openLauncher(game);
            launcher.findViewById(R.id.online).performClick();
            assertEquals(game == 1 ? 2 : 1, ((ListView) launcher.findViewById(R.id.server_list)).getAdapter().getCount());
            // Goes back from the zone list to the single-player view, where the version spinner
            // is.
            launcher.findViewById(R.id.online_back).performClick();
            launcher.findViewById(R.id.single).performClick();
            Spinner versions = launcher.findViewById(R.id.spinner_room_version);
            assertEquals(game == 1 ? 2 : 1, versions.getCount());
            for (int v = 0; v < versions.getCount(); v++) {
                versions.setSelection(v);
                // Under the paused looper, selecting a version only posts work. Running 100 ms
                // lets the difficulty spinner refill before it is counted.
                run.run(100);
                assertTrue(((Spinner) launcher.findViewById(R.id.spinner_room_difficult)).getCount() >= (game == 1 && v == 0 ? 2 : 1));
                download();
                // What the launcher's start checks before it loads the game: nothing is left to download.
                GameVersionInfo version = (GameVersionInfo) versions.getSelectedItem();
                // False means every file this version needs is already on disk once download has
                // returned.
                assertFalse(RomUtils.CheckNeedDownload(game, version.server_id_, version.id_, false, main));
            }
        }
        // Every file in rom_dependencies must also have arrived as part of some game's download.
        for (String bios : MobilePlatformConfig.rom_dependencies)
            assertTrue(bios, new File(MobilePlatformConfig.GetRomPath(bios)).isFile());
    }

    @Test
    public void interruptedDownloadResumesAndItsMd5Matches() throws Exception {
        openLauncher(2);
        String md5 = RomMD5Manager.Instance().GetMD5("demoshoot"), path = MobilePlatformConfig.GetRomPath("demoshoot");
        // Fetches the whole file straight from the server, with the MD5 in the URL. This gives the
        // test the expected bytes and the ETag the server sends.
        HttpURLConnection c = (HttpURLConnection) new URL(MobilePlatformConfig.GetRomDownloadUrl("demoshoot", md5)).openConnection();
        byte[] whole = c.getInputStream().readAllBytes();
        // What an interrupted DownloadTask leaves: the bytes it got, and the ETag and their count.
        new File(path).getParentFile().mkdirs();
        // Half the bytes go into path.download, and the .cfg holds the ETag and that byte count
        // separated by CRLF. For a 1000-byte file this leaves 500 bytes and a count of 500.
        Files.write(new File(path + ".download").toPath(), Arrays.copyOf(whole, whole.length / 2));
        Files.write(new File(path + ".cfg").toPath(), (c.getHeaderField("ETag") + "\r\n" + whole.length / 2).getBytes(StandardCharsets.US_ASCII));

        launcher.findViewById(R.id.single).performClick();
        download();
        // The finished file's MD5 must equal the one the URL was built from, and the .cfg must be
        // gone once the file is complete.
        assertEquals(md5, MD5Utils.GetMD5String(new FileInputStream(path)));
        assertFalse(new File(path + ".cfg").exists());
    }

    @Test
    public void aBatchWithNoListenerDownloadsEveryFile() throws Exception {
        // What the download screen leaves running when a turn destroys it: its batch, with no listener.
        String[] urls = new String[2], paths = new String[2];
        // Takes the first two dependencies and deletes their files, so the batch has to fetch
        // both.
        for (int i = 0; i < 2; i++) {
            String bios = MobilePlatformConfig.rom_dependencies[i];
            urls[i] = MobilePlatformConfig.GetRomDownloadUrl(bios, RomMD5Manager.Instance().GetMD5(bios));
            paths[i] = MobilePlatformConfig.GetRomPath(bios);
            new File(paths[i]).delete();
        }
        Downloader downloader = new Downloader();
        downloader.StartDownload(urls, paths);
        // Finished is polled for up to 20 s. The second file existing shows the batch got past the
        // first without a listener.
        assertTrue(run.runUntil(r -> downloader.Finished(), 20_000));
        assertTrue(new File(paths[1]).isFile());
    }

    /** The game list's tap on a game: its launcher, once the game's zones have come. */
    private void openLauncher(int game) throws InterruptedException {
        // Sends the message the game list's tap sends, with MainActivity and the game's info as
        // parameters. Running 500 ms lets the zones arrive.
        MessageDispatcher.Instance().SendMessage(MessageDefine.open_game_launcher, main, GameInfoManager.Instance().GetGameInfo(game));
        run.run(500);
        assertEquals(View.VISIBLE, launcher.getVisibility());
    }

    /** Starts the selected version: the download screen for its missing files, downloaded until it closes. */
    private void download() throws InterruptedException {
        launcher.findViewById(R.id.button_create_single).performClick();
        // Each wait is bounded: 5 s for the screen and its introduction, and 20 s for the download
        // to finish and return to MainActivity.
        assertTrue(run.runUntil(r -> r.screen() instanceof DownloadActivity, 5_000));
        // The game's introduction comes from the web service.
        assertTrue(run.runUntil(r -> ((TextView) r.screen().findViewById(R.id.text_view_intro)).getText().toString().contains("版本："), 5_000));
        run.screen().findViewById(R.id.button_download).performClick();
        assertTrue(run.runUntil(r -> r.screen() == main, 20_000));
    }
}
