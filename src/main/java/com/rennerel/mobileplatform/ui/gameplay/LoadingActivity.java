/*
 * Loads the chosen game into the emulator core when the activity first resumes, then finishes.
 * LoadGame takes the game, server and version ids from the bundle and looks up the version. It
 * resets GamePlayManager and sets its difficulty, then initializes the core and loads the version
 * by name under a lock on the core object. It records the version and game in MPGlobalData and
 * sends a copy of the bundle on to the next screen. A version that is not found returns false
 * before the core is touched, and a failed core load shuts the core down.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.FBAInterfaceManager;
import com.rennerel.mobileplatform.GamePlayManager;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.FBAInterface;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.gameinfo.GameDifficultInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

/**
 * The screen between choosing a game and playing it. From the bundle of go_game_loading (or of a
 * joined room) it prepares the core as VideoPrepareActivity does, then hands the same bundle on
 * to the single play screen, or to the room play screen for a net game. It always finishes
 * itself once the load was tried.
 */
public class LoadingActivity extends Activity {
    private static final String TAG = "LoadingActivity";
    /**
     * The intent's extras, or an empty bundle, so LoadGame can still read ids, which then default
     * to 0.
     */
    private Bundle bundle_;
    /**
     * Keeps a later onResume of the same instance from loading a second time.
     */
    private boolean tried_ = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_loading);
        Bundle extras = getIntent().getExtras();
        bundle_ = extras == null ? new Bundle() : extras;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!tried_) {
            tried_ = true;
            if (!LoadGame()) {
                Toast.makeText(this, "加载游戏失败,游戏可能存在更新", Toast.LENGTH_SHORT).show();
            }
            // Runs on success and failure alike, after LoadGame has sent its message or given up.
            finish();
        }
    }

    private boolean LoadGame() {
        int game_id = bundle_.getInt(BundleParameterDefine.game_id_);
        int server_id = bundle_.getInt(BundleParameterDefine.game_server_id_);
        int version_id = bundle_.getInt(BundleParameterDefine.version_id_);
        GameVersionInfo version_info = GameInfoManager.Instance().GetVersionInfo(game_id, server_id, version_id);
        if (version_info == null) {
            LogG.e(TAG, "no version " + game_id + "/" + server_id + "/" + version_id);
            return false;
        }

        GamePlayManager.Instance().Init();
        GameDifficultInfo difficult_info = version_info.GetDifficultInfo(bundle_.getInt(BundleParameterDefine.difficult_id_));
        // A missing difficulty passes an empty name, and the second argument is always 0 here.
        GamePlayManager.Instance().SetDiff(difficult_info == null ? "" : difficult_info.name_, 0);

        FBAInterface fba = FBAInterfaceManager.Instance();
        // Initializing and loading happen under the core object's lock, and a failed load shuts
        // the core down before the lock is released.
        synchronized (fba) {
            fba.Initialize(MobilePlatformConfig.GetResourceDir());
            if (!fba.LoadGame(version_info.name_, "")) {
                fba.Shutdown();
                return false;
            }
        }

        MPGlobalData.versionName = version_info.name_;
        MPGlobalData.gameInfo = GameInfoManager.Instance().GetGameInfo(game_id);
        // A copy is sent, so adding the save path leaves the intent's own extras unchanged.
        Bundle extras = new Bundle(bundle_);
        // A missing save path becomes an empty string, so the next screen always finds the key.
        if (extras.getString(BundleParameterDefine.game_save_path) == null) {
            extras.putString(BundleParameterDefine.game_save_path, "");
        }
        // isNetPlay equal to 1 selects the room play screen; 0, a missing key or any other value
        // selects single play.
        String next = extras.getInt(BundleParameterDefine.isNetPlay) == 1 ? MessageDefine.ui_enter_game_play : MessageDefine.ui_enter_single_play;
        MessageDispatcher.Instance().SendMessage(next, this, extras);
        return true;
    }
}
