package com.rennerel.mobileplatform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.download.DownloadActivity;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.ui.gameplay.VideoPlayActivity;
import com.rennerel.mobileplatform.utils.VideoUtils;
import com.rennerel.mobileplatform.utils.WebServiceUtils;
import com.rennerel.mobileplatform.webservice.App;
import com.rennerel.mobileplatform.webservice.H5;
import com.rennerel.mobileplatform.webservice.News;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;
import standin.World;

/** The web service's lists, pages and replays as a user who logged in at the start meets them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebServiceTest {
    private StandInServer server;
    private AppRun run;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // Every test starts logged in on the main screen.
        run = logInAtTheStart(server);
    }

    /** A user of the stand-in (real name bound) whose saved auto-login takes the start to the main screen. */
    public static AppRun logInAtTheStart(StandInServer server) throws Exception {
        // The name and password registered here are the ones startLoggedIn saves for the
        // auto-login.
        server.world.register("ann", World.loginPassword("secret"), "ann", "张三", "11010519491231002X", "");
        return startLoggedIn();
    }

    /** Starts the app with ann's saved auto-login, up to the main screen. */
    public static AppRun startLoggedIn() throws Exception {
        // Reset so the launch does not begin as already logged in from an earlier run in the same
        // process.
        MPGlobalData.isLogin = false;
        // The app's log output goes to a null stream.
        AppRun run = new AppRun(new PrintStream(OutputStream.nullOutputStream())).savedLogin("ann", "secret").launch();
        assertTrue(run.runUntil(r -> r.screen() instanceof MainActivity, 30_000));
        return run;
    }

    @After
    public void close() throws Exception {
        // The app is closed before the server is stopped.
        run.close();
        server.stop();
    }

    @Test
    public void newsAndDiscoveryListTheCatalogueAndAnAppsDetailOpens() throws Exception {
        MainActivity main = (MainActivity) run.screen();
        ListView news = main.findViewById(R.id.news_infos);
        assertEquals(4, news.getAdapter().getCount());
        assertEquals("平台开放测试", ((News) news.getAdapter().getItem(0)).getTitle());
        // What the search box's hot words and the game tab's recommended page read.
        assertEquals("示例格斗", WebServiceUtils.getHotSearch().get(0));
        assertEquals(4, WebServiceUtils.getGameRecommond().size());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab 2 fills its H5 and app lists; 200 ms of run time lets that happen before they are
        // read.
        run.run(200);
        assertEquals("示例消除", ((H5) ((ListView) main.findViewById(R.id.h5_infos)).getAdapter().getItem(0))._title);
        ListView apps = main.findViewById(R.id.app_infos);
        assertEquals(2, apps.getAdapter().getCount());

        // The first app opens its detail screen, recognised by its title.
        click(apps, 0);
        assertTrue(run.runUntil(r -> r.screen() instanceof AppDetailActivity
                && "示例助手".equals(((TextView) r.screen().findViewById(R.id.app_detail_app_title)).getText().toString()), 10_000));
        // The thumbnail is tapped with a raw DOWN/UP touch pair at (5, 5) instead of performClick,
        // so code reacting to the touch sequence gets it.
        View second = run.screen().findViewById(R.id.app_tumb_2);
        long t = SystemClock.uptimeMillis();
        second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(run.runUntil(r -> r.screen() instanceof ImageActivity, 5_000));
        // The second of three screenshots gives 2/3, as in ImageActivityTest.
        assertEquals("2/3", ((TextView) run.screen().findViewById(R.id.image_index)).getText().toString());
    }

    @Test
    public void forumGetsTheTokenAndTheRankingPagesReplaysPlayOneAfterTheOther() throws Exception {
        ListView news = run.screen().findViewById(R.id.news_infos);
        // News item 2 is the forum thread.
        click(news, 2);
        assertTrue(run.runUntil(r -> r.screen() instanceof WebActivity, 5_000));
        String forum = shadowOf((WebView) run.screen().findViewById(R.id.wView)).getLastLoadedUrl();
        // The forum URL splits mToken in two: characters 16–31 go into token and characters 0–15
        // into sign, after the user's uid.
        assertTrue(forum, forum.startsWith("http://127.0.0.1:18604/forum.php?mod=viewthread&tid=1&userid=" + MPGlobalData.mUid
                + "&token=" + MPGlobalData.mToken.substring(16, 32) + "&sign=" + MPGlobalData.mToken.substring(0, 16)));
        run.screen().findViewById(R.id.web_btn_close).performClick();
        assertTrue(run.runUntil(r -> r.screen() instanceof MainActivity, 5_000));

        // News item 3 is the ranking page with its replay links.
        click(run.screen().findViewById(R.id.news_infos), 3);
        assertTrue(run.runUntil(r -> r.screen() instanceof WebActivity, 5_000));
        WebView page = run.screen().findViewById(R.id.wView);
        // The page must have the JavaScript interface named rennerel registered.
        assertNotNull(shadowOf(page).getJavascriptInterface("rennerel"));
        String html;
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures an href ending in .rep; each find moves on to the next link, so the second find
        // at the later step gives the next replay.
        Matcher replay = Pattern.compile("href=\"([^\"]+\\.rep)\"").matcher(html);
        assertTrue(html, replay.find());
        // Calls the page's download listener as the WebView would when such a link is followed.
        shadowOf(page).getDownloadListener().onDownloadStart(replay.group(1), "", "", "application/octet-stream", 0);

        // The replay's game has no files here yet: they download first, then the replay plays.
        // Leaving the download screen leaves the replay too.
        assertTrue(run.runUntil(r -> r.screen() instanceof DownloadActivity, 10_000));
        // Backing out of the download screen returns to the page, and the replay does not play.
        run.screen().findViewById(R.id.button_titlebar_back).performClick();
        assertTrue(run.runUntil(r -> r.screen() instanceof WebActivity, 5_000));
        // The same replay again leads back to the download screen.
        shadowOf(page).getDownloadListener().onDownloadStart(replay.group(1), "", "", "application/octet-stream", 0);
        assertTrue(run.runUntil(r -> r.screen() instanceof DownloadActivity, 10_000));
        // The replay header read from the file names the game; trim removes the padding of the
        // fixed-size name field.
        assertEquals("demofight", new String(VideoUtils.instance().head.gameName).trim());
        // Downloading the game's files leads on to the replay player.
        run.screen().findViewById(R.id.button_download).performClick();
        assertTrue(run.runUntil(r -> r.screen() instanceof VideoPlayActivity, 20_000));

        // Back to the page and its next replay: the first screen's ticks end with it.
        Activity first = run.screen();
        // The first player runs for a second so it is ticking before it is left.
        run.run(1_000);
        // Taps the button labelled 返回 within the first player's own window.
        assertTrue(AppRun.click(first.getWindow().getDecorView(), "返回"));
        assertTrue(run.runUntil(r -> r.screen() instanceof WebActivity, 5_000));
        assertTrue(html, replay.find());
        shadowOf(page).getDownloadListener().onDownloadStart(replay.group(1), "", "", "application/octet-stream", 0);
        // The second replay must open a new player instance, not bring back the first.
        assertTrue(run.runUntil(r -> r.screen() instanceof VideoPlayActivity && r.screen() != first, 20_000));
        // Two seconds of play so the new screen's progress bar has moved.
        run.run(2_000);
        // The second screen's own ticks follow its replay's frames.
        assertTrue(((ProgressBar) run.screen().findViewById(R.id.progress_bar_play)).getProgress() > 0);
    }

    @Test
    public void theMeTabsFeedbackPageNamesTheUser() throws Exception {
        MainActivity main = (MainActivity) run.screen();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab 3 is the Me tab; 200 ms lets its option grid fill.
        run.run(200);
        GridView options = main.findViewById(R.id.options_grid);
        // Option 5 in the grid opens the feedback page.
        options.performItemClick(options.getAdapter().getView(5, null, options), 5, 5);
        assertTrue(run.runUntil(r -> r.screen() instanceof WebActivity, 5_000));
        assertEquals("意见反馈", ((TextView) run.screen().findViewById(R.id.web_title)).getText().toString());
        String url = shadowOf((WebView) run.screen().findViewById(R.id.wView)).getLastLoadedUrl();
        // The URL is gbphone_url followed by nickname, userid and the full, unsplit token.
        assertEquals(RennerelUrls.gbphone_url + "?nickname=ann&userid=" + MPGlobalData.mUid + "&token=" + MPGlobalData.mToken, url);
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page served for that URL greets the user by nickname.
            assertTrue(page, page.contains("<p>ann，"));
        }
    }

    @Test
    public void aForumThreadsPostsComeWithoutHoldingTheScreen() throws Exception {
        Intent thread = new Intent(run.app, ThreadActivity.class).putExtra(BundleParameterDefine._thread_tid, "1");
        // api_domain is a static shared by the whole app, so it is saved here and put back in
        // finally.
        String api = RennerelUrls.api_domain;
        // A service that takes the request and does not answer yet.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            RennerelUrls.api_domain = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            long start = System.nanoTime();
            run.screen().startActivity(thread);
            assertTrue(run.runUntil(r -> r.screen() instanceof ThreadActivity, 10_000));
            // Four seconds is below the read timeout, so the screen must appear before the request
            // could give up.
            assertTrue(System.nanoTime() - start < 4_000_000_000L); // the read timeout is 5 s
        } finally {
            RennerelUrls.api_domain = api;
        }
        Activity first = run.screen();
        first.startActivity(thread);
        assertTrue(run.runUntil(r -> r.screen() != first && r.screen().findViewById(R.id.postlist) != null
                && ((RecyclerView) r.screen().findViewById(R.id.postlist)).getAdapter().getItemCount() == 3, 10_000));
    }

    private static void click(ListView list, int position) {
        // Builds the row view for the position and clicks it, using the position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
