/*
 * Shows one page of the buyer's orders for a status kept in the fragment arguments, and runs the
 * cancel, refund and pay actions on its rows. onResume and pull-down refresh clear the list and
 * call getData with the current time in milliseconds as the cursor, while pull-up passes the
 * oldest row's creation time, and each answer is appended to the one list the adapter shows.
 * getData picks a path segment from status, or hands status "3" to getRefund, which reads the time
 * field instead of its caller's argument. Request callbacks report through handler codes, and a
 * payment runs PayTask on its own thread and comes back through mHandler, which reloads the list.
 */
package com.dalrivik.kegou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.activity.EditRefundActivity;
import com.dalrivik.kegou.activity.OrderDetailsActivity;
import com.dalrivik.kegou.adapter.OrderStatusAdapter;
import com.dalrivik.kegou.bean.AllBaseBean;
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

public class MessageItemFragment extends BaseFragment {

    /**
     * Drives both pull-down refresh and pull-up loading; its header, footer and listener are set
     * in setListener.
     */
    private SmoothRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    OrderStatusAdapter adapter;

    /**
     * The same instance is handed to the adapter in initAdapter, and outside initAdapter it is
     * only cleared and appended to, never replaced, so the adapter keeps showing it; changes
     * appear once notifyDataSetChanged runs, mostly through handler code 1.
     */
    List<OrderStatusItemBean> list;

    /**
     * Read back from the arguments in initView, so a fragment rebuilt through the empty
     * constructor still has it; getData branches on it on every call.
     */
    private String status;

    /**
     * Paging cursor as epoch milliseconds in text; onResume, pull-down and the pay result reset it
     * to the current time, pull-up sets it from the last row, and getRefund builds its path from
     * this field, not from getData's parameter.
     */
    private String time;

    private String paystatus;

    /**
     * Its value 1 is the code the list requests send after appending a page, so handler's first
     * case is the one that refreshes the adapter.
     */
    private static final int DEFAULT_ADDRESS = 1;

    /**
     * Code for the message that gotoAliPay's thread posts to mHandler.
     */
    private static final int ALIPAY_RESULT = 0;

    /**
     * Order string from the prepayment answer, passed on to PayTask.
     */
    String payInfo;

    /** For the system, which rebuilds the fragment with its saved arguments. */
    public MessageItemFragment() {
    }

    /**
     * getData only knows "0" to "4", and "3" switches to the refund endpoint. Any other value
     * leaves paystatus as it was, which is null on first use. The status is kept in the arguments.
     */
    public MessageItemFragment(String status) {

        this.status=status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    protected void initView() {
        super.initView();
        status = getArguments().getString("status");

        refreshLayout = (SmoothRefreshLayout)findViewById(R.id.smooth_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        initAdapter();
    }

    private void initAdapter() {

        list = new ArrayList<>();

        adapter = new OrderStatusAdapter(list, getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();


        // Set before getData, since for status "3" getRefund reads this field rather than the
        // argument.
        time = System.currentTimeMillis()+"";

        // Clearing first makes the reload replace the rows rather than add to them; the adapter
        // learns of the change when handler code 1 arrives after the new page.
        if (list!=null) {
            list.clear();
        }

            getData(time);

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
                // true means a pull-down refresh; false means the pull-up load that appends the
                // next page.
                if (isRefresh) {
                    if (list!=null) {
                        list.clear();
                        // Notified at once so the emptied list shows while the reload is in
                        // flight.
                        adapter.notifyDataSetChanged();
                    }
                    time = System.currentTimeMillis()+"";
                    getData(time);
                } else {//上拉加载
                    // With nothing loaded there is nothing to page after.
                    if (list.isEmpty()) {
                        refreshLayout.refreshComplete();
                        return;
                    }
                    // The paged request takes milliseconds before the creation time of the oldest
                    // item, so its text is converted to epoch millis; getRefund sends the field.
                    time = getlongdata(list.get(list.size() - 1).getCreateTime())+"";

                    getData(time);
                }
            }
        });

        adapter.setOnItemClickListener(new OrderStatusAdapterListener() {
            @Override
            public void onItemClick(View view, int position) {

                String id = list.get(position).getId()+"";

                OrderDetailsActivity.startOrderDetailsActivity(getContext(),id);
            }

            @Override
            public void pay(int position) {


                // Sends the row's id and total to getpayInfo, which fetches the order string and
                // starts the payment.
                OrderStatusItemBean itemBean = list.get(position);

                String id = itemBean.getId()+"";

                String total = itemBean.getTotal()+"";

                getpayInfo(id,total);
            }

            @Override
            public void sure(int position) {

            }

            @Override
            public void quit(int position) {

                String id= list.get(position).getId()+"";

                // Opens the refund form for the row, with the id passed as the string extra "id".
                Intent intent = new Intent(getContext(), EditRefundActivity.class);

                intent.putExtra("id",id);
                getContext().startActivity(intent);
            }

            @Override
            public void cancel(int position) {

                // Cancels on the server first; the list only changes once cancelOrder gets a
                // success code in the body.
                OrderStatusItemBean itemBean = list.get(position);
                String id = itemBean.getId()+"";
                cancelOrder(id);

            }
        });

    }

