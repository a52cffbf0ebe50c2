/*
 * Shows a summary of the current user's voucher cards and routes taps to the voucher list, a help
 * web page or ChaohuasuanActivity. onResume calls getdata, which sends a GET request with the
 * userId stored in shared preferences. The callback parses the body into a CardHomeBean and keeps
 * it, with its voucher item, in the bean and cardItemBean fields. It then posts a numbered message
 * to handler, which shows a failure toast, fills the card rows or shows the server's message, so
 * row visibility changes only in handleMessage.
 */
package com.dalrivik.kegou.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.CardHomeBean;
import com.dalrivik.kegou.bean.CardItemBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * Description: 我的卡包主页面
 */
public class MyCardActivity extends BaseActivity {
    private LinearLayout back;
    private LinearLayout right_btn;
    private TextView tv_use;
    private RelativeLayout rl_duihuanquan;
    private ImageView iv_1;
    private TextView tv_2;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_4;
    private RelativeLayout rl_card;
    private RelativeLayout rl_kabao;
    private RelativeLayout youhuijuan;
    private RelativeLayout rl_more;
    /**
     * Written by the network callback just before message 2 is sent, and read by handler case 2; a
     * body whose code is not "200" leaves the previous value in place.
     */
    private CardHomeBean bean;
    /**
     * The single voucher item whose icon, title and hints fill the card row; set in the same step
     * as bean, so both come from one response.
     */
    private CardItemBean cardItemBean;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_my_card);
    }

    @Override
    public void bindView() {
        right_btn = findViewById(R.id.right_btn);
        tv_use = findViewById(R.id.tv_use);
        rl_duihuanquan = findViewById(R.id.rl_duihuanquan);
        back = findViewById(R.id.back);
        iv_1 = findViewById(R.id.iv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_4 = findViewById(R.id.tv_4);
        rl_kabao = findViewById(R.id.rl_kabao);
        youhuijuan = findViewById(R.id.youhuijuan);
        rl_more = findViewById(R.id.rl_more);
        rl_card = findViewById(R.id.rl_card);
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        rl_duihuanquan.setOnClickListener(this);
        tv_use.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        rl_kabao.setOnClickListener(this);
        youhuijuan.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        rl_card.setOnClickListener(this);

    }

    @Override
    public void init(IntentParameter parameter) {
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.right_btn:
                // The "title" and "url" extras are the keys MyWebviewActivity.init reads back, so
                // both sides must keep the same names.
                Intent intent = new Intent(this, MyWebviewActivity.class);
                intent.putExtra("title", "卡券问题");
                intent.putExtra("url", "https://app.example/activity/coupons.html");
                startActivity(intent);
                break;
            case R.id.rl_duihuanquan:
                startJuan();
                break;
            case R.id.rl_kabao:
            case R.id.youhuijuan:
                Toast.makeText(this, "更多超划算活动，敬请期待~", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_more:
            case R.id.rl_card:
                startJuan();
                break;
            case R.id.tv_use:
                startActivity(new Intent(this, ChaohuasuanActivity.class));
                break;
        }
    }

    private void startJuan() {
        startActivity(new Intent(this, MyjuanActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in init refreshes the count after returning from the
        // voucher list or any other screen.
        getdata();
    }

    private void getdata() {
        // The map stays empty because userId travels in the query string; "" is the default passed
        // to getParam when no userid is stored.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        CommonOkHttpClient.sendRequest(
                CommonOkhttpRequest.createGetRequest("/card/userCard/getUserCard?userId=" + SharedPreferencesUtils.getParam(this, "userid", ""), new RequestParams(params))
                , new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        // Only HTTP 200 is parsed; 401 calls QuitUtils.quitLogin instead of
                        // showing a toast, and any other status sends what=1.
                        if (response.code() == 200) {
                            // A failed body read leaves the empty string, which then fails to
                            // parse. A body that fails to parse sends what=1, the failure toast.
                            String body = "";
                            try {
                                body = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                AllBaseBean<CardHomeBean> homeBeanAllBaseBean = JSON.parseObject(body, new TypeReference<AllBaseBean<CardHomeBean>>() {
                                });
                                // The body's own code is compared as a string; if getCode()
                                // returns null, equals throws and the catch below sends what=1.
                                if (homeBeanAllBaseBean.getCode().equals("200")) {
                                    bean = homeBeanAllBaseBean.getData();
                                    cardItemBean = bean.getVoucherList();
                                    handler.sendEmptyMessage(2);
                                } else {
                                    Message message = new Message();
                                    message.what = 3;
                                    // The server's message travels as msg.obj and is cast back to
                                    // String in case 3.
                                    message.obj = homeBeanAllBaseBean.getMessage();
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(1);
                            }
                        } else if (response.code() == 401) {
                            QuitUtils.quitLogin(MyCardActivity.this);
                        } else {
                            handler.sendEmptyMessage(1);
                        }


                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Transport failures share the what=1 toast with bad statuses and
                        // unparsable bodies.
                        handler.sendEmptyMessage(1);
                    }
                }));
    }

    /**
     * Created with the activity on the main thread and bound to its looper, so messages from the
     * network callback are handled where views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(MyCardActivity.this, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // A zero count shows only the redeem entry and hides both card rows; any
                    // other count shows the card rows and hides the redeem entry again.
                    if (bean.getVoucherSum() == 0) {    //0 没有券
                        rl_duihuanquan.setVisibility(View.VISIBLE);
                        rl_more.setVisibility(View.GONE);
                        rl_card.setVisibility(View.GONE);
                    } else {    //1及以上券
                        rl_duihuanquan.setVisibility(View.GONE);
                        rl_more.setVisibility(View.VISIBLE);
                        rl_card.setVisibility(View.VISIBLE);
                        // With a voucherSum of 3 the count label reads (3张).
                        tv_2.setText("(" + bean.getVoucherSum() + "张)");
                        tv_6.setText(cardItemBean.getTimeHint());
                        tv_5.setText(cardItemBean.getTitle());
                        tv_4.setText(cardItemBean.getCardHint());
                        //图片
                        RequestOptions requestOptions = new RequestOptions().error(R.mipmap.zhanweitu).placeholder(R.mipmap.zhanweitu);
                        Glide.with(MyCardActivity.this).load(cardItemBean.getIcon()).apply(requestOptions).into(iv_1);
                    }
                    break;
                case 3:
                    String hint = (String) msg.obj;
                    Toast.makeText(MyCardActivity.this, hint, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


}
