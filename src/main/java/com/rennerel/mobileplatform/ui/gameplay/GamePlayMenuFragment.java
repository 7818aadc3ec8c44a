package com.rennerel.mobileplatform.ui.gameplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rennerel.mobileplatform.R;

/**
 * The in-game menu of GameSinglePlayActivity.
 */
public class GamePlayMenuFragment extends Fragment {
    public interface GamePlayMenuFragmentListener {
        void OnClose();
        void OnLoad(String fs_file_name);
    }
    private GamePlayMenuFragmentListener mListener;
    private View view;
    private int platform_id_;
    private int version_button_;
    private int game_id_;
    private int server_id_;
    private int version_id_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.game_play_menu_fragment, container, false);
        return view;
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
    }

    public void UpdateLocalSaves() {
    }

    public void show_saves(boolean show) {
    }
}
