/*
 * Loads the haoqi and heat level tables from the bundled present-gift XML asset and hands them out
 * through a lazily created singleton. Construction opens the asset and runs LoadPresentGift, which
 * replaces both lists and feeds the stream through a SAX handler. The handler is a small state
 * machine: a haoqi or heat start tag picks the target list, and each item inside it becomes one
 * level object. Leaving the section or entering prop returns the state to Parse_None, so items
 * outside a section are ignored.
 */
package com.rennerel.mobileplatform.data;

import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DatePlayerConfigManager {
        public String present_gift_xml = "gameconfig/present_gift_de.xml";
        private  ArrayList<HeatLevel> heatLevels;
        private  ArrayList<HaoqiLevel> haoqiLevels;
    enum HandlerState{
        Parse_None,
        Parse_Haoqi,
        Parse_Heat,
    }


    /**
     * Items are appended in document order, so list order follows the XML rather than the level
     * numbers.
     */
    class PresentGiftHandler extends DefaultHandler {
        private HeatLevel heatlevel = null;
        private HaoqiLevel haoqilevel = null;
        private String element_name_;
        private HandlerState state = HandlerState.Parse_None;
        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            if("haoqi".equals(localName)){
                state = HandlerState.Parse_Haoqi;
            }else if("heat".equals(localName)){
                state = HandlerState.Parse_Heat;
            }else if("prop".equals(localName)){
                state = HandlerState.Parse_None;
            }else if("item".equals(localName)){

                if(state==HandlerState.Parse_Haoqi){
                    haoqilevel = new HaoqiLevel();
                    haoqilevel._name = attributes.getValue("name");
                    // value and level must be integer attributes; a missing or non-numeric one
                    // makes parseInt throw NumberFormatException.
                    haoqilevel._exp = Integer.parseInt(attributes.getValue("value"));
                    haoqilevel._level = Integer.parseInt(attributes.getValue("level"));
                    haoqiLevels.add(haoqilevel);
                }else if(state==HandlerState.Parse_Heat){
                    heatlevel = new HeatLevel();
                    heatlevel._name = attributes.getValue("name");
                    heatlevel._exp = Integer.parseInt(attributes.getValue("value"));
                    heatlevel._level = Integer.parseInt(attributes.getValue("level"));

                    heatLevels.add(heatlevel);
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            if("haoqi".equals(localName)){
                state = HandlerState.Parse_None;
            }else if("heat".equals(localName)){
                state = HandlerState.Parse_None;
            }else if("item".equals(localName)){

                // Only clears the per-item references; the objects already sit in the lists.
                haoqilevel = null;
                heatlevel = null;
            }
        }
    }
    public ArrayList<HaoqiLevel> LoadHaoqiLevels(){
        // Returns the internal list itself, so callers see and can change the loaded table. Both
        // getters return null if the asset could not be opened, because the lists are only created
        // inside LoadPresentGift.
        return haoqiLevels;
    }
    public ArrayList<HeatLevel> LoadHeatLevels(){
        return heatLevels;
    }

    public void LoadPresentGiftDe(){
        try {

            // If open throws, LoadPresentGift never runs and the exception is only printed.
            InputStream stream = MobilePlatformApplication.GetContext().getAssets().open(present_gift_xml);
            LoadPresentGift(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public boolean LoadPresentGift(InputStream input_stream){

        // Fresh lists on each call, so a reload replaces the earlier tables rather than appending
        // to them.
        heatLevels = new ArrayList<HeatLevel>();
        haoqiLevels = new ArrayList<HaoqiLevel>();

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // element names arrive as localName, which the platform parser fills by default
        factory.setNamespaceAware(true);
        try {
            SAXParser parser = factory.newSAXParser();
            parser.parse(input_stream, new PresentGiftHandler());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns true even when parsing failed; after a parse error the lists keep whatever items
        // were read before it.
        return true;
    }
    public DatePlayerConfigManager(){
        LoadPresentGiftDe();
    }
    public static DatePlayerConfigManager Instance(){
            // Created on first call, and the constructor loads the asset, so that first call does
            // asset I/O.
            if(_instance == null)
                _instance = new DatePlayerConfigManager();
            return _instance;
    }
    public static DatePlayerConfigManager _instance;
}
