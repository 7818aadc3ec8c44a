package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.rennerel.mobileplatform.gameinfo.GamePlatformInfo;
import com.rennerel.mobileplatform.gameinfo.GameTypeInfo;

import java.util.ArrayList;

/**
 * The games of one platform and one type, as game ids; BaseGameListAdapter draws each row.
 */
public class GameListAdapter extends BaseGameListAdapter {
	ArrayList<Integer> game_list_ = new ArrayList<Integer>();
	GamePlatformInfo game_platform_;
	GameTypeInfo game_type_;

	public GameListAdapter(Context context, LayoutInflater inflater) {
		super(context, inflater);
	}

	/**
	 * Keeps the list passed in; a null list shows no rows.
	 */
	public void SetGameList(ArrayList<Integer> game_list) {
		game_list_ = game_list != null ? game_list : new ArrayList<Integer>();
		notifyDataSetChanged();
	}

	public void SetGamePlatform(GamePlatformInfo platform) {
		game_platform_ = platform;
	}

	public void SetGameType(GameTypeInfo type) {
		game_type_ = type;
	}

	@Override
	public int getCount() {
		return game_list_.size();
	}

	/** The game id of the row. */
	@Override
	public Object getItem(int position) {
		return game_list_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return game_list_.get(position);
	}
}
