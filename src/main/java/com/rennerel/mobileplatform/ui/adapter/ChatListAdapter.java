/*
 * Keeps chat lines in memory in arrival order and shows each one, using the right-hand layout for
 * id 0 and the left-hand layout for any other id. AddChatInfo only appends, so the list changes on
 * screen once notifyDataSetChanged is called.
 */
package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {
	private Context context_;
	private LayoutInflater layout_inflater_;

	ArrayList<ChatMessage> chat_message_ = new ArrayList<ChatMessage>();

	public ChatListAdapter(Context context, LayoutInflater inflater) {
		context_ = context;
		layout_inflater_ = inflater;
	}

	public void AddChatInfo(String chat, int id) {
		ChatMessage chat_message = new ChatMessage();
		chat_message.id = id;
		chat_message.message = chat;

		chat_message_.add(chat_message);
	}

	public int getCount() {
		return chat_message_.size();
	}

	public Object getItem(int position) {
		return chat_message_.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the layout choice in getView: the list only recycles a view into a position
		// of the same type, so a reused convertView already has the right layout.
		if (chat_message_.get(position).id == 0) {// 自己
			return 1;
		} else {// 别人
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		ChatMessage chat_message = chat_message_.get(position);

		if (convertView == null) {

			if (chat_message.id == 0) {// 自己
				convertView = layout_inflater_.inflate(R.layout.list_item_chat_right, null);
			} else {// 别人
				convertView = layout_inflater_.inflate(R.layout.list_item_chat_left, null);
			}

			holder = new ViewHolder();
			holder.text_view_chat_ = (TextView) convertView.findViewById(R.id.text_view_chat);
			holder.image_view_user_ = (ImageView) convertView.findViewById(R.id.image_view_user);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the text is rebound on each call; the user image is left as the layout defines it.
		holder.text_view_chat_.setText(chat_message.message);
		return convertView;
	}

	static class ViewHolder {
		public TextView text_view_chat_;
		public ImageView image_view_user_;
	}

	static class ChatMessage {
		int id;
		String message;
	}

}
