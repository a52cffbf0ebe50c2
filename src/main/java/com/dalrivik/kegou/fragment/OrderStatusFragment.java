/*
 * Shows one filtered page of the user's orders in a pull-to-refresh list and runs the actions on
 * each order. The status string picks the query: getData builds a GET path from the user id, a
 * status keyword and a time cursor, and status "3" goes to getRefund instead. Both append results
 * to the list the adapter shares and post codes to handler, which updates the adapter, the refresh
 * layout, the empty view and toasts. Refresh or resume reloads from now, while load-more pages
 * from the last order's creation time. Item buttons open details or refund editing, cancel or
 * finish an order, or start an Alipay payment.
 */
package com.dalrivik.kegou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.activity.EditRefundActivity;
import com.dalrivik.kegou.activity.OrderDetailsActivity;
import com.dalrivik.kegou.adapter.OrderStatusAdapter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.AllLongBaseBean;
import com.dalrivik.kegou.bean.OrderStatusItemBean;
import com.dalrivik.kegou.bean.PayInfoBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.OrderStatusAdapterListener;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

public class OrderStatusFragment extends BaseFragment {

    private ImageView iv_nodata_view;
    private SmoothRefreshLayout refreshLayout;
    private String status;
    private RecyclerView recyclerView;
    /**
     * True for a first page (resume or pull-down) and false for load-more; only first pages choose
     * between the empty image and the list.
     */
    private boolean isFirst = true;
    /**
     * Cursor in epoch milliseconds, as a string, put at the end of the order request path.
     */
    private String time;
    List<OrderStatusItemBean> list;
    OrderStatusAdapter adapter;
    /**
     * Lets the "0" tab load on its first resume even when App.islogin is not "havelogin"; it is
     * cleared the first time that check passes.
     */
    private boolean loginfirst = true;
    private String paystatus;
    /**
     * Turns message codes into UI work: 1 redraws the adapter, 2 ends the refresh animation, 4 and
     * 5 report a cancel (4 also clears and reloads from now), 6 shows the empty image and hides
     * the list, 7 does the reverse, 8 toasts the server text in obj, 9 toasts a generic failure.
     * Codes 0 and 3 have no case. Built with no Looper argument, so it runs on the thread that
     * constructed the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    refreshLayout.refreshComplete();
                    break;
                case 4:
                    Toast.makeText(getContext(), "取消订单成功", Toast.LENGTH_SHORT).show();
                    list.clear();
                    getData(System.currentTimeMillis() + "");
                    break;
                case 5:
                    Toast.makeText(getContext(), "取消订单失败", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    iv_nodata_view.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    break;
                case 7:
                    iv_nodata_view.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    Toast.makeText(getContext(), "操作失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private static final int ALIPAY_RESULT = 0;
    private static final int DEFAULT_ADDRESS = 1;
    /**
     * Receives the message from gotoAliPay's worker thread, with code ALIPAY_RESULT and the SDK's
     * result map in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    String payInfo;

    /** For the system, which rebuilds the fragment with its saved arguments. */
    public OrderStatusFragment() {
    }

    /**
     * Expected to be "0" to "4", as built by OrderFragment. getData matches only these values.
     * The status is kept in the arguments.
     */
    public OrderStatusFragment(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_order_status;
    }

