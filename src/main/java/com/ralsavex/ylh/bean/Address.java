package com.ralsavex.ylh.bean;

import java.util.Date;

public class Address {
    private int id;
    private String consignee;
//    收货人
    private String consignee_phone;
//    收货人电话
    private String city;
    private String street;
    private int is_default;
//    是否默认地址 1是
    private Date update_time;

    @Override
    public String toString() {
        return "Address{" +
                "id=" + id +
                ", consignee='" + consignee + '\'' +
                ", consignee_phone='" + consignee_phone + '\'' +
                ", city='" + city + '\'' +
                ", street='" + street + '\'' +
                ", is_default=" + is_default +
                ", update_time=" + update_time +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getIs_default() {
        return is_default;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }
}
