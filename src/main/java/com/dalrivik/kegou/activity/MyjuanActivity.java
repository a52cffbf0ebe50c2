/*
 * Shows the current user's vouchers as a paged list with pull-to-refresh. The list field is shared
 * by reference with CardAdapter: getdata requests page pagenum, the network callback appends that
 * page's items to list, and handler message 2 tells the adapter to redraw. Pull-down clears list
 * and starts over at page 1, pull-up asks for the next page, and init loads page 1 when the screen
 * opens. Failures and server messages reach the same handler as codes 1 and 3, which also step
 * pagenum back.
 */
package com.dalrivik.kegou.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.CardAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.CardItemBean;
import com.dalrivik.kegou.bean.JuanBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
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
 * Description: 我的超划算兑换券列表页
 */
public class MyjuanActivity extends BaseActivity {
    private TitleView titleView;
    private SmoothRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CardAdapter adapter;
    /**
     * Assigned only in initadapterRight, because the adapter holds this same object; bindView must
     * run before getdata appends to it.
     */
    private List<CardItemBean> list;
    /**
     * Page numbers start at 1. Pull-down resets the number to 1 and pull-up adds one; a failed
     * page takes the one back.
     */
    private int pagenum=1;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_myjuan);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        refreshLayout = findViewById(R.id.smooth_refresh_layout);
        recyclerView = findViewById(R.id.recycle_view);
        initadapterRight();
        titleView.setTitleName("超划算兑换券");
        titleView.setRightname("");
    }

    private void initadapterRight() {
        list = new ArrayList<>();
        adapter = new CardAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(MyjuanActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        // 4: 下拉刷新和上拉加载都启用
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(this));
        refreshLayout.setFooterView(new ClassicFooter(this));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // A pull-down empties the list and redraws at once, so old rows disappear even if
                // page 1 then fails.
                if (isRefresh){
                    list.clear();
                    adapter.notifyDataSetChanged();
                    pagenum=1;
                    getdata();
                }else {
                    // For example, after pages 1 and 2 pagenum becomes 3; if page 3 fails, handler
                    // takes it back to 2, and the next pull-up asks for 3 again.
                    pagenum++;
                    getdata();
                }
            }
        });
    }

    @Override
    public void init(IntentParameter parameter) {
            // First load on opening; pagenum still holds its initial 1 here.
            getdata();
    }

    private void getdata() {
        // refreshComplete runs before the request is sent, so the header or footer closes without
        // waiting for the page to arrive.
        refreshLayout.refreshComplete();
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        CommonOkHttpClient.sendRequest(
                CommonOkhttpRequest.createGetRequest("/card/userCard/userCardPageList?userId="+ SharedPreferencesUtils.getParam(this, "userid", "")+"&type=voucher&pageNum="+pagenum, new RequestParams(params))
                , new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        // HTTP 200 still requires the body code "200". HTTP 401 logs out, and
                        // other statuses or an unreadable body show the generic failure toast.
                        if (response.code() == 200) {
                            String body = "";
                            try {
                                body = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                AllBaseBean<JuanBean> juanBeanAllBaseBean = JSON.parseObject(body, new TypeReference<AllBaseBean<JuanBean>>() {
                                });
                                if (juanBeanAllBaseBean.getCode().equals("200")) {
                                    JuanBean juanBean = juanBeanAllBaseBean.getData();
                                    // Items are appended after those already in list; if getList()
                                    // returns null, addAll throws and the catch sends what=1,
                                    // which rolls pagenum back.
                                    list.addAll(juanBean.getList());
                                    // The adapter learns of the new items only in case 2, not
                                    // here.
                                    handler.sendEmptyMessage(2);
                                } else {
                                    Message message = new Message();
                                    message.what = 3;
                                    message.obj = juanBeanAllBaseBean.getMessage();
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(1);
                            }
                        } else if (response.code() == 401) {
                            // A 401 signs out through QuitUtils and leaves pagenum unchanged.
                            QuitUtils.quitLogin(MyjuanActivity.this);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(1);
                    }
                }));
    }

    @Override
    public void widgetClicker(View v) {

    }
    /**
     * Created with the activity on the main thread, so adapter updates, toasts and pagenum
     * rollbacks all run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A failed page is asked for again by the next pull-up.
                    if (pagenum > 1) pagenum--;
                    Toast.makeText(MyjuanActivity.this, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // A refusal from the server also rolls the page back, so the same page is
                    // asked for on the next pull-up.
                    if (pagenum > 1) pagenum--;
                    String hint = (String) msg.obj;
                    Toast.makeText(MyjuanActivity.this, hint, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
