/*
 * Builds a fixed location from the location.* keys of stubs.properties, and each value is read
 * once in the constructor.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Baidu location fix, filled from the location.* settings of stubs.properties.
 */
public class BDLocation {

    private final int locType;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String addrStr;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;

    BDLocation(Properties p) {
        // A missing or malformed numeric key makes this constructor throw.
        locType = Integer.parseInt(p.getProperty("location.locType"));
        province = p.getProperty("location.province");
        city = p.getProperty("location.city");
        district = p.getProperty("location.district");
        street = p.getProperty("location.street");
        addrStr = p.getProperty("location.addrStr");
        latitude = Double.parseDouble(p.getProperty("location.latitude"));
        longitude = Double.parseDouble(p.getProperty("location.longitude"));
        radius = Float.parseFloat(p.getProperty("location.radius"));
        direction = Float.parseFloat(p.getProperty("location.direction"));
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * The list is always new and empty here, so callers never see POIs.
     */
    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }
}
