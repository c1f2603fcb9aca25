/*
 * Describes one payment record: goods info, creation time, pay channel, a user id, two order ids,
 * the paid price and the sale price, all through plain getters and setters.
 */
package com.ralsavex.ylh.bean;

public class PayInfo {
    /**
     * pid is an Integer and stays null until set; the primitive numeric fields start at 0.
     */
    private Integer pid;
    private String goodsInfo;
//    物品信息
    private long createTime;
    /**
     * payType is a free string; no set of valid values is enforced here.
     */
    private String payType;
//    支付途径
    private int aid;
//    用户id
    private String platformOid;
//    三方平台id
    private String ylhOid;
//    优乐惠id
    private int payPrice;
//    支付金额
    private String totalPrice;
//    出售金额
    public void setTotalPrice(String totalPrice){
        this.totalPrice = totalPrice;
    }
    public String getTotalPrice(){
        return this.totalPrice;
    }

    @Override
    public String toString() {
        // totalPrice is printed without quotes, unlike the other string fields, so an unset value
        // shows as the bare word null.
        return "PayInfo{" +
                "pid=" + pid +
                ", goodsInfo='" + goodsInfo + '\'' +
                ", createTime=" + createTime +
                ", payType='" + payType + '\'' +
                ", aid=" + aid +
                ", platformOid='" + platformOid + '\'' +
                ", ylhOid='" + ylhOid + '\'' +
                ", payPrice=" + payPrice +
                ", totalPrice=" + totalPrice +
                '}';
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getPlatformOid() {
        return platformOid;
    }

    public void setPlatformOid(String platformOid) {
        this.platformOid = platformOid;
    }

    public String getYlhOid() {
        return ylhOid;
    }

    public void setYlhOid(String ylhOid) {
        this.ylhOid = ylhOid;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }


}
