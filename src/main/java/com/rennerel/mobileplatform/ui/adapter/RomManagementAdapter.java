/*
 * Lists the games whose ROM files exist, with a cover, a title and the total size of their ROM
 * files. UpdateGameInfo builds a new filtered list from GameInfoManager's game infos, and getView
 * reads that list row by row. The size is worked out again from the file lengths each time a row
 * is drawn. UpdateGameInfo does not notify the list view, so the caller must call
 * notifyDataSetChanged after it.
 */
package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The games whose ROM files are on the device, with the size of those files. UpdateGameInfo
 * reloads the list from GameInfoManager's ROM status.
 */
public class RomManagementAdapter extends BaseAdapter {
	private Context context_;
	private LayoutInflater inflater_;
	private ArrayList<GameInfo> games_ = new ArrayList<GameInfo>();

	public RomManagementAdapter(Context context) {
		context_ = context;
		inflater_ = LayoutInflater.from(context);
	}

	public void UpdateGameInfo() {
		// A fresh list is assigned before the lookup, so a null result from GetAllGameInfo leaves
		// an empty list instead of the previous games.
		games_ = new ArrayList<GameInfo>();
		List<GameInfo> all = GameInfoManager.Instance().GetAllGameInfo();
		if (all == null) {
			return;
		}
		for (GameInfo game_info : all) {
			// Only games flagged rom_exists_ are kept; the flag is read as it stands, and the
			// files are not checked here.
			if (game_info.rom_exists_) {
				games_.add(game_info);
			}
		}
	}

	@Override
	public int getCount() {
		return games_.size();
	}

	@Override
	public Object getItem(int position) {
		return games_.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the game's id, not its position.
		return games_.get(position).id_;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and every field is set again below, so nothing from
		// its previous game stays.
		if (convertView == null) {
			convertView = inflater_.inflate(R.layout.list_item_rom_management, parent, false);
		}
		GameInfo game_info = games_.get(position);

		ImageView cover = (ImageView) convertView.findViewById(R.id.image_view_rom_cover);
		// A game without a cover bitmap shows the logo instead.
		Bitmap bitmap = ResourceUtils.GetGameCoverImageBitmap(context_, game_info.name_);
		if (bitmap != null) {
			cover.setImageBitmap(bitmap);
		} else {
			cover.setImageResource(R.drawable.logo);
		}

		((TextView) convertView.findViewById(R.id.text_view_rom_title)).setText(game_info.title_);

		// File.length gives 0 for a missing file, so such a ROM adds nothing. Example: files of
		// 1,048,576 and 524,288 bytes sum to 1,572,864, which divided by 1,048,576 is 1.5 and
		// shows as "1.5M".
		long size = 0;
		for (String rom : game_info.GetRoms()) {
			size += new File(MobilePlatformConfig.GetRomPath(rom)).length();
		}
		((TextView) convertView.findViewById(R.id.text_view_rom_size)).setText(
				String.format("%.1fM", size / (1024.0 * 1024.0)));
		return convertView;
	}
}
