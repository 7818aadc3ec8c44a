package com.rennerel.mobileplatform.data;

/**
 * One step of a counted level table (haoqi, heat): its name, its level number and the count
 * (_exp) that fills it.
 */
public class CountLevel {
    public String _name;
    public int _level;
    public int _exp;

    CountLevel() {
    }

    CountLevel(String name, int level, int exp) {
        _name = name;
        _level = level;
        _exp = exp;
    }
}
