/*
 * Tracks one user's video and download task progress against totals, plus an award, as a mutable
 * bean with unchecked setters.
 */
package com.ralsavex.ylh.bean;

public class VideoMission {
    private String uid;
    /**
     * Nothing here keeps videoCount at or below videoTotalCount, or dlCount at or below
     * dlTotalCount; a count of 5 against a total of 3 is stored as given, so callers comparing
     * them must handle that.
     */
    private int videoCount;
//    当前观看影片的数量
    private int dlCount;
//    当前下载影片的数量
    private int videoTotalCount;
//    观看影片的总数
    private int dlTotalCount;
//    下载影片的总数
    private int award;
//    奖励

    @Override
    public String toString() {
        // Prints every field in declaration order; uid is quoted, the int fields are not.
        return "VideoMission{" +
                "uid='" + uid + '\'' +
                ", videoCount=" + videoCount +
                ", dlCount=" + dlCount +
                ", videoTotalCount=" + videoTotalCount +
                ", dlTotalCount=" + dlTotalCount +
                ", award=" + award +
                '}';
    }

    /**
     * award is a plain int with no unit stated here.
     */
    public int getAward() {
        return award;

    }

    public void setAward(int award) {
        this.award = award;
    }

    public int getVideoTotalCount() {
        return videoTotalCount;
    }

    public void setVideoTotalCount(int videoTotalCount) {
        this.videoTotalCount = videoTotalCount;
    }

    public int getDlTotalCount() {
        return dlTotalCount;
    }

    public void setDlTotalCount(int dlTotalCount) {
        this.dlTotalCount = dlTotalCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getDlCount() {
        return dlCount;
    }

    public void setDlCount(int dlCount) {
        this.dlCount = dlCount;
    }
}
