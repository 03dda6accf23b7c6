/*
 * Robolectric tests of AddrSelectActivity's place list, read through its infolist field. Each test
 * gives a fixed last known GPS location or none, then starts the picker directly or from
 * RegisterActivity. It waits for the list, because results arrive after start returns. The checks
 * cover names, order and addresses, and confirm that an empty result leaves no data rows.
 */
package com.dalvirex.paotuiseller;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalvirex.paotuiseller.register.RegisterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address picker of registration, on the places of the map and search stand-ins.
 */
public class AddrSelectTest extends AppTestBase {

    /**
     * Registers the location as the GPS provider's last known one, so code that asks the
     * LocationManager for it gets these coordinates.
     */
    private void setLocation(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Keeps infolist's order, which the exact-order check in searchesTheCityAndFollowsTheMap
     * depends on.
     */
    private List<String> names(AddrSelectActivity picker) {
        List<String> names = new ArrayList<>();
        for (PoiInfo info : picker.infolist) {
            names.add(info.name);
        }
        return names;
    }

    /** Registration's map button, with no region chosen yet, opens the picker on the places near the device. */
    @Test
    public void listsThePlacesNearTheDevice() {
        setLocation(23.1300, 113.3300);
        // Granted before RegisterActivity starts, so the permission is in place when the map
        // button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        RegisterActivity register = start(RegisterActivity.class);
        tap(register.findViewById(R.id.tv_map));
        AddrSelectActivity picker = followForResult(register);
        // The list fills after the tap returns, so the checks wait for the first results.
        waitUntil(() -> !picker.infolist.isEmpty());
        assertEquals("正佳广场", names(picker).get(0));
        assertTrue(names(picker).contains("天河体育中心"));
        assertFalse(names(picker).contains("北京路步行街"));

    }

    /** A keyword search lists the city's matches; moving the map lists the places near the new centre, or none. */
    @Test
    public void searchesTheCityAndFollowsTheMap() {
        setLocation(23.1300, 113.3300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddrSelectActivity.class)
                .putExtra("city", "杭州市").putExtra("address", "西湖区");
        AddrSelectActivity picker = start(AddrSelectActivity.class, intent);
        // Waits for exactly these names in exactly this order; the city and address extras drive
        // this first list.
        waitUntil(() -> names(picker).equals(Arrays.asList("浙江大学玉泉校区", "黄龙体育中心", "西溪湿地", "灵隐寺")));

        ((MapView) picker.findViewById(R.id.bmapView)).getMap()
                .animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(22.54, 114.05), 18));
        // After the map moves, the first row's address must start with this prefix, which shows
        // the list was rebuilt for the new centre.
        waitUntil(() -> !picker.infolist.isEmpty() && picker.infolist.get(0).address.startsWith("深圳市福田区"));

        ((MapView) picker.findViewById(R.id.bmapView)).getMap()
                .animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(20.0, 116.0), 18));
        ListView rows = ((PullToRefreshListView) picker.findViewById(R.id.pulllistView)).getRefreshableView();
        waitUntil(picker.infolist::isEmpty);
        // PullToRefreshListView wraps a ListView that carries header and footer views, so with no
        // places its count equals those alone.
        assertEquals(rows.getHeaderViewsCount() + rows.getFooterViewsCount(), rows.getCount());
    }

    /** With no known location the picker says 定位失败 and lists nothing. */
    @Test
    public void withoutALocationItSaysSo() {
        AddrSelectActivity picker = start(AddrSelectActivity.class);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // Runs the work posted to the main looper before the check, so a late result would still
        // show up and fail the test.
        ShadowLooper.idleMainLooper();
        assertTrue(picker.infolist.isEmpty());
    }
}
