/*
 * Holds a ticket amount paired with an rmb amount, both ints.
 */
package com.rennerel.mobileplatform.data;

public class Charge {
    public int _ticket;
    public int _rmb;
    Charge(){}
    Charge(int ticket,int rmb){
        _rmb = rmb;
        _ticket = ticket;
    }
}
