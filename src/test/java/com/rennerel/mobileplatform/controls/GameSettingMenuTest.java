/*
 * Drives GameSettingMenu through its own views: each test builds a menu whose listener records
 * every callback as a short tag in calls, then clicks or checks widgets and compares the recorded
 * tags and the labels shown. The screen-mode test also builds fresh menus to show that the chosen
 * mode outlives the menu that set it.
 */
package com.rennerel.mobileplatform.controls;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The play screen's setting menu, inflated from its layout as the play screens hold it. */
@RunWith(RobolectricTestRunner.class)
public class GameSettingMenuTest {
    /**
     * Shared by every listener that newMenu creates, so a test that builds several menus sees all
     * their callbacks in one list, in firing order. JUnit makes a new test instance per test
     * method, so the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    private GameSettingMenu newMenu() {
        GameSettingMenu menu = new GameSettingMenu(RuntimeEnvironment.getApplication());
        menu.setListener(new GameSettingMenu.GameSettingMenuListener() {
            public void onSetCtrlClick() { calls.add("ctrl"); }
            public void onSetOpenClick() { calls.add("open"); }
            public void onCallShowSettingCtrl() { calls.add("show"); }
            public void onPosSetClick() { calls.add("pos"); }
            public void onSizeSetClick() { calls.add("size"); }
            public void onAlphaSetClick() { calls.add("alpha"); }
            // Puts the bar type before the position, so "seek2:55" means bar type 2 moved to 55.
            public void onSeekBarProgressChanged(int position, int type) { calls.add("seek" + type + ":" + position); }
            public void onSettingCloseClick() { calls.add("close"); }
            public void onSettingRevertClick() { calls.add("revert"); }
            public void onSettingScreenClick(int type) { calls.add("screen" + type); }
        });
        return menu;
    }

    @Test
    public void screenModeCyclesThroughFiveModesAndIsRestoredByTheNextMenu() {
        GameSettingMenu menu = newMenu();
        Button screen = menu.findViewById(R.id.setting_screen);
        assertEquals("默认屏", screen.getText().toString());

        // Three clicks from the first label reach mode 3, the fourth mode. A fresh menu then
        // reports 3 and shows the same label, so the mode is kept beyond this menu instance. The
        // two fresh menus record no callbacks.
        for (int i = 0; i < 3; i++) screen.performClick();
        assertEquals("居中", screen.getText().toString());
        assertEquals(3, newMenu().getPlayScreenFull());
        assertEquals("居中", ((TextView) newMenu().findViewById(R.id.setting_screen)).getText().toString());

        // Two more clicks go from mode 3 through mode 4 and back to mode 0, so five modes cycle.
        // Each callback carries the new mode, which is why the list ends in screen0.
        screen.performClick();
        screen.performClick();
        assertEquals(List.of("screen1", "screen2", "screen3", "screen4", "screen0"), calls);
        assertEquals("默认屏", screen.getText().toString());
    }

    @Test
    public void choosingSizeOrAlphaRelabelsTheFirstBarAndOnlyUserDragsReachTheListener() {
        GameSettingMenu menu = newMenu();
        ((RadioButton) menu.findViewById(R.id.alpha_set)).setChecked(true);
        assertEquals("透明度", ((TextView) menu.findViewById(R.id.setting_seek_txt)).getText().toString());
        ((RadioButton) menu.findViewById(R.id.size_set)).setChecked(true);
        assertEquals("按键大小", ((TextView) menu.findViewById(R.id.setting_seek_txt)).getText().toString());

        menu.setSeekBarProcess(2, 100, 40);
        // onProgressChanged is called directly. The fromUser=true call is forwarded, and the
        // listener gets type 2 for setting_seek3. The fromUser=false call, as a programmatic
        // change would pass, is not forwarded.
        menu.onProgressChanged(menu.findViewById(R.id.setting_seek3), 55, true);
        menu.onProgressChanged(menu.findViewById(R.id.setting_seek3), 60, false);
        menu.findViewById(R.id.set_ctrl).performClick();
        // The leading alpha and size entries show that checking each radio button fires its
        // listener callback as well as relabelling setting_seek_txt.
        assertEquals(List.of("alpha", "size", "seek2:55", "ctrl"), calls);
    }
}
