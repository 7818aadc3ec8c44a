/*
 * Serves as a lazily created singleton that builds the app's fixed catalogues (platform tabs,
 * recharge tiers, profile menu, chat colours, emoji codes, gifts, VIP perks) as new lists on each
 * call. It computes VIP expiry, upgrade credit and purchase prices from the raw level and expiry
 * held in MPGlobalData. The chain runs from vip_expire_day to vip_off, and from there to
 * get_vip_off and GetVipPrice. It also turns raw gift totals into level progress stored in
 * mDataPlayerGiftData, and scans per-game save directories for local quick saves. A static map
 * holds match-escape records that two update calls merge and that are turned into chat notices.
 */
package com.rennerel.mobileplatform.data;

import android.content.Context;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.utils.GameUtil;
import com.rennerel.mobileplatform.utils.WebServiceUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

/**
 * All mutable state lives in mDataPlayerGiftData and the static run-data map. Every catalogue
 * getter allocates new lists and elements on each call, so changes a caller makes to a returned
 * list do not leak into later calls.
 */
public class DataManager {

    /**
     * Builds the ten platform tabs in display order, then keeps only those whose name appears in
     * WebServiceUtils.getPlatformConfig(). ArrayList.contains uses equals, so the match is exact
     * and case-sensitive: a config entry "FC" would not enable the "fc" tab.
     */
    public ArrayList<PlatformBtn> GetPlatformBtn() {
        ArrayList<PlatformBtn> platformBtns = new ArrayList<PlatformBtn>();
        platformBtns.add(new PlatformBtn(R.drawable.icon_news, "新闻", "news"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_arc, "街机", "arc"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_phone, "手游", "phone"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_h5, "H5", "h5"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_grounding, "最新上架", "new"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_md, "MD", "md"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_fc, "FC", "fc"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_gba, "GBA", "gba"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_sfc, "SFC", "sfc"));
        platformBtns.add(new PlatformBtn(R.drawable.icon_gb, "GB", "gb"));

        // 按平台配置过滤
        ArrayList<PlatformBtn> filteredList = new ArrayList<>();
        // An empty config list leaves no tabs at all.
        ArrayList<String> platformConfig = WebServiceUtils.getPlatformConfig();
        for (PlatformBtn btn : platformBtns) {
            if (platformConfig.contains(btn.name)) {
                filteredList.add(btn);
            }
        }
        return filteredList;
    }

    // 获取过滤后的平台列表
    public ArrayList<PlatformBtn> GetFilteredPlatformBtns() {
        // Re-applies the config filter to GetPlatformBtn()'s already filtered list. The config is
        // fetched again, so a tab survives only if it is in both fetched lists.
        ArrayList<PlatformBtn> filtered = new ArrayList<>();
        ArrayList<PlatformBtn> all = GetPlatformBtn();
        ArrayList<String> platformConfig = WebServiceUtils.getPlatformConfig();

        for (PlatformBtn btn : all) {
            if (platformConfig.contains(btn.name)) {
                filtered.add(btn);
            }
        }

        return filtered;
    }

    // 获取单个平台（基于过滤后的列表）
    public PlatformBtn GetPlatformBtn(int index) {
        // The index counts within the filtered list, not the ten-entry master list. With a config
        // of only "arc" and "h5", index 1 yields the H5 tab. Any index outside 0..size-1 throws
        // IndexOutOfBoundsException from ArrayList.get.
        ArrayList<PlatformBtn> filtered = GetFilteredPlatformBtns();
        return filtered.get(index);
    }

    /**
     * Eight recharge tiers in ascending order. In every tier the first Charge argument is exactly
     * 100 times the second, from 500/5 up to 100000/1000.
     */
    public ArrayList<Charge> GetChargeOptions() {
        Charge charge0 = new Charge(500, 5);
        Charge charge1 = new Charge(1000, 10);
        Charge charge2 = new Charge(2000, 20);
        Charge charge3 = new Charge(5000, 50);
        Charge charge4 = new Charge(10000, 100);
        Charge charge5 = new Charge(20000, 200);
        Charge charge6 = new Charge(50000, 500);
        Charge charge7 = new Charge(100000, 1000);

        ArrayList<Charge> charges = new ArrayList<Charge>();
        charges.add(charge0);
        charges.add(charge1);
        charges.add(charge2);
        charges.add(charge3);
        charges.add(charge4);
        charges.add(charge5);
        charges.add(charge6);
        charges.add(charge7);

        return charges;
    }

    /**
     * The returned list holds seven options in this order: info, mall, record, space, game,
     * advice, setting.
     */
    public ArrayList<MeOption> GetMeOptions() {
        MeOption meOption0 = new MeOption("gold_finger", "金手指", "游戏无敌", R.drawable.icon_gold_finger, R.drawable.me_gold_finger_shape);
        MeOption meOption1 = new MeOption("skill", "一键技能", "无限必杀", R.drawable.icon_skill, R.drawable.me_skill_shape);
        MeOption meOption2 = new MeOption("info", "我的信息", "", R.drawable.anno_user_64, R.drawable.me_content_shape);
        MeOption meOption3 = new MeOption("mall", "商城", "", R.drawable.icon_mall, R.drawable.me_content_shape);
        MeOption meOption4 = new MeOption("record", "战绩", "", R.drawable.icon_record, R.drawable.me_content_shape);
        MeOption meOption5 = new MeOption("space", "个人空间", "", R.drawable.icon_space, R.drawable.me_content_shape);
        MeOption meOption6 = new MeOption("game", "我的游戏", "", R.drawable.icon_mygame, R.drawable.me_content_shape);
        MeOption meOption7 = new MeOption("advice", "意见反馈", "", R.drawable.icon_advice, R.drawable.me_content_shape);
        MeOption meOption8 = new MeOption("setting", "设置", "", R.drawable.icon_setting, R.drawable.me_content_shape);
        MeOption meOption9 = new MeOption("qq", "加入官方群", "", R.drawable.icon_qq, R.drawable.me_content_shape);
        MeOption meOption10 = new MeOption("weixin", "加入官方群", "", R.drawable.icon_weixin, R.drawable.me_content_shape);

        ArrayList<MeOption> meOptions = new ArrayList<MeOption>();
        meOptions.add(meOption2);
        meOptions.add(meOption3);
        meOptions.add(meOption4);
        meOptions.add(meOption5);
        meOptions.add(meOption6);
        meOptions.add(meOption7);
        meOptions.add(meOption8);
        return meOptions;
    }

