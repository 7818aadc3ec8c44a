package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;

import java.util.ArrayList;

/**
 * The conversations of the message page, one name a row. Nothing in the app keeps private
 * messages yet (ChatActivity holds its lines only while it is open), so the list stays empty.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context_;
	private LayoutInflater layout_inflater_;

	ArrayList<String> names_ = new ArrayList<String>();

	public MessageListAdapter(Context context, LayoutInflater inflater) {
		context_ = context;
		layout_inflater_ = inflater;
	}

	@Override
	public int getCount() {
		return names_.size();
	}

	@Override
	public Object getItem(int position) {
		return names_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layout_inflater_.inflate(R.layout.list_item_message, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_view_message_name)).setText(names_.get(position));
		return convertView;
	}
}
