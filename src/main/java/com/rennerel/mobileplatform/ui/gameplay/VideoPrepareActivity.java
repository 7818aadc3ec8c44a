/*
 * Prepares playback of a recorded game video. onCreate hands the file name from the launching
 * intent to the VideoUtils singleton, which reads and parses it. Each onResume then checks whether
 * the game named in the parsed header is supported and has its ROMs present. When it is, the
 * emulator interface is initialised, the game is loaded, and a go_play_video message carries the
 * game, server and version ids onward. The activity finishes after any load attempt, and the
 * have_enter_download flag links two resumes when ROMs must be downloaded first.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.FBAInterfaceManager;
import com.rennerel.mobileplatform.GamePlayManager;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.binding.FBAInterface;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.common.AfterLoginActivity;
import com.rennerel.mobileplatform.utils.RomUtils;
import com.rennerel.mobileplatform.utils.VideoUtils;

import java.util.ArrayList;

public class VideoPrepareActivity extends AfterLoginActivity {
    /**
     * Ids found by CheckRom for the header's game name; EnterVideoPlay forwards them in its
     * bundle.
     */
    int game_id_;
    int server_id_;
    int version_id_;

    int game_type;

    boolean not_support = false;
    /**
     * Set on the first failed ROM check when the game is supported; it makes the next CheckRom
     * look only at which required ROM files exist.
     */
    boolean have_enter_download = false;

    /**
     * Trimmed game name from the video header; CheckRom fills it and LoadGame uses it, so CheckRom
     * must run before the load.
     */
    String game_version_name = "";

    String fileName;

    int difficult_id_;
    int room_id_;
    int rule_id_;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        Bundle extras = getIntent().getExtras(); // 获取数据
        // A missing key gives an empty name, which is still passed on to VideoUtils.
        fileName = extras.getString(BundleParameterDefine.video_file_name_, "");

        VideoUtils.instance().setFileName(fileName);
        // read must come before parseData, and parsing must finish here because onResume reads the
        // parsed head.
        VideoUtils.instance().read();
        VideoUtils.instance().parseData();
    }


    @Override
    protected void onResume() {

        super.onResume();

        // When the ROM check fails, the activity closes if the game is unsupported or the download
        // screen was already shown. Otherwise that screen opens now, and the next resume checks
        // again.
        if (!CheckRom()) {
            if (not_support) {
                LogG.e("video", "no rom");
                finish();
            } else if (have_enter_download) {
                finish();
            } else {
                have_enter_download = true;
            }

            return;
        } else {
            //没有下载

            GamePlayManager.Instance().Init();

            // Applies the difficulty recorded in the video header before the game loads, with 0 as
            // the second argument.
            GamePlayManager.Instance().SetDiff(VideoUtils.instance().head.getDiff(), 0);

            FBAInterface fba = FBAInterfaceManager.Instance();

            // Holding the singleton's lock keeps Initialize, LoadGame and Shutdown from
            // interleaving with other code that locks the same instance.
            synchronized (fba) {
                fba.Initialize((MobilePlatformConfig.GetResourceDir()));

                //游戏启动成功
                if (fba.LoadGame(game_version_name, "")) {
                    EnterVideoPlay();
                } else {
                    //游戏启动失败
                    fba.Shutdown();

                    Toast.makeText(VideoPrepareActivity.this, "加载游戏失败,游戏可能存在更新", Toast.LENGTH_SHORT).show();
                }

                // Reached after both success and failure, so the activity never stays open once a
                // load was tried.
                finish();
            }

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it does nothing on this screen; other keys
        // report not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }

    private void EnterVideoPlay() {
        Bundle extras = new Bundle();

        extras.putInt(BundleParameterDefine.game_id_, game_id_);
        extras.putInt(BundleParameterDefine.game_server_id_, server_id_);
        extras.putInt(BundleParameterDefine.version_id_, version_id_);

        MessageDispatcher.Instance().SendMessage(MessageDefine.go_play_video, this, extras);
    }

    private boolean CheckRom() {
        // trim drops leading and trailing characters at or below space, including NUL fill left in
        // a fixed-size header field.
        game_version_name = new String(VideoUtils.instance().head.gameName).trim();

        // The result is read as [game, server, version]; a game id of -1 means no mobile version
        // matches the name.
        int[] result = GameInfoManager.Instance().SearchIdsByVersionName(game_version_name);

        int game_id = result[0];


        if (-1 == game_id) {
            not_support = true;
            Toast.makeText(this, "此游戏手机版暂不支持，敬请期待后期更新", Toast.LENGTH_SHORT).show();
            return false;
        }

        int server_id = result[1];
        int version_id = result[2];

        game_id_ = game_id;
        server_id_ = server_id;
        version_id_ = version_id;

        // Back from the download screen: play once its ROMs are there, else close.
        if (have_enter_download)
            return GetRomDownload(RomUtils.GetRequiredRom(game_id, server_id, version_id)).length == 0;

        // A true result means ROMs are still needed; the activity is passed so RomUtils can act
        // from this screen.
        if (RomUtils.CheckNeedDownload(game_id, server_id, version_id, false, VideoPrepareActivity.this)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps only the entries whose ROM file is absent; for example {a, b} with only a present
     * gives {b}, so CheckRom returns false and the activity finishes.
     */
    private String[] GetRomDownload(String[] all_rom) {
        ArrayList<String> download = new ArrayList<>();

        for (int i = 0; i < all_rom.length; i++) {
            if (!RomUtils.CheckRomExists(all_rom[i])) {
                download.add(all_rom[i]);
            }
        }

        return download.toArray(new String[download.size()]);
    }

    private String[] GetStaDownload(String[] all_sta) {
        ArrayList<String> download = new ArrayList<>();

        for (int i = 0; i < all_sta.length; i++) {

            if (!RomUtils.CheckStbExists(all_sta[i])) {
                download.add(all_sta[i]);
            }
        }

        return download.toArray(new String[download.size()]);
    }
}
