/*
 * Shows an order-confirmation screen for a list of goods from one store and submits it as a paid
 * order. The goods arrive as a serialized list in the launching intent. The count and total are
 * summed once, up front, and the total is also sent to a coupon check. The screen also loads the
 * user's default address, or one picked in AddressActivity, into bean. On submit, the order is
 * created at /order/create, its id in codeBean is used to fetch Alipay prepayment info, and the
 * Alipay SDK runs on a worker thread. Network callbacks only post message codes to mHandler, which
 * updates the views or opens the order details.
 */
package com.dalrivik.kegou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.SureAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.CreateOrderBean;
import com.dalrivik.kegou.base.CreateOrderItemBean;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AddressItemBean;
import com.dalrivik.kegou.bean.BaseListBean;
import com.dalrivik.kegou.bean.MyCardBean;
import com.dalrivik.kegou.bean.OrderCreateBean;
import com.dalrivik.kegou.bean.PayInfoBean;
import com.dalrivik.kegou.bean.StoreGoodsListBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class SureOrderActivity extends BaseActivity {
    private RelativeLayout rl_sel_address;
    private ImageView iv_back;
    private TextView tv_send;
    private TextView tv_total_details;
    private TextView tv_show_more;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_sel_address_litter;
    private TextView tv_person;
    private TextView tv_total_price;
    private TextView tv_card;


    private RecyclerView recyclerView;
    /**
     * The full cart from the "person" extra; read for totals, order details and the first item's
     * store id, image and title, so it must hold at least one item before submitting.
     */
    private List<StoreGoodsListBean> allList;
    /**
     * The items the list shows: at most the first three until "show more" is tapped, then every
     * item.
     */
    private List<StoreGoodsListBean> mList;
    private SureAdapter adapter;

    /**
     * Summed once in initdata from zero, so init must run only once per activity or the totals
     * would double.
     */
    private double totalprice = 0d;
    private int goodscount = 0;
    /**
     * The data field of the prepayment response, turned into a string and handed unchanged to
     * Alipay as the order info.
     */
    String payInfo;
    private String storename;
    private String storeurl;
    private String storephone;
    /**
     * Coupon hint text from the preferential check; CARD_SUCCESS hides tv_card when it is empty.
     */
    private String cardtext;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_sure_order);
    }

    @Override
    public void bindView() {
        tv_card = (TextView) findViewById(R.id.tv_card);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_total_details = (TextView) findViewById(R.id.tv_total_details);
        tv_show_more = (TextView) findViewById(R.id.tv_show_more);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        rl_sel_address = (RelativeLayout) findViewById(R.id.rl_sel_address);
        tv_sel_address_litter = (TextView) findViewById(R.id.tv_sel_address_litter);
        tv_person = (TextView) findViewById(R.id.tv_person);
    }

    @Override
    public void init(IntentParameter intentParameter) {
        allList = new ArrayList<>();
        // Replaces the empty list just created, so allList is whatever the intent carried; a
        // missing extra leaves it null and the size check below throws.
        allList = (List<StoreGoodsListBean>) getIntent().getSerializableExtra("person");
        storename = intentParameter.getString("storename");
        storeurl = intentParameter.getString("storeurl");
        storephone = intentParameter.getString("storephone");
        // The "show more" control only appears when there are more items than the three shown at
        // first.
        if (allList.size() <= 3) {
            tv_show_more.setVisibility(View.GONE);
        } else {
            tv_show_more.setVisibility(View.VISIBLE);
        }
        initdata();
        getDefaultAddress();
    }

    /**
     * Fills mList with the first three items and sums every item's quantity and line price, then
     * starts the coupon check and binds the adapter.
     */
    private void initdata() {

        mList = new ArrayList<>();
        for (StoreGoodsListBean item : allList) {
            if (mList.size() < 3) {
                mList.add(item);
            }
            goodscount += item.getSelcount();
            // Price arrives as a string. Example: quantities 2 at "9.90" and 1 at "5" give
            // goodscount 3 and totalprice 24.8.
            totalprice += (double) item.getSelcount() * Double.parseDouble(item.getPrice());
        }
        // Double.toString of the total, so 24.8 is sent as "24.8", not "24.80".
        getcard(totalprice + "");
        tv_count.setText("共计" + goodscount + "件商品");
        // Shown rounded to two places: 24.8 displays as "总计: ￥24.80".
        tv_price.setText("总计: ￥" + String.format("%.2f", totalprice));
        tv_total_price.setText("￥" + String.format("%.2f", totalprice));
        adapter = new SureAdapter(mList, this);
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        iv_back.setOnClickListener(this);
        tv_card.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_show_more.setOnClickListener(this);
        rl_sel_address.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_show_more:
                // Refills the shown list in place with all items, then notifies the adapter so
                // every item is drawn.
                mList.clear();
                mList.addAll(allList);
                adapter.notifyDataSetChanged();
                break;
            case R.id.rl_sel_address:
                Intent intent = new Intent(SureOrderActivity.this, AddressActivity.class);
                intent.putExtra("from", "1");
                // Request code 1 is the one onActivityResult handles as an address pick.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_card:
                Intent intent1 = new Intent(SureOrderActivity.this, MyWebviewActivity.class);
                intent1.putExtra("title", "超划算兑换券");
                intent1.putExtra("url", "http://shop.example/activity/shopingMoney/shoping.html");
                startActivity(intent1);
                break;
            case R.id.tv_send:
                // ignore repeated taps within one second
                long current = System.currentTimeMillis();
                // lastClickTime starts at 0, so the first tap always passes.
                if (current - lastClickTime > 1000) {
                    lastClickTime = current;
                    cardelete();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    String getProvince = data.getStringExtra("getProvince");
                    String getCity = data.getStringExtra("getCity");
                    String getArea = data.getStringExtra("getArea");
                    String getValue = data.getStringExtra("getValue");
                    String getStreet = data.getStringExtra("getStreet");
                    String getName = data.getStringExtra("getName");
                    String getPhone = data.getStringExtra("getPhone");
                    // A result with neither city nor name is treated as no pick, and the default
                    // address is fetched again.
                    if (TextUtils.isEmpty(getCity) && TextUtils.isEmpty(getName)) {
                        getDefaultAddress();
                    } else {
                        // onActivityResult runs before onResume, so clearing this stops onResume
                        // from overwriting the picked address with the default one.
                        getDefault = false;
                        // The new bean carries no value field; getValue only reaches the displayed
                        // address text.
                        bean = new AddressItemBean();
                        bean.setArea(getArea);
                        bean.setProvince(getProvince);
                        bean.setCity(getCity);
                        bean.setStreet(getStreet);
                        bean.setName(getName);
                        bean.setPhone(getPhone);
                        tv_sel_address_litter.setText(getProvince + getCity + getArea + getStreet + getValue);
                        tv_person.setText(getName + " " + getPhone);
                    }
                }
        }
    }

    private long lastClickTime = 0;
    /**
     * Once set false it never becomes true again, because the only assignment of true in onResume
     * runs when it is already true.
     */
    boolean getDefault = true;

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume this fetches the default address a second time, after the call made
        // from init.
        if (getDefault) {
            getDefaultAddress();
            getDefault = true;
        }
    }

    /**
     * Set from the /order/create response; its data is the order id used for prepayment and for
     * opening the order details.
     */
    private OrderCreateBean codeBean;

    /**
     * Builds the order from the stored user id, the address in bean, the store fields from the
     * intent and every cart item, then posts it as JSON. Success goes on to getpayInfo, 401 logs
     * the user out, and any other outcome shows the ORDER_FAIL toast.
     */
    private void getdata() {
        String userid = (String) SharedPreferencesUtils.getParam(SureOrderActivity.this, "userid", "");
        final CreateOrderBean createBean = new CreateOrderBean();
        // Needs a numeric user id in preferences; Long.parseLong throws on the empty default.
        createBean.setUserId(Long.parseLong(userid));
        createBean.setLinkman(bean.getName());
        createBean.setStoreLogo(storeurl);
        createBean.setStorePhone(storephone);
        createBean.setStoreTitle(storename);
        createBean.setMobile(bean.getPhone());
        createBean.setTotal(totalprice);
        // The store id and avatar are taken from the first item only.
        createBean.setStoreId(allList.get(0).getStoreId());
        createBean.setCount(goodscount);
        createBean.setMode("paid");
        createBean.setAvatar(allList.get(0).getImg());
        String title = allList.get(0).getTitle();
        // The summary is at most the first five characters: "ABCDEFG" becomes "ABCDE", and "ABC"
        // stays as it is.
        if (title.length() >= 5) {
            createBean.setSummary(title.substring(0, 5));
        } else {
            createBean.setSummary(title);
        }
        createBean.setParent_order_id(0L);
        // The address sent is the displayed text, which joins the province, city, area, street and
        // value fields.
        createBean.setAddress(tv_sel_address_litter.getText().toString());
        List<CreateOrderItemBean> detail = new ArrayList<>();
        for (StoreGoodsListBean item : allList) {
            detail.add(new CreateOrderItemBean(item.getImg(), item.getId(), item.getTitle(), item.getSelcount(), Double.parseDouble(item.getPrice()), item.getImg(), item.getSelTitle()));
        }
        createBean.setDetails(detail);
        CommonOkhttpRequest request = CommonOkhttpRequest.createOrder("/order/create", (JSONObject) JSONObject.toJSON(createBean));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A parse failure counts as a failed order, so no prepayment is requested.
                        codeBean = JSON.parseObject(string, new TypeReference<OrderCreateBean>() {
                        });
                        getpayInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(ORDER_FAIL);
                    }
                } else if (response.code() == 401) {
                    // A 401 ends the login through QuitUtils and posts no message.
                    QuitUtils.quitLogin(SureOrderActivity.this);

                } else {
                    mHandler.sendEmptyMessage(ORDER_FAIL);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mHandler.sendEmptyMessage(ORDER_FAIL);
            }
        }));
    }

    /**
     * Posts the order id and total to the prepayment endpoint and passes the returned data to
     * gotoAliPay. Each failure path posts ALIPAY_RESULT, so the user still lands on the
     * order-details screen for the created order.
     */
    private void getpayInfo() {
        String subject = "可购";
        String body = "商品购买";
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("body", body);
        params.put("subject", subject);
        // Same Double.toString form as the coupon check, for example "24.8".
        params.put("totalAmount", totalprice + "");
        params.put("orderId", codeBean.getData() + "");
        CommonOkhttpRequest request = CommonOkhttpRequest.createPostRequest("/pay/aliPay/prepayment", new RequestParams(params));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        PayInfoBean infoBean = JSON.parseObject(string, new TypeReference<PayInfoBean>() {
                        });
                        payInfo = infoBean.getData() + "";
                        gotoAliPay(SureOrderActivity.this, payInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(ALIPAY_RESULT);
                    }
                } else {
                    // The order exists already: show it unpaid, as after an unpaid payment.
                    mHandler.sendEmptyMessage(ALIPAY_RESULT);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mHandler.sendEmptyMessage(ALIPAY_RESULT);
            }
        }));
    }

    /**
     * Message codes that the network callbacks and the payment thread post to mHandler; each case
     * in handleMessage matches one code.
     */
    private static final int ALIPAY_RESULT = 0;
    private static final int DEFAULT_ADDRESS = 1;
    private static final int CARD_SUCCESS = 2;
    private static final int CARD_FAIL = 3;
    private static final int NO_ADDRESS = 4;
    private static final int ORDER_FAIL = 5;
    /**
     * Every view update from the callbacks goes through here. Cases that read bean, codeBean or
     * cardtext rely on the callback having set the field before it posts the code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_RESULT:
                    // Runs for each payment outcome and prepayment failure, and never reads
                    // msg.obj, so success and cancel both open the order details for the new id
                    // and close this screen.
                    OrderDetailsActivity.startOrderDetailsActivity(SureOrderActivity.this, codeBean.getData() + "");
                    finish();
                    break;
                case DEFAULT_ADDRESS:
                    // An address without a province leaves the current display unchanged.
                    if (TextUtils.isEmpty(bean.getProvince()))
                        return;
                    tv_sel_address_litter.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getStreet() + bean.getValue());
                    tv_person.setText(bean.getName() + " " + bean.getPhone());
                    break;
                case NO_ADDRESS:
                    tv_sel_address_litter.setText("未选择收货地址");
                    tv_person.setText("");
                    break;
                case CARD_SUCCESS:
                    if (TextUtils.isEmpty(cardtext)) {
                        tv_card.setVisibility(View.GONE);
                        return;
                    }
                    tv_card.setVisibility(View.VISIBLE);
                    // underline and colour the trailing "详情" link text
                    String text = cardtext + "详情";
                    // For a cardtext of 4 characters, text has 6, so both spans cover indexes 4 to
                    // 6, the two characters of "详情".
                    int index = text.length();
                    SpannableString spannableString = new SpannableString(text);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    spannableString.setSpan(underlineSpan, index - 2, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF2769"));
                    spannableString.setSpan(colorSpan, index - 2, spannableString.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_card.setText(spannableString);
                    break;
                case ORDER_FAIL:
                    Toast.makeText(SureOrderActivity.this, "提交订单失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case CARD_FAIL:
                    Toast.makeText(SureOrderActivity.this, "优惠券获取失败", Toast.LENGTH_SHORT).show();
                    tv_card.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * payV2 is a blocking SDK call, so it runs on a new thread. Its result map is sent back as an
     * ALIPAY_RESULT message.
     */
    public void gotoAliPay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SureOrderActivity.this);
                // The second argument asks the SDK to show its loading UI while paying.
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
     * Gates submission on the displayed name line. NO_ADDRESS empties it and each shown address
     * fills it, so an empty line means no address is available and getdata would have no bean to
     * read.
     */
    private void cardelete() {
        if (TextUtils.isEmpty(tv_person.getText().toString())) {
            Toast.makeText(SureOrderActivity.this, "请先选择用户地址", Toast.LENGTH_SHORT).show();
            return;
        }
        getdata();
    }


    private AddressItemBean bean;

    /**
     * Fetches the default address for the stored user id. It keeps the first entry of the returned
     * list in bean and posts DEFAULT_ADDRESS, or posts NO_ADDRESS when the list is null or empty.
     */
    private void getDefaultAddress() {
        String userid = (String) SharedPreferencesUtils.getParam(SureOrderActivity.this, "userid", "");
        Map<String, String> params = new ConcurrentHashMap<>();
        RequestParams params1 = new RequestParams(params);
        CommonOkhttpRequest request = CommonOkhttpRequest.createGetRequest("/address/address/getDefault/" + userid, params1);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<AddressItemBean> baseListBean = JSON.parseObject(string, new TypeReference<BaseListBean<AddressItemBean>>() {
                        });
                        List<AddressItemBean> addressList = baseListBean.getData();
                        // A null or empty list sets bean to null, which is why NO_ADDRESS rather
                        // than DEFAULT_ADDRESS is posted.
                        bean = addressList == null || addressList.isEmpty() ? null : addressList.get(0);
                        if (bean != null) {
                            mHandler.sendEmptyMessage(DEFAULT_ADDRESS);
                        } else {
                            mHandler.sendEmptyMessage(NO_ADDRESS);
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed, so the display keeps its previous
                        // address.
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(SureOrderActivity.this);
                }
            }

            // Network failures are ignored here, so the screen keeps whatever address it already
            // shows.
            @Override
            public void onFailure(Exception e) {
            }
        }));
    }

    /**
     * Asks the preferential-check rule for activity 1 whether the order sum earns a coupon. The
     * returned text goes into cardtext, and tv_card is shown or hidden through the handler.
     */
    private void getcard(String price) {
        Map<String, String> params = new ConcurrentHashMap<>();
        RequestParams params1 = new RequestParams(params);
        CommonOkhttpRequest request = CommonOkhttpRequest.createGetRequest("/card/presentRule/preferentialCheck?activityId=1&orderSum=" + price, params1);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        MyCardBean bean = JSON.parseObject(string, new TypeReference<MyCardBean>() {
                        });
                        // The body's own code string, not the HTTP status, decides between showing
                        // the coupon text and the CARD_FAIL toast.
                        if (bean.getCode().equals("200")) {
                            cardtext = bean.getData();
                            mHandler.sendEmptyMessage(CARD_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(CARD_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(SureOrderActivity.this);
                } else {
                    mHandler.sendEmptyMessage(CARD_FAIL);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mHandler.sendEmptyMessage(CARD_FAIL);
            }
        }));
    }
}
