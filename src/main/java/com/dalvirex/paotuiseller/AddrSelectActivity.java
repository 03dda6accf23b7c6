/*
 * Lets the user pick an address from a map and a list of nearby points of interest, returning the
 * chosen name and address to the caller. The shared infolist is filled by two asynchronous Baidu
 * map searches: a reverse geocode around the map centre, run at start and whenever the map settles
 * on a new centre, and a keyword search for the "address" extra inside the "city" extra. Each
 * result callback replaces the list contents, so whichever answer arrives last is shown. Both
 * searches need a stored longitude in shared preferences and otherwise only show a toast.
 */
package com.dalvirex.paotuiseller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.register.RegisterActivity;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class AddrSelectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener ,OnGetSuggestionResultListener {

    @ViewInject(R.id.bmapView)
    private MapView bmapView;


    /**
     * Inner adapter reading infolist directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    private SearchAdapter adapter;
    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;
    //列表数据
    List<PoiInfo> infolist = new ArrayList<>();

    /**
     * Results replace the list when page is 1 and are appended otherwise; nothing in this class
     * moves it off 1.
     */
    private int page = 1;
    private int pageSize = 10;


    /**
     * Stays null if the stored longitude was missing when getLocationList ran, which is why
     * onDestroy checks it.
     */
    GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;

    private SuggestionSearch mSuggestionSearch = null;

    private String city;
    private String qu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddr);
        setTitleWithBack("更多地址");
        initView();
        // Zero coordinates make getLocationList fall back to the stored latitude and longitude.
        getLocationList(true, 0.0, 0.0);
        city = getIntent().getStringExtra("city");
        qu = getIntent().getStringExtra("address");
        // The POI search must exist before searchPlace uses it; its answers arrive in
        // onGetPoiResult.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        searchPlace();
    }

    /**
     * 在城市 city 中搜索地址 qu
     */
    public void searchPlace() {
        // Without a usable city the method does nothing and shows no message.
        if(Utils.isStrCanUse(city)) {
            if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))){
                mPoiSearch.searchInCity((new PoiCitySearchOption())
                        .city(city)
                        .keyword(qu));
                onLoading();
            }else{
                WinToast.toast(Utils.context,"定位失败");
            }

        }
    }


    private void getLocationList(boolean isShowLoding, Double lat, Double lon) {
        if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
            // A new GeoCoder is made on every call and replaces the previous one in mSearch, which
            // is destroyed first.
            if (mSearch != null) {
                mSearch.destroy();
            }
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
            LatLng ptCenter;
            // Either coordinate being 0.0 selects the stored position: a call with (31.2, 0.0)
            // still centres on the saved latitude and longitude.
            if (0.0 != lat && 0.0 != lon) {
                ptCenter = new LatLng(lat, lon);
            } else {
                // Stored coordinates are kept as strings and parsed with Double.valueOf.
                ptCenter = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")), Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
            }

            mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                    .location(ptCenter));

            if (isShowLoding) {
                onLoading();
            }
        }else{
            WinToast.toast(Utils.context,"定位失败");
        }
    }


    private void initView() {
        adapter = new SearchAdapter(mcontext);
        mlistView.setAdapter(adapter);
        // Pull-to-refresh is disabled, so the refresh listeners are not driven by gestures;
        // onRefreshComplete is still called after each search to reset the widget.
        mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        mlistView.setOnRefreshListener(this);

        // Centres the map on the position from Utils.getLat and Utils.getLon at zoom level 18,
        // then watches camera changes to refresh the list.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Utils.getLat(mcontext)), Double.parseDouble(Utils.getLon(mcontext))), 18);
        bmapView.getMap().animateMapStatus(u);
        bmapView.showZoomControls(false);
        bmapView.getMap().setOnMapStatusChangeListener(onMapStatusChangeListener);
    }

    /**
     * Records the map centre when a movement starts and compares it when the movement ends.
     */
    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        LatLng startLng;
        LatLng finishLng;

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            startLng = mapStatus.target;
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            finishLng = mapStatus.target;

            // Only a changed centre starts a new reverse geocode; a zoom or rotation about the
            // same point does not reload the list.
            if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude) {
                LatLng mCenterLatLng = mapStatus.target;

                double lat = mCenterLatLng.latitude;
                double lng = mCenterLatLng.longitude;
                getLocationList(true, lat, lng);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only resets the widget's refresh state; no data is reloaded.
            mlistView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // No forward geocode is requested in this class, so this only clears the loading
        // indicators.
        onLoadComplete();
        mlistView.onRefreshComplete();

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        List<PoiInfo> minfolist = reverseGeoCodeResult.getPoiList();
        // The list is cleared even when the result carries no POIs, leaving it empty in that case.
        infolist.clear();
        if (null != minfolist) {
            infolist.addAll(minfolist);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        // A missing or not-found keyword result keeps whatever the reverse geocode put in the
        // list; any error code other than NO_ERROR also leaves it unchanged.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> minfolist = result.getAllPoi();
            if (null != minfolist) {
                if (page == 1 ) {
                    infolist.clear();
                }
                infolist.addAll(minfolist);
                adapter.notifyDataSetChanged();
            }
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPoiSearch is always created in onCreate, unlike mSearch, which may still be null.
        mPoiSearch.destroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
        bmapView.onDestroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // A detail result becomes a single entry with only name and address; at page 1 it
            // replaces the whole list.
            PoiInfo mpoiinfo = new PoiInfo();
            mpoiinfo.name = result.getName();
            mpoiinfo.address = result.getAddress();
            if (page == 1 ) {
                infolist.clear();
            }
            infolist.add(mpoiinfo);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }


    public class SearchAdapter extends BaseAdapter {

        private Context context;

        public SearchAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return infolist.size();
        }

        @Override
        public Object getItem(int position) {
            return infolist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; its two text views are
            // looked up on each bind.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_addrsearch_list, null);
            }

            TextView tv_title = (TextView) view.findViewById(R.id.tv_area);
            TextView tv_title2 = (TextView) view.findViewById(R.id.tv_area2);
            tv_title.setText(infolist.get(position).name);
            tv_title2.setText(infolist.get(position).address);
            // The click listener is reset on every bind so a recycled row returns the entry at its
            // current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Intent only carries the result back through setResult with code 1 under
                    // "addrName" and "address"; RegisterActivity is not started here.
                    Intent data=new Intent(mcontext, RegisterActivity.class);
                    data.putExtra("addrName",infolist.get(position).name);
                    data.putExtra("address", infolist.get(position).address);
                    AddrSelectActivity.this.setResult(1,data);
                    finish();
                }
            });

            return view;
        }
    }
}
