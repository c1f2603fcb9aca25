package com.ralsavex.ylh.bean;

/**
 * desc and imageUrl arrive URL-encoded; OrderMananger decodes them after parsing.
 */
public class Order {
    private String ylhOid;
//    优乐惠订单号
    private String desc;
    private String imageUrl;
    private int count;
    private String price;
    private long createTime;
    private String orderStatus;
//    未支付/待收货/支付成功/已签收

    @Override
    public String toString() {
        return "Order{" +
                "ylhOid='" + ylhOid + '\'' +
                ", desc='" + desc + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", count=" + count +
                ", price='" + price + '\'' +
                ", createTime=" + createTime +
                ", orderStatus='" + orderStatus + '\'' +
                '}';
    }

    public String getYlhOid() {
        return ylhOid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
