// Stand-in for the city picker library (not served by any registry): JDCityPicker's settings.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    /** PRO_CITY_DIS: province, then city, then district (the only kind offered). */
    public enum ShowType {
        PRO_CITY_DIS
    }

    public void setShowType(ShowType showType) {
        // PRO_CITY_DIS is the only type, and JDCityPicker always shows it.
    }

    public static class Builder {

        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
