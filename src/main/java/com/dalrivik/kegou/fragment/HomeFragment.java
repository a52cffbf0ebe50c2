/*
 * Drives the home tab's data flow. initView builds the list and adapter, fires the advert and
 * hot-category requests, and starts location. Network callbacks never change the lists themselves;
 * they post coded messages to a main-looper Handler, which mutates hotList or listright and
 * notifies the adapter. The store list is keyed by the distance cursor. A location fix, a map
 * result or a pull refresh sets it to "0" and replaces the list, while load-more sends the last
 * row's distance and appends. isFirstLoc lets the location listener apply only one fix, and a map
 * result clears it so that a later fix cannot overwrite the chosen place.
 */
package com.dalrivik.kegou.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.activity.AllCategoryActivity;
import com.dalrivik.kegou.activity.MapActivity;
import com.dalrivik.kegou.activity.SearchActivity;
import com.dalrivik.kegou.activity.StoreCategoryActivity;
import com.dalrivik.kegou.activity.StoreDetailsActivity;
import com.dalrivik.kegou.adapter.GoodsAdapter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.AllFenleiBean;
import com.dalrivik.kegou.bean.GooddetailsUrlBean;
import com.dalrivik.kegou.bean.HotCategoryBean;
import com.dalrivik.kegou.bean.SearchStoreNearBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.HomeNewItemClickListener;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

/**
 * Home tab: the GoodsAdapter list (header with adverts, hot categories, address and search, then
 * nearby stores). The first location fix sets App.latitude/App.longitude and loads the stores,
 * which page by distance through pull-to-refresh and load-more.
 */
