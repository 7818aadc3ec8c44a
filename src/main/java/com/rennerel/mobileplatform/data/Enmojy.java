package com.rennerel.mobileplatform.data;

/**
 * _string is used as a regex pattern when chat text is parsed, so its special characters count.
 */
public class Enmojy {
    public int _id;
    public int _pic;
    public String _string;
    Enmojy(int id, int pic, String str){
        _id = id;
        _pic = pic;
        _string = str;
    }
}
