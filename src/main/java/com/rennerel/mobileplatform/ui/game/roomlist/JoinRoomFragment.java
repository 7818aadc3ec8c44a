/*
 * Shows the room list for a game and server through a RoomListAdapter and keeps it current from
 * MessageDispatcher events. Message handlers are registered in onCreate and removed in onDestroy.
 * The adapter is built and filled in onCreateView and released in onDetach. HandleMessage reloads
 * the whole list on a list-update message, passes ordered room-list data straight to the adapter,
 * and counts elapsed time from timer messages in five-second rounds.
 */
package com.rennerel.mobileplatform.ui.game.roomlist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;
import com.rennerel.mobileplatform.ui.adapter.RoomListAdapter;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link JoinRoomFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class JoinRoomFragment extends Fragment implements MessageHandler{

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "game_id";
    private static final String ARG_PARAM2 = "server_id";

    private int game_id_;
    private int server_id_;

    /**
     * Elapsed time summed from timer_update_ payloads; it is set back to 0 once it reaches 5000.
     */
    private int last_update_;

    /**
     * Created in onCreateView and released in onDetach; HandleMessage forwards list changes to it.
     */
    private RoomListAdapter room_list_adapter_;

    public JoinRoomFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 the game id.
     * @param param2 the server id.
     * @return A new instance of fragment JoinRoomFragment.
     */
    public static JoinRoomFragment newInstance(int param1, int param2) {
        JoinRoomFragment fragment = new JoinRoomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            game_id_ = getArguments().getInt(ARG_PARAM1);
            server_id_ = getArguments().getInt(ARG_PARAM2);
        }

        // Registered for the fragment's whole lifetime; the single UnRegisterHandler(this) call in
        // onDestroy is the matching teardown.
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.data_room_list_update_);
        MessageDispatcher.Instance().RegisterHandler(this, MessageDefine.timer_update_);
        MessageDispatcher.Instance().RegisterHandler(this,MessageDefine.data_zhuangbi_room_list);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        MessageDispatcher.Instance().UnRegisterHandler(this);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View room_list_view = inflater.inflate(R.layout.fragment_join_room, container, false);
        ListView room_list = (ListView) room_list_view.findViewById(R.id.list_view_room_list);


        // The adapter gets the same game and server ids and is filled before it is attached, so
        // the list is populated on first display.
        room_list_adapter_ = new RoomListAdapter(getActivity(),inflater,game_id_,server_id_);

        room_list_adapter_.UpdateRoomListAll();

        room_list.setAdapter(room_list_adapter_);


        return room_list_view;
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
        // The null check covers detaching before onCreateView ever ran.
        if(room_list_adapter_ != null)
        {
            room_list_adapter_.onDestroy();
        }
    }

    // implements handler
    @Override
    public boolean HandleMessage(String action, Object data1, Object data2) {

        // Actions are compared by reference, so senders must pass these exact MessageDefine
        // constants; an equal string built elsewhere matches no branch.
        if(action == MessageDefine.data_room_list_update_)
        {
            room_list_adapter_.UpdateRoomListAll();
        }
        else if(action == MessageDefine.timer_update_)
        {
            // accumulate elapsed time, reset every 5s

            last_update_ += (int) data1;
            // Example: timer ticks carrying 1000 each bring the sum to 5000 on the fifth tick,
            // which takes the else branch and resets it to 0; while the sum is under 5000, nothing
            // happens.
            if(last_update_ < 5000)
            {

            }
            else
            {
                int real_game_id = PlayerInfoManager.Instance().mLocalPlayerInfo.mGameId;
                int real_server_id = PlayerInfoManager.Instance().mLocalPlayerInfo.mZoneId;

                last_update_ = 0;
            }
        }
        else if(action == MessageDefine.data_zhuangbi_room_list)
        {
            // Both payloads go to the adapter unchanged; their types are whatever the sender of
            // this message supplies.
            room_list_adapter_.OrderUpdateRoomList(data1,data2);
        }

        // Returns false for every action.
        return false;
    }



    @Override
    public void onResume() {
        // Registered on each resume, unlike the other messages, which are registered once in
        // onCreate.
        MessageDispatcher.Instance().RegisterHandler( this , MessageDefine.ui_enter_room);
        super.onResume();
    }


}
