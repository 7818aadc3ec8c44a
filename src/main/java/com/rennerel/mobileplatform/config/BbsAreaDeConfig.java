/*
 * Loads the area list from the XML asset gameconfig/area_de.xml and turns packed area ids into
 * display names. The SAX handler uses two flags to know whether an item is inside the country
 * section or the city section. Country items become AreaDe entries, and city items are attached to
 * the country with id 1. GetAreaById then reads the country and city parts of an id and joins
 * their names. Initialize must run before lookups. One shared instance comes from Instance.
 */
package com.rennerel.mobileplatform.config;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.data.bbs.AreaDe;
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

public class BbsAreaDeConfig {
	
	/**
	 * Countries in document order; the same objects are in areaListMap keyed by id.
	 */
	public List<AreaDe> areaList = new ArrayList<AreaDe>();
	public HashMap<Integer, AreaDe> areaListMap = new HashMap<Integer, AreaDe>();
	
	public boolean Initialize() {
		try {
			InputStream area_de_file = MobilePlatformApplication.GetContext().getAssets().open("gameconfig/area_de.xml");
			try {
				LoadBbsAreaDeConfig(area_de_file);
			} finally {
				area_de_file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private boolean LoadBbsAreaDeConfig(InputStream areaConfigFileStream) {
		
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// element names arrive as localName, which the platform parser fills by default
		factory.setNamespaceAware(true);
		SAXParser saxParser = null;
		try {
			saxParser = factory.newSAXParser();
			saxParser.parse(areaConfigFileStream, new BbsAreaDeConfigHandler());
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
	 * The country is taken from bits 16 to 23 and the city from the low 8 bits. For example,
	 * 0x00010005 gives country 1 and city 5, and the result is country 1's name followed by city
	 * 5's name. Country 0 gives its name alone. The country id must be present in the map.
	 */
	public String GetAreaById(int areaId)
	{
		int city = (areaId & 0xff);
		int country = ((areaId>>>16) & 0xff);
		
		AreaDe ad = areaListMap.get(country);
		String area_name;
		if (country == 0)
		{
			area_name = ad.name_;
		}else
		{
			area_name = ad.name_ + ad.getAreaName(city);
		}
	
		return area_name;
	}
	
	
	class BbsAreaDeConfigHandler extends DefaultHandler
	{
		AreaDe areaDe;
		boolean is_city=false;
		boolean is_country=false;
		AreaDe.City city;
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			localName = localName.intern();
			
			if (localName == "country")
			{
				is_city = false;
				is_country = true;
			}else if (localName == "city")
			{
				is_city = true;
				is_country = false;
			}
			else if (localName == "item") {
				// A country item is only created here; it is added to the collections when the
				// item closes.
				if (is_country)
				{
					areaDe = new AreaDe();				
					
					String id = attributes.getValue("id");
					if (id != null)
						areaDe.id_ = Integer.parseInt(id);
					String name = attributes.getValue("title");
					if (name != null)
						areaDe.name_ = name;			
				}else if (is_city)
				{
					city = new AreaDe.City();
					String id = attributes.getValue("id");
					if (id != null)
						city.id_ = Integer.parseInt(id);
					String name = attributes.getValue("title");
					if (name != null)
						city.name_ = name;					
					// Every city goes to the country with id 1, so that country's item must come
					// before the city section in the file.
					areaListMap.get(1).addCity(city);					
				}
			}
			
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			localName = localName.intern();
			if (localName == "country")
			{
				is_country = false;
			}else if (localName == "city")
			{
				is_city = false;
			}
			else if (localName == "item") {
				LogG.d("bbs_area", "===============");
				// Only countries are stored here, because cities were attached when they opened.
				if (is_country)
				{
					areaList.add(areaDe);
					areaListMap.put(areaDe.id_, areaDe);
				}
				city = null;
			}
		
		}		
	}
	
	
	public static BbsAreaDeConfig Instance()
	{
		if (instance_ == null)
			instance_ = new BbsAreaDeConfig();
		return instance_;
	}
	
	private static BbsAreaDeConfig instance_;
	private BbsAreaDeConfig(){
		
	}	
}
