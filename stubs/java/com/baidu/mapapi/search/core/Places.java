// Not part of the Baidu search SDK: reads the places file (places.tsv beside this class) that the
// GeoCoder and PoiSearch stand-ins answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Places {

    /** Every place of the file (columns: name, address, city, latitude, longitude; one header line). */
    public static List<PoiInfo> all() {
        List<PoiInfo> places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Places.class.getResourceAsStream("places.tsv"), "UTF-8"))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f.length < 5) {
                    continue;
                }
                PoiInfo p = new PoiInfo();
                p.name = f[0];
                p.address = f[1];
                p.city = f[2];
                p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                places.add(p);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return places;
    }

    /** Haversine distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
