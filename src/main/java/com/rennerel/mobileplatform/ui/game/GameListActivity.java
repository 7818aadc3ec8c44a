/*
 * Lists the games of one platform and type. The two ids come from saved state when the activity is
 * recreated and from intent extras otherwise, with 0 as the default. The platform info, type info
 * and game id list come from GameInfoManager, and a GameListAdapter is built only when the type
 * info is found. The activity registers for ROM status and return-to-login messages in onResume
 * and unregisters in onDestroy; a ROM status message refreshes the list, and every message also
 * goes to the superclass handler.
 */
package com.rennerel.mobileplatform.ui.game;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GamePlatformInfo;
import com.rennerel.mobileplatform.gameinfo.GameTypeInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.adapter.GameListAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;

import java.util.ArrayList;

public class GameListActivity extends AfterLoginActivity implements MessageHandler
{
	/**
	 * Both ids are written in onSaveInstanceState and read back in onCreate.
	 */
	int game_platform_id_;
	int game_type_id_;
	
	GameListAdapter game_list_adapter_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		
		TextView text_view_title = (TextView)findViewById(R.id.text_view_titlebar);
		ListView list_view_game = (ListView)findViewById(R.id.list_view_game);
		
		// A non-null bundle means the activity is being recreated, so the saved ids win over the
		// intent.
		if (savedInstanceState != null)
		{
			game_platform_id_ = savedInstanceState.getInt(BundleParameterDefine.game_platform_id_);
			game_type_id_ = savedInstanceState.getInt(BundleParameterDefine.game_type_id_);
		}
		else
		{
			game_platform_id_ = getIntent().getIntExtra(BundleParameterDefine.game_platform_id_, 0);
			game_type_id_ = getIntent().getIntExtra(BundleParameterDefine.game_type_id_, 0);
		}

		GamePlatformInfo platform_info = GameInfoManager.Instance().GetGamePlatformInfo(game_platform_id_);
		GameTypeInfo type_info = GameInfoManager.Instance().GetGameTypeInfo(game_type_id_);
		ArrayList<Integer> game_list = GameInfoManager.Instance().GetGameList(game_platform_id_, game_type_id_);
		// When no type info is found, the title is left unset and no adapter is set.
		if (type_info != null)
		{
			text_view_title.setText(platform_info.title_ + "-" + type_info.title_);
			game_list_adapter_ = new GameListAdapter(this, getLayoutInflater());
			game_list_adapter_.SetGameList(game_list);
			game_list_adapter_.SetGamePlatform(platform_info);
			game_list_adapter_.SetGameType(type_info);
			list_view_game.setAdapter(game_list_adapter_);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MessageDispatcher.Instance().UnRegisterHandler(this);
	}
	
	@Override
	protected void onResume()
	{
		// Registration happens on each resume, while unregistration happens only in onDestroy.
		MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_rom_status_changed_);
		MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.return_to_login);
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_list, menu);
		return true;
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Writes the type id read in onCreate back into the bundle before the superclass restores
		// view state.
		savedInstanceState.putInt(BundleParameterDefine.game_type_id_, game_type_id_);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saved so that onCreate on recreation reads the same ids instead of the intent extras.
		outState.putInt(BundleParameterDefine.game_platform_id_, game_platform_id_);
		outState.putInt(BundleParameterDefine.game_type_id_, game_type_id_);
		super.onSaveInstanceState(outState);
	}
	
	public void GameListBack_Clicked(View v)
	{
		finish();
	}
	
	@Override
	public boolean HandleMessage(
			String message_code, Object param1, Object param2)
	{
		// Refreshes only when an adapter exists, which means the type info was found in onCreate.
		if (message_code == MessageDefine.data_rom_status_changed_ && game_list_adapter_ != null)
		{
			game_list_adapter_.notifyDataSetChanged();
		}
		return super.HandleMessage(message_code, param1, param2);
	}
	
}
