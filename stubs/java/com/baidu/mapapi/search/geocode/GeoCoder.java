// Stand-in for the Baidu search SDK's GeoCoder: a reverse geocode answers, on the main thread, with
// the places of the places file within 2 km of the point, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(final ReverseGeoCodeOption option) {
        final List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo p : Places.all()) {
            if (Places.distance(option.location, p.location) <= 2000) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(Places.distance(option.location, a.location),
                        Places.distance(option.location, b.location));
            }
        });
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.error = near.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        result.poiList = near.isEmpty() ? null : near;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    /** Drops the listener, so an answer still pending is not delivered. */
    public void destroy() {
        listener = null;
    }
}