public class HomeFragment extends BaseFragment {
    /**
     * onActivityResult acts only on this request code paired with result code 1.
     */
    private static final int REQUEST_ADDRESS = 1;
    private SmoothRefreshLayout refreshLayout;
    private RecyclerView rvright;
    private GoodsAdapter goodsAdapter;
    /**
     * The same instance the adapter renders, so the handler mutates it in place and then notifies.
     * Row i of this list sits at adapter position i + 1, behind the header.
     */
    private List<SearchStoreNearBean> listright;
    /**
     * Holds the server subclasses followed by the appended "全部" cell. topItemClick indexes it
     * directly with the grid position.
     */
    private List<HotCategoryBean> hotList = new ArrayList<>();
    private Handler handler;
    /**
     * The paging cursor for getList. "0" asks for the first page; any other value is the distance
     * text of the last loaded row.
     */
    private String distance = "0";
    private LocationClient mLocationClient;
    /**
     * Read by the location listener and cleared by both the first usable fix and a map result.
     */
    private boolean isFirstLoc = true;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.home_fragment_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.right_srl);
        rvright = (RecyclerView) findViewById(R.id.rv_right);
        // Must run before getAd, getHotCategory and startLocation, because their callbacks post to
        // handler.
        inithandle();
        listright = new ArrayList<>();
        // The adapter receives listright itself, not a copy, which is why later mutations appear
        // once notified.
        goodsAdapter = new GoodsAdapter(listright, getContext());
        rvright.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvright.setAdapter(goodsAdapter);
        getAd();
        getHotCategory();
        startLocation();
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(getContext()));
        refreshLayout.setFooterView(new ClassicFooter(getContext()));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // A pull refresh, or load-more on an empty list, restarts at "0", so getList
                // replaces the list. Load-more after a last row with distance "850" requests
                // .../distance:850 and appends the result.
                if (isRefresh || listright.isEmpty()) {
                    distance = "0";
                } else {
                    // Appending "" turns a null distance into the text "null", which is then sent
                    // as the cursor.
                    distance = listright.get(listright.size() - 1).getDistance() + "";
                }
                getList();
            }
        });
        goodsAdapter.setOnItemClickListener(new HomeNewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the header, so store rows start at 1.
                SearchStoreNearBean bean = listright.get(position - 1);
                Intent intent = new Intent(getContext(), StoreDetailsActivity.class);
                // The id is sent as a String extra, and the row's register value goes under the
                // key "type".
                intent.putExtra("id", bean.getId() + "");
                intent.putExtra("type", bean.getRegister());
                startActivity(intent);
            }

            @Override
            public void topItemClick(View view, int position) {
                HotCategoryBean bean = hotList.get(position);
                // The last cell, 全部, opens every category.
                Intent intent = new Intent(getContext(), position == hotList.size() - 1 ? AllCategoryActivity.class : StoreCategoryActivity.class);
                intent.putExtra("latitude", App.latitude);
                intent.putExtra("longitude", App.longitude);
                intent.putExtra("businessCategoryId", "" + bean.getId());
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            }

            @Override
            public void clickSearch() {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }

            @Override
            public void clickaddress() {
                // The chosen place comes back through onActivityResult.
                startActivityForResult(new Intent(getContext(), MapActivity.class), REQUEST_ADDRESS);
            }
        });
    }

    /**
     * List changes happen here on the main thread. Codes: 1 end refreshing, 2 hot categories in
     * obj, 3 store page in obj (arg1 1 replaces the list), 4 store failure (message in obj),
     * 7 adverts in obj, 10 advert failure.
     */
    private void inithandle() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Stops the pull or load-more indicator. getList posts this 100 ms after
                        // every response or failure.
                        refreshLayout.refreshComplete();
                        break;
                    case 2:
                        // Appends rather than replaces, then adds "全部" last so topItemClick's size
                        // - 1 test finds it. For example, 7 server subclasses give 8 cells, with
                        // "全部" at index 7.
                        hotList.addAll((List<HotCategoryBean>) msg.obj);
                        HotCategoryBean all = new HotCategoryBean();
                        all.setTitle("全部");
                        hotList.add(all);
                        goodsAdapter.setToplistdata(hotList);
                        goodsAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        // arg1 is 1 only when the request was sent with cursor "0", so a first
                        // page clears old rows and later pages append.
                        if (msg.arg1 == 1) {
                            listright.clear();
                        }
                        listright.addAll((List<SearchStoreNearBean>) msg.obj);
                        goodsAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        // HTTP errors and network failures post no text, so the fixed fallback
                        // message is shown.
                        MyToast.makeText(msg.obj != null ? (String) msg.obj : "获取商铺失败");
                        break;
                    case 7:
                        goodsAdapter.setAdList((List<GooddetailsUrlBean>) msg.obj);
                        goodsAdapter.notifyDataSetChanged();
                        break;
                    case 10:
                        MyToast.makeText("轮播图获取失败，请检查网络稍后再试");
                        break;
                }
            }
        };
    }

    private void startLocation() {
        // Location is started below whether or not the permission is granted at this moment.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asked through the activity: MainActivity passes permission results only to
            // PermissionGen, so a fragment request would stay pending and take the next result.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        }
        mLocationClient = new LocationClient(getContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        option.setOpenGps(true);
        // Fixes arrive in bd09ll coordinates, and these are the values stored in
        // App.latitude/App.longitude and sent in the store query.
        option.setCoorType("bd09ll");
        // Keeps asking every second until a usable fix arrives; the client stops after it.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Once the first usable fix or a map result has cleared isFirstLoc, any further
                // callbacks are ignored.
                if (location == null || !isFirstLoc) {
                    return;
                }
                int errorCode = location.getLocType();
                // Fixes whose loc type is 62, 63 or 167 are skipped and isFirstLoc stays true, so
                // the one-second scan keeps trying.
                if (errorCode == 62 || errorCode == 63 || errorCode == 167) {
                    return;
                }
                // The flag is cleared before stop() so that a callback already in flight returns
                // early.
                isFirstLoc = false;
                mLocationClient.stop();
                // Stored as strings by concatenation, so a latitude of 31.2304 becomes "31.2304"
                // in the request path.
                App.latitude = "" + location.getLatitude();
                App.longitude = "" + location.getLongitude();
                goodsAdapter.setAddress(location.getAddrStr());
                goodsAdapter.notifyDataSetChanged();
                // Resetting the cursor makes getList treat the response as a first page and
                // replace any rows.
                distance = "0";
                getList();
            }
        });
        mLocationClient.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MapActivity answers with result code 1 and the chosen place.
        if (requestCode == REQUEST_ADDRESS && resultCode == 1 && data != null) {
            // Clearing the flag and stopping the client keeps a late location fix from overwriting
            // the place the user picked.
            isFirstLoc = false;
            mLocationClient.stop();
            // The keys "Latitude", "Longitude" and "street" must match the extras MapActivity
            // puts, case included. A missing key yields null here.
            App.latitude = data.getStringExtra("Latitude");
            App.longitude = data.getStringExtra("Longitude");
            goodsAdapter.setAddress(data.getStringExtra("street"));
            goodsAdapter.notifyDataSetChanged();
            distance = "0";
            getList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView created the client.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    private void getAd() {
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/advert/advert/getAdvertList", new RequestParams(new ConcurrentHashMap<String, String>())),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.code() == 200) {
                            try {
                                AllBaseBean<List<GooddetailsUrlBean>> bean = JSON.parseObject(response.body().string(), new TypeReference<AllBaseBean<List<GooddetailsUrlBean>>>() {
                                });
                                // Needs both the server code "200" and non-null data. Any other
                                // body posts nothing, so the adverts stay as they were and no
                                // error is shown.
                                if ("200".equals(bean.getCode()) && bean.getData() != null) {
                                    handler.sendMessage(handler.obtainMessage(7, bean.getData()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.code() == 401) {
                            QuitUtils.quitLogin(getActivity());
                        } else {
                            handler.sendEmptyMessage(10);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(10);
                    }
                }));
    }

    /**
     * The home grid shows the subclasses of every business category.
     */
    private void getHotCategory() {
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/businessCategory/getAllBusinessCategoryByBuyer", new RequestParams(new ConcurrentHashMap<String, String>())),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.code() == 200) {
                            try {
                                AllBaseBean<List<AllFenleiBean>> bean = JSON.parseObject(response.body().string(), new TypeReference<AllBaseBean<List<AllFenleiBean>>>() {
                                });
                                if ("200".equals(bean.getCode())) {
                                    List<HotCategoryBean> list = new ArrayList<>();
                                    // Null data throws inside this loop and is caught below, so no
                                    // message is posted and the grid gets no cells, not even "全部".
                                    for (AllFenleiBean fenlei : bean.getData()) {
                                        // Categories without subclasses add nothing, so the grid
                                        // holds only subclasses, in server order.
                                        if (fenlei.getSubclass() != null) {
                                            list.addAll(fenlei.getSubclass());
                                        }
                                    }
                                    // Posted even when the list is empty, so the "全部" cell still
                                    // appears on its own.
                                    handler.sendMessage(handler.obtainMessage(2, list));
                                } else if ("401".equals(bean.getCode())) {
                                    QuitUtils.quitLogin(getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.code() == 401) {
                            QuitUtils.quitLogin(getActivity());
                        }
                    }

                    // A network failure is ignored, so the grid stays empty and has no "全部" cell.
                    @Override
                    public void onFailure(Exception e) {
                    }
                }));
    }

    /**
     * One page of nearby stores after the distance cursor; cursor "0" replaces the list.
     */
    private void getList() {
        // Captured when the request is sent, so the response is applied according to the cursor it
        // was requested with, even if distance changes before it returns.
        final boolean refresh = "0".equals(distance);
        // The category segment is left empty. With latitude "31.2", longitude "121.4" and distance
        // "0", the path ends in businessCategoryId:/latitude:31.2/longitude:121.4/distance:0.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/v2/store/getStoreByCategory/businessCategoryId:/latitude:" + App.latitude + "/longitude:" + App.longitude + "/distance:" + distance, new RequestParams(new ConcurrentHashMap<String, String>())),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        // Ends the refresh indicator on every HTTP response before parsing, so a
                        // parse failure still stops the spinner.
                        handler.sendEmptyMessageDelayed(1, 100);
                        if (response.code() == 200) {
                            try {
                                AllBaseBean<List<SearchStoreNearBean>> bean = JSON.parseObject(response.body().string(), new TypeReference<AllBaseBean<List<SearchStoreNearBean>>>() {
                                });
                                if ("200".equals(bean.getCode())) {
                                    handler.sendMessage(handler.obtainMessage(3, refresh ? 1 : 0, 0, bean.getData()));
                                } else {
                                    // The server's own message is shown, and if it is null the
                                    // handler falls back to the fixed text.
                                    handler.sendMessage(handler.obtainMessage(4, bean.getMessage()));
                                }
                            } catch (Exception e) {
                                // After a parse failure no list message is posted, so existing
                                // rows stay unchanged.
                                e.printStackTrace();
                            }
                        } else if (response.code() == 401) {
                            QuitUtils.quitLogin(getActivity());
                        } else {
                            // Sent with no obj, so the handler shows the fixed failure text.
                            handler.sendEmptyMessage(4);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure both stops the indicator and shows the fixed failure
                        // text.
                        handler.sendEmptyMessageDelayed(1, 100);
                        handler.sendEmptyMessage(4);
                    }
                }));
    }
}