    /**
     * Eight base chat colours with ids 1 to 8 in list order. The third argument never decreases
     * along the list: 0 for white, then 1, 1, 1, 3, 3, 4, 4.
     */
    public ArrayList<ChatColor> GetChatColor() {
        ChatColor chatColor0 = new ChatColor(1, R.color.chat_white, 0);
        ChatColor chatColor1 = new ChatColor(2, R.color.chat_red, 1);
        ChatColor chatColor2 = new ChatColor(3, R.color.chat_orange, 1);
        ChatColor chatColor3 = new ChatColor(4, R.color.chat_yellow, 1);
        ChatColor chatColor4 = new ChatColor(5, R.color.chat_green, 3);
        ChatColor chatColor5 = new ChatColor(6, R.color.chat_cyan, 3);
        ChatColor chatColor6 = new ChatColor(7, R.color.chat_blue, 4);
        ChatColor chatColor7 = new ChatColor(8, R.color.chat_violet, 4);

        ArrayList<ChatColor> chatColors = new ArrayList<ChatColor>();
        chatColors.add(chatColor0);
        chatColors.add(chatColor1);
        chatColors.add(chatColor2);
        chatColors.add(chatColor3);
        chatColors.add(chatColor4);
        chatColors.add(chatColor5);
        chatColors.add(chatColor6);
        chatColors.add(chatColor7);

        return chatColors;
    }

    /**
     * Looks a colour up by id when isId is true, or by resolved colour value when it is false,
     * returning the first match in list order. By value, mColor is compared with
     * Resources.getColor of each entry, so the caller must pass a resolved colour, not an R.color
     * id. A colour shared by two entries resolves to the earlier one: chat_green matches id 5
     * before the appended id 9.
     */
    public ChatColor GetChatColor(int mColor, boolean isId) {
        //获取基础的聊天颜色
        ArrayList<ChatColor> chatColors = GetChatColor();

        //添加一个额外的聊天颜色，找不到时返回第一个颜色
        ChatColor chatColor8 = new ChatColor(9, R.color.chat_green, 0);
        // The list is rebuilt on every call, so this append never accumulates. Id 9 is reachable
        // only by id, since its colour already belongs to id 5.
        chatColors.add(chatColor8);

        for (ChatColor color : chatColors) {
            if(isId){
                if (color._id == mColor) {
                    return color;
                }
            }
            else{
                if (MobilePlatformApplication.GetContext().getResources().getColor(color.get_color()) == mColor) {
                    return color;
                }
            }
        }
        // The first entry is white id 1. For example, GetChatColor(42, true) returns it.
        return chatColors.get(0);
    }

    /**
     * Nine emoji entries map the text codes "/00" to "/08" to mipmap drawables. The first
     * constructor argument is 0 for every entry.
     */
    public ArrayList<Enmojy> GetEnmojys() {
        Enmojy enmojy0 = new Enmojy(0, R.mipmap.enmojy_00, "/00");
        Enmojy enmojy1 = new Enmojy(0, R.mipmap.enmojy_01, "/01");
        Enmojy enmojy2 = new Enmojy(0, R.mipmap.enmojy_02, "/02");
        Enmojy enmojy3 = new Enmojy(0, R.mipmap.enmojy_03, "/03");
        Enmojy enmojy4 = new Enmojy(0, R.mipmap.enmojy_04, "/04");
        Enmojy enmojy5 = new Enmojy(0, R.mipmap.enmojy_05, "/05");
        Enmojy enmojy6 = new Enmojy(0, R.mipmap.enmojy_06, "/06");
        Enmojy enmojy7 = new Enmojy(0, R.mipmap.enmojy_07, "/07");
        Enmojy enmojy8 = new Enmojy(0, R.mipmap.enmojy_08, "/08");

        ArrayList<Enmojy> enmojies = new ArrayList<Enmojy>();
        enmojies.add(enmojy0);
        enmojies.add(enmojy1);
        enmojies.add(enmojy2);
        enmojies.add(enmojy3);
        enmojies.add(enmojy4);
        enmojies.add(enmojy5);
        enmojies.add(enmojy6);
        enmojies.add(enmojy7);
        enmojies.add(enmojy8);
        return enmojies;
    }

    /**
     * Regex for a slash followed by exactly two digits, used to find emoji codes in text. It also
     * matches codes with no entry, such as "/42", for which getEnmojyDrawableId returns -1.
     */
    public String GetEnmojyReString() {
        return "\\/\\d{2}";
    }

    /**
     * Exact string match against the nine codes, with -1 meaning no drawable. str must be non-null
     * because equals is called on it.
     */
    public int getEnmojyDrawableId(String str) {
        ArrayList<Enmojy> enmojies = GetEnmojys();
        for (Enmojy enmojy : enmojies) {
            if (str.equals(enmojy._string)) {
                return enmojy._pic;
            }
        }
        return -1;
    }

