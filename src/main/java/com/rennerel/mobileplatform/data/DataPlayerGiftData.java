/*
 * Holds a player's haoqi and heat totals, each with a level starting at 1 and max and progress
 * values starting at 0, all set by callers.
 */
package com.rennerel.mobileplatform.data;

public class DataPlayerGiftData {
    public int haoqi;
    public int heat;
    public int heat_level = 1;
    public int haoqi_level = 1;

    public int heat_max = 0;
    public int haoqi_max = 0;

    public int heat_process = 0;
    public int haoqi_process = 0;


    DataPlayerGiftData(){
        haoqi = 0;
        heat = 0;
    }
    DataPlayerGiftData(int haoqi,int heat){
        this.heat = heat;
        this.haoqi = haoqi;
    }
}
