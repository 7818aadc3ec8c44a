/*
 * A fragment with two tabs, one for messages and one for contacts, each holding a ListView bound
 * to its own adapter. Each adapter is built from the hosting activity and the fragment's inflater.
 * onCreateView sets up the tabs first and then fills both lists. Tapping a message row packs a
 * user id into a Bundle and asks MessageDispatcher to open the chat screen, with the hosting
 * activity as the context.
 */
package com.rennerel.mobileplatform.ui.message;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.ui.adapter.ContactsListAdapter;
import com.rennerel.mobileplatform.ui.adapter.MessageListAdapter;

public class MessageFragment extends Fragment {

    MessageListAdapter message_list_adapter_;
    ContactsListAdapter contact_list_adapter_;

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        // Tabs are built on the freshly inflated view before the view is returned to be attached.
        SetupTab(view, inflater);

        ListView listview = view.findViewById(R.id.list_view_message);
        message_list_adapter_ = new MessageListAdapter(getActivity(), inflater);
        listview.setAdapter(message_list_adapter_);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();

                // Every row sends user id 0; the tapped position and id are not read.
                bundle.putInt(BundleParameterDefine.user_id_, 0);

                MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_chat, getActivity(), bundle);
            }
        });

        // The local variable is reused for the contacts list, and the message list keeps its
        // adapter and click listener.
        listview = view.findViewById(R.id.list_view_contacts);
        contact_list_adapter_ = new ContactsListAdapter(getActivity(), inflater);
        listview.setAdapter(contact_list_adapter_);

        return view;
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
     * TABS_ICON, TABS_CONTENT and TABS_SPEC are parallel arrays read with the same index, so they
     * must keep the same length and order. The loop runs over TABS_ICON's length. For example, i =
     * 1 adds the tab "contacts", whose indicator is inflated from tab_item_contacts and whose
     * content is the tab_contacts view.
     */
    public void SetupTab(View view, LayoutInflater inflater)
    {
        final int[] TABS_ICON = {R.layout.tab_item_message, R.layout.tab_item_contacts};
        final int[] TABS_CONTENT = {R.id.tab_message, R.id.tab_contacts};
        final String[] TABS_SPEC = { "message", "contacts"};
        TabHost tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // A TabHost that is not hosted by a TabActivity needs setup() before any tab is added, and
        // this one is found inside a fragment's view.
        tabHost.setup();

        for (int i = 0; i < TABS_ICON.length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(TABS_SPEC[i]);
            // Each indicator is inflated without a parent, so it has no container layout params
            // until the tab host adds it.
            tabSpec.setIndicator(inflater.inflate(TABS_ICON[i],null));
            tabSpec.setContent(TABS_CONTENT[i]);
            tabHost.addTab(tabSpec);
        }
    }

    public void onButtonPressed(Uri uri) {
    }
}
