/*
 * Maps a title's level to a color resource and decides which title id is current given an expiry
 * time. default_id is static and shared by all titles, so it must be set before cur_id handles an
 * expired title.
 */
package com.rennerel.mobileplatform.data.mall;

import com.rennerel.mobileplatform.R;

import java.util.Date;

public class Title extends MallGood {
    public static int default_id;

    public String good_class_  = "title";
    public int color_ = R.color.text_white;
    public int level_;
    public boolean equiped_ = false;

    public Title() {

    }

    public Title(int id, String name){
        super(id, name);
    }

    public Title(int id, String name, int level){
        super(id, name);
        level_ = level;
    }

    /**
     * Normalises the raw level: '5' and '6' both become 5, and anything outside '1' to '6' becomes
     * 0, so setLevel always gets a level from 0 to 5.
     */
    public void setXmlColor(String level){
        switch (level){
            case "1":
                level = "1";
                break;
            case "2":
                level = "2";
                break;
            case "3":
                level = "3";
                break;
            case "4":
                level = "4";
                break;
            case "5":
            case "6":
                level = "5";
                break;
            default:
                level = "0";
                break;
        }

        setLevel(level);
    }

    /**
     * A non-numeric string throws NumberFormatException; a numeric level outside 0 to 5 keeps the
     * previous color_.
     */
    public void setLevel(String level){
        level_ = Integer.parseInt(level);
        switch (level_){
            case 0:
                color_ = R.color.white;
                break;
            case 1:
                color_ = R.color.title_green;
                break;
            case 2:
                color_ = R.color.title_blue;
                break;
            case 3:
                color_ = R.color.title_purple;
                break;
            case 4:
                color_ = R.color.title_gold;
                break;
            case 5:
                color_ = R.color.title_orange;
                break;
        }
    }

    // endTime is in seconds; an expired title falls back to the default one
    public static int cur_id(int id, int endTime){
        // An endTime of 0 means the title never expires.
        if(0 == endTime) {
            return id;
        }
        else{
            if (0 == endTime) {
                return default_id;
            } else {
                // The long literal keeps the seconds-to-milliseconds product from overflowing int:
                // 2,000,000,000 × 1000 is far beyond the int range.
                return endTime * 1000L <= new Date().getTime() ? default_id : id;
            }
        }
    }
}