    /**
     * Ten gifts with ids 1 to 10, and in each the fifth constructor argument is ten times the
     * equal third and fourth (1,1,10 up to 10000,10000,100000). Only gift 2 passes a non-empty
     * last argument, an .svga path. The addConfig first argument steps through 1, 10, 30, 50, 100
     * and, for cheaper gifts, 520, 666, 1000, 1314. Gifts 1–2 list nine quantities, gift 3 eight,
     * gifts 4–7 seven and gifts 8–10 five. The second argument runs 1–4 and never decreases within
     * a gift.
     */
    public ArrayList<Gift> GetGifts() {
        Gift gift1 = new Gift(1, "点赞", 1, 1, 10, R.drawable.gift_dianzan,"" );
        gift1.addConfig(1, 1);
        gift1.addConfig(10, 1);
        gift1.addConfig(30, 1);
        gift1.addConfig(50, 1);
        gift1.addConfig(100, 2);
        gift1.addConfig(520, 3);
        gift1.addConfig(666, 3);
        gift1.addConfig(1000, 4);
        gift1.addConfig(1314, 4);

        Gift gift2 = new Gift(2, "666", 2, 2, 20, R.drawable.gift_666,"svga/gift/gift2.svga" );
        gift2.addConfig(1, 1);
        gift2.addConfig(10, 1);
        gift2.addConfig(30, 1);
        gift2.addConfig(50, 2);
        gift2.addConfig(100, 3);
        gift2.addConfig(520, 4);
        gift2.addConfig(666, 4);
        gift2.addConfig(1000, 4);
        gift2.addConfig(1314, 4);

        Gift gift3 = new Gift(3, "稳如狗", 5, 5, 50, R.drawable.gift_wenrugou, "");
        gift3.addConfig(1, 1);
        gift3.addConfig(10, 1);
        gift3.addConfig(30, 2);
        gift3.addConfig(50, 2);
        gift3.addConfig(100, 3);
        gift3.addConfig(520, 4);
        gift3.addConfig(666, 4);
        gift3.addConfig(1000, 4);

        Gift gift4 = new Gift(4, "接币狂魔", 10, 10, 100, R.drawable.gift_jiebikuangmo, "");
        gift4.addConfig(1, 1);
        gift4.addConfig(10, 2);
        gift4.addConfig(30, 2);
        gift4.addConfig(50, 2);
        gift4.addConfig(100, 4);
        gift4.addConfig(520, 4);
        gift4.addConfig(666, 4);

        Gift gift5 = new Gift(5, "女装大佬", 50, 50, 500, R.drawable.gift_nvzhuangdalao,"");
        gift5.addConfig(1, 2);
        gift5.addConfig(10, 3);
        gift5.addConfig(30, 4);
        gift5.addConfig(50, 4);
        gift5.addConfig(100, 4);
        gift5.addConfig(520, 4);
        gift5.addConfig(666, 4);

        Gift gift6 = new Gift(6, "慌慌哒", 100, 100, 1000, R.drawable.gift_huanghuangda,"");
        gift6.addConfig(1, 2);
        gift6.addConfig(10, 4);
        gift6.addConfig(30, 4);
        gift6.addConfig(50, 4);
        gift6.addConfig(100, 4);
        gift6.addConfig(520, 4);
        gift6.addConfig(666, 4);

        Gift gift7 = new Gift(7, "小公主", 500, 500, 5000, R.drawable.gift_xiaogongzhu,"");
        gift7.addConfig(1, 3);
        gift7.addConfig(10, 4);
        gift7.addConfig(30, 4);
        gift7.addConfig(50, 4);
        gift7.addConfig(100, 4);
        gift7.addConfig(520, 4);
        gift7.addConfig(666, 4);

        Gift gift8 = new Gift(8, "大宝剑", 1000, 1000, 10000, R.drawable.gift_dabaojian,"");
        gift8.addConfig(1, 4);
        gift8.addConfig(10, 4);
        gift8.addConfig(30, 4);
        gift8.addConfig(50, 4);
        gift8.addConfig(100, 4);

        Gift gift9 = new Gift(9, "超级大宝剑", 5000, 5000, 50000, R.drawable.gift_chaojidabaojian,"");
        gift9.addConfig(1, 4);
        gift9.addConfig(10, 4);
        gift9.addConfig(30, 4);
        gift9.addConfig(50, 4);
        gift9.addConfig(100, 4);

        Gift gift10 = new Gift(10, "至尊大宝剑", 10000, 10000, 100000, R.drawable.gift_zhizundabaojian,"");
        gift10.addConfig(1, 4);
        gift10.addConfig(10, 4);
        gift10.addConfig(30, 4);
        gift10.addConfig(50, 4);
        gift10.addConfig(100, 4);


        ArrayList<Gift> gifts = new ArrayList<Gift>();
        gifts.add(gift1);
        gifts.add(gift2);
        gifts.add(gift3);
        gifts.add(gift4);
        gifts.add(gift5);
        gifts.add(gift6);
        gifts.add(gift7);
        gifts.add(gift8);
        gifts.add(gift9);
        gifts.add(gift10);

        return gifts;
    }

    /**
     * Linear search over a freshly built list. An unknown id yields a placeholder gift with id 0
     * and zero values instead of null, so callers need no null check.
     */
    public Gift GetGiftById(int id){
        for (Gift gift : GetGifts()) {
            if(gift._id == id){
                return gift;
            }
        }
        return  new Gift(0, "未知礼物", 0, 0, 0, 0,"");
    }

    /**
     * Gift-progress record owned by the singleton. SetHaoqi and SetHeat write the raw totals, and
     * CalcHaoqi and CalcHeat derive from them the level, the progress within that level and the
     * level cap.
     */
    public DataPlayerGiftData mDataPlayerGiftData = new DataPlayerGiftData();

    /**
     * Converts the cumulative haoqi total into a level by subtracting each level's threshold in
     * list order until a threshold exceeds what remains. With thresholds 100, 200, 300 and a total
     * of 250: 150 remains after level 1, then 200 > 150 stops at level 2 with process 150 and max
     * 200.
     */
    public void CalcHaoqi() {
        ArrayList<HaoqiLevel> haoqiLevelArrayList = DatePlayerConfigManager.Instance().LoadHaoqiLevels();
        mDataPlayerGiftData.haoqi_process = mDataPlayerGiftData.haoqi;
        int cnt = 0;
        // With an empty level list the loop does nothing: haoqi_process equals the raw total, and
        // the level and max keep their previous values.
        int count = haoqiLevelArrayList.size();
        for (HaoqiLevel haoqiLevel : haoqiLevelArrayList) {
            cnt ++;
            mDataPlayerGiftData.haoqi_level = haoqiLevel._level;
            if (haoqiLevel._exp > mDataPlayerGiftData.haoqi_process) {
                mDataPlayerGiftData.haoqi_max = haoqiLevel._exp;
                break;
            }else  if(cnt > count - 1){
                // This branch runs only for the last level when the remainder still reaches its
                // threshold, and it pins the bar full. With the same thresholds and a total of
                // 700, 400 remains after two levels, so the result is level 3 with process and max
                // both 300.
                mDataPlayerGiftData.haoqi_max = haoqiLevel._exp;
                mDataPlayerGiftData.haoqi_process = haoqiLevel._exp;
            } else {
                mDataPlayerGiftData.haoqi_max = haoqiLevel._exp;
                // A remainder exactly equal to a threshold is not greater than it, so it carries
                // into the next level as zero progress. A total of 100 gives level 2, process 0,
                // max 200.
                mDataPlayerGiftData.haoqi_process -= haoqiLevel._exp;
            }
        }
    }

