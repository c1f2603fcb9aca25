/*
 * Carries deposit options for one user: a new-user flag, deposit count and fee, two lists of
 * amounts kept as strings, and deductible credits, all through unchecked getters and setters.
 */
package com.ralsavex.ylh.bean;

import java.util.List;

public class Despoit {
    /**
     * Because the field is named is_new_men, its boolean getter comes out as isIs_new_men; the
     * doubled prefix is part of the name callers use.
     */
    private boolean is_new_men;
//    是否是新人优惠
    private String uid;
    private int despoit_count;
//    充值个数
    private int poundage;
//    充值手续费
    private List<String> preferential_amounts;
//    优惠充值钱数
    private List<String> normal_amounts;
//    常规充值数目
    private int credits;
//    可抵扣总积分

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isIs_new_men() {
        return is_new_men;
    }

    public void setIs_new_men(boolean is_new_men) {
        this.is_new_men = is_new_men;
    }

    public int getDespoit_count() {

        return despoit_count;
    }

    public void setDespoit_count(int despoit_count) {
        this.despoit_count = despoit_count;
    }

    public int getPoundage() {
        return poundage;
    }

    public void setPoundage(int poundage) {
        this.poundage = poundage;
    }

    /**
     * Both amount lists are null until set and hold strings, so callers must parse them before
     * doing arithmetic; the getter returns the stored list itself.
     */
    public List<String> getPreferential_amounts() {
        return preferential_amounts;
    }

    public void setPreferential_amounts(List<String> preferential_amounts) {
        this.preferential_amounts = preferential_amounts;
    }

    public List<String> getNormal_amounts() {
        return normal_amounts;
    }

    public void setNormal_amounts(List<String> normal_amounts) {
        this.normal_amounts = normal_amounts;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}
