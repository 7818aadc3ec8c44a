package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.rennerel.mobileplatform.R;

import java.util.ArrayList;

/**
 * The contacts (friends) of the message page, one name a row. Nothing in the app keeps any yet (the
 * server's contact list is read and dropped by the packet handler), so the list stays empty.
 */
public class ContactsListAdapter extends ArrayAdapter<String> {
	public ContactsListAdapter(Context context, LayoutInflater inflater) {
		super(context, R.layout.list_item_contacts, R.id.text_view_contacts_name, new ArrayList<String>());
	}
}
