/*
 * Checks the main screen's game launcher for a logged-in user through AppRun against a
 * StandInServer. The first test writes a quick save's files for game 1, opens the save list and
 * deletes the entry through the confirm dialog, then checks that both files and the list row are
 * gone. The second test opens the launcher for games 1, 3 and 4 in turn. For each game, the first
 * single-play press leads to the download screen, and after the download the next press starts
 * GameSinglePlayActivity. The test waits for the emulator to advance at least 10 frames, leaves
 * with the back key, and checks the enter and leave lines that the server logged for the play.
 * Each server is started outside the try-with-resources, so the finally block stops it after the
 * run has closed.
 */
package com.rennerel.mobileplatform.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.GameQuickSave;
import com.rennerel.mobileplatform.download.DownloadActivity;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.gameplay.GameSinglePlayActivity;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The game launcher of the main screen, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class GameLauncherViewTest {

    @Test
    public void saveDeletedFromTheSaveListIsGoneWithItsFiles() throws Exception {
        // The server is started outside the try so the finally block can stop it after AppRun has
        // closed.
        StandInServer server = StandInServer.start();
        try (AppRun run = new AppRun(new PrintStream(OutputStream.nullOutputStream()))) {
            // Logs in as "ann", leaving the main screen as the current screen.
            run.loggedIn(server, "ann", "secret");
            // A quick save of game 1, its state file and screenshot, as the play screen writes them.
            GameQuickSave save = new GameQuickSave("快速存档1", 1, "demofight", "fs");
            // The save folder may not exist yet in a new sandbox.
            new File(save.path_).getParentFile().mkdirs();
            // One byte in each file is enough, since only whether the files exist is checked.
            Files.write(new File(save.path_).toPath(), new byte[]{1});
            Files.write(new File(save.png_path_).toPath(), new byte[]{2});
            // A tap on the game's row of the game list, then 存档.
            MessageDispatcher.Instance().SendMessage(MessageDefine.open_game_launcher, run.screen(), GameInfoManager.Instance().GetGameInfo(1));
            run.screen().findViewById(R.id.save).performClick();
            ListView saves = run.screen().findViewById(R.id.local_save_list);
            // Exactly one row, for the save written above, must show up.
            assertTrue(run.runUntil(r -> saves.getAdapter().getCount() == 1, 5_000));

            // The row view is built through the adapter so its delete button can be pressed.
            saves.getAdapter().getView(0, null, saves).findViewById(R.id.del).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            // Deleting happens only once the confirm dialog's button is pressed.
            confirm.findViewById(R.id.commonDialogConfirmButton).performClick();

            assertFalse(new File(save.path_).exists());
            assertFalse(new File(save.png_path_).exists());
            assertEquals(0, saves.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachPlatformsGamePlaysAloneFromTheLauncherAfterItsDownloadAndTheBackKeyLeavesIt() throws Exception {
        StandInServer server = StandInServer.start();
        try (AppRun run = new AppRun(new PrintStream(OutputStream.nullOutputStream()))) {
            // The main screen is kept so the test can see when the app has returned to it.
            Activity main = run.loggedIn(server, "ann", "secret").screen();
            View launcher = main.findViewById(R.id.game_launcher);
            // Collects the lines expected in the server's log, two per game in play order.
            List<String> logs = new ArrayList<>();
            // The shipped games of the arcade, FC and MD platforms: each has its own control layout.
            for (int game : new int[]{1, 3, 4}) {
                MessageDispatcher.Instance().SendMessage(MessageDefine.open_game_launcher, main, GameInfoManager.Instance().GetGameInfo(game));
                // Gives the launcher time to open before its buttons are pressed.
                run.run(500);
                launcher.findViewById(R.id.single).performClick();
                // The game is not downloaded yet, so this first press leads to the download
                // screen.
                launcher.findViewById(R.id.button_create_single).performClick();
                assertTrue(run.runUntil(r -> r.screen() instanceof DownloadActivity, 5_000));
                run.screen().findViewById(R.id.button_download).performClick();
                // The app returns to the main screen once the download has finished, which can
                // take longer than the other steps.
                assertTrue(run.runUntil(r -> r.screen() == main, 20_000));

                // The same press now starts the play screen, since the game is on the device.
                launcher.findViewById(R.id.button_create_single).performClick();
                assertTrue(run.runUntil(r -> r.screen() instanceof GameSinglePlayActivity, 10_000));
                int frame = MobilePlatformInterface.Instance().GetEmuFrame();
                // A count at least 10 frames past the start shows that the emulator is running.
                assertTrue(run.runUntil(r -> MobilePlatformInterface.Instance().GetEmuFrame() >= frame + 10, 10_000));
                // The navigation bar's back key, as the window hands it to the screen, leaves the game.
                Activity play = run.screen();
                View window = play.getWindow().getDecorView();
                // Both the key down and the key up have to be consumed by the play screen's
                // window.
                assertTrue(window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                assertTrue(window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
                assertTrue(run.runUntil(r -> r.screen() == main, 5_000));
                // The play screen finishes as well as giving way to the main screen.
                assertTrue(play.isFinishing());
                // The stand-in keeps the play's enter and leave as the client's log tells them.
                for (String action : new String[]{"enter", "leave"})
                    logs.add(server.world.byName.get("ann").uid + " SinglePlay " + action + " game " + game + " zone 0 room 0 version "
                            + MPGlobalData.versionName + " cheat 0 saveload 0");
                // Waits for each play's two lines to arrive before the next game starts.
                assertTrue(run.runUntil(r -> server.world.logs.size() == logs.size(), 5_000));
            }
            // The whole log has to match, in order, once all three games have been played.
            assertEquals(logs, server.world.logs);
        } finally {
            server.stop();
        }
    }
}
