/*
 * Records one user's daily task progress: a user id, a numeric id, and counts of download and
 * video tasks, each with a plain getter and setter.
 */
package com.ralsavex.ylh.bean;

public class DailyMission {
    private String uid;
    /**
     * id is an Integer, so it stays null until set, unlike the int counts, which start at 0.
     */
    private Integer id;
    private int dlMissionCount;
    private int videoMissionCount;

    @Override
    public String toString() {
        // Prints uid last, after the counts, though it is declared first.
        return "DailyMission{" +
                "id=" + id +
                ", dlMissionCount=" + dlMissionCount +
                ", videoMissionCount=" + videoMissionCount +
                ", uid='" + uid + '\'' +
                '}';
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getDlMissionCount() {
        return dlMissionCount;
    }

    public void setDlMissionCount(int dlMissionCount) {
        this.dlMissionCount = dlMissionCount;
    }

    public int getVideoMissionCount() {
        return videoMissionCount;
    }

    public void setVideoMissionCount(int videoMissionCount) {
        this.videoMissionCount = videoMissionCount;
    }
}
