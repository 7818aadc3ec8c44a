/*
 * A chat screen made of a message list, backed by ChatListAdapter, and a text field. When the user
 * presses the keyboard's send action or the Enter key, the typed text is added to the list and the
 * field is cleared. The back button in the title bar closes the activity.
 */
package com.rennerel.mobileplatform.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.ui.adapter.ChatListAdapter;

public class ChatActivity extends Activity {

    private ListView list_view_chat_;
    private EditText edit_text_send_;
    private ChatListAdapter chat_list_adapter_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Button btn_back_header = (Button)findViewById(R.id.button_titlebar_back);
        // 返回按钮
        btn_back_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list_view_chat_ = (ListView) findViewById(R.id.list_view_chat);
        chat_list_adapter_ = new ChatListAdapter(this, getLayoutInflater());
        list_view_chat_.setAdapter(chat_list_adapter_);

        edit_text_send_ = (EditText)findViewById(R.id.edit_text_chat_send);
        // Returning true marks the action as handled, so the field does not also run its default
        // handling. Any other action returns false and is left to the system.
        edit_text_send_.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft-keyboard send action can arrive with a null event, so the event is
                // null-checked before its key code is read. A hardware Enter key arrives as a key
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Send();
                    return true;
                }
                return false;
            }
        });
    }


    private void Send() {

        // Empty input is ignored: nothing is added to the list and the field is left as it is.
        if(edit_text_send_.getText().length() == 0) return;

        String send_str = edit_text_send_.getText().toString();
        // 0: 发送, 1: 接收
        chat_list_adapter_.AddChatInfo(send_str, 0);
        // The same text is added a second time with type 1, so each send produces two rows, one
        // sent and one received.
        chat_list_adapter_.AddChatInfo(send_str, 1);

        // The list shows the new rows only after this notification.
        chat_list_adapter_.notifyDataSetChanged();


        // Clearing the field last leaves it empty and ready for the next message.
        edit_text_send_.setText("");
    }
}