    @Override
    protected void initView() {
        super.initView();
        // Reads status back from the arguments, since a fragment rebuilt through the no-arg
        // constructor has no other copy.
        status = getArguments().getString("status");
        iv_nodata_view = (ImageView) findViewById(R.id.iv_nodata_view);
        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.smooth_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter holds this same list object, so later code changes it in place with clear
        // and addAll and then notifies; it must not be replaced.
        list = new ArrayList<>();
        adapter = new OrderStatusAdapter(list, getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from the newest orders: the cursor becomes now and old rows
        // are dropped, so the page reloads from the top each time it returns.
        time = System.currentTimeMillis() + "";
        isFirst = true;
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        String user_id = (String) SharedPreferencesUtils.getParam(getContext(), "userid", "");
        // The "0" tab also checks the stored user id and sends the user to login when it is empty;
        // the other tabs load only while App.islogin is "havelogin".
        if (status.equals("0")) {
            if (App.islogin.equals("havelogin") || loginfirst) {
                loginfirst = false;
                if (TextUtils.isEmpty(user_id)) {
                    QuitUtils.quitLogin(getContext());
                } else {
                    getData(time);
                }
            }
        } else {
            if (App.islogin.equals("havelogin")) {
                loginfirst = false;
                getData(time);
            }
        }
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
                // A pull-down (isRefresh true) reloads from now; a pull-up pages on from the last
                // loaded order.
                if (isRefresh) {
                    isFirst = true;
                    if (list != null) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    time = System.currentTimeMillis() + "";
                    getData(time);
                } else {
                    isFirst = false;
                    // With nothing loaded there is nothing to page after. Otherwise the last
                    // item's createTime string becomes epoch milliseconds for the cursor, which
                    // getRefund reads from the field.
                    if (list.isEmpty()) {
                        refreshLayout.refreshComplete();
                        return;
                    }
                    time = getlongdata(list.get(list.size() - 1).getCreateTime()) + "";
                    getData(time);
                }
            }
        });
        adapter.setOnItemClickListener(new OrderStatusAdapterListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions index straight into list, so list must match exactly what the
                // adapter shows.
                OrderDetailsActivity.startOrderDetailsActivity(getContext(), list.get(position).getId() + "");
            }

            @Override
            public void pay(int position) {
                OrderStatusItemBean bean = list.get(position);
                // The total goes to the prepayment request as text.
                String total = bean.getTotal()+"";
                getpayInfo(bean.getId() + "", total);
            }

            @Override
            public void cancel(int position) {
                OrderStatusItemBean bean = list.get(position);
                cancelOrder(bean.getId() + "");
            }

            @Override
            public void quit(int position) {
                String id = list.get(position).getId() + "";
                // Refund editing gets only the order id, under the "id" extra.
                Intent intent = new Intent(getContext(), EditRefundActivity.class);
                intent.putExtra("id", id);
                getContext().startActivity(intent);
            }

            @Override
            public void sure(int position) {
                String orderid = list.get(position).getId() + "";
                // Confirms receipt by asking the server to move the order to mode "finished".
                finish(orderid, "finished");

            }
        });
    }

    /**
     * Posts a new mode for an order to updateOrderStatus. Only a body code "200" counts as
     * success; it clears the list and reloads from now, keeping whatever isFirst already holds.
     * Another body code toasts the server's message (code 8), while a null parse, a non-200 HTTP
     * status or a transport failure toasts the generic error (code 9).
     */
    private void finish(String orderid, String status) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", orderid);
        params.put("mode", status);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/order/v2/order/updateOrderStatus", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String json = "";
                if (response.code() == 200) {
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AllLongBaseBean baseBean = JSON.parseObject(json, AllLongBaseBean.class);
                    if (baseBean == null) {
                        handler.sendEmptyMessage(9);
                    } else if (baseBean.getCode().equals("200")) {
                        list.clear();
                        getData(System.currentTimeMillis() + "");
                    } else {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = baseBean.getMessage();
                        handler.sendMessage(message);
                    }
                } else {
                    handler.sendEmptyMessage(9);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(9);
            }
        }));
    }

    /**
     * Posts the order id to /order/cancel; every outcome other than a body code "200" ends in the
     * cancel-failed toast (code 5).
     */
    private void cancelOrder(String id) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", id);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/order/cancel", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String json = "";
                    try {
                        // Only a code "200" inside the body counts as a successful cancel; a
                        // refusal comes with HTTP 200 too.
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AllLongBaseBean baseBean = JSON.parseObject(json, AllLongBaseBean.class);
                    if (baseBean != null && "200".equals(baseBean.getCode())) {
                        // the handler clears the list and reloads it
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } else {
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(5);
            }
        }));
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns epoch
     * milliseconds for the load-more cursor. A new SimpleDateFormat is built on each call, so no
     * instance is shared between threads.
     */
    private long getlongdata(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdr.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long l = date.getTime();
        return l;
    }

    /**
     * Loads one page for this tab. It first stops any running refresh animation, then maps status
     * to a path keyword: "0" all, "1" non-pay, "2" wait-receiving, "4" finished. For example, tab
     * "2" requests /order/buyer/{userid}/wait-receiving/{time}. Any other status keeps the keyword
     * set by the previous call.
     */
    private void getData(String time) {
        refreshLayout.refreshComplete();
        String userid = (String) SharedPreferencesUtils.getParam(getContext(), "userid", "");
        if (status.equals("0")) {
            paystatus = "all";
        } else if (status.equals("1")) {
            paystatus = "non-pay";
        } else if (status.equals("2")) {
            paystatus = "wait-receiving";
        } else if (status.equals("3")) {
            // Returns right away, so the refund request is the only one sent for this tab.
            getRefund();
            return;
        } else if (status.equals("4")) {
            paystatus = "finished";
        }
        // The params map stays empty; the query carries everything in its path.
        Map<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/order/buyer/" + userid + "/" + paystatus + "/" + time, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // The refresh is ended again 100 ms after any completed HTTP exchange, even one
                // with a non-200 status.
                handler.sendEmptyMessageDelayed(2, 100);
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<List<OrderStatusItemBean>> baseBean = JSON.parseObject(body, new TypeReference<AllBaseBean<List<OrderStatusItemBean>>>() {
                        });

                        // A login expiry arrives as a body code "401" here, not as an HTTP status.
                        // Parse errors show the failure toast and leave the list unchanged.
                        if (baseBean.getCode().equals("401")) {
                            QuitUtils.quitLogin(getContext());
                        } else {
                            // Results are appended, so a first page depends on the list being
                            // cleared before the call.
                            list.addAll(baseBean.getData());
                            handler.sendEmptyMessage(1);
                            // After load-more (isFirst false), an empty page leaves the current
                            // view as it is.
                            if (isFirst) {
                                if (list.size() == 0) {
                                    handler.sendEmptyMessage(6);
                                } else {
                                    handler.sendEmptyMessage(7);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(9);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(9);
            }
        }));
    }

    /**
     * Loads refund orders for the "3" tab from /order/buyer/refund/{userid}/{time}. Unlike
     * getData, it detects an expired login by HTTP status 401 rather than by a body code, and it
     * appends the data without checking a body code.
     */
    private void getRefund() {
        String userid = (String) SharedPreferencesUtils.getParam(getContext(), "userid", "");
        Map<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/order/buyer/refund/" + userid + "/" + time, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                handler.sendEmptyMessageDelayed(2, 100);
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<List<OrderStatusItemBean>> baseBean = JSON.parseObject(body, new TypeReference<AllBaseBean<List<OrderStatusItemBean>>>() {
                        });
                        list.addAll(baseBean.getData());
                        handler.sendEmptyMessage(1);
                        if (isFirst) {
                            if (list.size() == 0) {
                                handler.sendEmptyMessage(6);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(9);
                    }
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(getContext());
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(9);
            }
        }));
    }

    /**
     * Asks the server to prepare an Alipay payment for one order, sending a fixed body and subject
     * with the order total and id. The reply's data field is the order string passed to
     * gotoAliPay. A parse error only logs with no toast, HTTP 401 sends the user to login, and a
     * transport failure toasts the generic error.
     */
    private void getpayInfo(String orderid, final String total) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("body","商品购买");
        params.put("subject","示例商店");
        params.put("totalAmount",total);
        params.put("orderId", orderid);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/pay/aliPay/prepayment", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        PayInfoBean baseBean = JSON.parseObject(body, new TypeReference<PayInfoBean>() {
                        });
                        payInfo = baseBean.getData();
                        gotoAliPay(getActivity(), payInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(getContext());
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(9);
            }
        }));

    }

    /**
     * Runs PayTask.payV2 on a new thread because the call blocks until the payment flow ends; the
     * second argument asks the SDK to show its loading view. The result map is then posted to
     * mHandler.
     */
    public void gotoAliPay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask(getActivity());
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = ALIPAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
