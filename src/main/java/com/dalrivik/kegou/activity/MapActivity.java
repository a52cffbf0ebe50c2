/*
 * Lets the user pick a place on a Baidu map and returns it to the calling activity. bindListener
 * starts periodic location fixes; their listener stores province, city and district and centers
 * the map once. Each time the map stops moving, the center is reverse geocoded and its nearby POIs
 * replace the shared list shown by MapAdapter. A keyword search replaces that list with the
 * suggestions that have coordinates and centers on the first one, and tapping a row recenters the
 * map. The confirm button sends the selected POI's address and coordinates, with the last fix's
 * region names, back through setResult(1). onDestroy releases the map, location client and search
 * objects.
 */
package com.dalrivik.kegou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.MapAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 */
public class MapActivity extends BaseActivity {

    private  MapView mapView;
    private  EditText editText;
    private  RecyclerView recyclerView;
    private  MapAdapter mapAdapter;
    /**
     * Cleared on the first usable fix so only that fix moves the camera. Later fixes, one per
     * second, update the location marker without pulling the view away from where the user panned.
     */
    boolean      isFirstLoc = true; // 是否首次定位
    private BaiduMap map;
    private TextView sure_tv;
    private TextView tv_search;
    private GeoCoder mCoder;
    private PoiSearch mPoiSearch;
    /**
     * Shared with MapAdapter by reference and rewritten in place by the reverse geocode and
     * suggestion listeners; reassigning it would detach the adapter.
     */
    private List<PoiInfo> list;
    private LocationClient mLocationClient;
    /**
     * city, province and district come from the latest location fix and stay null until one
     * arrives; city also scopes keyword suggestions.
     */
    private String city;
    private String province;
    private String district;
    private double Latitude;
    private double Longitude;
    /**
     * Attached to mPoiSearch in bindView; a null or not-found result shows a toast and returns.
     */
    OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                MyToast.makeText("未找到结果");
                return;
            }
            poiResult.getAllPoi();

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            if (poiDetailSearchResult == null || poiDetailSearchResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                MyToast.makeText("未找到结果");
                return;
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };
    private List<Poi> poiList=new ArrayList<>();
    private List<PoiInfo> poiInfoList= new ArrayList<PoiInfo>();
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        map.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        mPoiSearch.destroy();
        mCoder.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_map);
    }

    @Override
    public void bindView() {
        recyclerView = findViewById(R.id.recycle_view);
        editText = findViewById(R.id.et_search);
        mapView = findViewById(R.id.bmapView);
        sure_tv= findViewById(R.id.sure_tv);
        tv_search= findViewById(R.id.tv_search);
        map = mapView.getMap();//获得地图载体
        map.setMyLocationEnabled(true);//设置是否允许定位图层
        mPoiSearch = PoiSearch.newInstance();//检索关键字
        mPoiSearch.setOnGetPoiSearchResultListener(listener);
        list=new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter holds list itself, so later clear and addAll calls appear after
        // notifyDataSetChanged.
        mapAdapter = new MapAdapter(list, this);
        recyclerView.setAdapter(mapAdapter);
    }
    @Override
    public void bindListener() {
        sure_tv.setOnClickListener(this);
        // mSuggestionSearch and mCoder are created here rather than in bindView; onDestroy,
        // onClick and the map callbacks all need them to exist.
        mSuggestionSearch= SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listen);
        mapAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int count) {
                // count is the tapped row; this only animates the camera to that POI at zoom 18.
                PoiInfo poiInfo= list.get(count);
                LatLng latLng=new LatLng(poiInfo.location.latitude,poiInfo.location.longitude);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(18.0f);
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //地图状态改变结束
                LatLng latLng=mapStatus.target;//获取到中心店经纬度
                // Runs when a pan or zoom ends and asks for POIs within 500 m of the new center.
                // The answer arrives in listeners and replaces list.
                mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).radius(500));//500米范围，反地理编码
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
        tv_search.setOnClickListener(this);


        //定位初始化
        mLocationClient = new LocationClient(this);
        mCoder=GeoCoder.newInstance();//反地址编码
        mCoder.setOnGetGeoCodeResultListener(listeners);
        LocationClientOption option = new LocationClientOption();

        // Address data is requested so getProvince, getCity and getDistrict have values for the
        // result extras.
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true); //设置需要最新版本的地址信息

        option.setOpenGps(true);
        // bd09ll selects Baidu's latitude/longitude coordinate system.
        option.setCoorType("bd09ll");
        int span=1000;
        // A span of 1000 ms makes the client deliver a fix about once per second until onDestroy
        // stops it.
        option.setScanSpan(span);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        mLocationClient.start();
    }

    @Override
    public void init(IntentParameter intentParameter) {

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.sure_tv:
                // getCount is used as the index of the chosen entry in list. Suggestion and nearby
                // results reset it to 0, the first entry. With no entry there is nothing to return.
                int i=mapAdapter.getCount();
                if (i>=list.size()) {
                    break;
                }
                PoiInfo poiInfo=list.get(i);
                Intent intent=new Intent();
                // The region names come from the last location fix, not from the chosen POI, so a
                // suggestion in another district still returns the user's own province, city and
                // district. The extras use these exact keys, including provice.
                intent.putExtra("provice",province);
                intent.putExtra("city",city);
                intent.putExtra("district",district);
                intent.putExtra("street",poiInfo.address);
                // Coordinates travel as strings built by concatenation, so the receiver has to
                // parse them back to double.
                intent.putExtra("Latitude", poiInfo.location.latitude+"");
                intent.putExtra("Longitude", poiInfo.location.longitude+"");
                // Result code 1, not RESULT_OK, marks a picked place.
                setResult(1, intent);
                finish();
                break;
            case R.id.tv_search:
                // Uses the text as typed and the city of the last fix, which is null before the
                // first fix arrives.
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(editText.getText().toString()).city(city));
                break;
        }
    }

    @Override
    public void widgetClicker(View v) {

    }
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null||mapView==null)
                return;

            int errorCode = location.getLocType();
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明。
            if (errorCode == 62) {
                Toast.makeText(MapActivity.this, "请在设置中打开定位功能，重新发起定位", Toast.LENGTH_SHORT).show();
                return;
            }
            if (errorCode == 63) {
                Toast.makeText(MapActivity.this, "没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every usable fix overwrites these fields, so the confirm button reports the most
            // recent one.
            province=location.getProvince();
            city=location.getCity();
            district=location.getDistrict();
            poiList= location.getPoiList();
            Latitude=location.getLatitude();
            Longitude=location.getLongitude();

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            map.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

        }

    }
    OnGetGeoCoderResultListener listeners=   new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A missing or failed answer returns early, leaving the previous list and selection as
            // they were.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR){
                return;
            }
            //移动中心点时改变中心点周围信息
            list.clear();

            List<PoiInfo> list1= reverseGeoCodeResult.getPoiList();
            // A result without a POI list leaves list empty, and the guard in onClick then treats
            // that as nothing to confirm.
            if (list1!=null){
                list.addAll(list1);
            }
            // Selection is reset to the first entry because the old index may point past the end
            // of the new list.
            mapAdapter.setCount(0);
            mapAdapter.notifyDataSetChanged();
        }
    };
    SuggestionSearch mSuggestionSearch;
    OnGetSuggestionResultListener listen=new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            // A result that has suggestions always clears list, even when none of them has
            // coordinates and the list ends up empty.
            if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                return;
            }
            list.clear();
            List<SuggestionResult.SuggestionInfo> list1=new ArrayList<>();
            list1.addAll(suggestionResult.getAllSuggestions());
            for (SuggestionResult.SuggestionInfo suspoi:list1) {
                // A suggestion without coordinates cannot be shown on the map, so it is left out.
                if (suspoi.pt==null) {
                    continue;
                }
                //把联想结果转换为PoiInfo
                PoiInfo poi=new PoiInfo();
                poi.setCity(suspoi.getCity());
                poi.setName(suspoi.getKey());
                poi.setLocation(suspoi.pt);
                // The district is stored as the address, so it becomes the street extra if this
                // entry is confirmed.
                poi.setAddress(suspoi.getDistrict());
                list.add(poi);
            }
            //点击实时更新地图
            if (!list.isEmpty()) {
                MapStatus.Builder builder = new MapStatus.Builder();
                // Only the first converted suggestion is centered, at the same zoom 18 used
                // elsewhere.
                builder.target(list.get(0).location).zoom(18.0f);
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            mapAdapter.setCount(0);
            mapAdapter.notifyDataSetChanged();
        }
    };
}