    /**
     * Posts the id to /order/cancel. A body code "200" clears the list, reloads it from the
     * current time and shows the success toast (code 4); an HTTP 401 goes to QuitUtils.quitLogin;
     * any other status, a refusal in the body or a failed request shows the failure toast (code
     * 5).
     */
    private void cancelOrder(String id) {
        Map<String,String> map = new ConcurrentHashMap<String, String>();

        map.put("id",id);


        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/order/cancel", params),new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());

                if (response.code()==200) {
                    String resultdata = "";
                    try {
                        // Only a code "200" inside the body counts as a successful cancel; a
                        // refusal comes with HTTP 200 too.
                        resultdata = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AllBaseBean result = JSON.parseObject(resultdata, AllBaseBean.class);
                    if (result == null || !"200".equals(result.getCode())) {
                        handler.sendEmptyMessage(5);
                        return;
                    }
                    list.clear();
                    getData(System.currentTimeMillis() + "");

                    // The success toast is sent right after the reload is requested, not after the
                    // reload finishes.
                    handler.sendEmptyMessage(4);

                } else  if (response.code() == 401) {
                    QuitUtils.quitLogin(getContext());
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
     * Parses text in the pattern yyyy-MM-dd HH:mm:ss, read in the device's default time zone, into
     * epoch milliseconds; a new formatter is built on each call.
     */
    private long getlongdata(String time) {

        long result=0;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        result = date.getTime();
        return result;
    }

    /**
     * Maps status "0", "1", "2" and "4" to all, non-pay, paid and finished and sends GET
     * /order/buyer/{userid}/{segment}/{time}; for example, status "2" with user id 15 and time T
     * gives /order/buyer/15/paid/T. The answer's data list is appended and handler code 1
     * refreshes the adapter.
     */
    private void getData(String time) {

        String id = (String) SharedPreferencesUtils.getParam(getContext(),"userid","");

        if (status.equals("0")) {
            paystatus = "all";
        } else if (status.equals("1")) {
            paystatus = "non-pay";
        } else if (status.equals("2")) {
            paystatus = "paid";
        } else if (status.equals("3")) {

            getRefund();

            return;
        } else if (status.equals("4")) {
            paystatus="finished";
        }

        // No query parameters; every input travels in the path.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/order/buyer/" + id + "/" + paystatus+"/"+time, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());

                // Code 2 ends the refresh animation 100 ms later for any HTTP answer, before the
                // body is read.
                handler.sendEmptyMessageDelayed(2,100);

                if (response.code()==200) {

                    String resultdata = "";
                    try {
                        resultdata = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    try {
                        // The body is an AllBaseBean wrapping the page of orders; any exception
                        // while parsing or appending is caught here, so no rows are added and code
                        // 1 is not sent.
                        List<OrderStatusItemBean> orderid = JSON.parseObject(resultdata, new TypeReference<AllBaseBean<List<OrderStatusItemBean>>>() {
                        }).getData();
                        // Appends rather than replaces, so pull-up pages stack under earlier ones;
                        // callers that want a fresh list clear it first.
                        list.addAll(orderid);
                        handler.sendEmptyMessage(1);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }

                } else  if (response.code() == 401) {
                    // A 401 answer is handed to QuitUtils.quitLogin.
                    QuitUtils.quitLogin(getContext());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the refresh animation ends at once and the network-error toast (code
                // 9) is shown.
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(9);
            }
        }));
    }

    /**
     * Same flow as getData's request, but against /order/buyer/refund/{userid}/{time} using the
     * time field, so callers must set that field before getData reaches here.
     */
    private void getRefund() {
        String id = (String) SharedPreferencesUtils.getParam(getContext(),"userid","");

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/order/buyer/refund/" + id+"/"+ time, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                handler.sendEmptyMessageDelayed(2,100);

                if (response.code()==200) {

                    String resultdata = "";
                    try {
                        resultdata = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    try {
                        List<OrderStatusItemBean> orderid = JSON.parseObject(resultdata, new TypeReference<AllBaseBean<List<OrderStatusItemBean>>>() {
                        }).getData();
                        list.addAll(orderid);
                        handler.sendEmptyMessage(1);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }

                } else  if (response.code() == 401) {
                    QuitUtils.quitLogin(getContext());
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(9);
            }
        }));
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; the toasts, adapter updates and refresh calls happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case DEFAULT_ADDRESS:

                    // Code 1, sent after a page is appended to list.
                    adapter.notifyDataSetChanged();

                    break;
                // 2 ends the pull-to-refresh animation, 4 and 5 report the outcome of
                // cancelOrder, and 9 a network failure.
                case 2:
                    refreshLayout.refreshComplete();
                    break;
                case 4:

                    Toast.makeText(getContext(),"取消订单成功",Toast.LENGTH_SHORT).show();

                    break;
                case 5:

                    Toast.makeText(getContext(),"取消订单失败",Toast.LENGTH_SHORT).show();

                    break;
                case 9:
                    Toast.makeText(getContext(), "操作失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Posts the order id and amount, with fixed body and subject text, to /pay/aliPay/prepayment.
     * On HTTP 200 the data field of the answer is the order string passed to gotoAliPay; a parse
     * error is only printed, a 401 goes to QuitUtils.quitLogin and a failed request shows toast
     * code 9.
     */
    private void getpayInfo(String id,String total) {

        Map<String, String> params = new ConcurrentHashMap<String, String>();

        params.put("body","商品购买");
        params.put("subject","示例商城");
        params.put("totalAmount",total);
        params.put("orderId",id);


        RequestParams  requestParams = new RequestParams(params);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/pay/aliPay/prepayment",requestParams),new CommonJSONCallBack(new CallBackListener(){
            @Override
            public void onSuccess(final Response response) {

                if (response.code()==200) {


                    String result = "";
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }



                    try {

                        PayInfoBean payInfoBean = JSON.parseObject(result, new TypeReference<PayInfoBean>() {
                        });

                        payInfo = payInfoBean.getData();


                        gotoAliPay(getActivity(),payInfo);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else  if (response.code() == 401) {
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
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread, and the result
     * map goes back to mHandler as an ALIPAY_RESULT message.
     */
    public void gotoAliPay(Activity context, final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = ALIPAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Handles only the payment result, and reloads the list whatever the result map in msg.obj
     * holds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case  ALIPAY_RESULT:

                    // Sets the field, which getRefund reads, and starts the list again.
                    time = System.currentTimeMillis() + "";

                    // Cleared without notifying; the adapter catches up when the new page arrives
                    // with code 1.
                    list.clear();
                    getData(time);

                    break;

            }
        }
    };

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_item_message;
    }

}
