/*
 * Base list adapter for game rows that binds each row from GameInfoManager. getView treats getItem
 * as the Integer game id, yet as written getCount is 0 and getItem is null. Cover icons come from
 * a bundled asset, then a file under external storage. Failing both, a download message is sent
 * and the image is left empty. A click on a row's info area reads the game id from its tag and
 * asks for the server selection dialog.
 */
package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.LoginServerConfig;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameTypeInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.utils.ResourceUtils;

import java.io.File;
import java.io.InputStream;

public class BaseGameListAdapter extends BaseAdapter {
	private Context context_;
	private LayoutInflater inflater_;
	/**
	 * One listener serves every row; the clicked row is identified by the game id stored in its
	 * view's tag.
	 */
	GameInfoListener game_info_listener_;
	PlaybackListener playback_listener_;

	public BaseGameListAdapter(Context context, LayoutInflater inflater) {
		context_ = context;
		inflater_ = inflater;

		game_info_listener_ = new GameInfoListener();
		playback_listener_ = new PlaybackListener();
	}

	@Override
	public int getCount() {

		return 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		return 0;
	}

	@Override
	public int getViewTypeCount() {

		return 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		View current_view = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated without a parent; the list attaches the row itself.
			current_view = inflater_.inflate(R.layout.list_item_game, null);
			holder.image_view_ = (ImageView) current_view.findViewById(R.id.image_view_list_item_image);
			holder.gameinfo_layout_ = current_view.findViewById(R.id.layout_gameinfo);
			holder.text_view_name_ = (TextView) current_view.findViewById(R.id.text_view_list_item_title);
			holder.text_view_type_ = (TextView) current_view.findViewById(R.id.text_view_list_item_desc);
			holder.image_view_rom_status_ = (ImageView) current_view.findViewById(R.id.image_view_rom_status);

			// Set only when a row is first created; recycled rows keep this listener and get a new
			// tag in UpdateView.
			holder.gameinfo_layout_.setOnClickListener(game_info_listener_);
			current_view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			current_view = convertView;
		}

		// Unboxes getItem, so a subclass must return a non-null Integer game id for every position
		// it reports.
		int game_id = (Integer) getItem(position);
		UpdateView(holder, GameInfoManager.Instance().GetGameInfo(game_id));

		return current_view;
	}

	private void UpdateView(ViewHolder holder, GameInfo game_info) {
		ResourceUtils.GetGameCoverImageId(game_info.name_);

		// 要显示的图片
		Bitmap bitmap = null;

		// 尝试使用assets资源图
		String iconFilePath = "icon/" + game_info.name_ + ".png";
		bitmap = getBitmapByAssetsFile(iconFilePath);

		if (bitmap == null) {
			// 尝试使用已下载的资源图
			String localFilePath = String.format("%s/%s", MobilePlatformConfig.GetExternalStoragePath(), iconFilePath);
			bitmap = getBitmapByPath(localFilePath);

			if (bitmap == null) {
				// 无任何资源图，尝试下载资源图
				String remoteFilePath = String.format("%s/%s", LoginServerConfig.Local("http://download.vendor.example/phone/assets"), iconFilePath);
				
				Bundle data = new Bundle();
				data.putString(BundleParameterDefine.remoteFilePath, remoteFilePath);
				data.putString(BundleParameterDefine.localFilePath, localFilePath);
				// File type 1 marks this request as an icon download for whoever handles the
				// message.
				data.putInt(BundleParameterDefine.downloadFileType, 1);

				MessageDispatcher.Instance().SendMessage(MessageDefine.data_download_icon, data, null);
			}
		}

		if (bitmap != null) {
			holder.image_view_.setImageBitmap(bitmap);
		} else {
			// Clearing the image stops a recycled row from showing the previous game's icon.
			holder.image_view_.setImageDrawable(null);
		}

		GameTypeInfo game_type_info = GameInfoManager.Instance().GetGameTypeInfo(game_info.gameType_);
		// An unknown game type shows empty text instead of leaving the old row's type.
		if (game_type_info == null) {
			holder.text_view_type_.setText("");
		} else {
			holder.text_view_type_.setText(game_type_info.title_);
		}

		// 游戏名
		holder.text_view_name_.setText(game_info.title_);
		
		holder.game_id_ = game_info.id_;
		
		// INVISIBLE keeps the status icon's space so names line up whether or not the ROM is
		// present.
		if( game_info.rom_exists_ ){
			holder.image_view_rom_status_.setVisibility(View.VISIBLE);
		} else{
			holder.image_view_rom_status_.setVisibility(View.INVISIBLE);
		}
		
		// Stores the id boxed as Integer, which GameInfoListener casts back when the area is
		// clicked.
		holder.gameinfo_layout_.setTag(holder.game_id_);
	}

	/**
	 * Any failure, including a missing asset, is swallowed and gives null so the caller moves on
	 * to the next source.
	 */
	private Bitmap getBitmapByAssetsFile(String localFilePath) {
		Bitmap bitmap = null;

		try {
			AssetManager am = context_.getResources().getAssets();
			InputStream inputStream = am.open(localFilePath);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception exception) {
		}

		return bitmap;
	}

	private Bitmap getBitmapByPath(String localFilePath) {
		Bitmap bitmap = null;

		try {
			File localFile = new File(localFilePath);
			if (localFile.exists()) {
				bitmap = BitmapFactory.decodeFile(localFilePath);
			}
		} catch (Exception exception) {
		}

		return bitmap;
	}

	/**
	 * Ids no longer known to GameInfoManager are ignored; otherwise the dialog message carries the
	 * context and the game id.
	 */
	public class GameInfoListener implements View.OnClickListener{
		public void onClick(View view) {
			Integer gameId = (Integer)view.getTag();
			GameInfo gameInfo = GameInfoManager.Instance().GetGameInfo(gameId);
			if( gameInfo == null )
				return ;
			
			MessageDispatcher.Instance().SendMessage(MessageDefine.ui_show_select_server_dialog, context_, gameId);
		}
	}

	class PlaybackListener implements View.OnClickListener {
		public void onClick(View view) {
		}
	}

	class ViewHolder {
		ImageView image_view_;
		public View gameinfo_layout_;
		public ImageView image_view_rom_status_;
		public TextView text_view_name_;
		public TextView text_view_type_;
		public int game_id_;
		public TextView text_view_player_count_;
	}

}
