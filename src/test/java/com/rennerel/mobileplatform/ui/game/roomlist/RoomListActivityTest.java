package com.rennerel.mobileplatform.ui.game.roomlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The room list screen (issue 7) opens for a game of the shipped config, with the bundle MainLogic passes. */
@RunWith(RobolectricTestRunner.class)
public class RoomListActivityTest {
    @Test
    public void roomListShowsItsListChatAndButtons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomListActivity.class);
        intent.putExtra(BundleParameterDefine.game_id_, 1);
        intent.putExtra(BundleParameterDefine.game_server_id_, 1);
        ActivityController<RoomListActivity> controller = Robolectric.buildActivity(RoomListActivity.class, intent).setup();
        RoomListActivity activity = controller.get();

        assertEquals("示例格斗 格斗一区", ((TextView) activity.findViewById(R.id.text_view_titlebar_text)).getText().toString());
        ListView rooms = activity.findViewById(R.id.list_view_room_list);
        assertTrue(rooms.isShown());
        assertNotNull(rooms.getAdapter());
        assertNotNull(((ListView) activity.findViewById(R.id.hall_chat_list)).getAdapter());
        assertNotNull(activity.findViewById(R.id.chat_controls_group));
        TextView create = activity.findViewById(R.id.create);
        TextView quickJoin = activity.findViewById(R.id.fit);
        assertTrue(create.isShown());
        assertTrue(quickJoin.isShown());
        assertEquals(activity.getString(R.string.quick_join), quickJoin.getText().toString());

        // Create opens the panel with the room's choices; its back button closes it.
        assertEquals(View.GONE, activity.findViewById(R.id.mult_panel).getVisibility());
        create.performClick();
        assertTrue(activity.findViewById(R.id.mult_panel).isShown());
        assertTrue(activity.findViewById(R.id.spinner_room_version).isShown());
        assertTrue(activity.findViewById(R.id.button_create_mult).isShown());
        activity.findViewById(R.id.mult_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mult_panel).getVisibility());
        controller.pause().stop().destroy();
    }
}
