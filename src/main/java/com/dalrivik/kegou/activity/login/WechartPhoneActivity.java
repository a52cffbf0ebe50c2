/*
 * Links a WeChat openid to a phone number. The user enters the phone and an SMS code, and login
 * posts openid, mobile and smsCode to the WeChat login endpoint. The code request, its 60-second
 * countdown and the phone check all come from ForgitActivity, which is why the handler keeps
 * message 2 for a failed code request. On body code "200", the login is stored with
 * SetPwdActivity.saveLogin and MainActivity opens; it gets the "first" extra only when type is
 * "regist".
 */
package com.dalrivik.kegou.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.MainActivity;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.NewLoginBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * 绑定手机号界面 after a WeChat sign-in the server could not map to a user (extras unionid = the
 * openid, type bind or regist). Phone and SMS code go to the WeChat login; on success the login is
 * stored and MainActivity opens.
 */
public class WechartPhoneActivity extends BaseActivity {

    private TextView back, tv_title, tv_getcode, tv_sure;
    private EditText etphone, et_code;
    /**
     * openid is read from the "unionid" extra. type picks the title and decides whether
     * MainActivity gets the "first" extra.
     */
    private String openid, type;
    private CountDownTimer timer;
    private Handler handler;

    @Override
    public void bindLayout() {
        // Codes: 1 login failed, 2 code request failed, 3 server message in obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        MyToast.makeText("登录失败");
                        break;
                    case 2:
                        MyToast.makeText("获取验证码失败");
                        break;
                    case 3:
                        MyToast.makeText((String) message.obj);
                        break;
                }
            }
        };
        setContentView(R.layout.activity_wechart_phone);
    }

    @Override
    public void bindView() {
        back = (TextView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        etphone = (EditText) findViewById(R.id.etphone);
        et_code = (EditText) findViewById(R.id.et_code);
        // The timer comes from the shared factory, so the countdown text and the button reset
        // match the forgot-password screen.
        timer = ForgitActivity.codeTimer(tv_getcode);
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void init(IntentParameter intentParameter) {
        openid = intentParameter.getString("unionid");
        type = intentParameter.getString("type");
        // Only the exact string "bind" gives the bind title. "regist", any other value, or a
        // missing extra all show the register title. This reads tv_title, so bindView must run
        // before init.
        tv_title.setText("bind".equals(type) ? "绑定手机号" : "注册手机号");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick writes into the button after the screen is destroyed.
        timer.cancel();
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_getcode:
                ForgitActivity.getCode(this, etphone, tv_getcode, timer, handler);
                break;
            case R.id.tv_sure:
                // The same checks as the forgot-password submit, minus the password: phone format
                // first, then a non-empty code.
                if (!ForgitActivity.isMobileNO(etphone.getText().toString())) {
                    MyToast.makeText("请输入手机号码或者输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    MyToast.makeText("请输入验证码");
                    return;
                }
                login();
                break;
        }
    }

    private void login() {
        Map<String, String> dataParams = new ConcurrentHashMap<>();
        // The openid from the extras goes with every login request; it is null if the extra was
        // missing.
        dataParams.put("openid", openid);
        dataParams.put("mobile", etphone.getText().toString());
        dataParams.put("smsCode", et_code.getText().toString());
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/people/weChat/login", new RequestParams(dataParams)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    try {
                        AllBaseBean<NewLoginBean> allBaseBean = JSON.parseObject(response.body().string(), new TypeReference<AllBaseBean<NewLoginBean>>() {
                        });
                        // A body code other than "200" becomes message 3 with the server's text,
                        // and the screen stays open.
                        if (allBaseBean.getCode().equals("200")) {
                            SetPwdActivity.saveLogin(WechartPhoneActivity.this, allBaseBean.getData());
                            Intent intent = new Intent(WechartPhoneActivity.this, MainActivity.class);
                            // A newly registered user is greeted by MainActivity's welcome dialog.
                            if ("regist".equals(type)) {
                                intent.putExtra("type", "first");
                            }
                            startActivity(intent);
                            // This screen is finished, so going back from MainActivity does not
                            // return to the binding form.
                            finish();
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, allBaseBean.getMessage()));
                        }
                    } catch (Exception e) {
                        // A body that does not parse, or has no code, is shown as "登录失败" (login
                        // failed) through message 1.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else if (response.code() == 401) {
                    // A 401 status leaves through QuitUtils instead of a toast.
                    QuitUtils.quitLogin(WechartPhoneActivity.this);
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
