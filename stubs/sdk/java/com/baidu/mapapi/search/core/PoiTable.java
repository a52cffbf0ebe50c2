/*
 * Loads pois.csv once into a shared list and measures distances between points for GeoCoder.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map server's POI data: the rows of pois.csv
 * (name, address, city, district, lat, lng) on the class path.
 */
public class PoiTable {

    public final String name;
    public final String address;
    public final String city;
    public final String district;
    public final LatLng location;

    private static List<PoiTable> rows;

    private PoiTable(String[] f) {
        name = f[0];
        address = f[1];
        city = f[2];
        district = f[3];
        location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
    }

    public static synchronized List<PoiTable> all() {
        if (rows == null) {
            rows = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PoiTable.class.getClassLoader().getResourceAsStream("pois.csv"), "UTF-8"))) {
                // Skips the header row; blank lines are skipped below.
                in.readLine();
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        rows.add(new PoiTable(line.split(",")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The Earth is taken as a sphere of radius 6371000 m, so one degree of latitude is about
        // 111195 m.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
