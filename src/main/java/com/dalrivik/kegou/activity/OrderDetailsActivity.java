/*
 * Shows one order's details and drives its next step: the order id arrives through the intent,
 * each resume posts a reload, and the server reply fills the item list and the status area.
 * Network callbacks report back through numbered messages on handler, whose case 1 refreshes the
 * list and calls setData. setData picks labels and buttons from the order's mode and, for a paid
 * order, also fetches a card offer that setCardData shows. The two action buttons are dispatched
 * by their current label in widgetClicker, leading to cancel, refund, Alipay payment or confirm
 * receipt, and the cancel, payment and confirm paths reload the order when they finish.
 */
package com.dalrivik.kegou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.OrderRcviewAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.DetailsBean;
import com.dalrivik.kegou.bean.OrderDetails;
import com.dalrivik.kegou.bean.OrderDetailsCardBean;
import com.dalrivik.kegou.bean.PayInfoBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.utils.QuitUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class OrderDetailsActivity extends BaseActivity {

    private ImageView iv_card;
    private TextView tv_person;
    private ImageView iv_phone;
    private TextView tv_phone;
    /**
     * Built over mList, so it shows whatever mList holds when notifyDataSetChanged runs.
     */
    private OrderRcviewAdapter adapter;
    /**
     * allList holds every item of the loaded order; mList is the part on screen, its first three
     * items until the show-more link copies in the rest. mList only ever receives a prefix of
     * allList here, so a row position indexes both lists.
     */
    private List<DetailsBean> allList,mList;
    private TextView tv_mes;
    private ImageView imageView;
    /**
     * Order id read from the "orderid" extra in init; it forms the details URL and is sent to the
     * cancel, payment, refund and status update calls.
     */
    private String id;
    private TextView tv_total_details;
    private TextView tv_sel_address_litter;
    private RecyclerView recyclerView;
    private TextView tv_show_more;
    private TextView pay_status;
    private TextView pay_en_status;
    private TextView tv_show_number;
    private TextView tv_show_price;
    private TextView tv_show_time;
    /**
     * Last order loaded by getOrderDetails; null until the first load succeeds, and setData,
     * getcard and getpayInfo read it.
     */
    private OrderDetails bean;
    private TextView tv_cancle;
    private TextView tv_pay_order;
    private TextView tv_quit_pay;
    private TextView remak_tv;
    private TextView tv_phone_num;
    private RelativeLayout rl_card;
    private TextView card_rl;
    private TextView card_tv;

    /**
     * Message code on mHandler marking that the Alipay call in gotoAliPay has returned.
     */
    private static final int ALIPAY_RESULT=0;
    /**
     * Order string returned by the prepayment call and passed to PayTask.
     */
    String payInfo;
    /**
     * Card offer from getcard; setCardData shows nothing while it or its hint is null.
     */
    OrderDetailsCardBean cardBean;


    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_order_details);
    }

    /**
     * Main thread switchboard for the request callbacks: 1 details loaded, 2 load failed, 3
     * reload, 4 and 5 cancel result, 6 and 7 refund result, 8 card offer ready, 9 toast of a
     * server message in obj, 10 card fetch failed, 11 other request failed. A Handler built
     * without a Looper binds to the thread that creates the activity, the main thread, so these
     * cases may touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // With three items or fewer, mList already shows everything, so the expand
                    // link is hidden; a reload cuts mList back to three, so more shows it again.
                    if (allList.size()<=3){
                        tv_show_more.setVisibility(View.GONE);
                    }else{
                        tv_show_more.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // setData needs bean, which getOrderDetails assigns before sending this
                    // message.
                    setData();
                    break;
                case 2:
                    Toast.makeText(OrderDetailsActivity.this,"详情获取失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    getOrderDetails();
                    break;
                case 4:
                    Toast.makeText(OrderDetailsActivity.this,"取消订单成功",Toast.LENGTH_SHORT).show();
                    // After a cancel the order is reloaded, so the status and buttons follow the
                    // order's new mode.
                    handler.sendEmptyMessage(3);
                    break;
                case 5:
                    Toast.makeText(OrderDetailsActivity.this,"取消订单失败",Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(OrderDetailsActivity.this,"退款中",Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(3);
                    break;
                case 7:
                    Toast.makeText(OrderDetailsActivity.this,"退款失败",Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    setCardData();
                    break;
                case 9:
                    // obj carries the server's message text, set by getcard and by the
                    // two-argument finish.
                    Toast.makeText(OrderDetailsActivity.this, (String) msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    Toast.makeText(OrderDetailsActivity.this, "获取优惠券失败，请联系客服",Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    Toast.makeText(OrderDetailsActivity.this, "操作失败,请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void bindView() {
        remak_tv = (TextView) findViewById(R.id.remak_tv);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        card_rl = (TextView) findViewById(R.id.card_rl);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        card_tv = (TextView) findViewById(R.id.card_tv);
        tv_person = (TextView) findViewById(R.id.tv_person);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_mes = (TextView) findViewById(R.id.tv_mes);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        imageView = (ImageView) findViewById(R.id.back);
        tv_sel_address_litter = (TextView) findViewById(R.id.tv_sel_address_litter);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        tv_show_more = (TextView) findViewById(R.id.tv_show_more);
        pay_status = (TextView) findViewById(R.id.pay_status);
        pay_en_status = (TextView) findViewById(R.id.pay_en_status);
        tv_show_number = (TextView) findViewById(R.id.tv_show_number);
        tv_show_price = (TextView) findViewById(R.id.tv_show_price);
        tv_show_time = (TextView) findViewById(R.id.tv_show_time);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_pay_order = (TextView) findViewById(R.id.tv_pay_order);
        tv_quit_pay = (TextView) findViewById(R.id.tv_quit_pay);
        tv_total_details = (TextView) findViewById(R.id.tv_total_details);
        initdata();
    }

    /**
     * Maps bean's mode to the Chinese and English status labels and to the three action buttons.
     * The labels given to tv_cancle and tv_pay_order here are the strings widgetClicker compares
     * to choose an action, so changing one means changing both. A mode outside the seven listed
     * leaves status text and button visibility as they were.
     */
    private void setData() {
        String mode = bean.getMode();
        tv_mes.setText(bean.getStoreTitle());
        if (mode.equals("cancel")){
            pay_status.setText("已取消");
            pay_en_status.setText("Cancle");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.GONE);
        }else if (mode.equals("finished")){
            pay_status.setText("已完成");
            pay_en_status.setText("finished");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.GONE);
        }else if (mode.equals("non-pay")){
            pay_status.setText("未支付");
            pay_en_status.setText("To be Paid");
            tv_cancle.setVisibility(View.VISIBLE);
            tv_pay_order.setVisibility(View.VISIBLE);
            tv_quit_pay.setVisibility(View.GONE);
            tv_cancle.setText("取消订单");
            tv_pay_order.setText("去支付");
        }else if (mode.equals("paid")){
            // Only a paid order asks for the card offer; the answer arrives later through message
            // 8, or as a toast.
            getcard();
            pay_status.setText("已支付");
            pay_en_status.setText("Have Paid");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.VISIBLE);
        }else if (mode.equals("requesting-refund")){
            pay_status.setText("退款中");
            pay_en_status.setText("requesting-refund");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.GONE);
        }else if (mode.equals("already-refund")){
            pay_status.setText("已退款");
            pay_en_status.setText("already-refund");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.GONE);
        }else if (mode.equals("wait-receiving")){
            pay_status.setText("待收货");
            pay_en_status.setText("Have Paid");
            tv_cancle.setVisibility(View.VISIBLE);
            tv_pay_order.setVisibility(View.VISIBLE);
            tv_quit_pay.setVisibility(View.GONE);
            tv_cancle.setText("申请退款");
            tv_pay_order.setText("确认收货");
        }
        tv_show_number.setText(""+bean.getId());
        tv_show_price.setText(""+bean.getTotal());
        tv_show_time.setText(bean.getCreateTime());
        // For example, a count of 2 and a total of 58.0 give 共2件商品 合计： 58.0.
        tv_total_details.setText("共" + bean.getCount() + "件商品 合计： " + bean.getTotal());
        tv_person.setText(bean.getAddress());
        tv_phone.setText(bean.getLinkman()+" "+bean.getMobile());
    }

    /**
     * Creates both lists once and hands mList to the adapter; later loads clear and refill these
     * same list objects instead of assigning new ones, so the adapter built here goes on seeing
     * the list it was given.
     */
    private void initdata() {
        allList=new ArrayList<>();
        mList=new ArrayList<>();
        adapter=new OrderRcviewAdapter(mList,this);
        LinearLayoutManager manager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses adapter, which initdata creates from bindView, so bindView has to have run before this.
     */
    @Override
    public void bindListener() {
        tv_phone_num.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        tv_show_more.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_pay_order.setOnClickListener(this);
        tv_quit_pay.setOnClickListener(this);
        imageView.setOnClickListener(this);
        card_rl.setOnClickListener(this);
        adapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos is a row in mList, and because mList is a prefix of allList, the same
                // position finds the item in allList.
                DetailsBean detailsBean=allList.get(pos);
                Intent intent=new Intent(OrderDetailsActivity.this, GoodDetailsActivity.class);
                intent.putExtra("id",""+detailsBean.getGoodsId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // The key must match the one startOrderDetailsActivity puts on the intent.
        id=intentParameter.getString("orderid");
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.iv_phone:
            case R.id.tv_phone_num:
                // bean is set only after the first successful load, so a tap before the details
                // have arrived does nothing.
                if (bean!=null){
                    callPhone(bean.getStorePhone());
                }
                break;
            case R.id.tv_show_more:
                // Expanding copies all of allList into mList; with three or fewer items, handler
                // case 1 has already hidden the link.
                if (allList.size()>3){
                    tv_show_more.setVisibility(View.GONE);
                }
                mList.clear();
                mList.addAll(allList);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancle:
                // The label set by setData decides the action: 取消订单, shown for an unpaid order,
                // cancels it; 申请退款, shown for an order awaiting receipt, opens the refund form.
                String s = tv_cancle.getText().toString();
                if (s.equals("取消订单")){
                    cancelOrder();
                }else if(s.equals("申请退款")){
                    Intent intent=new Intent(this,EditRefundActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
                break;
            case R.id.tv_pay_order:
                // Same label dispatch: 去支付 starts payment for an unpaid order, and 确认收货 marks an
                // order awaiting receipt as finished through the two-argument finish below, which
                // does not close the screen.
                String s1 = tv_pay_order.getText().toString();
                if (s1.equals("去支付")){
                    getpayInfo();
                }else if(s1.equals("确认收货")){
                    finish(id,"finished");
                }
                break;
            case R.id.tv_quit_pay:
                // Refund entry for a paid order; EditRefundActivity receives the order id under
                // "id".
                Intent intent=new Intent(this,EditRefundActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                break;
            case R.id.card_rl:
                Intent intent1=new Intent(this,MyCardActivity.class);
                startActivity(intent1);
                break;

        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the order is reloaded after returning from the refund form, the
        // card list or the dialer; the reload goes through message 3 after 300 ms.
        handler.sendEmptyMessageDelayed(3,300);
        super.onResume();
    }

    /**
     * Fetches the card offer for this order's total, with activityId 1 in the query. HTTP 200 with
     * body code "200" stores the offer and posts 8; HTTP 200 with another body code posts 9 with
     * the server's message; any other HTTP status or a failed call posts 10; a body that fails to
     * parse is only logged.
     */
    private void getcard() {
        ConcurrentHashMap map=new ConcurrentHashMap();
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/card/presentRule/orderPaidMagger?activityId=1"+"&orderSum="+bean.getTotal(),new RequestParams(map)),new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code()==200){
                    String s="";
                    try {
                         s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<OrderDetailsCardBean> bean = JSON.parseObject(s, new TypeReference<AllBaseBean<OrderDetailsCardBean>>(){});
                        if(bean.getCode().equals("200")){
                            cardBean = bean.getData();
                            handler.sendEmptyMessage(8);
                        }else{
                            Message message = new Message();
                            message.what=9;
                            message.obj = bean.getMessage();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    handler.sendEmptyMessage(10);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(10);
            }
        }));
    }
    //获取订单详情信息接口
    private void getOrderDetails() {
        // Loads the order by id and resets both lists from its details: allList gets every item
        // and mList the first three, which collapses a list the user had expanded. For example,
        // five items leave allList at 5 and mList at 3, and case 1 then shows the show-more link.
        // HTTP 401 logs the user out; other statuses and failed calls post 2; a body that fails to
        // parse is only logged.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/order/" + id ,params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    String s = "";

                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        Log.i("tag",""+id);
                        Log.i("tag",s);
                        AllBaseBean<OrderDetails> bean = JSON.parseObject(s, new TypeReference<AllBaseBean<OrderDetails>>() {
                        });
                        OrderDetailsActivity.this.bean = bean.getData();
                        if (allList!=null){
                            allList.clear();
                        }
                        if (mList!=null){
                            mList.clear();
                        }
                        allList.addAll(OrderDetailsActivity.this.bean.getDetails());
                        for (DetailsBean b : allList) {
                            if (mList.size()<3){
                                mList.add(b);
                            }
                        }
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(response.code()==401){
                    QuitUtils.quitLogin(OrderDetailsActivity.this);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                 handler.sendEmptyMessage(2);
            }
        }));
    }
    //取消订单接口
    private void cancelOrder() {
        // Posts the order id to the cancel endpoint. Success posts 4, which toasts and reloads; a
        // refusal, any other status but 401, or a failed call posts 5; and 401 logs out.
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id",id);
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/order/cancel", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code() == 200) {
                    String s = "";
                    try {
                        // Only a code "200" inside the body counts as success; a refusal such as
                        // an order that is no longer unpaid comes with HTTP 200 too.
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AllBaseBean result = JSON.parseObject(s, AllBaseBean.class);
                    if (result != null && "200".equals(result.getCode())) {
                      handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                }else if(response.code()==401){
                    QuitUtils.quitLogin(OrderDetailsActivity.this);
                }else{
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
     * Reveals the card row, remark and link to the card list only when an offer with a hint has
     * arrived; otherwise these views stay as the layout set them. Glide shows the placeholder
     * image while the icon loads and when it fails.
     */
    private void setCardData() {
        if (cardBean==null){
            return;
        }
        if (cardBean.getHint()==null){
            return;
        }
        rl_card.setVisibility(View.VISIBLE);
        remak_tv.setVisibility(View.VISIBLE);
        card_rl.setVisibility(View.VISIBLE);
        card_tv.setText(cardBean.getHint());
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.zhanweitu)
                .placeholder(R.mipmap.zhanweitu);
        Glide.with(this).load(cardBean.getIcon()).apply(options).into(iv_card);
        remak_tv.setText(cardBean.getRemark());
    }

    private void getpayInfo(){
        // Asks the server to prepare an Alipay payment, sending the order id and bean's total,
        // then hands the returned order string to gotoAliPay. Any status other than 200 or 401, or
        // a failed call, posts 11; a body that fails to parse is only logged, and no payment
        // starts.
        Map map=new ConcurrentHashMap();
        map.put("body","商品购买");
        map.put("subject","示例商店");
        map.put("totalAmount",""+bean.getTotal());
        map.put("orderId",id);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/pay/aliPay/prepayment", new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {

                    String s = "";
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {

                        PayInfoBean bean = JSON.parseObject(s, new TypeReference<PayInfoBean>() {
                        });
                        payInfo = bean.getData();
                        gotoAliPay(OrderDetailsActivity.this,payInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(OrderDetailsActivity.this);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(11);
            }
        }));
    }
    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * map is posted to mHandler on the main thread; the true argument asks the SDK to show its
     * loading view.
     */
    public void gotoAliPay(final Activity activity, final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask=new PayTask(OrderDetailsActivity.this);
                Map<String, String> map = payTask.payV2(orderInfo, true);
                Message message=new Message();
                message.what=ALIPAY_RESULT;
                message.obj=map;
                mHandler.sendMessage(message);
            }
        };
        Thread thread=new Thread(payRunnable);
        thread.start();
    }

    /**
     * Reloads the order whatever the payment result holds, so the status shown comes from the
     * server, not from the SDK's answer.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==ALIPAY_RESULT){
                getOrderDetails();
            }
        }
    };
	
	/**
	 * A private two-argument overload, not Activity.finish: it changes the order's status on the
	 * server and leaves the screen open. Body code "200" reloads the order; another code posts 9
	 * with the server's message; a null parse result, another HTTP status or a failed call posts
	 * 11; 401 logs out.
	 */
	private void finish(String orderId, String mode) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", orderId);
        map.put("mode", mode);
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/order/v2/order/updateOrderStatus", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    String s = "";

                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AllBaseBean result = JSON.parseObject(s, AllBaseBean.class);
                    if (result == null) {
                        handler.sendEmptyMessage(11);
                    } else if(result.getCode().equals("200")) {
                        getOrderDetails();
                    }else{
                        Message message = new Message();
                        message.what=9;
                        message.obj = result.getMessage();
                        handler.sendMessage(message);
                    }
                }else if(response.code()==401){
                    QuitUtils.quitLogin(OrderDetailsActivity.this);
                }else{
                    handler.sendEmptyMessage(11);
                }

            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(11);
            }
        }));
    }

    /**
     * 拨打电话（调用系统拨号界面）
     *
     * @param phone 电话号码
     */
    public void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so it
        // needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Entry point for other screens; init reads the "orderid" extra into id.
     */
    public static void startOrderDetailsActivity(Context context, String order_id) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("orderid", order_id);
        context.startActivity(intent);
    }
}
