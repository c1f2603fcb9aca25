package com.ralsavex.ylh.bean;

/**
 * needWeChatPay is 1 when WeChat still has to be asked; otherwise credits covered the order.
 */
public class WechatPay {
    private int needWeChatPay;
    private String prepayId;
    private String noncestr;
    private String timestamp;
    private String sign;

    @Override
    public String toString() {
        return "WechatPay{" +
                "needWeChatPay=" + needWeChatPay +
                ", prepayId='" + prepayId + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public int getNeedWeChatPay() {
        return needWeChatPay;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