    /**
     * Mirrors CalcHaoqi step for step over the heat levels and the heat_* fields; the worked
     * numbers there apply unchanged.
     */
    public void CalcHeat() {
        ArrayList<HeatLevel> heatLevelArrayList = DatePlayerConfigManager.Instance().LoadHeatLevels();
        mDataPlayerGiftData.heat_process = mDataPlayerGiftData.heat;
        int cnt = 0;
        int count = heatLevelArrayList.size();
        for (HeatLevel heatLevel : heatLevelArrayList) {
            cnt ++;
            mDataPlayerGiftData.heat_level = heatLevel._level;
            if (heatLevel._exp > mDataPlayerGiftData.heat_process) {
                mDataPlayerGiftData.heat_max = heatLevel._exp;
                break;
            }else  if(cnt > count - 1){
                mDataPlayerGiftData.heat_process = heatLevel._exp;
                mDataPlayerGiftData.heat_max = heatLevel._exp;
            }else {
                mDataPlayerGiftData.heat_max = heatLevel._exp;
                mDataPlayerGiftData.heat_process -= heatLevel._exp;
            }
        }
    }

    /**
     * The raw total must be stored before CalcHaoqi runs, because the calculation starts from
     * mDataPlayerGiftData.haoqi.
     */
    public void SetHaoqi(int exp) {
        mDataPlayerGiftData.haoqi = exp;
        CalcHaoqi();
    }

    public void SetHeat(int exp) {
        mDataPlayerGiftData.heat = exp;
        CalcHeat();
    }

    /**
     * Counts entries in the game's save directory, skipping names ending in .png in any letter
     * case because those are thumbnails. Subdirectories count like files. Returns 0 when the
     * directory does not exist.
     */
    public int GetGameLocalQuickSaveCount(String gameName) {
        String qsSubDir = MobilePlatformConfig.GetUserGameSaveDir(gameName);
        File file = new File(qsSubDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            int cnt = 0;
            for (File file1 : files) {
                //跳过缩略图文件
                if (file1.getName().toLowerCase().endsWith(".png")) {
                    continue;
                }
                cnt ++;
            }
            return cnt;
        }
        return 0;
    }

