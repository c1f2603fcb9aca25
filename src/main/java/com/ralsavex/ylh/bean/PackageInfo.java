/*
 * Holds an app package's version code, version name and package name.
 */
package com.ralsavex.ylh.bean;

public class PackageInfo {
    /**
     * versionCode is a long, so codes compare numerically with no parsing.
     */
    private long versionCode;
    /**
     * The vserionName spelling runs through the field, both accessors and the toString label, so a
     * rename must change all of them together.
     */
    private String vserionName;
    private String packageName;

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getVserionName() {
        return vserionName;
    }

    public void setVserionName(String vserionName) {
        this.vserionName = vserionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "PackageInfo{" +
                "versionCode=" + versionCode +
                ", vserionName='" + vserionName + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
