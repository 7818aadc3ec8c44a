package com.rennerel.mobileplatform.data.bbs;

import java.util.HashMap;

/**
 * A country of the forum's area table, with its cities keyed by city id.
 */
public class AreaDe {
    public int id_;
    public String name_ = "";

    private HashMap<Integer, City> cities_ = new HashMap<Integer, City>();

    public static class City {
        public int id_;
        public String name_ = "";
    }

    public void addCity(City city) {
        cities_.put(city.id_, city);
    }

    /**
     * Returns "" for a city id that is not in this country.
     */
    public String getAreaName(int city_id) {
        City city = cities_.get(city_id);
        return city == null ? "" : city.name_;
    }
}
