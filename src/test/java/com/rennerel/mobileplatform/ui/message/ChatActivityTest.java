/*
 * Drives ChatActivity under Robolectric through its back button, chat list and input field. A send
 * action clears the input and adds two rows with the same text, one for the user's own message and
 * one for the reply, each from its own row layout. Sending again with the input empty adds
 * nothing, and the back button finishes the activity. A done action leaves the typed text in
 * place.
 */
package com.rennerel.mobileplatform.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Test
    public void sendingTextAddsOwnRowAndReplyRowAndBackCloses() {
        // setup() takes the activity through create, start and resume, so the views exist and
        // findViewById finds them.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity activity = controller.get();

        Button back = activity.findViewById(R.id.button_titlebar_back);
        ListView list = activity.findViewById(R.id.list_view_chat);
        EditText input = activity.findViewById(R.id.edit_text_chat_send);
        assertEquals("返回", back.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());

        input.setText("你好");
        // Calls the editor-action listener the way a keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        assertEquals("", input.getText().toString());
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter build a fresh row for each position.
        View own = adapter.getView(0, null, list);
        View reply = adapter.getView(1, null, list);
        assertEquals("你好", ((TextView) own.findViewById(R.id.text_view_chat)).getText().toString());
        assertEquals("你好", ((TextView) reply.findViewById(R.id.text_view_chat)).getText().toString());
        // Own messages use the row with the text before the avatar, replies the other one.
        assertEquals(R.id.text_view_chat, ((ViewGroup) own).getChildAt(0).getId());
        assertEquals(R.id.image_view_user, ((ViewGroup) reply).getChildAt(0).getId());

        // The first send cleared the input, so this send carries empty text and the count stays at
        // 2.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(2, adapter.getCount());

        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDoneActionWithoutKeyEventSendsNothing() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.edit_text_chat_send);

        input.setText("你好");
        // The text is still there afterwards, so the done action neither sent it nor cleared it.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals("你好", input.getText().toString());
    }
}
