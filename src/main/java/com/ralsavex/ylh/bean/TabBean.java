/*
 * Pairs an int image resource with a message for one tab; its setters are named putMsg and
 * putImageRes rather than set.
 */
package com.ralsavex.ylh.bean;

public class TabBean {
    private int TabImageRes;
    private String tabMsg;

    public String getMsg() {
        return this.tabMsg;
    }

    public void putMsg(String Msg) {
        this.tabMsg = Msg;
    }


    public int getImageRes() {
        return this.TabImageRes;
    }

    public void putImageRes(int res) {
        this.TabImageRes = res;
    }
}
