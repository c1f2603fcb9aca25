package com.ralsavex.ylh.bean;

/**
 * Read from the distribution asset. The amount is spelled disstribution_amount, and its getter
 * matches.
 */
public class Distribution {
    private String distribution_name;
//    配送方式
    private double disstribution_amount;
//    配送费
    private boolean is_default;

    public String getDistribution_name() {
        return distribution_name;
    }

    public double getDisstribution_amount() {
        return disstribution_amount;
    }

    public boolean isIs_default() {
        return is_default;
    }
}
