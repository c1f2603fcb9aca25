// Stand-in for the city picker library (not served by any registry): a city chosen in JDCityPicker.
package com.lljjcoder.bean;

public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
