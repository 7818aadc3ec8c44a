/*
 * Loads alert texts from the XML asset gameconfig/alert_text_chn.xml. It builds a flat list and a
 * nested lookup: message id, then context, then code, leading to an ErrMsg. The SAX handler fills
 * one ErrMsg per item from its attributes and files it under those three keys when the item
 * closes. GetErrMsg walks the same keys, with defaults for an empty context and a zero code.
 * Initialize must run before GetErrMsg, because the map is null until loading starts.
 */
package com.rennerel.mobileplatform.config;

import com.rennerel.mobileplatform.data.ErrMsg;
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

public class ErrMsgConfig {

	private String TAG = "ErrMsgConfig";
	
	public List<ErrMsg> errMsgList;
	/**
	 * Read as id, then context name, then code (from the action or curlcode attribute), leading to
	 * the message.
	 */
	public HashMap<Integer, HashMap<String, HashMap<Integer, ErrMsg> > > errMsgListMap;
	
	/**
	 * Used as the context for items without a context attribute, and by GetErrMsg when the caller
	 * passes "".
	 */
	private String default_context = "context";
	public boolean Initialize() {
		try {
			InputStream err_msg_file = MobilePlatformApplication.GetContext().getAssets().open("gameconfig/alert_text_chn.xml");
			try {
				LoadErrMsgListConfig(err_msg_file);
			} finally {
				err_msg_file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private boolean LoadErrMsgListConfig(InputStream errMsgConfig) {
				
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// element names arrive as localName, which the platform parser fills by default
		factory.setNamespaceAware(true);
		SAXParser saxParser = null;
		try {
			// New collections on each load, so loading again replaces the earlier messages instead
			// of adding to them.
			errMsgList = new ArrayList<ErrMsg>();
			errMsgListMap = new HashMap<Integer, HashMap<String,HashMap<Integer,ErrMsg>>>();
			saxParser = factory.newSAXParser();
			saxParser.parse(errMsgConfig, new ErrMsgHandler());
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
	 * Returns "" when any of the three keys has no entry. A code of 0 is looked up as -1. For
	 * example, GetErrMsg(5, "", 0) looks for id 5, context "context", code -1.
	 */
	public String GetErrMsg(int id, String context, int code)
	{
		String err_msg = "";
		if (errMsgListMap.containsKey(id))
		{
			if ("".equals(context))
				context = default_context;
			if (errMsgListMap.get(id).containsKey(context))
			{
				if (code == 0)
				{
					code = -1;
				}
				if (errMsgListMap.get(id).get(context).containsKey(code))
				{
					err_msg = errMsgListMap.get(id).get(context).get(code).msg_;
				}
			}
		}
		return err_msg;
	}
	
	class ErrMsgHandler extends DefaultHandler
	{
		ErrMsg errMsg;
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			localName = localName.intern();
			if (localName == "item") {
				errMsg = new ErrMsg();
				errMsg.context_ = default_context;
				// Attributes are matched by local name. id and the code attributes are trimmed
				// before parseInt. action and curlcode both set code_, so when an item has both,
				// the one listed later wins.
				for (int i=0;i<attributes.getLength();i++)
				{
					if (attributes.getLocalName(i).equals("id"))
					{					
						errMsg.id_ = Integer.parseInt(attributes.getValue(i).trim());					
					}else if (attributes.getLocalName(i).equals("text"))
					{
						errMsg.msg_ = attributes.getValue(i);
					}
					else if (attributes.getLocalName(i).equals("context"))
					{
						errMsg.context_ = attributes.getValue(i);
					}else if (attributes.getLocalName(i).equals("action"))
					{
						errMsg.code_ = Integer.parseInt(attributes.getValue(i).trim());
					}
					else if (attributes.getLocalName(i).equals("curlcode"))
					{
						errMsg.code_ = Integer.parseInt(attributes.getValue(i).trim());
					}
				}			
			}
			
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			localName = localName.intern();
			if (localName == "item") {
					errMsgList.add(errMsg);
					// The inner maps are created the first time an id or context is seen. An item
					// with the same id, context and code as an earlier one replaces it in the map,
					// while the list keeps both.
					if (!errMsgListMap.containsKey(errMsg.id_))
					{
						errMsgListMap.put(errMsg.id_, new HashMap<String, HashMap<Integer,ErrMsg>>());
					}
					HashMap<String, HashMap<Integer,ErrMsg>> mapOfContext = errMsgListMap.get(errMsg.id_);
					if (!mapOfContext.containsKey(errMsg.context_))
					{
						mapOfContext.put(errMsg.context_, new HashMap<Integer,ErrMsg>());
					}
					HashMap<Integer,ErrMsg> mapOfErrCode = mapOfContext.get(errMsg.context_);
					mapOfErrCode.put(errMsg.code_, errMsg);
					
	
				errMsg = null;
			}
		
		}		
	}
	
	
	public static ErrMsgConfig Instance()
	{
		if (instance_ == null)
			instance_ = new ErrMsgConfig();
		return instance_;
	}
	
	private static ErrMsgConfig instance_;
	private ErrMsgConfig(){		
	}	
}
