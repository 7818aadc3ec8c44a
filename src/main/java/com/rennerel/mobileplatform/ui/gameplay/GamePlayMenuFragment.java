/*
 * Shows an in-game menu made of a backdrop that closes it and a block listing the local quick
 * saves of the version being played. The owner registers a GamePlayMenuFragmentListener and calls
 * updateContent with the play's ids. updateContent stores the ids and calls UpdateLocalSaves,
 * which reads nothing until onCreateView has built the adapter. A row's read button carries its
 * GameQuickSave as a view tag, and one shared click listener hands that save's path to OnLoad. The
 * listener decides what closing and loading mean.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.data.DataManager;
import com.rennerel.mobileplatform.data.GameQuickSave;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.ui.adapter.SuperBaseAdapter;
import com.rennerel.mobileplatform.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * The in-game menu of GameSinglePlayActivity: it lists the game's local quick saves and hands the
 * chosen one to the listener, which loads it. Tapping the backdrop closes the menu.
 */
public class GamePlayMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * OnClose follows a tap on the backdrop, and OnLoad a tap on a row's read button with that
     * save's path.
     */
    public interface GamePlayMenuFragmentListener {
        void OnClose();
        void OnLoad(String fs_file_name);
    }
    String TAG = "GamePlayMenuFragment";
    private GamePlayMenuFragmentListener mListener;
    private View view;
    private LinearLayout info_block;
    private TextView save_title;
    private ListView local_save_list;
    /**
     * Starts empty; each UpdateLocalSaves replaces it with a new list rather than filling it, and
     * hands that list to the adapter through setmData.
     */
    private ArrayList<GameQuickSave> localSaves = new ArrayList<GameQuickSave>();
    private SuperBaseAdapter<GameQuickSave> localSavesAdapter;
    private int platform_id_;
    private int version_button_;
    /**
     * game_id_, server_id_ and version_id_ pick the version whose saves UpdateLocalSaves reads.
     */
    private int game_id_;
    private int server_id_;
    private int version_id_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.game_play_menu_fragment, container, false);
        view.findViewById(R.id.empty).setOnClickListener(this);
        info_block = (LinearLayout) view.findViewById(R.id.info_block);
        save_title = (TextView) view.findViewById(R.id.save_title);
        initSaveList();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the backdrop view R.id.empty registers this fragment as its click listener.
        if (v.getId() == R.id.empty) {
            // Without a registered listener the tap does nothing.
            if (mListener != null) {
                mListener.OnClose();
            }
        }
    }

    /**
     * Rows are those of the launcher's save list; here a row only loads its save.
     */
    private void initSaveList() {
        local_save_list = (ListView) view.findViewById(R.id.local_save_list);
        localSavesAdapter = new SuperBaseAdapter<GameQuickSave>(localSaves, R.layout.list_item_game_save) {
            @Override
            public void bindView(ViewHolder holder, GameQuickSave obj) {
                holder.setText(R.id.title, obj.name_);
                holder.setText(R.id.date, obj.date_string);
                holder.setText(R.id.version, obj.version_title_);
                // These are set on every bind rather than once, because the row layout is the
                // launcher's and shows these buttons.
                holder.setVisibility(R.id.del, View.GONE);
                holder.setVisibility(R.id.backup, View.GONE);
                // A save with no path is drawn as an empty slot with the placeholder picture and
                // no read button, so only saves with a path can be loaded from a row.
                if (obj.path_ == null || obj.path_.isEmpty()) {
                    holder.setImageResource(R.id.pic, R.drawable.empty_save);
                    holder.setVisibility(R.id.read, View.GONE);
                } else {
                    holder.setImageBitmap(R.id.pic, ResourceUtils.getBitmapByPath(obj.png_path_));
                    holder.setVisibility(R.id.read, View.VISIBLE);
                    // The save travels as the button's tag, so the one listener below can serve
                    // every row and read the row's save back.
                    holder.setTag(R.id.read, obj);
                    holder.setOnClickListener(R.id.read, listener);
                }
            }

            // Created once with the adapter and shared by all rows.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameQuickSave gqs = (GameQuickSave) v.getTag();
                    // A button without a tag, or a menu without a listener, does nothing.
                    if (gqs != null && mListener != null) {
                        mListener.OnLoad(gqs.path_);
                    }
                }
            };
        };
        local_save_list.setAdapter(localSavesAdapter);
    }

    public void setGamePlayMenuFragmentListener(GamePlayMenuFragmentListener listener) {
        mListener = listener;
    }

    public void updateContent(int platform_id, int version_button, int game_id, int server_id, int version_id) {
        platform_id_ = platform_id;
        version_button_ = version_button;
        game_id_ = game_id;
        server_id_ = server_id;
        version_id_ = version_id;
        UpdateLocalSaves();
    }

    /**
     * Reads the saves of the play's version again, with the VIP slot limit in the title, as
     * "我的存档(2/5)".
     */
    public void UpdateLocalSaves() {
        // Before onCreateView the adapter and title do not exist; the ids stay stored for a later
        // call.
        if (localSavesAdapter == null) {
            LogG.d(TAG, "UpdateLocalSaves - view not created");
            return;
        }
        // Saves are kept by version name; the list names a version by the first zone that holds
        // it, as the launcher's save list does, whichever zone this play is in.
        GameVersionInfo version = GameInfoManager.Instance().GetVersionInfo(game_id_, server_id_, version_id_);
        // When the version is unknown, the search still runs, with an empty name.
        int[] ids = GameInfoManager.Instance().SearchIdsByVersionName(version == null ? "" : version.name_);
        // The game id comes from this play, while the other two ids come from the search result.
        localSaves = DataManager.Instance().GetGameLocalQuickSaves(game_id_, ids[1], ids[2]);
        localSavesAdapter.setmData(localSaves);

        // The slot limit follows the player's VIP level: ToVipLevel maps the global level first,
        // then getSavesMaxCount turns it into a count.
        int vipLvl = DataManager.Instance().ToVipLevel(MPGlobalData.mVipLevel);
        int maxSavesCount = DataManager.Instance().getSavesMaxCount(vipLvl);
        // The title changes only here, so it stays current only as long as the list is read
        // through this method.
        save_title.setText("我的存档(" + localSaves.size() + "/" + maxSavesCount + ")");
    }

    public void show_saves(boolean show) {
        // Before the view exists, info_block is null and the call does nothing; the backdrop is
        // never hidden here.
        if (info_block != null) {
            info_block.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
