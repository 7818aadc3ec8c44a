/*
 * Lists installed games for ROM management. A tap sends the chosen GameInfo through
 * MessageDispatcher back to this activity, which shows it in the embedded game launcher view. A
 * long press asks for confirmation before deleting that game's ROM files. selected_game_id carries
 * the chosen game from the list callbacks to the confirm callback. After a deletion, the ROM
 * status, the list and listeners of data_rom_status_changed_ are all refreshed.
 */
package com.rennerel.mobileplatform.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.CommonConfirmDialog;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.controls.GameLauncherView;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.adapter.RomManagementAdapter;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;

public class RomManagementActivity extends AfterLoginActivity implements MessageHandler {

    ListView list_view_rom_;
    RomManagementAdapter adapter_rom_;
    /**
     * Set by both list handlers; onConfirmDelete and the status message read it, so it must be set
     * before the dialog opens.
     */
    int selected_game_id = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rom_management);
        
        initLauncher();
        
        findViewById(R.id.button_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RomManagementActivity.this.finish();
            }
        });

        
        list_view_rom_ = (ListView)(findViewById(R.id.list_view_rom_management));
        adapter_rom_ = new RomManagementAdapter(RomManagementActivity.this);
        // The adapter loads its game info before it is attached to the list.
        adapter_rom_.UpdateGameInfo();
        list_view_rom_.setAdapter(adapter_rom_);
        list_view_rom_.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                GameInfo obj = (GameInfo)(adapter_rom_.getItem(arg2));
                selected_game_id = obj.id_;
                ShowDialog(obj.title_);
				return true;
			}
		});
        
        list_view_rom_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                GameInfo obj = (GameInfo)(adapter_rom_.getItem(arg2));
                if (obj == null) {
                    return;
                }
                selected_game_id = obj.id_;
                // Sent through the dispatcher rather than calling ShowGameLauncher directly; it
                // reaches HandleMessage only while this activity is registered, which onResume
                // does.
                MessageDispatcher.Instance().SendMessage(
                    MessageDefine.open_game_launcher, RomManagementActivity.this, obj);
			}
		});
    }

    @Override
    protected void onResume() {
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.open_game_launcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean HandleMessage(String message, Object from, Object data) {
        // == compares string identity, so this matches when the dispatcher passes the
        // MessageDefine constant itself; other messages go to the base class.
        if (message == MessageDefine.open_game_launcher) {
            ShowGameLauncher((GameInfo)data);
            return true;
        }

        return super.HandleMessage(message, from, data);
    }

    @Override
    public void onDestroy() {
        // Releases the launcher view and stops receiving dispatcher messages before the activity
        // is destroyed.
        gameLauncherView.onDestory();

        MessageDispatcher.Instance().UnRegisterHandler(this);
        super.onDestroy();
    }
    /**
     * 初始化game-launcher.
     */
    private void initLauncher() {
        gameLauncherView = (GameLauncherView) findViewById(R.id.game_launcher);

        // The launcher's close callback only hides it, so the view stays set up for the next tap.
        gameLauncherView.setGameLauncherListener(new GameLauncherView.GameLauncherListener() {
            @Override
            public void OnClose() {
                closeLauncher();
            }
        });
    }
    
    /**
     * 关闭game-launcher
     */
    public void closeLauncher() {
        gameLauncherView.setVisibility(View.GONE);
    }

    private void ShowGameLauncher(GameInfo game_info) {
        // The game info is set before the view becomes visible.
        gameLauncherView.setGameinfo(game_info);
        gameLauncherView.setVisibility(View.VISIBLE);
    }
    
    private void ShowDialog(String title) {
    	Method method = null;  
    	try { 
    		// getMethod finds only public methods with a matching parameter list, so
    		// onConfirmDelete must stay public and take no arguments; if it is not found, null is
    		// passed to the dialog.
    		method = this.getClass().getMethod("onConfirmDelete"); 
    	} catch(NoSuchMethodException e){  
    	    e.printStackTrace();  
    	}  
    	// The reflected method and this activity are handed to the dialog together with the title,
    	// tip and button strings.
    	CommonConfirmDialog.showDialog(this, R.style.CommonAlertDialog, R.string.deleterom_title, R.string.remove_rom_tip, R.string.OK, R.string.cancel, method, this);
    }

    /**
     * Target of the reflective lookup in ShowDialog; it deletes the ROMs of the last long-pressed
     * game.
     */
    public void onConfirmDelete(){  
        RemoveGameRom(selected_game_id);
    }  
    
    private void RemoveGameRom(int gameId) {
    	// 获取指定Game的rom，并且删除其文件
    	GameInfo game_info = GameInfoManager.Instance().GetGameInfo(gameId);
    	
        // The set of ROM names is copied to an array before the files are deleted.
        HashSet<String> rom_paths = game_info.GetRoms();
        String[] all_rom_paths = rom_paths.toArray(new String[rom_paths.size()]);
    	
    	for (int i = 0; i < all_rom_paths.length; i++) {
    		// Each stored ROM name is resolved to an absolute path, and files that do not exist
    		// are skipped.
    		String abs_path = MobilePlatformConfig.GetRomPath(all_rom_paths[i]);
    		
    		File f = new File(abs_path);
    		if (f.exists()) {
    			f.delete();
    		}
    	}
    	
    	// ROM status is recomputed first, then the adapter reloads and the list is redrawn last.
    	GameInfoManager.Instance().UpdateRomStatusInfo();
    	adapter_rom_.UpdateGameInfo();
        adapter_rom_.notifyDataSetChanged();
        
        // Announces the change with the game id as the sender argument and no data.
        MessageDispatcher.Instance().SendMessage(MessageDefine.data_rom_status_changed_, selected_game_id, null);
    }
    
}
