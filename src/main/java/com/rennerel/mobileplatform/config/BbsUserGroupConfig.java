/*
 * Loads forum user groups from the XML asset gameconfig/user_group_de.xml. Each item element
 * becomes a UserGroup. Groups are kept both in file order and in a map by id, and GetUserGroupById
 * reads the map. Initialize must run first, or every lookup returns null. One shared instance
 * comes from Instance.
 */
package com.rennerel.mobileplatform.config;

import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.data.bbs.UserGroup;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BbsUserGroupConfig {
	
	public List<UserGroup> userGroupList = new ArrayList<UserGroup>();
	/**
	 * Keyed by group id; for a duplicate id the later item replaces the earlier here, while the
	 * list keeps both.
	 */
	public HashMap<Integer, UserGroup> userGroupMap = new HashMap<Integer, UserGroup>();
	
	public boolean Initialize() {
		try {
			InputStream user_group_de_file = MobilePlatformApplication.GetContext().getAssets().open("gameconfig/user_group_de.xml");
			try {
				LoadUserGroupConfig(user_group_de_file);
			} finally {
				user_group_de_file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private boolean LoadUserGroupConfig(InputStream user_group_de_file_stream) {
			
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// element names arrive as localName, which the platform parser fills by default
		factory.setNamespaceAware(true);
		SAXParser saxParser = null;
		try {
			saxParser = factory.newSAXParser();
			saxParser.parse(user_group_de_file_stream, new UserGroupHandler());
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Returns null for an id that no item defined.
	 */
	public UserGroup GetUserGroupById(int groupId)
	{
		return userGroupMap.get(groupId);
	}
	
	class UserGroupHandler extends DefaultHandler
	{
		UserGroup userGroup;
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			localName = localName.intern();
			if (localName == "root")
			{
				
			}
			else if (localName == "item") {
				// An attribute that is missing leaves the new UserGroup's own value for that field
				// unchanged.
				userGroup = new UserGroup();
				String id = attributes.getValue("id");
				if (id != null)
				userGroup.id_ = Integer.parseInt(id);
				String name = attributes.getValue("title");
				if (name != null)
					userGroup.name_ = name;
				String icon = attributes.getValue("icon");
				if (icon != null)
					userGroup.icon_ = icon;
				String icon_url = attributes.getValue("iconUrl");
				// iconUrl holds a path relative to the forum attachment folder. For example,
				// "g1.gif" becomes bbs_domain + "/data/attachment/common/g1.gif".
				if (icon_url != null)
					userGroup.icon_url = RennerelUrls.bbs_domain + "/data/attachment/common/" + icon_url;
			}
			
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			localName = localName.intern();
			if (localName == "root")
			{
				
			}
			else if (localName == "item") {
				// The group is stored when its item closes, after all its attributes have been
				// read at the start tag.
				userGroupList.add(userGroup);
				userGroupMap.put(userGroup.id_, userGroup);
				userGroup = null;
			}
		
		}		
	}
	
	
	public static BbsUserGroupConfig Instance()
	{
		if (instance_ == null)
			instance_ = new BbsUserGroupConfig();
		return instance_;
	}
	
	private static BbsUserGroupConfig instance_;
	private BbsUserGroupConfig(){
		
	}	
}
