package com.rennerel.mobileplatform.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rennerel.mobileplatform.AppRun;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.ui.WebServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;
import standin.World;

/** The me tab's 我的信息 card, as a logged-in user opens it (issue 24). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeFragmentTest {
    private StandInServer server;
    private AppRun run;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        run = WebServiceTest.logInAtTheStart(server);
    }

    @After
    public void close() throws Exception {
        run.close();
        server.stop();
    }

    @Test
    public void theInfoCardShowsTheEquippedAvatarsBonus() throws Exception {
        World.Account ann = server.world.byName.get("ann");
        ann.owned.get("dress").add(2); // 街机少年, 0.1 more experience, kept for ever
        ann.avatarId = 2;
        ((TabHost) run.screen().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        run.run(200);
        GridView options = run.screen().findViewById(R.id.options_grid);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0); // 我的信息
        TextView bonus = run.screen().findViewById(R.id.exp_additional);
        assertTrue(run.runUntil(r -> bonus.getText().length() > 0, 10_000));
        assertEquals("1.1倍经验加成", bonus.getText().toString());
    }
}
