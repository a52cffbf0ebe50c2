/*
 * Shows a vertical list of nearby stores and an advert carousel. Both are filled by HTTP GETs
 * whose callbacks post results to a Handler. bindView builds the handler and adapter before it
 * fires the advert request. init then copies the app-wide coordinates and fires the first store
 * request, and the refresh layout drives later store requests. All store pages share listright and
 * the distance field: distance "0" means a first page that replaces the list, and any other value
 * means a follow-on page appended after the last store shown.
 */
package com.dalrivik.kegou.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.ChaohuasuanAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.GooddetailsUrlBean;
import com.dalrivik.kegou.bean.HotCategoryBean;
import com.dalrivik.kegou.bean.SearchStoreNearBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.HomeNewItemClickListener;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

/**
 * Store list screen: an advert carousel request and the nearest stores on open, then a store list
 * that pages by distance through pull-to-refresh and load-more.
 */
public class ChaohuasuanActivity extends BaseActivity {
    /**
     * Gives pull-down refresh and a load-more footer. Its listener sets the paging distance before
     * each store request.
     */
    private SmoothRefreshLayout refreshLayout;
    private RecyclerView rvright;
    private ChaohuasuanAdapter goodsAdapter;
    private List<HotCategoryBean> listleft;
    /**
     * Handed to goodsAdapter when it is built. After that, getList only clears it or appends to
     * it, and the row click listener reads from it.
     */
    private List<SearchStoreNearBean> listright;
    private Handler handler;
    private RelativeLayout home_search_layout;
    /**
     * Paging cursor, sent as the last path segment of the store request. "0" asks for the first
     * page and also tells getList's callback to clear the list before adding results.
     */
    private String distance = "0";
    /**
     * Copied from App in init and stays null until then. It goes into the request path as plain
     * text.
     */
    private String longitude;
    private String latitude;
    private TitleView titleView;
    //热门分类
    public static final int HOT_CATEGORY_SUCCESS = 1;
    public static final int HOT_CATEGORY_FAIL = 2;
    //商铺分类中分类下的商铺列表
    public static final int HOT_CATEGORY_LIST_SUCCESS = 3;
    public static final int HOT_CATEGORY_LIST_FAIL = 4;
    public static final int HOT_CATEGORY_SEARCH_SUCCESS = 5;
    public static final int HOT_CATEGORY_SEARCH_FAIL = 6;
    //用来更新轮播图
    public static final int CATEGORY_SUCCESS = 7;
    private RelativeLayout search_rllayout;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_chaohuasuan);
    }

    @Override
    public void bindView() {
        rvright = (RecyclerView) findViewById(R.id.rv_right);
        titleView = (TitleView) findViewById(R.id.title_view);
        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.right_srl);
        search_rllayout = (RelativeLayout) findViewById(R.id.search_rllayout);
        home_search_layout = (RelativeLayout) findViewById(R.id.home_search_layout);
        inithandle();
        // Creates goodsAdapter and listright. The item click listener set in bindListener,
        // getAd's setAdList and getList's addAll all use them.
        initadapterRight();
        getAd();
        titleView.setTitleName("超划算");
        titleView.setRightname("");
    }

    @Override
    public void bindListener() {
        home_search_layout.setOnClickListener(this);
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(this));
        refreshLayout.setFooterView(new ClassicFooter(this));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                if (isRefresh) {
                    // Restarts from the first page. getList's callback sees "0" and clears the
                    // list, so stale stores are dropped.
                    distance = "0";
                    getList();
                } else {
                    // The next page starts at the last shown store's distance. For example, with
                    // ten stores whose last distance is 1532, distance becomes "1532" and the
                    // results are appended. With an empty list it falls back to "0", which acts
                    // like a refresh.
                    distance = listright.isEmpty() ? "0" : listright.get(listright.size() - 1).getDistance() + "";
                    getList();
                }
            }
        });
        goodsAdapter.setOnItemClickListener(new HomeNewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row positions are offset by one from listright, so position 3 opens
                // listright.get(2). Position 0 is not mapped to a store here, and the id is sent
                // as a string extra.
                Intent intent = new Intent(ChaohuasuanActivity.this, StoreDetailsActivity.class);
                intent.putExtra("id", listright.get(position - 1).getId() + "");
                intent.putExtra("type", listright.get(position - 1).getRegister());
                startActivity(intent);
            }

            @Override
            public void topItemClick(View view, int position) {

            }

            @Override
            public void clickSearch() {
                startActivity(new Intent(ChaohuasuanActivity.this, SearchActivity.class));
            }

            @Override
            public void clickaddress() {

            }
        });
    }

    @Override
    public void init(IntentParameter in) {
        // The coordinates are read once per screen open. Later refreshes reuse these copies rather
        // than reading App again.
        latitude = App.latitude;
        longitude = App.longitude;
        getList();
    }

    @Override
    public void widgetClicker(View v) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search_layout://跳转到搜索页面
                startActivity(new Intent(ChaohuasuanActivity.this, SearchActivity.class));
                break;
        }
    }

    //初始化右侧recyclerview
    private void initadapterRight() {
        listright = new ArrayList<>();
        goodsAdapter = new ChaohuasuanAdapter(listright, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvright.setLayoutManager(mLayoutManager);
        rvright.setAdapter(goodsAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void inithandle() {
        // A no-argument Handler binds to the Looper of the thread that builds it. The HTTP
        // callbacks post here, so toasts, adapter notifies and refreshComplete run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HOT_CATEGORY_FAIL://获取热门分类失败
                        if (msg.obj != null) {
                            Toast.makeText(ChaohuasuanActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChaohuasuanActivity.this, "获取热门分类失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Posted for every store response and every transport failure, so the header
                    // or footer spinner stops whatever the outcome.
                    case HOT_CATEGORY_SUCCESS:
                        //结束刷新
                        refreshLayout.refreshComplete();
                        break;

                    // getList attaches the server's message to obj when the body's code isn't
                    // "200". Parse and transport failures attach nothing and get the fixed text.
                    case HOT_CATEGORY_LIST_FAIL:
                        if (msg.obj != null) {
                            Toast.makeText(ChaohuasuanActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChaohuasuanActivity.this, "获取商铺失败", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case HOT_CATEGORY_LIST_SUCCESS:
                        //获取商铺分类中分类下的商铺列表成功;
                        goodsAdapter.notifyDataSetChanged();
                        break;

                    case CATEGORY_SUCCESS:
                        //更新轮播图
                        goodsAdapter.notifyDataSetChanged();
                        break;
                    // What 10 is the carousel failure. getAd sends it for an HTTP status other
                    // than 200 or 401, and for a transport failure.
                    case 10:
                        Toast.makeText(ChaohuasuanActivity.this, "轮播图获取失败，请检查网络稍后再试", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * Fetches the advert list once, from bindView. The adapter gets the list only when both the
     * HTTP status and the body code are "200". A parse error is only printed, with no toast.
     */
    private void getAd() {
        //轮播图
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(stringStringConcurrentHashMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/advert/advert/getAdvertList", params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            String s = "";
                            try {
                                s = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                final AllBaseBean<List<GooddetailsUrlBean>> feedbackBean = JSON.parseObject(s, new TypeReference<AllBaseBean<List<GooddetailsUrlBean>>>() {
                                });
                                List<GooddetailsUrlBean> result = feedbackBean.getData();
                                if (feedbackBean.getCode().equals("200")) {
                                    //用来更新轮播图
                                    goodsAdapter.setAdList(result);
                                    handler.sendEmptyMessage(CATEGORY_SUCCESS);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.code() == 401) {
                            QuitUtils.quitLogin(ChaohuasuanActivity.this);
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
     * Requests one page of stores near the current coordinates, starting from distance. Every
     * value is embedded in the path as text, so params stays empty. For example, latitude 30.1,
     * longitude 120.2 and distance "0" give
     * ".../businessCategoryId:/latitude:30.1/longitude:120.2/distance:0".
     */
    private void getList() {
        //商铺分类获取
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(stringStringConcurrentHashMap);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/v2/store/getStoreByCategory/businessCategoryId:/" + "latitude:" + latitude + "/longitude:" + longitude+ "/distance:" + distance, params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        // Posted, 100 ms late, before the status is checked, so the spinner stops
                        // for every response. Only a 200 is parsed; any other status just ends the
                        // refresh.
                        handler.sendEmptyMessageDelayed(HOT_CATEGORY_SUCCESS, 100);
                        if (response.code() == 200) {
                            String s = "";
                            try {
                                s = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                final AllBaseBean<List<SearchStoreNearBean>> messageData2 = JSON.parseObject(s, new TypeReference<AllBaseBean<List<SearchStoreNearBean>>>() {
                                });
                                List<SearchStoreNearBean> result2 = messageData2.getData();
                                // Whether to replace or append depends on distance as it stands
                                // when the callback runs, not when the request was built.
                                if (listright != null && distance.equals("0")) {
                                    listright.clear();
                                }
                                // A null data field adds nothing. After a refresh the list has
                                // still been cleared, so the screen then shows no stores.
                                if (result2 != null) {
                                    listright.addAll(result2);
                                }

                                // The notify is sent even when the body's code isn't "200". That
                                // case also toasts the server's message.
                                handler.sendEmptyMessage(HOT_CATEGORY_LIST_SUCCESS);  //更新列表
                                if (!messageData2.getCode().equals("200")) {
                                    Message message = new Message();
                                    message.what = HOT_CATEGORY_LIST_FAIL;
                                    message.obj = messageData2.getMessage();
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(HOT_CATEGORY_LIST_FAIL);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On a transport failure the spinner stops at once and the fixed
                        // store-failure text is shown.
                        handler.sendEmptyMessage(HOT_CATEGORY_SUCCESS);
                        handler.sendEmptyMessage(HOT_CATEGORY_LIST_FAIL);
                    }
                }));
    }
}
