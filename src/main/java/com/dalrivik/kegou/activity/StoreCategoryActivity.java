/*
 * Lists the stores of one business category around a given position and opens a store's details
 * when a row is tapped. init takes the category id, coordinates and title from the intent and
 * calls getList. getList's callback refills listright, the list handed to the adapter, and reports
 * through handler: message 1 ends the pull-to-refresh, 3 redraws the list and 4 shows an error
 * toast.
 */
package com.dalrivik.kegou.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.StoreCategoryAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.SearchStoreNearBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

import okhttp3.Response;

public class StoreCategoryActivity extends BaseActivity {

    private SmoothRefreshLayout smoothRefreshLayout;
    private RecyclerView recyclerView;
    private StoreCategoryAdapter goodsAdapter;
    private TitleView titleView;
    private Handler handler;
    private String businessCategoryId,latitude,longitude;
    private String title;
    /**
     * Sent as the distance path segment; init, the only caller of getList, always passes this "0".
     */
    private String distance="0";
    /**
     * Never changed in this class, so every successful load clears the list before adding rows.
     */
    private int pageindex=1;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_store_category);
    }

    @Override
    public void bindView() {
        titleView=(TitleView) findViewById(R.id.title_view);
        smoothRefreshLayout=(SmoothRefreshLayout) findViewById(R.id.right_srl);
        recyclerView=(RecyclerView) findViewById(R.id.rv_right);
        initadapterRight();
        // getList's callbacks post to handler, so this has to run before any load starts.
        initHandle();
        titleView.setRightname("");
    }

    private void initHandle() {
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        smoothRefreshLayout.refreshComplete();
                        break;
                    case 3:
                        goodsAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        // A null obj, which the catch in getList and onFailure both send, gets the
                        // default error text for category stores.
                        if (msg.obj!=null){
                            MyToast.makeText((String)msg.obj);
                        }else{
                            MyToast.makeText("获取分类店铺失败");
                        }
                        break;
                }
            }
        };
    }

    private void initadapterRight() {
        // listright is handed to the adapter; getList clears and fills this same list in place
        // before message 3 asks the adapter to redraw.
        listright=new ArrayList<>();
        goodsAdapter=new StoreCategoryAdapter(listright,this);
        LinearLayoutManager manager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public void bindListener() {
        goodsAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent=new Intent(StoreCategoryActivity.this,StoreDetailsActivity.class);
                // Passes the tapped row's numeric id to the details screen as a string under the
                // key id.
                intent.putExtra("id",""+listright.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void init(IntentParameter intent) {
        latitude=intent.getString("latitude");
        longitude=intent.getString("longitude");
        businessCategoryId=intent.getString("businessCategoryId");
        title=intent.getString("title");
        titleView.setTitleName(title);
        getList(distance);
    }

    private List<SearchStoreNearBean> listright;
    /**
     * Builds the query as path segments, not as parameters. With category 5, latitude 30.1,
     * longitude 120.2 and distance 0, the path is
     * /basic/v2/store/getStoreByCategory/businessCategoryId:5/latitude:30.1/longitude:120.2/distance:0.
     * The values are joined as they stand, without encoding.
     */
    private void getList(String distance) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams=new RequestParams(params);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/v2/store/getStoreByCategory"+
                        "/businessCategoryId:"+businessCategoryId+"/latitude:"+latitude+"/longitude:"+longitude+"/distance:"+distance, requestParams),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        // Both callbacks stop the refresh spinner 100 ms later. An HTTP status
                        // other than 200 does only this: it keeps the old rows and shows no toast.
                        handler.sendEmptyMessageDelayed(1,100);
                        if (response.code()==200){
                            String info= null;
                            try {
                                info = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An empty body either fails to parse or yields no bean; both
                                // cases end in the catch below, which shows the default error.
                                info = "";
                            }
                            try {
                                AllBaseBean<List<SearchStoreNearBean>> bean1 = JSON.parseObject(info, new TypeReference<AllBaseBean<List<SearchStoreNearBean>>>(){});
                                List<SearchStoreNearBean> list= bean1.getData();
                                if (listright != null&&pageindex==1) {
                                    listright.clear();
                                }
                                // Rows are added before the code check, so a non-"200" reply that
                                // carries data shows both the rows and the message. A null data
                                // list adds none.
                                if (list != null) {
                                    listright.addAll(list);
                                }
                                handler.sendEmptyMessage(3);
                                if (!bean1.getCode().equals("200")) {
                                    Message msg=new Message();
                                    msg.what=4;
                                    msg.obj=bean1.getMessage();
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Exception ex) {
                        // A network failure keeps the current rows and shows the default error
                        // text.
                        handler.sendEmptyMessageDelayed(1,100);
                        handler.sendEmptyMessage(4);
                    }
                }));
    }
}
