/*
 * Loads the cheat list for one game version from its ini file and exposes the cheats and their
 * options. The constructor resolves the file path and download url through GameInfoManager, then
 * calls read. read rebuilds the cheat list and the separately held start-level cheat from scratch.
 * It detects the file's encoding and parses it line by line, and if the file was GBK it rewrites
 * it in UTF-8 so later reads take the UTF-8 path. Each cheat tracks a default and a current
 * selection, and resetCheats restores the default for every listed cheat.
 */
package com.rennerel.mobileplatform.data;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.download.Downloader;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class GoldFinger{
    /**
     * Set by read: false when the file is absent, true once it is found.
     */
    public boolean exist = false;
    public String path;
    int game_id_ ;
    int server_id_;
    int version_id_;
    public boolean cdn_exist = true;
    public String url;
    static Downloader downloader_;
    /**
     * Rebuilt by each read call; getCheats returns this same list.
     */
    ArrayList<GoldFingerCheat> cheats = new ArrayList<GoldFingerCheat>();
    GoldFinger(){}
    public GoldFinger(int game_id,int server_id,int version_id){
        this.game_id_ = game_id;
        this.server_id_ = server_id;
        this.version_id_ = version_id;
        GetPath();
        read();
    }


    /**
     * One cheat: id is its position among cheat lines, def holds the number from its default line,
     * and select starts equal to it.
     */
    public class GoldFingerCheat{
        int id;
        int def;
        int select;
        String title;
        public boolean op_inited = false;
        GoldFingerCheat(String title){
            this.title = title;
        }
        GoldFingerCheat(String title, int id){
            this.title = title;
            this.id = id;
        }
        public int getId() {
            return id;
        }
        public String getTitle(){ return title;}
        public ArrayList<GoldFingerCheatOp> getOps(){
            return ops;
        }

        public int getOpsSize(){
            return ops.size();
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public int getDef() {
            return def;
        }

        public void setDef(int def) {
            // Setting the default also moves the selection back to it.
            this.def = def;
            this.reset();
        }
        public void reset(){this.setSelect(this.def);}

        ArrayList<GoldFingerCheatOp> ops = new ArrayList<GoldFingerCheatOp>();
        public void AddGoldFingerCheatOp(int val,String title,String data){
            GoldFingerCheatOp op = new GoldFingerCheatOp();
            op.val = val;
            op.title = title;
            op.data = data;
            ops.add(op);
        }
        public class GoldFingerCheatOp{
            public int val;
            public String title;
            public String data;
            public String toString(){
                return title;
            }
        }

    }

    public GoldFingerCheat getSelect() {
        return select;
    }

    /**
     * Holds the cheat titled 选择开始关卡, which is kept out of cheats; it is null if the file has none.
     */
    GoldFingerCheat select;

    public ArrayList<GoldFingerCheat> getCheats() {
        return cheats;
    }

    public void resetCheats(){
        // Does not touch select, which is not in this list.
        for(GoldFingerCheat c: cheats) {
            c.reset();
        }
    }

    private void GetPath()
    {
        // A missing game, server or version leaves path and url null, so read returns without
        // loading anything.
        GameInfo game_info = GameInfoManager.Instance().GetGameInfo(game_id_);
        if(null == game_info)
            return;
        GameZoneInfo server_info = game_info.GetServerInfo(server_id_);
        if(null == server_info)
            return;
        GameVersionInfo version_info = server_info.GetVersionInfo(version_id_);
        if(null == version_info)
            return;
        path = MobilePlatformConfig.GetIniPathByGame(version_info.name_);
        LogG.v("gf",path);
        url = MobilePlatformConfig.GetIniDownloadUrl(version_info.name_);
    }

    public void read() {
        LogG.v("GoldFinger", "path: " + path);
        // Clearing first means an early return leaves no cheats from a previous read.
        GoldFingerCheat c = null;
        select = null;
        cheats.clear();
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            exist = false;
            return;
        } else {
            exist = true;
        }

        FileInputStream is = null;
        try {
            String encoding = detectEncoding(file);
            LogG.v("GoldFinger", "detected encoding: " + encoding);

            InputStreamReader isr;
            BufferedReader br;
            boolean needConvert = false;
            is = new FileInputStream(path);
            
            // Both UTF-8 variants share one decoder; anything else is read as GBK and marked for
            // rewriting.
            if ("UTF-8".equals(encoding) || "UTF-8-BOM".equals(encoding)) {
                isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                
                // skip the byte order mark
                if ("UTF-8-BOM".equals(encoding)) {
                    isr.read();
                }
            } else {
                isr = new InputStreamReader(is, "GBK");
                needConvert = true;
            }
            
            br = new BufferedReader(isr);
            String l = br.readLine();
            int count = 0;
            
            // Every raw line is kept so that a GBK file can be rewritten after parsing.
            ArrayList<String> lines = new ArrayList<>();

            while (l != null) {
                lines.add(l);
                if (l.startsWith("cheat")) {
                    // The title is the rest of the line with quotes removed. count advances for
                    // every cheat line, even one with an empty title that creates no cheat, so ids
                    // stay tied to position.
                    String s = l.substring(5).trim().replaceAll("\"", "");
                    if (!"".equals(s.trim())) {
                        c = new GoldFingerCheat(s, count);
                        if (s.equals("选择开始关卡")) {
                            select = c;
                        } else {
                            cheats.add(c);
                        }
                    }
                    count++;
                } else if (l.startsWith("default")) {
                    // default and option lines attach to the most recent cheat, so they must
                    // follow a cheat line.
                    c.setDef(Integer.parseInt(l.substring(7).trim()));
                } else if (!"".equals(l)) {
                    // Option lines look like val "title",data. For example, 1 "On",0x10,5 gives
                    // val 1, title On and data 0x10,5, which is the line with its leading field
                    // and comma removed. The title is the text between the first and second space
                    // of that field. With two or fewer comma fields the data is empty.
                    String[] oa = l.split(",");
                    if (oa.length > 0) {
                        String[] oas = oa[0].split(" ");
                        int v = Integer.parseInt(oas[0]);
                        String s = oas[1].trim().replaceAll("\"", "");
                        if (oa.length > 2) {
                            c.AddGoldFingerCheatOp(v, s, l.replace(oa[0] + ",", ""));
                        } else {
                            c.AddGoldFingerCheatOp(v, s, "");
                        }
                    }
                }
                l = br.readLine();
            }
            
            br.close();
            
            // The rewrite happens only after the whole file parsed; any exception skips it, and
            // the cheats parsed so far remain.
            if (needConvert) {
                LogG.v("GoldFinger", "converting to UTF-8");
                convertToUtf8(lines);
            }
        } catch (IOException e) {
            LogG.e("devlog", "read gold finger io error");
            e.printStackTrace();
        } catch (Exception e) {
            LogG.e("devlog", "read gold finger other error");
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private String detectEncoding(File file) throws IOException {
        // A file shorter than three bytes leaves the unread slots zero, which fails the BOM test.
        FileInputStream fis = new FileInputStream(file);
        byte[] bom = new byte[3];
        fis.read(bom);
        fis.close();

        if (bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
            return "UTF-8-BOM";
        }
        
        if (isLikelyUtf8(file)) {
            return "UTF-8";
        }
        
        return "GBK";
    }

    // Validates the first 4096 bytes as UTF-8; a sequence cut off by the buffer end is accepted
    private boolean isLikelyUtf8(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte[] bytes = new byte[4096];
        int len = fis.read(bytes);
        fis.close();

        // An empty file reads -1 and counts as not UTF-8, so it falls back to GBK.
        if (len <= 0) {
            return false;
        }

        // isEOF is true when the whole file fit in the buffer; only then is a sequence cut off at
        // the end rejected.
        boolean isEOF = len < bytes.length;
        int i = 0;
        while (i < len) {
            byte b = bytes[i];
            // Bytes are signed, so each test masks or compares against byte-cast constants. Lead
            // bytes pick a sequence length of 1 to 4, and continuation bytes must match 10xxxxxx.
            if ((b & 0x80) == 0) {
                i++;
            } else if ((b & (byte) 0xE0) == (byte) 0xC0) {
                // C0 and C1 would encode ASCII values in two bytes, which UTF-8 forbids.
                if ((b & (byte) 0xFE) == (byte) 0xC0) {
                    return false;
                }
                if (i + 1 >= len) {
                    if (isEOF) {
                        return false;
                    }
                    break;
                }
                if ((bytes[i + 1] & (byte) 0xC0) != (byte) 0x80) {
                    return false;
                }
                i += 2;
            } else if ((b & (byte) 0xF0) == (byte) 0xE0) {
                if (i + 2 >= len) {
                    if (isEOF) {
                        return false;
                    }
                    break;
                }
                if ((bytes[i + 1] & (byte) 0xC0) != (byte) 0x80 ||
                    (bytes[i + 2] & (byte) 0xC0) != (byte) 0x80) {
                    return false;
                }
                // E0 needs a second byte of A0 or more to reject overlong forms, and ED needs one
                // of 9F or less to exclude the surrogate range.
                if (b == (byte) 0xE0 && (bytes[i + 1] < (byte) 0xA0)) {
                    return false;
                }
                if (b == (byte) 0xED && (bytes[i + 1] > (byte) 0x9F)) {
                    return false;
                }
                i += 3;
            } else if ((b & (byte) 0xF8) == (byte) 0xF0) {
                if (i + 3 >= len) {
                    if (isEOF) {
                        return false;
                    }
                    break;
                }
                if ((bytes[i + 1] & (byte) 0xC0) != (byte) 0x80 ||
                    (bytes[i + 2] & (byte) 0xC0) != (byte) 0x80 ||
                    (bytes[i + 3] & (byte) 0xC0) != (byte) 0x80) {
                    return false;
                }
                // F0 needs a second byte of 90 or more to reject overlong forms, and F4 needs one
                // of 8F or less to stay at or below U+10FFFF.
                if (b == (byte) 0xF0 && (bytes[i + 1] < (byte) 0x90)) {
                    return false;
                }
                if (b == (byte) 0xF4 && (bytes[i + 1] > (byte) 0x8F)) {
                    return false;
                }
                i += 4;
            } else {
                // A stray continuation byte or a lead byte of F8 and above fails here.
                return false;
            }
        }

        return true;
    }

    private void convertToUtf8(ArrayList<String> lines) throws IOException {
        // Overwrites the ini in place. readLine dropped the line terminators, so each line is
        // rewritten ending in \n, and no BOM is added.
        FileOutputStream fos = new FileOutputStream(path);
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        
        for (String l : lines) {
            osw.write(l);
            osw.write("\n");
        }
        
        osw.close();
        
        LogG.v("GoldFinger", "converted to UTF-8 without BOM successfully");
    }

}
