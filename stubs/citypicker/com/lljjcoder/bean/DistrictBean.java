// Stand-in for the city picker library (not served by any registry): a district chosen in JDCityPicker.
package com.lljjcoder.bean;

public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
