/*
 * Loads the game catalogue from XML into memory and answers lookups on it for the rest of the app.
 * The single instance from Instance() keeps a list of MachineInfo objects and treats the last one
 * as current; GetDefaultMachineInfo fills the list from the bundled gameconfig/root.xml on first
 * use. Catalogue XML comes either from that asset (LoadLocal) or from bytes collected between
 * StartDownload and EndDownload. Both paths clear the list, parse it with GameInfoHandler, add
 * platforms and game types from separate asset files, mark which ROMs are present and build the
 * category map. The platform and type handlers append into the current machine, so they must run
 * after a machine has been parsed.
 */
package com.rennerel.mobileplatform.gameinfo;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.utils.MD5Utils;
import com.rennerel.mobileplatform.utils.RomUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

public class GameInfoManager {
	/**
	 * Parsed machines in document order. GameInfoHandler appends one at each closing machine tag,
	 * and every lookup uses the last entry.
	 */
	public List<MachineInfo> 			machine_info_ = new ArrayList<MachineInfo>();

    /**
     * Receives catalogue bytes between StartDownload and EndDownload. EndDownload parses it, then
     * closes and nulls it once parsing returns without an IOException.
     */
    public ByteArrayOutputStream download_;
    /**
     * Set by StartDownload and cleared at the start of EndDownload; nothing in this class reads
     * it.
     */
    public boolean downloading_ = false;
	private static GameInfoManager manager_;
	
	private String TAG = "GameInfoManager";
    /**
     * Digest of the bundled root.xml computed by Initialize; strMd5 holds the same bytes as hex
     * via MD5Utils.GetHex.
     */
    public byte[] md5_;
    public String strMd5;

	/**
	 * Private, so instances come from Instance().
	 */
	private GameInfoManager () {
		machine_info_ = new ArrayList<MachineInfo>();
	}

