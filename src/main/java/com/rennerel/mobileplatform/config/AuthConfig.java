/*
 * Reads authentication definitions from the XML asset gameconfig/authentication_config.xml and
 * builds Auth objects from them. A SAX handler fills maps of Auth objects by id and by name, a map
 * of image values per name, and a list of ids in display order. After parsing, build copies each
 * name's image values into its Auth. GetSortedAuthList then returns the Auth objects in that
 * order. Initialize has to run before GetSortedAuthList, because the handler is what creates these
 * collections; until then they are null. One shared instance comes from Instance.
 */
package com.rennerel.mobileplatform.config;

import com.rennerel.mobileplatform.data.auth.Auth;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AuthConfig {
	
	/**
	 * Tells the handler which section the current item elements belong to, since item appears in
	 * more than one section.
	 */
	enum HandlerState {Parse_None, Parse_AuthList, Parse_ImagePath, 
	Parse_IconDownload, Parse_Order};
	
	
	/**
	 * Filled on the first call to GetSortedAuthList and returned as is afterwards, even if the
	 * maps change later.
	 */
	private ArrayList<Auth> orderedAuthList = new ArrayList<Auth>();
	
	/**
	 * Same Auth objects as authList, keyed by name; build walks this map.
	 */
	private HashMap<String, Auth> authMap;
	private HashMap<Integer, Auth> authList;
	/**
	 * Name to (value id to image value), taken from the imagepath section.
	 */
	private HashMap<String, HashMap<Integer, String>> imagePath;
	/**
	 * Auth ids in the order given by the text of the order element.
	 */
	private ArrayList<Integer> order;
	
	/**
	 * The stream is closed in finally even when parsing fails. Parse errors are printed inside
	 * LoadAuthConfig, so build still runs after a bad parse. IOException from open or close is
	 * printed and skips build, and the method returns true in every case.
	 */
	public boolean Initialize() {
		try {
			InputStream auth_config_file = MobilePlatformApplication.GetContext().getAssets().open("gameconfig/authentication_config.xml");
			try {
				LoadAuthConfig(auth_config_file);
			} finally {
				auth_config_file.close();
			}
			build();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private boolean LoadAuthConfig(InputStream authConfigFileStream) {
				
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// element names arrive as localName, which the platform parser fills by default
		factory.setNamespaceAware(true);
		SAXParser saxParser = null;
		try {
			saxParser = factory.newSAXParser();
			saxParser.parse(authConfigFileStream, new AuthConfigHandler());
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
	 * Expects both the authList and imagepath sections to have been parsed, since both maps are
	 * dereferenced. For example, an Auth named "x" with imagePath entry {2:"a.png"} gets value
	 * (2,"a.png"); an Auth with no entry gets (1,"x").
	 */
	private void build()
	{
		Set<String> set = authMap.keySet();
		for (Iterator<String> ite=set.iterator(); ite.hasNext();)
		{
			String key = ite.next();
			Auth auth = authMap.get(key);
			if (imagePath.containsKey(key))
			{
				Set<Integer> set2 = imagePath.get(key).keySet();
				for (Iterator<Integer> ite2 = set2.iterator(); ite2.hasNext();)
				{
					int key2 = ite2.next();
					String image = imagePath.get(key).get(key2);
					auth.addAuthValue(key2, image);
				}
			}else
			{
				// auth without image values gets its own name as value 1
				auth.addAuthValue(1, key);
			}
		}
	}
	
	/**
	 * Looks each id from order up in authList. For example, order [3,1] gives [auth 3, auth 1]; an
	 * id with no matching item adds null.
	 */
	public ArrayList<Auth> GetSortedAuthList()
	{
		if (orderedAuthList.size() == 0)
		{
			for (Iterator<Integer> ite=order.iterator();ite.hasNext();)
			{
				int id = ite.next();				
				Auth auth = authList.get(id);
				orderedAuthList.add(auth);
			}
		}
		
		return orderedAuthList;
	}
	
	class AuthConfigHandler extends DefaultHandler
	{
		Auth auth_;
		String element_name_;
		String item_name_;
		HandlerState state_ = HandlerState.Parse_None;
		StringBuilder order_text_ = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Interning lets the == comparisons against string literals below match equal names.
			localName = localName.intern();
			if (localName == "authList") {
				// A new authList section replaces both maps, so any earlier entries are dropped.
				authList = new HashMap<Integer, Auth>();
				authMap = new HashMap<String, Auth>();
				state_ = HandlerState.Parse_AuthList;
				element_name_ = localName;
			}else if (localName == "imagepath") {
				imagePath = new HashMap<String, HashMap<Integer, String>>();
				state_ = HandlerState.Parse_ImagePath;
				element_name_ = localName;
			}else if (localName == "order") {
				order = new ArrayList<Integer>();;
				order_text_ = new StringBuilder();
				state_ = HandlerState.Parse_Order;
			}
			else if (localName == "item") {				
				element_name_ = localName;
				if (HandlerState.Parse_AuthList == state_)
				{
					auth_ = new Auth();
					
					auth_.id_ = Integer.parseInt(attributes.getValue("id"));
					auth_.name_ = attributes.getValue("name");
					auth_.obj_type_ = Integer.parseInt(attributes.getValue("objType"));
					// Keeps only the last path segment, so "icons/auth/a.png" becomes "a.png".
					String []strs = attributes.getValue("image").split("/");
					auth_.image_ = strs[strs.length-1];
					authList.put(auth_.id_, auth_);
					authMap.put(auth_.name_, auth_);					
				}
				else if (HandlerState.Parse_ImagePath == state_)
				{
					// Within imagepath, an item with exactly one attribute opens a group named by
					// its name; the items that follow with id and value attributes fill that
					// group.
					if (attributes.getLength() == 1)  // this mean it is top item
					{
						String image_path_item_name = attributes.getValue("name");
						item_name_ = image_path_item_name;
						imagePath.put(image_path_item_name, new HashMap<Integer, String>());
					}else
					{
						// Value items are skipped while the current group name is empty.
						if (!"".equals(item_name_))
						{
							Integer id = Integer.parseInt(attributes.getValue("id"));
							String value = attributes.getValue("value");
							imagePath.get(item_name_).put(id, value);
						}						
					}
				}
			}
			
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			localName = localName.intern();
			if (localName == "authList") {
				state_ = HandlerState.Parse_None;
				element_name_ = "";
			}else if (localName == "imagepath") {
				state_ = HandlerState.Parse_None;
				element_name_ = "";
			}else if (localName == "order") {		
				String orders = order_text_.toString();
				// The order text must be plain comma-separated integers, because pieces are not
				// trimmed before parseInt. For example, "3,1,2" gives [3,1,2], and empty text
				// gives no ids.
				String []ords = orders.isEmpty() ? new String[0] : orders.split(",");
				for (String s : ords)
				{
					order.add(Integer.parseInt(s));
				}
				state_ = HandlerState.Parse_None;
				element_name_ = "";
			}
			else if (localName == "item") {
				if (HandlerState.Parse_AuthList == state_)
				{
					auth_ = null;
				}
				else if (HandlerState.Parse_ImagePath == state_)
				{
					//ignore
				}
			}
			
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (HandlerState.Parse_Order == state_)
			{
				// SAX may deliver the text in several chunks, so they are appended and only split
				// at the closing order tag.
				order_text_.append(ch, start, length);
			}
		}
		
	}
	
	
	
	
	public static AuthConfig Instance()
	{
		if (instance_ == null)
			instance_ = new AuthConfig();
		return instance_;
	}
	
	private static AuthConfig instance_;
	private AuthConfig(){		
	}
}
