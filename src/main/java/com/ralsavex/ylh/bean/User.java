package com.ralsavex.ylh.bean;

/**
 * One token field with two getter names: getToken and getUserToken return the same value.
 */
public class User {
    private String uid;
    private String token;
    private String name;
    private String picture;
//    头像地址
    private String phoneNo;
    private int credits;
//    积分
    private String payType;
//    默认支付方式 ali/wx/ylh
    private int preferredAddress;
//    首选地址id
    private String address;
//    地址id, 以_分隔
    private String invitation;
//    自己的邀请码
    private String uniInvitation;
//    已绑定的邀请码

    @Override
    public String toString() {
        // The token is left out of the printed text.
        return "User{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", credits=" + credits +
                ", payType='" + payType + '\'' +
                ", preferredAddress=" + preferredAddress +
                ", address='" + address + '\'' +
                ", invitation='" + invitation + '\'' +
                ", uniInvitation='" + uniInvitation + '\'' +
                '}';
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getPayType() {
        return payType;
    }

    public int getPreferredAddress() {
        return preferredAddress;
    }

    public void setPreferredAddress(int preferredAddress) {
        this.preferredAddress = preferredAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getInvitation() {
        return invitation;
    }

    public String getUniInvitation() {
        return uniInvitation;
    }
}
