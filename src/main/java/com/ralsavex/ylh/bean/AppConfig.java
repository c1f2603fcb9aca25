/*
 * Holds app-wide settings as one mutable bean: ids and a key, a channel, display flags for the
 * splash ad and three login options, deposit defaults, version and download details, task limits,
 * reward amounts and update info. Every field has a plain getter and setter with no checks, and
 * toString dumps them all. Flag and count fields are int, so an instance never filled reads 0,
 * while String fields read null.
 */
package com.ralsavex.ylh.bean;

public class AppConfig {
    private String app_id;
    /**
     * The Chinese notes in this class sit below the field they describe, so the note after
     * public_key belongs to it, not to channel_id.
     */
    private String public_key;
//    支付宝支付的公钥
    private String channel_id;
//    渠道
    private int is_show_splash_ad;
//    是否展示开屏广告 1是
    private int is_show_account_login;
//    是否展示账号登录
    private int is_show_wx_login;
//    是否展示微信登录
    private int is_show_ali_login;
//    是否展示支付宝登录
    private int despoit_service_fee;
//    默认充值手续费
    private int despoit_count;
//    默认充值个数
    private String app_version;
//    版本号
    private String app_version_name;
//    版本名
    private String appDlUrl;
//    最新应用下载网址
    private int invitationAward;
//    邀请奖
    private int dailyMissionDlTotalCount;
//    每天下载次数
    private int dailyMissionVideoTotalCount;
//    每天观看视频次数
    private int signAward;
//    签到奖励
    private int continuousAward;
//    连续签到多少次领取奖励
    private int updateType;
//    更新级别
    private String updateDesc;
//    更新描述

    @Override
    public String toString() {
        // Some printed labels differ from field names: appDlUrl prints as app_dl_url and
        // dailyMissionVideoTotalCount as dailyMissionViewTotalCount, so log searches must use the
        // printed label. updateType is printed before continuousAward, against field order, and
        // updateDesc is unquoted, so a null shows as the bare word null.
        return "AppConfig{" +
                "app_id='" + app_id + '\'' +
                ", public_key='" + public_key + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", is_show_splash_ad=" + is_show_splash_ad +
                ", is_show_account_login=" + is_show_account_login +
                ", is_show_wx_login=" + is_show_wx_login +
                ", is_show_ali_login=" + is_show_ali_login +
                ", despoit_service_fee=" + despoit_service_fee +
                ", despoit_count=" + despoit_count +
                ", app_version='" + app_version + '\'' +
                ", app_version_name='" + app_version_name + '\'' +
                ", app_dl_url='" + appDlUrl + '\'' +
                ", invitationAward=" + invitationAward +
                ", dailyMissionDlTotalCount=" + dailyMissionDlTotalCount +
                ", dailyMissionViewTotalCount=" + dailyMissionVideoTotalCount +
                ", signAward=" + signAward +
                ", updateType=" + updateType +
                ", continuousAward=" + continuousAward +
                ", updateDesc=" + updateDesc +
                '}';
    }

    /**
     * No range is enforced on the daily limits; zero or a negative value is stored as given.
     */
    public int getDailyMissionDlTotalCount() {
        return dailyMissionDlTotalCount;
    }

    public void setDailyMissionDlTotalCount(int dailyMissionDlTotalCount) {
        this.dailyMissionDlTotalCount = dailyMissionDlTotalCount;
    }

    public int getDailyMissionVideoTotalCount() {
        return dailyMissionVideoTotalCount;
    }

    public void setDailyMissionVideoTotalCount(int dailyMissionVideoTotalCount) {
        this.dailyMissionVideoTotalCount = dailyMissionVideoTotalCount;
    }

    public int getSignAward() {
        return signAward;
    }

    public void setSignAward(int signAward) {
        this.signAward = signAward;
    }

    /**
     * signAward and continuousAward are independent ints; nothing here checks that the streak
     * length is positive.
     */
    public int getContinuousAward() {
        return continuousAward;
    }

    public void setContinuousAward(int continuousAward) {
        this.continuousAward = continuousAward;
    }

    public int getInvitationAward() {
        return invitationAward;
    }

    public void setInvitationAward(int invitationAward) {
        this.invitationAward = invitationAward;
    }

    /**
     * Unlike the other fields, appDlUrl uses camel case, so its accessors are getAppDlUrl and
     * setAppDlUrl while neighbours such as getApp_version keep underscores.
     */
    public String getAppDlUrl() {
        return appDlUrl;
    }

    public void setAppDlUrl(String appDlUrl) {
        this.appDlUrl = appDlUrl;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * Accessor names copy the snake_case fields; by JavaBeans naming getApp_id exposes a property
     * called app_id, so renaming a field or accessor changes that property name.
     */
    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getPublic_key() {
        return public_key;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Display flags are ints, not booleans; the splash-ad note marks 1 as yes, and no method here
     * rejects other values.
     */
    public int getIs_show_splash_ad() {
        return is_show_splash_ad;
    }

    public void setIs_show_splash_ad(int is_show_splash_ad) {
        this.is_show_splash_ad = is_show_splash_ad;
    }

    public int getIs_show_account_login() {
        return is_show_account_login;
    }

    public void setIs_show_account_login(int is_show_account_login) {
        this.is_show_account_login = is_show_account_login;
    }

    public int getIs_show_wx_login() {
        return is_show_wx_login;
    }

    public void setIs_show_wx_login(int is_show_wx_login) {
        this.is_show_wx_login = is_show_wx_login;
    }

    public int getIs_show_ali_login() {
        return is_show_ali_login;
    }

    public void setIs_show_ali_login(int is_show_ali_login) {
        this.is_show_ali_login = is_show_ali_login;
    }

    /**
     * The despoit spelling runs through the field names, accessors and toString labels, so a
     * rename must touch all of them.
     */
    public int getDespoit_service_fee() {
        return despoit_service_fee;
    }

    public void setDespoit_service_fee(int despoit_service_fee) {
        this.despoit_service_fee = despoit_service_fee;
    }

    public int getDespoit_count() {
        return despoit_count;
    }

    public void setDespoit_count(int despoit_count) {
        this.despoit_count = despoit_count;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    /**
     * updateType is a bare int level with no named values here, reading 0 when never set.
     */
    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setUpdateDesc(String updateDesc) {

        this.updateDesc = updateDesc;
    }
}
