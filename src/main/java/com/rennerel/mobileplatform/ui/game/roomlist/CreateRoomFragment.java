/*
 * Shows a form for creating a room in the game and server whose ids arrive as fragment arguments,
 * then starts game loading with the chosen options. onCreateView fills three spinners from
 * GameInfoManager in a fixed order: versions and rules from the server's zone, and difficulties
 * from the selected version. Picking another version rebuilds the difficulty list. On the create
 * button, the selected items are copied into the id fields, RomUtils is asked whether ROM files
 * must be downloaded first, and only when it answers false does GoActivityUtils open the loading
 * screen.
 */
package com.rennerel.mobileplatform.ui.game.roomlist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.gameinfo.GameDifficultInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameRuleInfo;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.utils.GoActivityUtils;
import com.rennerel.mobileplatform.utils.RomUtils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CreateRoomFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreateRoomFragment extends Fragment {

    /**
     * The version spinner drives the difficulty spinner; the rule spinner depends only on the
     * server's zone.
     */
    private Spinner spinner_difficult_;
    private Spinner spinner_rule_;
    private Spinner spinner_version_;

    private Button create_button_;

    /**
     * A fresh adapter is built each time its spinner is refreshed, replacing the previous one.
     */
    ArrayAdapter<GameDifficultInfo> difficult_adapter_;
    ArrayAdapter<GameVersionInfo> version_adapter_;
    ArrayAdapter<GameRuleInfo> rule_adapter_;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "game_id";
    private static final String ARG_PARAM2 = "server_id";

    /**
     * Taken from the arguments in onCreate; they stay 0 when the fragment has no arguments.
     */
    private int game_id_;
    private int server_id_;

    /**
     * The three selection ids are filled by UpdateSelectionData immediately before CreateRoom
     * passes them on.
     */
    private int version_id_;

    private int difficult_id_;

    private int rule_id_;

    public CreateRoomFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 the game id.
     * @param param2 the server id.
     * @return A new instance of fragment CreateRoomFragment.
     */
    public static CreateRoomFragment newInstance(int param1, int param2) {
        // Keeping the ids in the arguments bundle, not in constructor fields, lets the framework
        // re-create the fragment with the same ids.
        CreateRoomFragment fragment = new CreateRoomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the game by id, then its zone for the server id, and binds that zone's version list.
     * When the game is unknown it returns early and the spinner keeps its previous adapter.
     */
    private void UpdateVersionSpinner()
    {
        GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id_);
        if(game_info == null)
        {
            return;
        }
        GameZoneInfo server_info = game_info.GetServerInfo(server_id_);

        version_adapter_ = new ArrayAdapter<GameVersionInfo>(getActivity(),android.R.layout.simple_spinner_item,server_info.game_versions_);
        version_adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_version_.setAdapter(version_adapter_);
    }

    /**
     * Reads the version the spinner currently holds, so it must run after the version adapter is
     * set. With no version selected, such as an empty version list, the difficulty spinner is left
     * as it was.
     */
    private void UpdateDifficultSpinner()
    {
        GameVersionInfo game_version_info_selected = (GameVersionInfo) spinner_version_.getSelectedItem();
        if(game_version_info_selected == null)
        {
            return;
        }

        difficult_adapter_ = new ArrayAdapter<GameDifficultInfo>(getActivity(),android.R.layout.simple_spinner_item,game_version_info_selected.game_difficult_info_);
        difficult_adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_difficult_.setAdapter(difficult_adapter_);
    }

    /**
     * Binds the zone's rule list and disables the spinner when that list is empty, so the user
     * cannot open an empty drop-down; UpdateSelectionData then sends rule id 0.
     */
    private void UpdateRuleSpinner()
    {
        GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id_);
        if(game_info == null)
        {
            return;
        }
        GameZoneInfo game_zone_info = game_info.GetServerInfo(server_id_);

        rule_adapter_ = new ArrayAdapter<GameRuleInfo>(getActivity(),android.R.layout.simple_spinner_item,game_zone_info.game_rules_);
        rule_adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_rule_.setAdapter(rule_adapter_);

        if(rule_adapter_.getCount() == 0)
        {
            spinner_rule_.setEnabled(false);
        }
        else
        {
            spinner_rule_.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor rather than
        // newInstance.
        if (getArguments() != null) {
            game_id_ = getArguments().getInt(ARG_PARAM1);
            server_id_ = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_room, container, false);
        // Gives initial focus to this text view instead of the first focusable control in the
        // layout.
        TextView tv = (TextView) view.findViewById(R.id.text_create_notuse);
        tv.requestFocus();

        spinner_version_ = (Spinner)view.findViewById(R.id.spinner_room_version);
        // Set before the adapters are filled, so each version selection rebuilds the difficulty
        // list.
        spinner_version_.setOnItemSelectedListener(new VersionSpinnerListener());

        spinner_difficult_ = (Spinner)view.findViewById(R.id.spinner_room_difficult);

        spinner_rule_ = (Spinner)view.findViewById(R.id.spinner_room_rule);

        // Order matters: setting a non-empty adapter selects its first item, and
        // UpdateDifficultSpinner reads that selected version, so versions must be filled first.
        UpdateVersionSpinner();
        UpdateDifficultSpinner();
        UpdateRuleSpinner();

        create_button_ = (Button) view.findViewById(R.id.button_create_room);
        create_button_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateRoom();
            }
        });

        return view;
    }

    /**
     * Converts the current spinner selections into ids. Version and difficulty are read without a
     * null check. Rule is reset to 0 first, so an empty or disabled rule spinner yields rule 0
     * rather than a stale id.
     */
    private void UpdateSelectionData()
    {
        GameVersionInfo game_version_info = (GameVersionInfo) spinner_version_.getSelectedItem();
        version_id_ = game_version_info.id_;

        GameDifficultInfo game_difficult_info = (GameDifficultInfo) spinner_difficult_.getSelectedItem();
        difficult_id_ = game_difficult_info.id_;

        rule_id_ = 0;
        Object rule_selected = spinner_rule_.getSelectedItem();
        if(rule_selected != null)
        {
            GameRuleInfo game_rule_info = (GameRuleInfo) spinner_rule_.getSelectedItem();
            rule_id_ = game_rule_info.id_;
        }

    }

    /**
     * Selections are synced first, because the ROM check and the launch both use version_id_.
     */
    private void CreateRoom()
    {
        UpdateSelectionData();

        //创建房间前检测是否有ROM文件未下载，如有直接下载
        boolean ret = RomUtils.CheckNeedDownload(game_id_, server_id_, version_id_, false, getActivity());
        // A true result ends this press without loading, so the user has to press create again to
        // start the game.
        if (ret)
            return;

        GoActivityUtils.go_game_loading(getActivity(),game_id_,server_id_ , version_id_, difficult_id_ , rule_id_ , 0, 0, "");
    }

    /**
     * Returns the names for which CheckRomExists is false, in input order; an empty input gives an
     * empty array.
     */
    private String[] GetRomDownload(String[] rom_names)
    {
        ArrayList<String> download_rom_names = new ArrayList<>();
        for (int i = 0; i < rom_names.length; ++i) {
            boolean ret = RomUtils.CheckRomExists(rom_names[i]);
            if( ret==false )
                download_rom_names.add( rom_names[i] );
        }

        return download_rom_names.toArray(new String[download_rom_names.size()]);
    }

    /**
     * Same filter as GetRomDownload, but it checks each name with CheckStbExists instead.
     */
    private String[] GetStaDownload(String[] rom_names)
    {
        ArrayList<String> download_rom_names = new ArrayList<>();
        for (int i = 0; i < rom_names.length; ++i) {
            boolean ret = RomUtils.CheckStbExists(rom_names[i]);
            if( ret==false )
                download_rom_names.add( rom_names[i] );
        }
        return download_rom_names.toArray(new String[download_rom_names.size()]);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps the difficulty choices in step with the chosen version; each selection rebuilds the
     * list, so the difficulty resets to the new list's first entry.
     */
    class VersionSpinnerListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            UpdateDifficultSpinner();
        }

        /**
         * The difficulty list is left unchanged when the version selection is cleared.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