    //根据游戏id和房间信息返回本地存档列表
    public ArrayList<GameQuickSave> GetGameLocalQuickSaves(int gameId, int serverid, int new_room) {
        // Collects quick saves across every version of the game, optionally restricted to one
        // room, and returns them newest first by date_.
        ArrayList<GameQuickSave> gameQuickSaves = new ArrayList<GameQuickSave>();
        ArrayList<GameQuickSave> gameQuickSaves_a = new ArrayList<GameQuickSave>();
        ArrayList<GameVersionInfo> gameVersionInfos = GameInfoManager.Instance().GetVersionInfos(gameId);
        for (int i=0; i<gameVersionInfos.size(); i++) {
            GameVersionInfo gameVersionInfo = gameVersionInfos.get(i);
            // Versions that are null or have an empty name are skipped, because the name selects
            // the save directory.
            if(gameVersionInfo == null || gameVersionInfo.name_.equals("")){
                continue;
            }
            //传进来的房间信息不为空，则进行房间存档检索
            if(serverid != 0 && new_room != 0){
                // Room filtering applies only when both serverid and new_room are non-zero. If
                // either is 0, saves from all versions are included.
                if(gameVersionInfo.server_id_ != serverid || gameVersionInfo.id_ != new_room){
                    continue;
                }
            }
            String qsSubDir = MobilePlatformConfig.GetUserGameSaveDir(gameVersionInfo.name_);
            File file = new File(qsSubDir);
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File file1 : files) {
                    //跳过缩略图文件
                    if (file1.getName().toLowerCase().endsWith(".png")) {
                        continue;
                    }
                    // Each save keeps its file name, the requested gameId and its version name, so
                    // saves from different versions stay distinguishable.
                    GameQuickSave gameQuickSave = new GameQuickSave(file1.getName(), gameId, gameVersionInfo.name_);
                    gameQuickSaves_a.add(gameQuickSave);
                }
            }
        }

        // 根据存档日期排序
        GameQuickSave[] arrQuickSavs = new GameQuickSave[gameQuickSaves_a.size()];
        for (int i=0; i<arrQuickSavs.length; i++) {
            arrQuickSavs[i] = gameQuickSaves_a.get(i);
        }
        // Bubble sort into descending date_ order: after pass i, the i smallest dates sit at the
        // end. The strict < keeps equal dates in collection order, so dates 5a, 9, 5b become 9,
        // 5a, 5b.
        for (int i=0; i<arrQuickSavs.length; i++) {
            for (int j=0; j<arrQuickSavs.length-i-1; j++) {
                if (arrQuickSavs[j].date_ < arrQuickSavs[j+1].date_) {
                    GameQuickSave temp = arrQuickSavs[j+1];
                    arrQuickSavs[j+1] = arrQuickSavs[j];
                    arrQuickSavs[j] = temp;
                }
            }
        }
        for (int i=0; i<arrQuickSavs.length; i++) {
            gameQuickSaves.add(arrQuickSavs[i]);
        }
        return gameQuickSaves;
    }

    public ArrayList<GameQuickSave> GetGameRemoteQuickSaves(int gameId) {
        ArrayList<GameQuickSave> gameQuickSaves = new ArrayList<GameQuickSave>();

        return gameQuickSaves;
    }

    //玩家跑路信息
    public static HashMap<Integer, PlayerRunData> playerRunDataHashMap = new HashMap<Integer, PlayerRunData>();
    /**
     * Records which two players met and who ran, keyed by the runner's uid (p1 when p1_run is
     * true, otherwise p2). An existing record gets only these three fields overwritten. This call
     * and the statistics overload can therefore arrive in either order and still accumulate into
     * one record.
     */
    public void handelPlayerRunInfo(int p1, int p2, boolean p1_run){
        Integer key = p1_run ? p1 : p2;
        if(playerRunDataHashMap.containsKey(key)){
            playerRunDataHashMap.get(key).p1_ = p1;
            playerRunDataHashMap.get(key).p2_ = p2;
            playerRunDataHashMap.get(key).p1_run_ = p1_run;
        }
        else{
            PlayerRunData playerRunData = new PlayerRunData(p1, p2, p1_run);
            playerRunDataHashMap.put(key, playerRunData);
        }
    }

    //跑路统计信息
    public void handelPlayerRunInfo(int run_uid, int runAllCount,
                                    long lastRunTime, boolean isRunNoConsequence,
                                    int runNoConsequenceCountMax, int runNoConsequenceCountNow){
        // The two overloads share a record only when run_uid equals the runner uid the pair
        // overload used. Only the six statistics fields are overwritten here.
        if(playerRunDataHashMap.containsKey(run_uid)){
            playerRunDataHashMap.get(run_uid).run_uid_ = run_uid;
            playerRunDataHashMap.get(run_uid).runAllCount_ = runAllCount;
            playerRunDataHashMap.get(run_uid).lastRunTime_ = lastRunTime;
            playerRunDataHashMap.get(run_uid).isRunNoConsequence_ = isRunNoConsequence;
            playerRunDataHashMap.get(run_uid).runNoConsequenceCountMax_ = runNoConsequenceCountMax;
            playerRunDataHashMap.get(run_uid).runNoConsequenceCountNow_ = runNoConsequenceCountNow;
        }
        else{
            PlayerRunData playerRunData = new PlayerRunData(run_uid, runAllCount, lastRunTime, isRunNoConsequence, runNoConsequenceCountMax, runNoConsequenceCountNow);
            playerRunDataHashMap.put(run_uid, playerRunData);
        }
    }

    /**
     * Returns null when no record exists for the uid.
     */
    public PlayerRunData GetPlayerRunInfo(int key){
        if(playerRunDataHashMap.containsKey(key)){
            return playerRunDataHashMap.get(key);
        }
        return null;
    }

    /**
     * Returns false when there is no record; otherwise the answer comes from the record's own
     * IsFull. A key mapped to a null value makes requireNonNull throw NullPointerException.
     */
    public boolean PlayerRunInfoIsFull(int key){
        if(playerRunDataHashMap.containsKey(key)){
            return Objects.requireNonNull(playerRunDataHashMap.get(key)).IsFull();
        }
        return  false;
    }

    /**
     * Builds the chat notice for one escape record, or returns an empty string when none exists.
     * msg first takes the nickname of whichever of the two players has uid equal to key. Each name
     * falls back to a placeholder when PlayerInfoManager has no entry for that uid.
     */
    public String GetPlayerRunInfoMsg(int key){
        String msg = "";
        if(playerRunDataHashMap.containsKey(key)){
            PlayerRunData playerRunData = playerRunDataHashMap.get(key);
            if(playerRunData == null){
                return msg;
            }
            String p1_name = "未知玩家1";

            PlayerInfo p1_player = PlayerInfoManager.Instance().GetPlayer(playerRunData.p1_);
            if(p1_player != null){
                p1_name =  p1_player.nick_name_;
                if(key == p1_player.mUid){
                    msg = p1_name;
                }
            }

            String p2_name = "未知玩家2";
            PlayerInfo p2_player = PlayerInfoManager.Instance().GetPlayer(playerRunData.p2_);
            if(p2_player != null){
                p2_name =  p2_player.nick_name_;
                if(key == p2_player.mUid){
                    msg = p2_name;
                }
            }
            // When GameUtil.IsSelf(key) holds, the text reports the free-escape counters as
            // now/max and the running total. Otherwise msg, which is the runner's nickname or
            // empty if neither looked-up player matched key, is formatted in together with the
            // uid.
            if(GameUtil.IsSelf(key))
            {
                //跑路方为自己
                if(playerRunData.isRunNoConsequence_){
                    //免责跑路
                    //"在%s VS%s的对决中，您逃跑了，vip逃跑赦免！逃跑次数+0 ，今日剩余可无责逃跑次数：%s/%s，当前逃跑次数：%s"
                    msg = String.format("在%s VS%s的对决中，您逃跑了，vip逃跑赦免！逃跑次数+0 ，今日剩余可无责逃跑次数：%s/%s，当前逃跑次数：%s", p1_name, p2_name, playerRunData.runNoConsequenceCountNow_, playerRunData.runNoConsequenceCountMax_, playerRunData.runAllCount_);
                }
                else{
                    //非免责跑路
                    //"在%s VS%s的对决中，您逃跑了，您的败场+2，逃跑次数+1 ，今日剩余可无责逃跑次数：%s/%s，当前逃跑次数：%s"
                    msg = String.format("在%s VS%s的对决中，您逃跑了，您的败场+2，逃跑次数+1 ，今日剩余可无责逃跑次数：%s/%s，当前逃跑次数：%s", p1_name, p2_name, playerRunData.runNoConsequenceCountNow_, playerRunData.runNoConsequenceCountMax_, playerRunData.runAllCount_);
                }
            }
            else{
                //跑路方不是自己
                //"在%s VS%s的对决中，您逃跑了，%s(%s) 逃跑了，已对其逃跑行为作出惩罚"
                msg = String.format("在%s VS%s的对决中，您逃跑了，%s(%s) 逃跑了，已对其逃跑行为作出惩罚", p1_name, p2_name, msg, key);
            }
        }
        return msg;
    }

    public void removePlayerRunInfo(int key){
        playerRunDataHashMap.remove(key);
    }

    public void clearPlayerRunInfo(){
        playerRunDataHashMap.clear();
    }

    /**
     * These are raw level values as stored in MPGlobalData.mVipLevel. ToVipLevel maps raw 1 and 2
     * to tier 1, 3 to tier 2 and 4 to tier 3.
     */
    public final  int VIP_LEVEL = 1;
    public final  int SVIP_LEVEL = 3;
    public final  int SSVIP_LEVEL = 4;

    //VIP权限列表
    public ArrayList<VipItem> GetVipItems(int vip_level) {
        // Builds the perk list for a tier from 1 to 3 on the ToVipLevel scale. Each tier adds its
        // own experience bonus, gift pack and activity bonus; tiers 2 and 3 add the notice and
        // room discount, and tier 3 the avatar perk. Any other value, such as 0, gets only the
        // nine common items. Tier 1 yields 12 items, tier 2 yields 14 and tier 3 yields 15.
        VipItem item0 = new VipItem("金手指", "仅单机模式可用", R.drawable.icon_vip_goldfinger);
        VipItem item1 = new VipItem("平台经验加成", "0.1倍", R.drawable.icon_vip_exp);
        VipItem item2 = new VipItem("平台经验加成", "0.2倍", R.drawable.icon_vip_exp);
        VipItem item3 = new VipItem("平台经验加成", "0.4倍", R.drawable.icon_vip_exp);
        VipItem item4 = new VipItem("平台专属皮肤", "皮肤/底纹/背景", R.drawable.icon_vip_theme);
        VipItem item5 = new VipItem("专属发言文字颜色", "4种可选", R.drawable.icon_vip_color);
        VipItem item6 = new VipItem("房主禁言", "",  R.drawable.icon_vip_shutup);
        VipItem item7 = new VipItem("专属道具", "", R.drawable.icon_vip_prop);
        VipItem item8 = new VipItem("无限游戏币", "", R.drawable.icon_vip_ultra);
        VipItem item9 = new VipItem("专属会员礼包", "", R.drawable.icon_vip_gift);
        VipItem item10 = new VipItem("专属超级会员礼包", "", R.drawable.icon_vip_gift);
        VipItem item11 = new VipItem("专属至尊会员礼包", "", R.drawable.icon_vip_gift);
        VipItem item12 = new VipItem("战队活跃度加成", "每日额外领取150活跃度", R.drawable.icon_vip_active);
        VipItem item13 = new VipItem("战队活跃度加成", "每日额外领取450活跃度", R.drawable.icon_vip_active);
        VipItem item14 = new VipItem("战队活跃度加成", "每日额外领取950活跃度", R.drawable.icon_vip_active);
        VipItem item15 = new VipItem("好友分组功能", "", R.drawable.icon_vip_friend);
        VipItem item16 = new VipItem("云存档", "", R.drawable.icon_vip_save);
        VipItem item17 = new VipItem("开通续费公告", "全区公告", R.drawable.icon_vip_gonggao);
        VipItem item18 = new VipItem("VIP房间折扣", "9.5折", R.drawable.icon_vip_off);
        VipItem item19 = new VipItem("VIP房间折扣", "9折", R.drawable.icon_vip_off);
        VipItem item20 = new VipItem("头像经验加成", "", R.drawable.icon_vip_exp);
        VipItem item21 = new VipItem("更多特权敬请期待", "", R.drawable.icon_vip_more);

        ArrayList<VipItem> vipItems = new ArrayList<VipItem>();
        vipItems.add(item0);
        if (1 == vip_level) {
            vipItems.add(item1);
        } else if (2 == vip_level) {
            vipItems.add(item2);
        } else if (3 == vip_level) {
            vipItems.add(item3);
        }

        vipItems.add(item4);
        vipItems.add(item5);
        vipItems.add(item6);
        vipItems.add(item7);
        vipItems.add(item8);

        if (1 == vip_level) {
            vipItems.add(item9);
            vipItems.add(item12);
        } else if (2 == vip_level) {
            vipItems.add(item10);
            vipItems.add(item13);
        } else if (3 == vip_level) {
            vipItems.add(item11);
            vipItems.add(item14);
        }

        vipItems.add(item15);
        vipItems.add(item16);

        if (2 == vip_level) {
            vipItems.add(item17);
            vipItems.add(item18);
        } else if (3 == vip_level) {
            vipItems.add(item17);
            vipItems.add(item19);
            vipItems.add(item20);
        }

        vipItems.add(item21);
        return vipItems;
    }

    //计算VIP剩余有效天数
    public int vip_expire_day(){

        // Returns the whole days left on the VIP, rounded up. Returns 0 when the raw level is
        // below 1 or the expiry is not in the future.
        if(MPGlobalData.mVipLevel < VIP_LEVEL){
            return 0;
        }

        //获取时间戳
        int server_time = MPGlobalData.mVipExpire;
        long now = new Date().getTime();
        // mVipExpire holds seconds. Multiplying by 1000L widens to long first, so the millisecond
        // value cannot overflow int.
        long ex = server_time * 1000L;

        int day = 0;
        if(ex > now){
            int es_time = (int) ((ex - now)/1000);
            // Any leftover part of a day counts as a full day: 90,000 seconds is one day plus
            // 3,600 seconds, giving 2.
            int es_day = es_time/(3600*24);
            if(es_time%(3600*24) != 0){
                es_day += 1;
            }
            day = es_day;
        }

        LogG.d("pay_rs", "now:" + now);
        LogG.d("pay_rs", "ex:" + ex);

        return day;
    }

    //计算VIP续费折扣
    public int vip_off(){
        //转换为XU会员
        int vip_level = (MPGlobalData.mVipLevel > 1) ? (MPGlobalData.mVipLevel - 1) : 1;
        // Computes the credit, in hundredths of the yuan amounts GetVipPrice uses, for the unused
        // days of the current VIP. The raw level is first mapped to its tier, and tier prices come
        // from vip_price. Raw level 1 uses stepped rates by remaining days; other levels prorate
        // 80% of their tier's monthly price over 30 days. Raw 3 maps to tier 2, priced 100, so 80
        // per month, and 10 days give 80*10*100/30 = 2666.
        int vip_p = vip_price(vip_level) ;
        int price = vip_p * 4/5;

        int day = vip_expire_day();
        int off = 0;

        if(day > 0){

            // Raw level 1 examples: 45 days falls in the 31–90 band, giving 27*45*100/90 = 1350.
            // 200 days gives 96*200*100/365 = 5260 after integer division.
            if(1 == MPGlobalData.mVipLevel){
                if(day > 180){
                    off = 96 * day * 100/365;
                }else if(day > 90){
                    off = 50 * day * 100/180;
                }else if(day > 30){
                    off = 27 * day * 100/90;
                }else{
                    off = 10 * day * 100/30;
                }
            }else{
                off = price * day * 100/30;
            }

            // Rounds up to the next multiple of 10: 2666 has remainder 6, so 2666 - 6 + 10 = 2670,
            // i.e. 26.70. Exact multiples stay unchanged.
            int t = off%10;
            if(t != 0){
                off = off - t + 10;
            }


            LogG.d("pay_rs", "day:"+day);
            LogG.d("pay_rs", "price:"+ vip_p);
            LogG.d("pay_rs", "off:"+off);

        }

        return off;
    }

    //获取对应会员等级折扣
    public int get_vip_off(int vip_level){

        // Returns the upgrade credit for buying tier vip_level, or 0. Because && binds tighter
        // than ||, the result is 0 when the VIP has expired. It is also 0 when the raw level is at
        // least vip_level + 1, unless it is raw 1 buying above tier 1. For example, raw 2 buying
        // tier 2 passes (2 < 3) and gets vip_off().
        long time_now = (new Date().getTime());

        if(MPGlobalData.mVipLevel >= (vip_level + 1) && (MPGlobalData.mVipLevel != 1 || vip_level <= 1) || MPGlobalData.mVipExpire * 1000L <= time_now){
            return 0;
        }

        //计算会员折扣
        int off = vip_off();
        return off;
    }

    //获取会员价格
    public ArrayList<VipPrice> GetVipPrice(int vip_level) {

        // Builds the four purchase options (30, 90, 180 and 365 days) for a tier. An active VIP
        // above the tier, or active raw 1 buying tier 1, gets neither credit nor renewal pricing.
        // An active lower VIP gets the vip_off credit. The same tier, active or expired under 15
        // days ago, pays 80% for every month. Without renewal, the first month costs full price
        // and later months 80%.
        long time_now = (new Date().getTime());
        // The renewal window ends 15 days after expiry, in milliseconds, with the arithmetic done
        // in long.
        long vilid_time = (new Date(MPGlobalData.mVipExpire * 1000L + 15 * 24 * 60 * 60 * 1000L).getTime());

        int price = vip_price(vip_level);
        // 80% of the monthly price in integer yuan: tiers 1, 2 and 3 give 10→8, 100→80 and
        // 1000→800.
        int price_x = price * 4/5 ;

        int off = 0;
        String des1 = "";
        String des90 = "";
        String des180 = "";
        String des365 = "";

        //判断续费或折扣
        boolean xu =  false;
        // Order matters here: active raw 1 buying tier 1 satisfies both the first and the second
        // test and must land in the first. An active same-tier VIP fails both and reaches the
        // renewal test.
        if((MPGlobalData.mVipLevel > (vip_level + 1) && MPGlobalData.mVipExpire * 1000L > time_now) || (MPGlobalData.mVipLevel == 1 && vip_level == 1 && MPGlobalData.mVipExpire * 1000L > time_now)){
            //有效期内的更高或同级会员：既不续费也不折扣
        }else if((MPGlobalData.mVipLevel < (vip_level + 1) || (MPGlobalData.mVipLevel == 1 && vip_level > 1)) && MPGlobalData.mVipExpire * 1000L > time_now){
            off = vip_off();
        }else if((MPGlobalData.mVipLevel == (vip_level + 1) || (MPGlobalData.mVipLevel == 1 && vip_level == 1)) && time_now < vilid_time){
            xu = true;
        }

        LogG.d("pay_rs", "vip_level: "+vip_level);
        LogG.d("pay_rs", "mVipLevel: "+MPGlobalData.mVipLevel);
        LogG.d("pay_rs", "off_ticket: "+off);
        if(xu){
            LogG.d("pay_rs", "xu");
        }

        //应付金额
        float payment = xu ? price_x : price;
        // off is in hundredths, so 2670 becomes 26.70 taken off every option below.
        float off_p = off / 100.0f;

        // The cast and * 100 bind before string +, so the number is computed first: a tier 1
        // renewal shows 800 points for 8 yuan. Points are yuan times 100 throughout.
        des1 = xu ? ("应付金额："+(int)payment * 100 + "点券<br>（1个月续费"+(int)payment * 100 + "点券）")
                : ("应付金额："+(int)payment*100 +"点券<br>（首月开通"+price * 100+"点券）");

        String des1_yuan = xu ? ("应付金额："+payment + "元<br>（1个月续费"+payment + "元）")
                : ("应付金额："+payment + "元<br>（首月开通"+price+"元）");

        // The net price after credit, rounded half-up to two decimals and never below 0. For
        // example, a tier 2 first month at 100 minus 26.70 gives 73.30.
        float true_paymen1  = payment <= off_p ? 0 : new BigDecimal(payment - off_p).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        //3个月
        int p3 = price + price_x * 2;
        // Non-renewal totals charge the first month at price and the remaining months at price_x.
        // Tier 1 gives 26, 50 and 98 yuan for 3, 6 and 12 months, while renewal gives 24, 48 and
        // 96.
        float payment3 = xu ? price_x * 3 : p3;
        des90 = xu ? ("应付金额："+(int)payment3*100+"点券<br>（3个月续费"+(int)payment3*100+"点券）")
                : ("应付金额："+(int)payment3*100+"点券<br>（首月开通"+ price *100 +"点券+2个月续费"+price_x * 200+"点券）");

        String des90_yuan = xu ? ("应付金额："+payment3+"元<br>（3个月续费"+payment3+"元）")
                : ("应付金额："+payment3+"元<br>（首月开通"+ price +"元+2个月续费"+(price_x * 2) +"元）");

        float true_paymen2  = payment3 <= off_p ? 0 : new BigDecimal(payment3 - off_p).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        //半年
        int p6 = price + price_x * 5;
        float payment6 = xu ? price_x * 6 : p6;
        des180 = xu ? ("应付金额："+(int)payment6*100+"点券<br>（6个月续费"+(int)payment6*100+"点券）")
                : ("应付金额："+(int)payment6*100+"点券<br>（首月开通"+ price * 100+"点券+5个月续费"+price_x * 500+"点券）");

        String des180_yuan = xu ? ("应付金额："+payment6+"元<br>（6个月续费"+payment6+"元）")
                : ("应付金额："+payment6+"元<br>（首月开通"+ price+"元+5个月续费"+(price_x * 5) +"元）");

        float true_paymen3  = payment6 <= off_p ?  0 : new BigDecimal(payment6 - off_p).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        //一年
        int p12 = price + price_x * 11;
        float payment12 = xu ? price_x * 12 : p12;
        des365 = xu ? ("应付金额："+(int)payment12*100+"点券<br>（12个月续费"+(int)payment12*100+"点券）")
                : ("应付金额："+(int)payment12*100+"点券<br>（首月开通"+ price*100 +"点券+11个月续费"+price_x * 1100+"点券）");

        String des365_yuan = xu ? ("应付金额："+payment12+"元<br>（12个月续费"+payment12+"元）")
                : ("应付金额："+payment12+"元<br>（首月开通"+ price +"元+11个月续费"+(price_x * 11) +"元）");

        float true_paymen4 = payment12 <= off_p ? 0 : new BigDecimal(payment12 - off_p).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();



        // Each VipPrice receives the period in days, the non-renewal total (price, p3, p6, p12),
        // the net payable, the raw credit and both description strings.
        VipPrice vipPrice30day = new VipPrice(30, price, true_paymen1, off, des1, des1_yuan);
        VipPrice vipPrice90day = new VipPrice(90, p3, true_paymen2, off, des90, des90_yuan);
        VipPrice vipPricetthalfYear = new VipPrice(180, p6, true_paymen3, off, des180, des180_yuan);
        VipPrice vipPricetoneYear = new VipPrice(365, p12, true_paymen4, off, des365, des365_yuan);

        ArrayList<VipPrice> vipPrices = new ArrayList<VipPrice>();
        vipPrices.add(vipPrice30day);
        vipPrices.add(vipPrice90day);
        vipPrices.add(vipPricetthalfYear);
        vipPrices.add(vipPricetoneYear);

        return vipPrices;
    }

    //判断是否在续费期内
    public boolean inXuVip(int vip_level){
        // True when the stored raw level matches the tier (vip_level + 1, or raw 1 for tier 1) and
        // now is before expiry plus the 15-day grace. For example, raw 3 with tier 2 still
        // qualifies ten days after expiry.
        long time_now = (new Date().getTime());
        long vilid_time = (new Date(MPGlobalData.mVipExpire * 1000L + 15 * 24 * 60 * 60 * 1000L).getTime());

        //判断续费
        return ((MPGlobalData.mVipLevel == (vip_level + 1)) || (MPGlobalData.mVipLevel == 1 && vip_level == 1)) && (time_now < vilid_time);
    }

    //判断是否为更高权限VIP
    public boolean isHeigherVip(int vip_level){
        // True only for an unexpired VIP whose raw level exceeds vip_level + 1, with no grace
        // period; for example, raw 4 against tier 2.
        long time_now = (new Date().getTime());
        long vilid_time = (new Date(MPGlobalData.mVipExpire * 1000L).getTime());

        return (MPGlobalData.mVipLevel >  vip_level + 1)&&(time_now < vilid_time);
    }

    //判断是否为相应权限VIP
    public boolean vipEnough(int vip_level){

        // vip_level 0 or below always passes. Otherwise the stored raw level is compared directly
        // with vip_level, and the VIP must be unexpired: vip_level 3 passes for raw 3 or 4.
        boolean enough = true;

        if(vip_level > 0){
            long time_now = (new Date().getTime());
            long vilid_time = (new Date(MPGlobalData.mVipExpire * 1000L).getTime());

            if(MPGlobalData.mVipLevel < vip_level || time_now >= vilid_time){
                enough = false;
            }
        }

        return enough;
    }

    //获取VIP表述
    public String getVipStr(){
        // The label comes from the raw level: 3 gives SVIP, 4 gives SSVIP, and every other value,
        // including 0, 1 and 2, gives VIP.
        String t = "VIP";
        if (3 == MPGlobalData.mVipLevel) {
            t = "SVIP";
        }else if (4 == MPGlobalData.mVipLevel) {
            t = "SSVIP";
        }
        return t;
    }

    //云档限额提示
    public String getSavesAddMaxTip(int vip_level){
        // Tier 0 and unknown tiers get the non-VIP tip, tiers 1 and 2 the upgrade tip, and tier 3
        // an empty string.
        Context context = MobilePlatformApplication.GetContext();
        String tip = context.getString(R.string.save_vip_tip_non_vip);
        switch(vip_level){
            case 0:
                break;
            case 1:
                tip = context.getString(R.string.save_vip_tip_upgrade);
                break;
            case 2:
                tip = context.getString(R.string.save_vip_tip_upgrade);
                break;
            case 3:
                tip = "";
                break;
            default:
                break;
        }
        return tip;
    }

    private static DataManager manager_ = null;

    private DataManager() {
    }

    /**
     * Creates the single instance on the first call. The private constructor makes this the only
     * way to get one.
     */
    public static DataManager Instance() {
        if (manager_ == null) {
            manager_ = new DataManager();
        }
        return manager_;
    }


    //房间玩家VIP背景颜色
    public int GetRoomPlayerListVipBg(int vip_level){
        // Tiers 2 and 3 get their own background; every other value, including 0 and 1, gets the
        // plain VIP background.
        int idBg = R.drawable.player_vip_bg;
        if(2 == vip_level)
            idBg = R.drawable.player_svip_bg;
        else if (3 == vip_level)
            idBg = R.drawable.player_ssvip_bg;
        return idBg;
    }

    //房间玩家VIP分割线
    public int GetRoomPlayerListVipDivider(int vip_level){
        // Unlike the background and icon methods, tier 0 and unknown values get the normal divider
        // here, and tier 1 has its own.
        int idBg = R.drawable.divider_line_player_normal;
        if(1 == vip_level)
            idBg = R.drawable.divider_line_player_vip;
        else if(2 == vip_level)
            idBg = R.drawable.divider_line_player_svip;
        else if (3 == vip_level)
            idBg = R.drawable.divider_line_player_ssvip;
        return idBg;
    }

    //房间玩家VIP图标
    public int GetRoomPlayerListVipIcon(int vip_level){
        // Same mapping as the background: tiers 2 and 3 are distinct, and all other values get the
        // plain VIP icon.
        int idBg = R.drawable.player_vip_icon;
        if(2 == vip_level)
            idBg = R.drawable.player_svip_icon;
        else if (3 == vip_level)
            idBg = R.drawable.player_ssvip_icon;
        return idBg;
    }

    //会员标志ID
    public int GetVipIcon(int vip_level){
        // Tier 2 gives the SV badge, tier 3 the SSV badge, and everything else, including 0, the V
        // badge.
        int idIcon = R.drawable.icon_v;
        if(2 == vip_level)
            idIcon = R.drawable.icon_sv;
        else if (3 == vip_level)
            idIcon = R.drawable.icon_ssv;
        return idIcon;
    }

    //会员等级转换
    public int ToVipLevel(int key){
        // Maps a raw stored level to a display tier: 0→0, 1 and 2→1, 3→2, 4→3, and anything
        // else→0. VIP_LEVEL and the others are valid case labels because they are final int fields
        // initialised with literals.
        int level = 0;

        switch (key) {
            case 0:
                break;
            case VIP_LEVEL:
                level = 1;
                break;
            case 2:
                level = 1;
                break;
            case SVIP_LEVEL:
                level = 2;
                break;
            case SSVIP_LEVEL:
                level = 3;
                break;
            default:
                break;
        }

        return level;
    }

    //获取存档数量上限
    public int getSavesMaxCount(int vip_level){

        // The save slot limit by tier is 3 for tier 0 or any unknown value, 10 for tier 1, 20 for
        // tier 2 and 50 for tier 3.
        int size = 3;
        switch(vip_level){
            case 0:
                break;
            case 1:
                size = 10;
                break;
            case 2:
                size = 20;
                break;
            case 3:
                size = 50;
                break;
            default:
                break;
        }

        return size;
    }


    //会员金额
    public int vip_price(int vip_level){
        // The monthly price in yuan is 100 for tier 2, 1000 for tier 3, and 10 for tier 1 or any
        // other value.
        int off = 10;
        if (2 == vip_level) {
            off = 100;
        } else if(3 == vip_level){
            off = 1000;
        }
        return off;
    }

}
