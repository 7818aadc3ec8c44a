/*
 * Loads the player titles from the bundled asset gameconfig/title_de.xml into a map by id, which
 * GetTitleById then reads. Initialize opens the asset, passes it to a SAX parse with TitleHandler,
 * and closes it whatever the parse does. I/O and parse errors are printed, and both methods return
 * true regardless. Until Initialize has run, the map is empty and every lookup returns null.
 */
package com.rennerel.mobileplatform.config;

import com.rennerel.mobileplatform.data.mall.Title;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The player titles of the asset gameconfig/title_de.xml: each item has id, title and level
 * attributes; the level gives the title's colour (Title.setXmlColor).
 */
public class TitleListConfig {
	private HashMap<Integer, Title> titleMap = new HashMap<Integer, Title>();

	public boolean Initialize() {
		try {
			InputStream title_file = MobilePlatformApplication.GetContext().getAssets().open("gameconfig/title_de.xml");
			try {
				LoadTitleConfig(title_file);
			} finally {
				title_file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean LoadTitleConfig(InputStream title_file_stream) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill in localName, which TitleHandler matches
		// against "item".
		factory.setNamespaceAware(true);
		try {
			SAXParser saxParser = factory.newSAXParser();
			// A parse error stops the walk, but any titles already put into the map stay there.
			saxParser.parse(title_file_stream, new TitleHandler());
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
	 * Returns null for an id that was not in the file.
	 */
	public Title GetTitleById(int titleId) {
		return titleMap.get(titleId);
	}

	class TitleHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Other elements are ignored, and an item whose id repeats replaces the earlier one in
			// the map.
			if ("item".equals(localName)) {
				Title title = new Title(Integer.parseInt(attributes.getValue("id")), attributes.getValue("title"));
				String level = attributes.getValue("level");
				// A missing level attribute is passed as an empty string rather than null.
				title.setXmlColor(level == null ? "" : level);
				titleMap.put(title.id_, title);
			}
		}
	}

	public static TitleListConfig Instance() {
		if (instance_ == null)
			instance_ = new TitleListConfig();
		return instance_;
	}

	private static TitleListConfig instance_;
	private TitleListConfig() {
	}
}
