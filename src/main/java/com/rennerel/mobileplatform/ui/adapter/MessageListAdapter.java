package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.rennerel.mobileplatform.R;

import java.util.ArrayList;

/**
 * The conversations of the message page, one name a row. Nothing in the app keeps private
 * messages yet (ChatActivity holds its lines only while it is open), so the list stays empty.
 */
public class MessageListAdapter extends ArrayAdapter<String> {
	public MessageListAdapter(Context context, LayoutInflater inflater) {
		super(context, R.layout.list_item_message, R.id.text_view_message_name, new ArrayList<String>());
	}
}
