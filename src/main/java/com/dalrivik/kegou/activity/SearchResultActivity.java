/*
 * Search results screen: it sends the text in key, with App.latitude and App.longitude, to the
 * homepage search endpoint and lists the matching stores. getdata issues the request, fills mList
 * from the parsed response and posts numbered messages to handler. The handler does all the view
 * work: ending the refresh animation, redrawing the adapter, switching between the list and the
 * no-data image, or showing a failure toast. A search starts from the "key" extra in init, from
 * the search button, or from pull-to-refresh or load-more. Tapping a store opens
 * StoreDetailsActivity with its id.
 */
package com.dalrivik.kegou.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.StoreCategoryAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.SearchHistory;
import com.dalrivik.kegou.bean.SearchStoreNearBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.utils.SearchHistoryDaoUtils;
import com.dalrivik.kegou.utils.MyToast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

public class SearchResultActivity extends BaseActivity {
    private EditText editText;
    private TextView tv;
    private SmoothRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StoreCategoryAdapter shopAdapter;
    private ImageView rl_nodata;

    private List<SearchStoreNearBean> mList;
    private Handler handler;
    private int pageIndex=1;
    private SearchHistoryDaoUtils mSearchHistoryDaoUtils;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_search_result);

    }

    private void inithandle() {
        // The no-argument Handler binds to the Looper of the thread that runs bindView and handles
        // messages there in the order they were sent.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Message 1 ends the pull or load animation, 2 redraws the list from mList, 3
                    // shows the no-data image and hides the list, 4 does the reverse, and 5 shows
                    // the search failure toast.
                    case 1:
                        refreshLayout.refreshComplete();
                        break;
                    case 2:
                        shopAdapter.notifyDataSetChanged();


                        break;
                    case 3:
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        rl_nodata.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        MyToast.makeText("搜索失败");
                        break;
                }
            }
        };
    }

    @Override
    public void bindView() {
        rl_nodata=findViewById(R.id.iv_nodata_view);
        editText=findViewById(R.id.et_search);
        tv=findViewById(R.id.tv_cancle);
        recyclerView=findViewById(R.id.recycle_view);
        refreshLayout=findViewById(R.id.smoothRefreshLayout);

        initadapterRight();
        inithandle();
        mSearchHistoryDaoUtils=new SearchHistoryDaoUtils(this);
    }

    private void initadapterRight() {

        mList=new ArrayList<>();
        shopAdapter = new StoreCategoryAdapter(mList,this);
        //创建并设置Layoutmanager
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(shopAdapter);
    }

    @Override
    public void bindListener() {
        tv.setOnClickListener(this);

        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout);
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(this));
        refreshLayout.setFooterView(new ClassicFooter(this));

        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {

            @Override
            public void onRefreshBegin(boolean isRefresh) {
                if (isRefresh) {
                  getdata();

                } else {
                  getdata();


                }
            }
        });
        shopAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mList, the list handed to the adapter, so it points at the
                // right store only while mList matches what the adapter shows.
                SearchStoreNearBean bean = mList.get(position);
                Intent intent=new Intent(SearchResultActivity.this,StoreDetailsActivity.class);
                intent.putExtra("id",""+bean.getId());
                startActivity(intent);
            }
        });

    }

    /**
     * Holds the current search text: init sets it from the intent extra, each button press sets it
     * from the field, and getdata reads it through encodedKey.
     */
    String key;
    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.tv_cancle://搜索
                key = editText.getText().toString();

                // isExist keeps each text in history only once, and pageIndex is reset to 1 for a
                // new search.
                if (!mSearchHistoryDaoUtils.isExist(key)){
                    mSearchHistoryDaoUtils.insertSearchHistory(new SearchHistory(null,key));
                }
                pageIndex=1;
                getdata();

                break;
        }
    }

    @Override
    public void init(IntentParameter parameter) {
        // The search from SearchActivity runs as soon as the screen opens, with the text copied
        // into the field so the user can edit it and search again.
        key = parameter.getString("key");
        editText.setText(key);
        getdata();

    }

    // Search text percent-encoded for use as a query parameter
    private String encodedKey() {
        if (key == null) {
            return null;
        }
        try {
            // URLEncoder writes reserved characters as %XX of their UTF-8 bytes and spaces as +,
            // so "a b&c" becomes "a+b%26c" and cannot break the query string. UTF-8 is a charset
            // Java must support, so the fallback that returns the raw key is not expected to run.
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return key;
        }
    }

    private void getdata(){
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<String, String>();



        RequestParams requestParams = new RequestParams(stringStringConcurrentHashMap );
        // The URL is assembled by hand: searchText must already be encoded, the coordinates are
        // appended in their string form, and the parameter map stays empty.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/buyerSearch/homepageSearch"+"?searchText="+encodedKey()+"&latitude="
                     + App.latitude + "&longitude=" + App.longitude,requestParams ),

                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        // The refresh animation is stopped 100 ms later on every response that
                        // reaches here, whatever its HTTP status.
                        handler.sendEmptyMessageDelayed(1,100);
                        if (response.code()==200){
                            // If reading the body fails, s stays empty; a failed or null parse
                            // below ends in the failure toast.
                            String s="";
                            try {
                                s=response.body().string();
                            }catch (IOException e){
                                e.printStackTrace();
                            }
                            try {
                                AllBaseBean<List<SearchStoreNearBean>> parse = JSON.parseObject(s, new TypeReference<AllBaseBean< List<SearchStoreNearBean>>>() {});

                                // The body's own code field is compared as the string "200",
                                // separately from the HTTP status checked above.
                                if (parse.getCode().equals("200")){
                                    // The list is replaced rather than appended to, so each call
                                    // shows only the latest results.
                                    mList.clear();
                                    mList.addAll(parse.getData());
                                    handler.sendEmptyMessage(2);
                                    // Message 2 is queued before 3 or 4, so the adapter redraws
                                    // before the empty or list state is applied; zero stores
                                    // brings up the no-data image.
                                    if (mList.size()<1){
                                        handler.sendEmptyMessage(3);
                                    }else {
                                        handler.sendEmptyMessage(4);
                                    }
                                }else {
                                    handler.sendEmptyMessage(5);

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                handler.sendEmptyMessage(5);
                            }
                        }else {
                            handler.sendEmptyMessage(5);

                        }


                    }


                    @Override
                    public void onFailure(Exception e) {
                        // A failed request both stops the animation and shows the toast, with no
                        // delay.
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(5);
                    }
                }));
    }

}
