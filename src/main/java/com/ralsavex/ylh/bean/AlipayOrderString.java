/*
 * Wraps one order string in a mutable holder; toString prints it inside single quotes, or the bare
 * word null when unset.
 */
package com.ralsavex.ylh.bean;

public class AlipayOrderString {
    private String orderString;

    @Override
    public String toString() {
        return "AlipayOrderString{" +
                "orderString='" + orderString + '\'' +
                '}';
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
