package com.ralsavex.ylh.bean;

/**
 * One getSignDate entry: a day of the current month the user signed in on.
 */
public class SignMission {
    private int signDate;

    public int getSignDate() {
        return signDate;
    }
}
