/*
 * Lists the user's saved addresses and, when opened with from "1", returns the tapped one to the
 * caller. The RecyclerView and adapter are built once in bindView, over a list that is later
 * refilled in place. Each onResume fetches all addresses for the stored user id, replaces the list
 * contents and posts message 1 so the handler refreshes the adapter. The add button opens
 * AddAddressActivity, and returning resumes this screen, which fetches again so a new address
 * appears. A 401 reply logs the user out.
 */
package com.dalrivik.kegou.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.AddressAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AddressItemBean;
import com.dalrivik.kegou.bean.BaseListBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.dalrivik.kegou.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class AddressActivity extends BaseActivity {
    private TitleView titleView;
    private TextView tv_add;
    private RecyclerView recyclerView;
    /**
     * Shared with AddressAdapter; it is cleared and refilled, never replaced, so the adapter keeps
     * seeing the same list.
     */
    private List<AddressItemBean> list;
    /**
     * Set from the "from" intent parameter in init; only "1" makes item taps return a result.
     */
    String from;
    private AddressAdapter addressAdapter;
    /**
     * Created with the activity on the main thread's looper, so adapter refreshes and toasts
     * posted from the fetch callback run there; message 1 refreshes the list and message 2 shows
     * the load-failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addressAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    MyToast.makeText("获取地址失败");
            }
        }
    };

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_adaress);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        tv_add = findViewById(R.id.tv_add);
        recyclerView = findViewById(R.id.recycle_view);
        titleView.setTitleName("收货地址");
        titleView.setRightname("");
        intdata();
    }

    private void intdata() {
        list = new ArrayList<AddressItemBean>();

        addressAdapter = new AddressAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        manager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(addressAdapter);

    }


    @Override
    public void bindListener() {
        tv_add.setOnClickListener(this);
        addressAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Any other from value makes taps do nothing here. With "1", the address parts,
                // name and phone go back under keys named after their getters, and the screen
                // closes with RESULT_OK.
                if (from.equals("1")) {
                    AddressItemBean addressItemBean = list.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("getProvince", addressItemBean.getProvince());
                    intent.putExtra("getCity", addressItemBean.getCity());
                    intent.putExtra("getArea", addressItemBean.getArea());
                    intent.putExtra("getStreet", addressItemBean.getStreet());
                    intent.putExtra("getValue", addressItemBean.getValue());
                    intent.putExtra("getName", addressItemBean.getName());
                    intent.putExtra("getPhone", addressItemBean.getPhone());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                AddAddressActivity.startAddAddressActivity(this);
                break;
        }

    }

    @Override
    public void init(IntentParameter parameter) {
        from = parameter.getString("from");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the list on first show and again after returning from
        // AddAddressActivity.
        getdata();

    }

    private void getdata() {
        String userid = (String) SharedPreferencesUtils.getParam(this, "userid", "");
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        // The user id from shared preferences (default empty) is the last path segment: id "U"
        // requests /address/address/getAll/U.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/address/getAll/" + userid
                , params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<AddressItemBean> listBean = JSON.parseObject(body, new TypeReference<BaseListBean<AddressItemBean>>() {
                        });
                        List<AddressItemBean> data = listBean.getData();
                        if (list!=null){
                            // Clearing before addAll makes the reply replace the entries: 3 shown
                            // and 2 returned leaves 2.
                            list.clear();
                        }
                        list.addAll(data);

                        // The adapter is notified through the handler only after the list holds
                        // the new data.
                        handler.sendEmptyMessage(1);

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }

                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(AddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures and unreadable 200 replies show the toast. A reply that is
                // neither 200 nor 401 leaves the list unchanged.
                handler.sendEmptyMessage(2);
            }
        }));

    }
}
