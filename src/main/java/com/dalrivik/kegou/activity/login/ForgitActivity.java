/*
 * Collects a phone number, an SMS code and a new password, then posts them to the password-update
 * endpoint. Clicks go through widgetClicker, which either asks for a code through the shared
 * getCode or validates the form and calls updatePwd. Network callbacks never touch the UI
 * directly: they send numbered messages to the handler built in bindLayout, and only message 5
 * closes the screen. The static helpers isMobileNO, codeTimer and getCode are also used by
 * WechartPhoneActivity, so a change to them changes both screens.
 */
package com.dalrivik.kegou.activity.login;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * 忘记密码界面: phone, SMS code and a new password. On success it toasts and goes back to login;
 * otherwise the server's message is shown.
 */
public class ForgitActivity extends BaseActivity {

    private TextView back, tv_getcode, tv_sure;
    private EditText etphone, et_code, et_pwd;
    private CountDownTimer timer;
    private Handler handler;

    @Override
    public void bindLayout() {
        // Codes: 1 request failed, 2 code request failed, 3 server message in obj, 5 done.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        MyToast.makeText("修改密码失败");
                        break;
                    case 2:
                        MyToast.makeText("获取验证码失败");
                        break;
                    case 3:
                        // obj must be a String. updatePwd puts the body's message here.
                        MyToast.makeText((String) message.obj);
                        break;
                    case 5:
                        MyToast.makeText("密码修改成功，请重新登录");
                        // Success is the only message that closes the screen and returns to the
                        // screen underneath.
                        finish();
                        break;
                }
            }
        };
        setContentView(R.layout.activity_forgit);
    }

    @Override
    public void bindView() {
        back = (TextView) findViewById(R.id.back);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        etphone = (EditText) findViewById(R.id.etphone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        // The timer is created here, before any click can start it. onDestroy cancels it, so
        // bindView has to run before the activity is destroyed.
        timer = codeTimer(tv_getcode);
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void init(IntentParameter intentParameter) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from writing into tv_getcode after the screen is gone.
        timer.cancel();
    }

    //判断手机号格式是否正确
    static boolean isMobileNO(String mobiles) {
        // Requires exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more.
        // "13812345678" passes. "12812345678" fails on its second digit, and the 10-digit
        // "1381234567" fails on length. An empty or null string is rejected before the regex runs.
        return !TextUtils.isEmpty(mobiles) && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * The 60-second resend countdown on the get-code button, as in LoginActivity.
     */
    static CountDownTimer codeTimer(final TextView tv_getcode) {
        // Runs for 60 s and ticks every 1 s. While it runs, the button stays unclickable because
        // getCode disabled it.
        return new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time: 59,400 ms shows as "(59s)".
                tv_getcode.setText("已发送" + "(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Undoes what getCode did to the button: clickable again, the original label, and
                // the idle colour.
                tv_getcode.setClickable(true);
                tv_getcode.setText("获取验证码");
                tv_getcode.setTextColor(tv_getcode.getResources().getColor(R.color.color_guige_sel));
            }
        };
    }

    /**
     * Asks the server to text a code to a valid phone and locks the button for the countdown. Only
     * a failure is reported, through message 2.
     */
    static void getCode(final BaseActivity activity, EditText etphone, TextView tv_getcode, CountDownTimer timer, final Handler handler) {
        String phone = etphone.getText().toString();
        // Validation comes first, so a bad number neither locks the button nor starts the
        // countdown.
        if (!isMobileNO(phone)) {
            MyToast.makeText("请输入手机号码或者输入正确的手机号");
            return;
        }
        tv_getcode.setClickable(false);
        tv_getcode.setTextColor(activity.getResources().getColor(R.color.color_get_code));
        // The countdown starts as the request is sent, before any reply. A later failure shows
        // message 2 but leaves the countdown running.
        timer.start();
        Map<String, String> dataParams = new ConcurrentHashMap<>();
        dataParams.put("phone", phone);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/message/sendSMS171915788", new RequestParams(dataParams)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // Only the HTTP status is checked here; the body is closed without being read.
                if (response.code() == 200) {
                    response.close();
                } else if (response.code() == 401) {
                    // 401 leaves the screen through QuitUtils instead of showing a toast.
                    QuitUtils.quitLogin(activity);
                } else {
                    // Any status other than 200 or 401 is reported as a failed code request.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        }));
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_getcode:
                getCode(this, etphone, tv_getcode, timer, handler);
                break;
            case R.id.tv_sure:
                // The checks run in a fixed order (phone, then code, then password), and the first
                // one that fails stops the submit with its own toast.
                if (!isMobileNO(etphone.getText().toString())) {
                    MyToast.makeText("请输入手机号码或者输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    MyToast.makeText("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                    MyToast.makeText("请输入新密码");
                    return;
                }
                updatePwd();
                break;
        }
    }

    private void updatePwd() {
        Map<String, String> dataParams = new ConcurrentHashMap<>();
        dataParams.put("mobile", etphone.getText().toString());
        dataParams.put("smsCode", et_code.getText().toString());
        dataParams.put("password", et_pwd.getText().toString());
        // "buyer" is sent on every request. SetPwdActivity posts to the same endpoint with the
        // same type, but without smsCode.
        dataParams.put("type", "buyer");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/people/user/updateUser", new RequestParams(dataParams)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    try {
                        AllBaseBean allBaseBean = JSON.parseObject(response.body().string(), AllBaseBean.class);
                        // The body carries its own code. HTTP 200 with a body code other than
                        // "200" becomes message 3 with the server's text.
                        if (allBaseBean.getCode().equals("200")) {
                            handler.sendEmptyMessage(5);
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, allBaseBean.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(ForgitActivity.this);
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
}