    /**
     * Hashes the bundled gameconfig/root.xml into md5_ and strMd5 without parsing it. An
     * IOException is printed and leaves both fields as they were, and the result is true in every
     * case.
     */
    public boolean Initialize() {
        // 计算assets里root.xml的MD5
        InputStream inputStreamMd5 = null;
        try {
            inputStreamMd5 = MobilePlatformApplication.GetContext().getAssets()
                    .open("gameconfig/root.xml");

            md5_ = MD5Utils.GetMD5Byte(inputStreamMd5);
            LogG.d(TAG, "md5_:" + Arrays.toString(md5_));

            strMd5 = MD5Utils.GetHex(md5_);
            inputStreamMd5.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

	/**
	 * Rebuilds the catalogue from the bundled root.xml. The list is cleared first, so only
	 * machines from this file remain; ROM flags, platforms, types and the category map are then
	 * filled in on the last of them.
	 */
	public void LoadLocal() {
        // 读取assets里的游戏仓库文件
        InputStream inputStream = null;
        try
        {
            // 清空数据
            Clear();
            // 从assets文件中读取加载
            inputStream = MobilePlatformApplication.GetContext().getAssets()
                    .open("gameconfig/root.xml");

            LoadGameInfo(inputStream);
            inputStream.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

		// Runs after parsing because it marks ROM presence on the games just loaded. Here it comes
		// before the platform and type loads, while EndDownload runs it last.
		UpdateRomStatusInfo();
		LoadGamePlatform();
		LoadGameType();
		
		// Runs last, once games, platforms and types are all on the current machine.
		GetDefaultMachineInfo().BuildGameCategoryMap();
	}

    /**
     * Starts a fresh in-memory buffer. The caller writes catalogue bytes into download_ and then
     * calls EndDownload; calling this again discards any bytes already collected.
     */
    public void StartDownload() {
        // 初始化新的下载
        download_ = new ByteArrayOutputStream();
        downloading_ = true;
    }

    /**
     * Replaces the catalogue with the downloaded XML and needs StartDownload first, because
     * download_.toByteArray() is read without a null check. The old machines are cleared before
     * parsing, so after an XML error the list holds only machines whose closing tag was reached.
     */
    public void EndDownload() {
        downloading_ = false;
        InputStream inputStream = null;

        try {
            // 清空数据
            Clear();
            inputStream = new ByteArrayInputStream(download_.toByteArray());

            LoadGameInfo(inputStream);
            inputStream.close();

            // Reached only when parsing returned without an IOException; otherwise the buffer
            // stays referenced.
            download_.close();
            download_ = null;
        } catch (IOException e) {
            e.printStackTrace();
        }


		// Platforms and types are appended to the machine just parsed, so they must follow
		// LoadGameInfo; here ROM flags are refreshed after them.
		LoadGamePlatform();
		LoadGameType();
		UpdateRomStatusInfo();

		GetDefaultMachineInfo().BuildGameCategoryMap();
    }

	/**
	 * Gathers every path reported by RomUtils.GetAllRomFiles into a HashSet and hands that set to
	 * UpdateRomInfo on each game of the current machine. Does nothing when no machine is
	 * available.
	 */
	public void UpdateRomStatusInfo() {
		List<String> roms;
		roms = RomUtils.GetAllRomFiles();
		
		HashSet<String> roms_hash = new HashSet<String> ();
		roms_hash.addAll(roms);
		
		MachineInfo machine_info = GetDefaultMachineInfo();
		
		if(machine_info != null) {
			for(int i = 0; i < machine_info.game_info_.size(); i ++) {
				machine_info.game_info_.get(i).UpdateRomInfo(roms_hash);
			}
		}
	}
	
    /**
     * Reads the bundled gameconfig/gametype.xml and passes it to the stream overload. An open or
     * close failure is printed, and no types are added.
     */
    private void LoadGameType() {
        InputStream inputStream;
        try {
            inputStream = MobilePlatformApplication.GetContext().getAssets()
                    .open("gameconfig/gametype.xml");
            LoadGameType(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Shared by all three loaders. External general and parameter entities are refused, so parsing
	 * reads only the given stream. A parser that rejects either of these two features throws a
	 * SAXException to the loader, which prints it and parses nothing.
	 */
	private static SAXParserFactory newParserFactory() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// element names arrive as localName, which the platform parser fills by default
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// The external DTD switch is tried separately and either rejection is ignored, so
			// parsers without this feature still work.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXNotRecognizedException e) {
			// parser does not load external DTDs through this feature
		} catch (SAXNotSupportedException e) {
			// parser does not load external DTDs through this feature
		}
		return factory;
	}

	/**
	 * Parses catalogue XML with a new GameInfoHandler, which appends each completed machine to
	 * machine_info_. It does not clear the list, so callers call Clear first. Parser and I/O
	 * errors are printed, not thrown, and the result is true in every case. A
	 * NumberFormatException from a bad numeric attribute is not caught here and propagates to the
	 * caller.
	 */
	public boolean LoadGameInfo(InputStream inputStream) {
    	try {
    		SAXParserFactory factory = newParserFactory();
    		SAXParser parse = factory.newSAXParser();
    		parse.parse(inputStream, new GameInfoHandler());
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
	 * Rebuilds the current machine's recommendations from gameconfig/recommand_game.json. All
	 * existing lists are replaced by one empty list, which then gets the id of every game whose
	 * name equals a JSON entry.
	 */
	public void resetRecommandGame() {		
		 MachineInfo machineInfo = GetDefaultMachineInfo();
		 machineInfo.recommend_game_list_info_.clear();
		 machineInfo.recommend_game_list_info_.add(new RecommendGameListInfo());
		 int iGameSize = machineInfo.game_info_.size();
		 JSONArray jReArray = this.examineJSONFile("gameconfig/recommand_game.json");
		 int iReSize = jReArray.length();	
		 int iIndex = 0;
		 for(int i = 0; i < iGameSize; i++) {
			 int iSize = jReArray.length();
			 GameInfo gameInfo = machineInfo.game_info_.get(i);
			 // Every JSON entry is checked against this game. A name listed twice in the JSON
			 // therefore adds that game's id twice.
			 for(int j = 0; j < iSize; j++) {
				 try {
					String gName = jReArray.getString(j);
					if(gameInfo.name_.equals(gName)) {
						// Fills the fresh recommend list in game_info_ order, not JSON order.
						machineInfo.recommend_game_list_info_.get(0).game_id_.add(gameInfo.id_);
						iIndex++;
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }			 
		 }
	}
	 
	/**
	 * Reads an asset as UTF-8 text and parses it as a JSON array; the buffer is sized from
	 * available() and filled by a single read. A read failure leaves the text empty, and empty or
	 * malformed text makes the result null.
	 */
	private JSONArray examineJSONFile(String fName) {		
		String result = "";
        try {        	
            InputStream in = MobilePlatformApplication.GetContext().getResources().getAssets()
                    .open(fName);

            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = new String(buffer, "UTF-8");  
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray jsonObj = null;
        try {
			jsonObj = new JSONArray(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return jsonObj;
	}	
	
	/**
	 * Reads the whole stream line by line with the platform default charset and appends a newline
	 * after every line, including the last. The stream is closed in every case, even after a read
	 * error. Example: the bytes "a\r\nb" give "a\nb\n".
	 */
	public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
                while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                }
        } catch (IOException e) {
                e.printStackTrace();
        } finally {
                try {
                        is.close();
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }
        return sb.toString();
	}

    /**
     * Platform lookup by bios on the current machine; null when no machine is loaded.
     */
    public GamePlatformInfo GetGamePlatformInfo(int bios) {
        MachineInfo defaultMachine = GetDefaultMachineInfo();
        if(defaultMachine == null ) {
            return null;
        } else {
            return defaultMachine.GetGamePlatform(bios);
        }
    }
	
	/**
	 * Returns 0 when no machine is loaded, while GetGamePlatformInfoIdByName returns -1 in that
	 * case, so callers must check for the sentinel that matches the method.
	 */
	public int GetGamePlatformInfoId(String name) {
	    MachineInfo defaultMachine = GetDefaultMachineInfo();
        if(defaultMachine == null ) {
            return 0;
        } else {
            return defaultMachine.GetGamePlatformId(name);
        }
	}
	
	public int GetGamePlatformInfoIdByName(String name) {
	    MachineInfo defaultMachine = GetDefaultMachineInfo();
        if(defaultMachine == null ) {
            return -1;
        } else {
            return defaultMachine.GetGamePlatformIdByName(name);
        }
	}
	
	/**
	 * Delegates to GetGamePlatformByBios rather than GetGamePlatform; the difference between the
	 * two lies in MachineInfo.
	 */
	public GamePlatformInfo GetGamePlatformInfoByBios(int bios) {
	    MachineInfo defaultMachine = GetDefaultMachineInfo();
        if(defaultMachine == null ) {
            return null;
        } else {
            return defaultMachine.GetGamePlatformByBios(bios);
        }
	}
	
	/**
	 * Parses a game-type XML stream, appending each gametype element to the current machine as it
	 * is read. Errors are printed, and the result is true in every case.
	 */
	public boolean LoadGameType(InputStream inputStream) {
    	try {
    		SAXParserFactory factory = newParserFactory();
    		SAXParser parse = factory.newSAXParser();
    		parse.parse(inputStream, new GameTypeHandler());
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
     * Reads the bundled gameconfig/gameplatform.xml and passes it to the stream overload. An open
     * or close failure is printed, and no platforms are added.
     */
    private void LoadGamePlatform() {
        InputStream inputStream = null;

        try
        {
            inputStream = MobilePlatformApplication.GetContext().getAssets()
                    .open("gameconfig/gameplatform.xml");
            LoadGamePlatform(inputStream);
            inputStream.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Same contract as LoadGameType(InputStream), with gameplatform elements going into the
	 * current machine's platform list.
	 */
	public boolean LoadGamePlatform(InputStream inputStream) {
    	try {
    		SAXParserFactory factory = newParserFactory();
    		SAXParser parse = factory.newSAXParser();
    		parse.parse(inputStream, new GamePlatformHandler());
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
	 * No null check on the machine: these two need a loaded catalogue.
	 */
	public ArrayList<Integer> GetGameList(int bios, int startIndex) {		
		return GetDefaultMachineInfo().GetGameList(bios, startIndex);
	}
	
	public ArrayList<GameInfo> GetGameInfoList(int bios, int sortBy) {
		return GetDefaultMachineInfo().GetGameInfoList(bios, sortBy);
	}
	
	/**
	 * Returns null, not an empty list, when no machine is available.
	 */
	public List<GameInfo> GetAllGameInfo() {
	    MachineInfo machineInfo = GetDefaultMachineInfo();
	    if(machineInfo == null) {
	        return null;
	    }
		return machineInfo.getGameInfos();
	}

	
	/**
	 * Drops every machine. The next lookup through GetDefaultMachineInfo then runs LoadLocal.
	 */
	public void Clear() {
		this.machine_info_.clear();
	}
	
	/**
	 * DOM-based path beside the SAX one. It passes every descendant game element of root, at any
	 * depth, to ParseGameInfo.
	 */
	public void ParseMachine(Element root) {
		NodeList gameList = root.getElementsByTagName("game");		
		for(int i = 0; i < gameList.getLength(); i ++ ) {
			Element e = (Element) gameList.item(i);
			ParseGameInfo(e);
		}

	}
	
	/**
	 * Reads name, title, id and desc from a DOM element. A missing or non-numeric id makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void ParseGameInfo(Element e) {
		GameInfo game_info = new GameInfo();
		game_info.name_ = e.getAttribute("name");
		game_info.title_ = e.getAttribute("title");
		game_info.id_ = Integer.parseInt(e.getAttribute("id"));		
		game_info.desc_ = e.getAttribute("desc");
		
    }

	/**
	 * Keyed lookup in the current machine's game_info_map_, which BuildGameInfoMap fills at the
	 * machine's closing tag. Returns null when there is no machine or no such id.
	 */
	public GameInfo GetGameInfo(int game_id) {

        MachineInfo defaultMachine = GetDefaultMachineInfo();
        if(defaultMachine == null ) {
            return null;
        } else {
            return defaultMachine.game_info_map_.get(game_id);
        }
	}

	/**
	 * Linear scan that returns the first game whose name equals _Name exactly; null when none
	 * matches or no machine is loaded.
	 */
	public GameInfo SearchGameInfoByName(String _Name) {
	    List<GameInfo> gameInfos= GetAllGameInfo();
	    if(gameInfos == null) {
	        return null;
	    }
	    for(int i = 0; i < gameInfos.size(); i ++) {
	        if(gameInfos.get(i).name_.equals(_Name)) {
	            return gameInfos.get(i);
	        }
	    }
	    return null;
	}

    /**
     * Walks games, then zones, then versions, skipping null entries, and returns the ids of the
     * first version whose name matches. Example: a match in game 7, zone 2, version 5 gives {7, 2,
     * 5}; no match gives {-1, -1, -1}.
     */
    public int[] SearchIdsByVersionName(String _versionName) {
        int id[] = {-1,-1,-1};
        List<GameInfo> allGames = GetAllGameInfo();

        for(int i=0;i<allGames.size();i++) {
            GameInfo curGame = allGames.get(i);
            if(curGame == null) continue;
            for(int z=0;z<curGame.server_info_.size();z++) {
                GameZoneInfo zoneModel = curGame.server_info_.get(z);
                if(zoneModel == null) {
                    continue;
                }

                for(int x=0;x<zoneModel.game_versions_.size();x++) {
                    GameVersionInfo versionModel = zoneModel.game_versions_.get(x);
                    if(versionModel == null) continue;
                    if(versionModel.name_.equals(_versionName)) {
                        id[0] = curGame.id_;
                        id[1] = zoneModel.id_;
                        id[2] = versionModel.id_;
                        return id;
                    }
                }
            }
        }

        return id;
    }

	/**
	 * Finds the game, then asks it for the zone with this id; null if the game is unknown.
	 */
	public GameZoneInfo GetServerInfo(int game_id, int server_id) {
		GameInfo game_info = GetGameInfo(game_id);
		if(game_info == null) {
			return null;
		}
		
		return game_info.GetServerInfo(server_id);
	}

	/**
	 * Same lookup as GetServerInfo: zones and servers are both held in server_info_ and found
	 * through GameInfo.GetServerInfo.
	 */
	public GameZoneInfo GetZoneInfo(int gameId, int zoneId) {
		GameInfo game_info = GetGameInfo(gameId);
		if(game_info == null) {
			return null;
		}
		
		return game_info.GetServerInfo(zoneId);
	}
	/**
	 * Chains the game, zone and version lookups and returns null as soon as one step finds
	 * nothing.
	 */
	public GameVersionInfo GetVersionInfo(int game_id, int server_id, int version_id) {
		GameZoneInfo server_info = GetServerInfo(game_id, server_id);
		if(server_info == null) {
			return null;
		}
		
		return server_info.GetVersionInfo(version_id);
	}

    /**
     * 收集游戏所有区服中的版本, 同名版本只取第一个.
     *
     * @param game_id 游戏ID
     * @return 版本列表
     */
    public ArrayList<GameVersionInfo> GetVersionInfos(int game_id) {
        ArrayList<String>   version_names       = new ArrayList<String>();
        ArrayList<GameVersionInfo> version_list         = new ArrayList<GameVersionInfo>();
        GameInfo game_info = GetGameInfo(game_id);
        if(game_info == null) {
            return version_list;
        }
        if(game_info.server_info_.size() == 0) {
            return version_list;
        }

        // Zones are visited in list order. Example: zone 1 holds A and B and zone 2 holds B and C;
        // the result is A and B tagged 1, then C tagged 2.
        for(int i = 0; i < game_info.server_info_.size(); i ++ ) {
            GameZoneInfo server_info = game_info.server_info_.get(i);
            if(server_info == null) continue;
            if(server_info.game_versions_.size() == 0) continue;

            for(int j = 0; j < server_info.game_versions_.size(); j ++) {
                if(
                        !version_names.contains(server_info.game_versions_.get(j).name_)
                        ) {
                    // Writes the owning zone id into the stored GameVersionInfo itself, so the
                    // object keeps that id for other callers as well.
                    server_info.game_versions_.get(j).server_id_ = server_info.id_;
                    version_names.add(server_info.game_versions_.get(j).name_);
                    version_list.add(server_info.game_versions_.get(j));
                }
            }
        }

        return version_list;
    }
	/**
	 * Returns null as soon as the game, zone or version is missing; otherwise the version picks
	 * the difficulty.
	 */
	public GameDifficultInfo getDifficultInfo(int game_id, int server_id, int version_id, int difficult_id) {
		GameVersionInfo version_info = GetVersionInfo(game_id, server_id, version_id);
		if(version_info == null) {
			return null;
		}
		
		return version_info.GetDifficultInfo(difficult_id);
	}
	
	/**
	 * Scans the zone's rooms for a matching room_id_ and skips null entries; null if the zone or
	 * the room is missing.
	 */
	public RoomInfo getRoomInfo(int game_id, int server_id, int room_id) {
		GameZoneInfo server_info = GetServerInfo(game_id, server_id);
		if(server_info == null) {
			return null;
		}
		
		if(server_info.rooms_.size() < 1) {
			return null;
		}
		
		for(int i = 0; i < server_info.rooms_.size(); i ++) {
			RoomInfo room_info = server_info.rooms_.get(i);
			if(room_info == null) {
				continue;
			}
			
			if(room_info.room_id_ == room_id) {
				return room_info;
			}
		}
		
		return null;
	}

    /**
     * Concatenates the ids of every recommend list on the current machine in list order, keeping
     * duplicates across lists. Returns an empty list when no machine loads.
     */
    public List<Integer> GetRecommendGame() {
        List<Integer> result = new ArrayList<Integer>();
        MachineInfo machine_info = GetDefaultMachineInfo();
        if (machine_info == null) {
            return result;
        }
        //遍历推荐数组
        int size = machine_info.recommend_game_list_info_.size();
        for (int i = 0; i < size; i++){
            result.addAll(machine_info.recommend_game_list_info_.get(i).game_id_);
        }
        return result;
    }

    /**
     * Uses the same name matching as resetRecommandGame but returns the ids without touching the
     * machine's recommend lists.
     */
    public List<Integer> GetRecommendGameByJson() {
        List<Integer> result = new ArrayList<Integer>();
        MachineInfo machine_info = GetDefaultMachineInfo();
        if (machine_info == null) {
            return result;
        }

        int iGameSize = machine_info.game_info_.size();
        JSONArray jReArray = this.examineJSONFile("gameconfig/recommand_game.json");
        int iSize = jReArray.length();
        int iIndex = 0;
        for(int i = 0; i < iGameSize; i++) {
            int iRecom = jReArray.length();
            GameInfo gameInfo = machine_info.game_info_.get(i);
            for(int j = 0; j < iRecom; j++) {
                try {
                    String gName = jReArray.getString(j);
                    if(gameInfo.name_.equals(gName)) {
                        result.add(gameInfo.id_);
                        iIndex++;
                        // iIndex counts matches across all games. The break fires only on the
                        // match that brings the count to the JSON length, and it ends just this
                        // game's pass over the JSON.
                        if(iIndex == iSize)
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

	/**
	 * Returns the last parsed machine. When the list is empty, it first runs LoadLocal.
	 */
	public MachineInfo GetDefaultMachineInfo() {
	    if(machine_info_ == null || machine_info_.size() == 0) {
	        LoadLocal();
	        if(machine_info_ == null || machine_info_.size() == 0) {
    	        return null;
    	    }
	    }
		return machine_info_.get(machine_info_.size() - 1);
	}

	/**
	 * Same as GetDefaultMachineInfo but never loads: returns null on an empty list.
	 */
	public MachineInfo GetAllMachineInfo() {
		if(machine_info_.size() == 0) {
			return null;
		}
		return machine_info_.get(machine_info_.size() - 1);
	}
	
	/**
	 * These type and platform getters return null, 0 or "" when no machine exists and otherwise
	 * delegate to MachineInfo.
	 */
	public GameTypeInfo GetGameTypeInfo(int game_type_id) {
	    if(GetDefaultMachineInfo() == null) {
	        return null;
	    }
		return GetDefaultMachineInfo().GetGameType(game_type_id);
	}
	
	public int GetGameTypeId(String name) {
	    if(GetDefaultMachineInfo() == null) {
	        return 0;
	    }
	    return GetDefaultMachineInfo().GetGameTypeId(name);
	}
	
	public int GetGameTypeIcon(int game_type_id) {
	    if(GetDefaultMachineInfo() == null) {
	        return 0;
	    }
		return GetDefaultMachineInfo().GetGameTypeIconId(game_type_id);
	}

    public int GetGamePlatformIcon(int bios) {
        if(GetDefaultMachineInfo() == null) {
            return 0;
        }
        return GetDefaultMachineInfo().GetGamePlatformIconByBios(bios);
    }
	
	public String GetGameTypeName(int game_type_id) {
	    if(GetDefaultMachineInfo() == null) {
	        return "";
	    }
		return GetDefaultMachineInfo().GetGameTypeNameUp(game_type_id);
	}
	
	public String GetGamePlatformUp(int bios) {
        if(GetDefaultMachineInfo() == null) {
            return "";
        }
        return GetDefaultMachineInfo().GetGamePlatformUpByBios(bios);
    }
	
	/**
	 * Keeps the games whose BIOS_ maps to a platform with id platformId, in input order. A
	 * negative id or a missing machine gives an empty list, and null games or unmapped BIOS values
	 * are skipped. Example: platformId 3 keeps a game whose BIOS_ resolves to a platform with id_
	 * 3.
	 */
	public ArrayList<GameInfo> FilterGameByPlatform(int platformId, ArrayList<GameInfo> gameList) {
		ArrayList<GameInfo> games = new ArrayList<GameInfo> ();
        MachineInfo machine = GetDefaultMachineInfo();
        
		if(platformId < 0 || machine == null) {
			return games;
		}

		for(int i = 0; i < gameList.size(); i ++) {
			GameInfo game = gameList.get(i);
			
			if(game == null) continue;
			
			GamePlatformInfo platform = machine.GetGamePlatformByBios(game.BIOS_);
			if(platform != null && platform.id_ == platformId) {
				games.add(game);
			}
		}
		
		return games;
	}
	
	/**
	 * Adds the game to both the list and the id map unless a game with the same id is already
	 * listed. Existing entries are left untouched.
	 */
	public void UpdateGameMap(GameInfo add_game) {
		MachineInfo machine = GetDefaultMachineInfo();
		if(machine == null) {
			return;
		}
		
		int has_game = 0;
		for(int i = 0; i < machine.game_info_.size(); i++) {
			GameInfo game = machine.game_info_.get(i);
			if(game.id_ == add_game.id_) {
				has_game = 1;
			}
		}
		
		if(has_game == 0) {
			machine.game_info_.add(add_game);
			machine.game_info_map_.put(add_game.id_, add_game);
		}
	}
	
	/**
	 * Removes the game from the list by equals, from game_info_map_ by its id, and through
	 * removeFromGameInfoMap. Null input is ignored.
	 */
	public void RemoveFromGameMap(GameInfo game_info) {
		if(game_info == null) {
			return;
		}
		MachineInfo machine = GetDefaultMachineInfo();
		
		if(machine != null) {
			machine.game_info_.remove(game_info);
			machine.game_info_map_.remove(Integer.valueOf(game_info.id_));
			machine.removeFromGameInfoMap(game_info);
		}
	}
	
	public List<GamePlatformInfo> GetGamePlatformInfos() {
	    if(GetDefaultMachineInfo() == null) {
            return null;
        }
		return GetDefaultMachineInfo().GetGamePlatforms();
	}
	
	/**
	 * True for BIOS values 10 through 16 inclusive: 12 gives true and 17 gives false. No other
	 * state is consulted.
	 */
	public boolean notNeedSave(GameInfo game) {
		return (game.BIOS_ >= 10 && game.BIOS_ <= 16);
	}

	/**
	 * Resolves the local player's current zone from the game and zone ids held by
	 * PlayerInfoManager; null if the game is unknown here.
	 */
	public GameZoneInfo GetMyZoneInfo() {
		PlayerInfo myInfo = PlayerInfoManager.Instance().mLocalPlayerInfo;
		return GetZoneInfo(myInfo.mGameId, myInfo.mZoneId);
	}
	
	/**
	 * Goes through Instance(), the same object as this, and leaves the zone and version check to
	 * the game.
	 */
	public boolean CheckGameVersionExist(int gameId, int zoneId, int versionId) {
		GameInfo game = Instance().GetGameInfo(gameId);		
		if(game == null) {
			return false;
		}
		
		return game.checkZoneAndVersion(zoneId, versionId);
	}
	
	/**
	 * Looks the uid up among the players of the local player's zone.
	 */
	public PlayerInfo GetZonePlayerByUid(int uid) {
		GameZoneInfo zoneInfo = GetMyZoneInfo();
		if(zoneInfo == null) {
			return null;
		}
		
		return zoneInfo.FindPlayer(uid);
	}
	
	/**
	 * Finds the local player's room by mRoomId inside their current zone.
	 */
	public RoomInfo GetMyRoomInfo() {
		PlayerInfo myInfo = PlayerInfoManager.Instance().mLocalPlayerInfo;
		GameZoneInfo zoneInfo = GetMyZoneInfo();
		if(zoneInfo == null) {
			return null;
		}
		
		return zoneInfo.GetRoom(myInfo.mRoomId);
	}
	
	/**
	 * Creates the manager on the first call and returns that same object afterwards.
	 */
	public static GameInfoManager Instance() {
		if(manager_ == null) {
			manager_ = new GameInfoManager();
		}
		return manager_;
	}
	
	/**
	 * SAX handler for root.xml that holds one in-progress object per nesting level. startElement
	 * creates the object and fills it from attributes; endElement attaches it to its parent and
	 * clears the slot. It relies on the nesting machine > game > server > version > difficult,
	 * server > rule and machine > recommandgamelist > rcgame; a child outside its parent meets a
	 * null slot.
	 */
	class GameInfoHandler extends DefaultHandler {
		
		/**
		 * Shadows the outer list of the same name, which is reached as
		 * GameInfoManager.this.machine_info_.
		 */
		private MachineInfo   machine_info_;
		private GameInfo      game_info_;
		private GameZoneInfo game_server_info_;
		private GameVersionInfo game_version_info_;
		private GameDifficultInfo game_difficult_info_;
		private GameRuleInfo  game_rule_info_;
		private RecommendGameListInfo recommend_game_list_info_;
		
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			// Interning lets the branches compare with ==, because string literals are interned
			// too. Without it, equal names from the parser would not match.
			localName = localName.intern();
			      
			if(localName == "machine") {
				machine_info_ = new MachineInfo();
				ParseMachineAttributes(atts);
			} else if(localName == "game") {
				game_info_ =  new GameInfo();
				ParseGameAttributes(atts);
			} else if(localName == "server")    {
				game_server_info_ = new GameZoneInfo();
				ParseServerAttributes(atts);
			} else if(localName == "version")   {
				game_version_info_ = new GameVersionInfo();	
				ParseVersionAttributes(atts);
			} else if(localName == "difficult")  {
				game_difficult_info_ = new GameDifficultInfo();				
				ParseDifficultAttributes(atts);
			} else if(localName == "rule") {
				game_rule_info_ = new GameRuleInfo();
				ParseRuleAttributes(atts);
			} else if(localName == "recommandgamelist") {
				recommend_game_list_info_ = new RecommendGameListInfo();
				ParseRecommendGameAttribute(atts);
			} else if(localName == "rcgame") {
				// An rcgame id goes straight into the open recommend list and must be numeric.
				int gId = Integer.parseInt(atts.getValue("id"));  
				this.recommend_game_list_info_.game_id_.add(gId);				
			}
		}
	
		/**
		 * Returns 0 when the names are equal and 1 otherwise.
		 */
		public int checkGameName(String srcName, String dstName) {
			if(srcName.equals(dstName)) {
				return 0;
			}
			return 1;
		}
		@Override
		public void endElement(String namespaceURI, String localName, String qName)
				throws SAXException {			
			localName = localName.intern();
			// A machine joins the manager's list only at its closing tag, after its id map is
			// built. A parse error before this point adds nothing for that machine.
			if(localName == "machine") {
				this.machine_info_.BuildGameInfoMap();
				GameInfoManager.this.machine_info_.add(this.machine_info_);
				machine_info_ = null;
			} else if (localName == "game") {
				// A game is kept only when visible_ is nonzero. Without a visible attribute, the
				// field keeps whatever GameInfo starts it at.
				if(game_info_.visible_ != 0){
					this.machine_info_.game_info_.add(this.game_info_);
				}	
				game_info_ = null;
			} else if (localName == "server") {
				game_info_.server_info_.add(game_server_info_);
				game_server_info_ = null;
			} else if (localName == "version") {
				// Versions whose cpucore is "2" are dropped, even though their difficulties were
				// already attached. Without a cpucore attribute, cpu_core_ keeps its
				// GameVersionInfo default.
				if (!this.game_version_info_.cpu_core_.equals("2")) {
					game_server_info_.game_versions_.add(game_version_info_);
				}				
				game_version_info_ = null;
			} else if (localName == "difficult") {
				this.game_version_info_.game_difficult_info_.add(game_difficult_info_);
				game_difficult_info_ = null;
			} else if (localName == "rule") {
				game_server_info_.game_rules_.add(game_rule_info_);
				game_rule_info_ = null;
			} else if (localName == "recommandgamelist") {
				this.machine_info_.recommend_game_list_info_.add(recommend_game_list_info_);
				recommend_game_list_info_ = null;
			}
		}	
		
		/**
		 * Reads the machine's spi and id, and reads desc only when an id attribute is present.
		 */
		private void ParseMachineAttributes(Attributes atts) {
			String spi = atts.getValue("spi");
			if(spi != null) {
				machine_info_.spi_ = Integer.parseInt(spi);
			}
			
			String id = atts.getValue("id");
			if(id != null) {
				machine_info_.id_ = Integer.parseInt(id);
			}
			
			if(id != null) {
				machine_info_.desc_ = atts.getValue("desc");
			}
			
			// Server groups are read as Group1Ip1, Group2Ip1 and so on until the first missing
			// IpN. A missing Ip2 is added as null, but each group needs a numeric Port. Example:
			// groups 1 and 2 present with Group3Ip1 absent gives two entries in each of the three
			// lists.
			int idx = 1;
			while(true) {
				String ip1 = atts.getValue(String.format("Group%dIp1", idx));
				if(ip1 == null ) {
					break;
				}
				machine_info_.group_ip1_.add(ip1);
				
				String ip2 = atts.getValue(String.format("Group%dIp2", idx));
				machine_info_.group_ip2_.add(ip2);
				
				String port = atts.getValue(String.format("Group%dPort", idx));
				machine_info_.group_port_.add(Integer.parseInt(port));
				
				idx ++;
			}
		}
		
		/**
		 * Copies each attribute that is present onto the open game and leaves defaults for absent
		 * ones; numeric attributes must parse as int.
		 */
		private void ParseGameAttributes(Attributes atts) {
			String title = atts.getValue("title");
			if(title != null) {
				game_info_.title_ = title;
			}
			
			String gameid = atts.getValue("gameid");
			if(gameid != null) {
				game_info_.id_ = Integer.parseInt(gameid);
			}
			
			String name = atts.getValue("name");
			if(name != null) {
				game_info_.name_ = name;
			}

			String prediction = atts.getValue("prediction");
			if(prediction != null) {
				game_info_.prediction_ = Integer.parseInt(prediction);
			}
			
			String rom1 = atts.getValue("rom1");
			if(rom1 != null) {
				game_info_.rom1_ = rom1;
			}
			
			String rom2 = atts.getValue("rom2");
			if(rom2 != null) {
				game_info_.rom2_ = rom2;
			}
			
			String etype = atts.getValue("etype");
			if(etype != null) {
				game_info_.etype_ = Integer.parseInt(etype);
			}
			
			String auto_a = atts.getValue("AutoA");
			if(auto_a != null) {
				game_info_.auto_a_ = Integer.parseInt(auto_a);
			}
			
			String auto_start = atts.getValue("AutoStart");
			if(auto_start != null) {
				game_info_.auto_start_ = Integer.parseInt(auto_start);
			}
			
			String coins = atts.getValue("coins");
			if(coins != null) {
				game_info_.coins_ = Integer.parseInt(coins);
			}
			
			// Buttons are read as b1, b2 and so on, stopping at the first gap, so b1, b2, b4
			// yields only two buttons.
			int idx = 1;
			while(true) {
				String button = atts.getValue(String.format("b%d", idx));
				if( button == null) {
					break;
				}
				game_info_.buttons_.add(button);
				idx ++;
			}

			String neogeo = atts.getValue("neogeo");
			if(neogeo != null) {
				game_info_.neogeo_ = Integer.parseInt(neogeo);
			}

			String type = atts.getValue("type");
			if(type != null) {
				game_info_.gameType_ = Integer.parseInt(type);
			}

			String bios = atts.getValue("BIOS");
			if(bios != null) {
				game_info_.BIOS_ = Integer.parseInt(bios);
			}

			String sram = atts.getValue("sram");
			if(sram != null) {
				game_info_.sram_ = Integer.parseInt(sram);
			}

            String visible = atts.getValue("visible");
            if(visible != null) {
                game_info_.visible_ = Integer.parseInt(visible);
            }
		}
		
		private void ParseServerAttributes(Attributes atts) {
		    // Every zone starts with mobileHide_ set to 1, and no attribute read below changes it.
		    game_server_info_.mobileHide_ = 1;

			String id = atts.getValue("id");
			if (id != null) {
				this.game_server_info_.id_ =  Integer.parseInt(id);
			}
			
			String name = atts.getValue("name");
			if (name != null) {
				this.game_server_info_.name_ =  name;
			}
			
			String limit = atts.getValue("limit");
			if (limit != null) {
				this.game_server_info_.limit_ = Integer.parseInt(limit);
			}
			
			String serverType = atts.getValue("serverType");
			if (serverType != null) {
				this.game_server_info_.server_type_ = Integer.parseInt(serverType);
			}			
			
			String privilege = atts.getValue("privilege");
			if (privilege != null) {
				this.game_server_info_.privilege_ = Integer.parseInt(privilege);
			}
			
			String roomPlayerLimit = atts.getValue("roomPlayerLimit");
			if (roomPlayerLimit != null) {
				this.game_server_info_.room_player_limit_ = Integer.parseInt(roomPlayerLimit);
			}
			
			String slot = atts.getValue("slot");
			if (slot != null) {
				this.game_server_info_.slot_ = Integer.parseInt(slot);
			}
			
			String roomNum = atts.getValue("roomNum");
			if (roomNum != null) {
				this.game_server_info_.room_num_ = Integer.parseInt(roomNum);
			}
			
			String p2p = atts.getValue("p2p");
			if(p2p != null) {
				this.game_server_info_.p2p_ = Integer.parseInt(p2p);
			}
		}
		
		/**
		 * Copies version attributes. cpucore stays a string because endElement compares it as
		 * text.
		 */
		private void ParseVersionAttributes(Attributes atts) {
			String title = atts.getValue("title");
			if(title != null) {
				this.game_version_info_.title_ = title;
			}
			
			String id = atts.getValue("id");
			if(id != null) {
				this.game_version_info_.id_ = Integer.parseInt(id);
			}
			
			String name = atts.getValue("name");
			if(name != null) {
				this.game_version_info_.name_ = name;
			}
			
			String rom1 = atts.getValue("rom1");
			if(rom1 != null) {
				this.game_version_info_.rom1_ = rom1;
			}
			
			String rom2 = atts.getValue("rom2");
			if(rom2 != null) {
				this.game_version_info_.rom2_ = rom2;
			}
			
			String provider = atts.getValue("provider");
			if(provider != null) {
				this.game_version_info_.provider_ = provider;
			}
			
			String cpucore = atts.getValue("cpucore");
			if(cpucore != null) {
				this.game_version_info_.cpu_core_ = cpucore;
			}
			
			String buttons = atts.getValue("buttons");
			if(buttons != null) {
				this.game_version_info_.buttons_ = Integer.parseInt(buttons);
			}
			
			String ips = atts.getValue("ips");
			if(ips != null) {
				this.game_version_info_.ips_ = ips;
			}
			
			String ipsPatch = atts.getValue("ipsPatch");
			if(ipsPatch != null) {
				this.game_version_info_.ipsPatch_ = ipsPatch;
			}
		}
		
		/**
		 * Copies difficulty attributes; id and iconId must be numeric when present.
		 */
		private void ParseDifficultAttributes(Attributes atts) {
			String title = atts.getValue("title");
			if(title != null) {
				this.game_difficult_info_.title_ = title;
			}
			
			String id = atts.getValue("id");
			if(id != null) {
				this.game_difficult_info_.id_ = Integer.parseInt(id);
			}
			
			String name = atts.getValue("name");
			if(name != null) {
				this.game_difficult_info_.name_ = name;
			}
			
			String iconId = atts.getValue("iconId");
			if(iconId != null) {
				this.game_difficult_info_.icon_id_ = Integer.parseInt(iconId);
			}
		}
		
		/**
		 * Copies rule attributes; id and value must be numeric when present.
		 */
		private void ParseRuleAttributes(Attributes atts) {
			String title = atts.getValue("title");
			if(title != null) {
				this.game_rule_info_.title_ = title;
			}
			
			String id = atts.getValue("id");
			if(id != null) {
				this.game_rule_info_.id_ = Integer.parseInt(id);
			}
			
			String value = atts.getValue("value");
			if(value != null) {
				this.game_rule_info_.value_ = Integer.parseInt(value);
			}
		}

        /**
         * Only the list's id is read here; its game ids come from the nested rcgame elements.
         */
        private void ParseRecommendGameAttribute(Attributes atts) {
            String id = atts.getValue("id");
            if (id != null) {
                this.recommend_game_list_info_.id_ = Integer.parseInt(id);
            }
        }
	}
	
	/**
	 * Adds one GameTypeInfo per gametype element directly to the current machine, with no work at
	 * the closing tag. id must be numeric, while a missing name or title is stored as null.
	 */
	class GameTypeHandler extends DefaultHandler {
		private GameTypeInfo game_type_info_;
		
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			
			localName = localName.intern();
			if(localName == "gametype") {
				game_type_info_ = new GameTypeInfo();
				game_type_info_.name_ = atts.getValue("name");
				game_type_info_.id_ = Integer.parseInt(atts.getValue("id"));				
				game_type_info_.title_ = atts.getValue("title");
				
				// Appends to the newest machine. Calling the loader twice for one machine appends
				// the types twice.
				GetDefaultMachineInfo().game_type_info_.add(game_type_info_);
			}
		}
		
		@Override
        public void endElement(String namespaceURI, String localName, String qName)
        		throws SAXException {
    	}
	}
	
	/**
	 * Adds one GamePlatformInfo per gameplatform element directly to the current machine. id must
	 * be numeric, while a missing name or title is stored as null.
	 */
	class GamePlatformHandler extends DefaultHandler
    {
        private GamePlatformInfo game_platform_info_;

        @Override
        public void startElement(String namespaceURI, String localName,
                String qName, Attributes atts) throws SAXException
        {
            localName = localName.intern();

            if (localName == "gameplatform")
            {
                game_platform_info_ = new GamePlatformInfo();
                game_platform_info_.name_ = atts.getValue("name");
                game_platform_info_.id_ = Integer.parseInt(atts.getValue("id"));

                game_platform_info_.title_ = atts.getValue("title");

                // Appends to the newest machine, so the platforms follow the same ordering and
                // duplication rules as the types.
                GameInfoManager.this.GetDefaultMachineInfo().game_platform_info_
                        .add(game_platform_info_);
            }
        }

        @Override
        public void endElement(String namespaceURI, String localName,
                String qName) throws SAXException
        {
        }
    }
}
