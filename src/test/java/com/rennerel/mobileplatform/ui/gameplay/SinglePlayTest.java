/*
 * Drives single play in steps: goGameLoading captures the intent that the launcher's
 * go_game_loading starts, load runs LoadingActivity on that intent and returns whatever it starts
 * next, and startPlay opens GameSinglePlayActivity from the result. The core's progress is read
 * only through the emulator frame counter, which awaitFrame polls while the emulator thread runs.
 * The open play screen's controller is kept in a field, so stopPlay or tearDown can tear the
 * screen down and wait for the emulator thread to unload the game before another play starts.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.rennerel.jnicallback.Native;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.GameQuickSave;
import com.rennerel.mobileplatform.gameplay.EmuPlayThread;
import com.rennerel.mobileplatform.gameplay.EmuPlayThreadMgr;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.utils.GoActivityUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Single play on the stand-in core, as the app joins it: the launcher's go_game_loading, the
 * loading screen that prepares the core, and the single play screen with its emulator thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayTest {
    /**
     * Controller of the play screen that startPlay opened, or null when none is open; tearDown
     * stops it only when it is set.
     */
    private ActivityController<GameSinglePlayActivity> play;

    /**
     * The launcher's call (game 1 "demofight" in 格斗二区, the zone that the launcher lists; its
     * version 1 is also in 格斗一区) and the screen it opens.
     */
    private static Intent goGameLoading(int version, int isNetPlay, String savePath) {
        // A plain Activity that has been set up acts as the caller, so the intent that
        // go_game_loading starts can be read from its shadow instead of being launched.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the version, the net play flag and the save path vary between tests; the other
        // arguments are fixed for game 1.
        GoActivityUtils.go_game_loading(launcher, 1, 2, version, 1, 0, 0, isNetPlay, savePath);
        // The test fails here unless go_game_loading started the loading screen.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the loading screen and returns the screen it sends the player to, or null. */
    private static Intent load(Intent toLoading) {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, toLoading).setup().get();
        // setup runs the loading screen through create, start and resume, and it must already have
        // finished itself by then. When it started nothing, as for an unknown version, the next
        // line returns null.
        assertTrue(loading.isFinishing());
        return shadowOf(loading).getNextStartedActivity();
    }

    private static int frame() {
        return MobilePlatformInterface.Instance().GetEmuFrame();
    }

    private static void awaitFrame(int frame) throws InterruptedException {
        // Polls every 10 ms for at most 10 seconds; on timeout, the assertion message shows the
        // last frame reached.
        long end = System.currentTimeMillis() + 10000;
        while (frame() < frame && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("emulator frame " + frame() + " never reached " + frame, frame() >= frame);
    }

    private GameSinglePlayActivity startPlay(Intent toPlay) {
        // Fails unless the loading screen chose the single play screen rather than the room play
        // screen.
        assertEquals(GameSinglePlayActivity.class.getName(), toPlay.getComponent().getClassName());
        play = Robolectric.buildActivity(GameSinglePlayActivity.class, toPlay).setup();
        return play.get();
    }

    /** Leaves the play screen and waits for its emulator thread to unload the game. */
    private void stopPlay() throws InterruptedException {
        // Read before the screen is destroyed, so the thread can still be joined after the screen
        // lets it go; join gives up after 5 seconds without failing.
        EmuPlayThread thread = EmuPlayThreadMgr.getInstance();
        play.pause().stop().destroy();
        // Cleared so that tearDown does not stop this screen a second time, for example after the
        // quick save test has already called stopPlay.
        play = null;
        if (thread != null) {
            thread.join(5000);
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        if (play != null) {
            stopPlay();
        }
    }

    @Test
    public void singlePlayRunsTheLoadedGame() throws InterruptedException {
        Intent toPlay = load(goGameLoading(1, 0, ""));

        // The loading step leaves the chosen version's name and game in MPGlobalData before any
        // play screen exists.
        assertEquals("demofight", MPGlobalData.versionName);
        assertEquals(1, MPGlobalData.gameInfo.id_);
        startPlay(toPlay);
        assertNotNull(EmuPlayThreadMgr.getInstance());
        // Ten frames beyond the current one show that the emulator thread is advancing, not merely
        // created.
        awaitFrame(frame() + 10);
        assertNotNull(Native.mScreenBuff);
        // 320 × 224 pixels at 4 bytes each is 286,720 bytes, enough for one full frame.
        assertTrue(Native.mScreenBuff.capacity() >= 320 * 224 * 4);
    }

    @Test
    public void netGameGoesToTheRoomPlayScreen() {
        Intent toPlay = load(goGameLoading(1, 1, ""));

        assertEquals(GamePlayActivity.class.getName(), toPlay.getComponent().getClassName());
    }

    @Test
    public void unknownVersionSaysSoAndGoesBack() {
        // Version 99 is not among the game's versions, so loading starts no screen.
        Intent next = load(goGameLoading(99, 0, ""));

        assertNull(next);
        // The toast is posted to the main looper and only shows once the looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("加载游戏失败,游戏可能存在更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickSaveIsListedInGameAndLoads() throws InterruptedException {
        MobilePlatformApplication.Instance().setIsLogin(true);
        MPGlobalData.isLogin = true;
        GameSinglePlayActivity screen = startPlay(load(goGameLoading(1, 0, "")));
        // Frame 120 lets the game run a while before the save is taken.
        awaitFrame(120);
        // Pausing stops the frame counter, and the short sleep lets the thread reach the pause, so
        // savedFrame is the frame the quick save captures.
        EmuPlayThreadMgr.getInstance().is_pause = 1;
        Thread.sleep(100);
        int savedFrame = frame();

        screen.findViewById(R.id.icon5).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("快速存档成功", ShadowToast.getTextOfLatestToast());
        // Running at least 30 frames past the save means that loading the save must visibly move
        // the counter back.
        EmuPlayThreadMgr.getInstance().is_pause = 0;
        awaitFrame(savedFrame + 30);
        EmuPlayThreadMgr.getInstance().is_pause = 1;
        Thread.sleep(100);

        // 读档 lists the save; its 读取 loads it back into the play.
        screen.findViewById(R.id.icon1).performClick();
        ListView list = screen.findViewById(R.id.local_save_list);
        assertEquals(1, list.getAdapter().getCount());
        GameQuickSave save = (GameQuickSave) list.getAdapter().getItem(0);
        assertTrue(new File(save.png_path_).isFile());
        list.getAdapter().getView(0, null, list).findViewById(R.id.read).performClick();
        // Loading the save restores its exact frame, e.g. back to savedFrame from savedFrame + 30
        // or later.
        assertEquals(savedFrame, frame());
        stopPlay();

        // The launcher's 读取 starts a play from it.
        startPlay(load(goGameLoading(1, 0, save.path_)));
        // The new play starts at the saved frame, but its thread may already have run on, so only
        // a lower bound holds.
        assertTrue(frame() >= savedFrame);
    }
}
