package com.ralsavex.ylh.bean;

/**
 * One credit-history entry: the invited friend's name, the time in seconds and the credits earned.
 */
public class Invitation {
    private String name;
    private int time;
//    时间(秒)
    private int amount;
//    获得积分

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }

    public int getAmount() {
        return amount;
    }
}
