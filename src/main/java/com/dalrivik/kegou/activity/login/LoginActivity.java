/*
 * Runs the buyer login screen, which signs in with a phone number plus either an SMS code or a
 * password, or through WeChat authorization. Clicks arrive in widgetClicker, which checks the
 * input and then calls getCode, loginyz or the ShareSDK WeChat platform. loginyz builds the form
 * and getlogin posts it, while WeChat results arrive in onComplete and are passed on to
 * wechatlogin. A successful login stores the token, mobile and user id in App and in
 * SharedPreferencesUtils, then opens MainActivity. The isShow flag picks password or code mode for
 * both the layout and the request; toasts, the resend countdown and the login button state change
 * through the Handler messages defined in bindLayout.
 */
package com.dalrivik.kegou.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.MainActivity;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.activity.MyWebviewActivity;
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
import com.dalrivik.kegou.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * 验证码登录界面
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    private ImageView back, wechat_login;
    private TextView yinsi_text, tv_forget, tv_status, tv_tishi, tv_getcode, forgit_text, login;
    private EditText etphone, etpwd;
    /**
     * Copy of the phone field kept by its TextWatcher, so the watcher on the second field can
     * check both fields; it is null until the phone field is first edited.
     */
    private String phonenum;

    /**
     * Plays the activity_out exit animation after finishing, so every way out of this screen
     * animates the same, including the finish calls after a login.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.acivity_silent, R.anim.activity_out);
    }

    @Override
    public void bindLayout() {
        overridePendingTransition(R.anim.activity_in, R.anim.acivity_silent);
        // Message codes: 1 is login failure, 2 is SMS request failure, 3 shows the server's text
        // from obj, 4 is a countdown tick with the seconds left in arg1, 5 is the
        // already-registered notice, and 6 sets the login button, where obj 1 disables it and 2
        // enables it. It is created before the layout and listeners exist, so anything that posts
        // later finds it set.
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
                    case 4:
                        tv_getcode.setText("已发送" + "(" + message.arg1 + "s)");
                        // At zero the countdown ends: isWork goes false, and the button becomes
                        // clickable and selected again with its original label and colour, undoing
                        // what the tv_getcode click changed.
                        if (message.arg1 == 0) {
                            isWork = false;
                            tv_getcode.setClickable(true);
                            tv_getcode.setSelected(true);
                            tv_getcode.setText("获取验证码");
                            tv_getcode.setTextColor(getResources().getColor(R.color.color_guige_sel));
                        }
                        break;
                    case 5:
                        MyToast.makeText("该手机号已经注册");
                        break;
                    case 6:
                        int type = (int) message.obj;
                        if (type == 1) {
                            login.setClickable(false);
                            login.setBackgroundColor(getResources().getColor(R.color.color_logins));
                        }else if (type == 2) {
                            login.setClickable(true);
                            login.setBackground(getResources().getDrawable(R.drawable.juxing));
                        }
                        break;
                }
            }
        };
        setContentView(R.layout.activity_login);
    }

    @Override
    public void bindView() {
        back = (ImageView) findViewById(R.id.back);
        wechat_login = (ImageView) findViewById(R.id.wechat_login);
        yinsi_text = (TextView) findViewById(R.id.yinsi_text);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        // Starts selected; the tv_getcode click clears this for the countdown and message 4 sets
        // it again at zero.
        tv_getcode.setSelected(true);
        forgit_text = (TextView) findViewById(R.id.forgit_text);
        login = (TextView) findViewById(R.id.login);

        etphone = (EditText) findViewById(R.id.etphone);
        etpwd = (EditText) findViewById(R.id.et_pwd);
        // Both hints go through setEdit so they get the fixed 18sp hint size.
        setEdit("请输入手机号", etphone);
        setEdit("验证码", etpwd);
    }

    /**
     * Wraps the whole hint in an 18sp AbsoluteSizeSpan, so the hint size does not depend on the
     * EditText's own text size. showlogin and show_code call it again to swap the second field's
     * hint. A null EditText is skipped.
     */
    private void setEdit(String s, EditText et) {
        SpannableString spannableString = new SpannableString(s);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);//设置字体大小 true表示单位是sp
        spannableString.setSpan(ass, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (et != null) {
            et.setHint(new SpannedString(spannableString));
        }
    }

    @Override
    public void bindListener() {
        // Must run after bindView, because every view used here is looked up there. The activity
        // itself is the click listener for these nine views, and widgetClicker switches on the
        // view id.
        wechat_login.setOnClickListener(this);
        back.setOnClickListener(this);
        login.setOnClickListener(this);
        forgit_text.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        yinsi_text.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_tishi.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        etphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                phonenum = editable.toString();
            }
        });
        etpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only edits to the code/password field update the login button. An empty code or
                // phone posts message 6 with 1 (disabled), and two non-empty fields post 6 with 2
                // (enabled). Editing only the phone field leaves the button as it was, and a null
                // phonenum counts as empty.
                String pwd = editable.toString();
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(phonenum)) {
                    Message message = new Message();
                    message.what = 6;
                    message.obj = 1;
                    handler.sendMessage(message);
                } else if (pwd.length() > 0 && phonenum.length() > 0) {
                    Message message = new Message();
                    message.what = 6;
                    message.obj = 2;
                    handler.sendMessage(message);
                }
            }
        });
    }

    //判断手机号格式是否正确
    public boolean isMobileNO(String mobiles) {
        // Needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. For
        // example 13912345678 matches, while 12912345678 or a 10-digit number fails. Null and
        // empty strings return false before the regex runs.
        if (TextUtils.isEmpty(mobiles)) return false;
        String telRegex = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.yanzheng:
                etpwd.setVisibility(View.GONE);
                login.setText("获取验证码");
                break;
            case R.id.back:
                finish();
                break;
            case R.id.login:
                // isShow false means code mode, which requires a well-formed mobile number;
                // password mode only checks that both fields are non-empty. loginyz then sends the
                // second field as smsCode or password according to the same flag.
                if (!isShow) {
                    if (!isMobileNO(etphone.getText().toString())) {
                        MyToast.makeText("请输入手机号码或者输入正确的手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(etpwd.getText().toString())) {
                        MyToast.makeText("请输入验证码");
                        return;
                    }
                    loginyz();
                } else {
                    if (TextUtils.isEmpty(etphone.getText().toString())) {
                        MyToast.makeText("请输入手机号码或者输入正确的手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(etpwd.getText().toString())) {
                        MyToast.makeText("请输入密码或者正确的密码");
                        return;
                    }
                    loginyz();
                }
                break;
            case R.id.tv_tishi:
                // Flips the mode: true switches to the password layout through showlogin, false
                // goes back to the code layout through show_code. Typed text is kept, and loginyz
                // reads the same flag when building the request.
                isShow = !isShow;
                if (isShow) {
                    showlogin();
                } else {
                    show_code();
                }
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgitActivity.class));
                break;
            case R.id.tv_getcode:
                // Sends the code request and then at once locks and greys the button and starts
                // the 60-second countdown, without waiting for the result. A failed request only
                // shows message 2, and the countdown keeps running.
                if (isMobileNO(etphone.getText().toString())) {
                    getCode();
                    tv_getcode.setSelected(false);
                    startTime();
                    tv_getcode.setClickable(false);
                } else {
                    MyToast.makeText("请输入手机号码或者输入正确的手机号");
                }
                break;
            case R.id.yinsi_text:
                // Both agreement entries open MyWebviewActivity, passing a page title and a url
                // extra.
                Intent intent = new Intent(this, MyWebviewActivity.class);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", "https://portal.example/agreement/privacy.html");
                startActivity(intent);
                break;
            case R.id.forgit_text:
                Intent intent1 = new Intent(this, MyWebviewActivity.class);
                intent1.putExtra("title", "用户协议");
                intent1.putExtra("url", "https://portal.example/agreement/userAgreement.html");
                startActivity(intent1);
                break;
            case R.id.wechat_login:
                // Any still-valid WeChat authorization is removed first, together with its auth
                // cookies, so each tap starts a fresh authorization. showUser(null) then asks for
                // the authorized user's profile, which arrives in onComplete, or in onError or
                // onCancel.
                plat = ShareSDK.getPlatform(Wechat.NAME);
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                    ShareSDK.removeCookieOnAuthorize(true);
                }
                plat.setPlatformActionListener(this);
                plat.SSOSetting(false);
                plat.showUser(null);
                break;
        }
    }

    /**
     * Password-mode layout: hides the code button, shows the forgot-password link, and changes the
     * toggle label and the second field's hint.
     */
    private void showlogin() {
        tv_status.setText("新号码请使用验证码注册");
        tv_getcode.setVisibility(View.GONE);
        tv_forget.setVisibility(View.VISIBLE);
        tv_tishi.setText("验证码登录/注册");
        setEdit("请输入密码", etpwd);
    }

    /**
     * Code-mode layout, the reverse of showlogin, matching isShow false.
     */
    private void show_code() {
        tv_status.setText("新号码自动注册");
        tv_getcode.setVisibility(View.VISIBLE);
        tv_forget.setVisibility(View.GONE);
        tv_tishi.setText("密码登录");
        setEdit("验证码", etpwd);
    }

    /**
     * False means code mode and true means password mode; it starts in code mode.
     */
    private boolean isShow = false;

    //获取验证码
    private void getCode() {
        // Posts the phone number to the SMS endpoint. On HTTP 200 the body is read and dropped, so
        // nothing is shown for it. A 401 goes through QuitUtils.quitLogin, and other statuses and
        // transport failures post message 2.
        Map<String, String> dataParams = new ConcurrentHashMap<>();
        dataParams.put("phone", etphone.getText().toString());
        RequestParams params = new RequestParams(dataParams);
        CommonOkhttpRequest feedBackRequest = CommonOkhttpRequest.createPostRequest("/message/sendSMS171915788", params);
        //发送请求
        CommonOkHttpClient.sendRequest(feedBackRequest, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 401){
                    QuitUtils.quitLogin(LoginActivity.this);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        }));

    }

    //登录方法
    private void loginyz() {
        // The map always holds mobile and type buyer. Exactly one of password or smsCode is added
        // as the second key.
        Map<String, String> dataParams = new ConcurrentHashMap<>();
        dataParams.put("mobile", etphone.getText().toString());
        if (isShow) {
            dataParams.put("password", etpwd.getText().toString());
        } else {
            dataParams.put("smsCode", etpwd.getText().toString());
        }
        dataParams.put("type", "buyer");
        RequestParams params = new RequestParams(dataParams);
        getlogin(params);
    }

    private void getlogin(RequestParams params) {
        // Checks the HTTP status first and then the code field in the JSON body. A body code of
        // 200 logs in, 401 logs out through QuitUtils, 201 opens SetPwdActivity with the typed
        // phone, and any other code shows the server's message through message 3.
        CommonOkhttpRequest feedBackRequest = CommonOkhttpRequest.createPostRequest("/people/user/login", params);
        //发送请求
        CommonOkHttpClient.sendRequest(feedBackRequest, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String data = "";
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Any exception in this block, such as a body that does not parse or lacks a
                    // code, shows the login failure (message 1).
                    try {
                        AllBaseBean<NewLoginBean> allBaseBean = JSON.parseObject(data, new TypeReference<AllBaseBean<NewLoginBean>>() {
                        });
                        if (allBaseBean.getCode().equals("200")) {
                            NewLoginBean loginBean = allBaseBean.getData();
                            String token = loginBean.getToken();

                            // The token is kept in App for the running process and also saved
                            // through SharedPreferencesUtils. The user id is stored as a string by
                            // joining it to an empty string.
                            App.token = token;
                            App.islogin = "havelogin";
                            SharedPreferencesUtils.setParam(LoginActivity.this, "token", token);
                            SharedPreferencesUtils.setParam(LoginActivity.this, "phone", loginBean.getMobile());
                            SharedPreferencesUtils.setParam(LoginActivity.this, "userid", "" + loginBean.getId());
                            SharedPreferencesUtils.setParam(LoginActivity.this, "login", "havelogin");

                            // Calling finish after startActivity takes the login screen off the
                            // back stack, so pressing back in MainActivity does not come back
                            // here.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else if (allBaseBean.getCode().equals("401")) {
                            QuitUtils.quitLogin(LoginActivity.this);
                        } else if (allBaseBean.getCode().equals("201")) {//跳转到设置密码界面
                            Intent intent = new Intent(LoginActivity.this, SetPwdActivity.class);
                            intent.putExtra("phone", etphone.getText().toString());
                            startActivity(intent);
                            finish();
                        } else {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = allBaseBean.getMessage();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else if (response.code() == 401){
                    QuitUtils.quitLogin(LoginActivity.this);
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

    private Handler handler;

    /**
     * Read by the countdown thread on each tick and cleared by message 4 at zero; startTime sets
     * it true again for each new countdown.
     */
    private boolean isWork = true;//控制子线程是否开启

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Counts from 60 down to 0 on a new thread and sleeps one second before each tick. The label
     * shows 60s after the first second and reaches 0 after 61 seconds, when message 4 restores the
     * button. The button stays unclickable until then, so a second tap cannot start another thread
     * during a countdown.
     */
    private void startTime() {
        isWork = true;//开启子线程的开关
        tv_getcode.setTextColor(getResources().getColor(R.color.color_get_code));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                int totalTime = 60;//倒计时总时间
                try {
                    for (int i = totalTime; i >= 0; i--) {
                        // When isWork is false, the remaining passes skip both the sleep and the
                        // message.
                        if (isWork) {
                            Thread.sleep(1000);//1秒执行一次
                            Message btn=new Message();
                            btn.what = 4;
                            btn.arg1 = i;
                            // The TextView is only changed in handleMessage, never from this
                            // thread.
                            handler.sendMessage(btn);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }




    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Reads the profile fields that ShareSDK returns for WeChat. sex is cast to int, so the
        // map must hold an Integer there, and it is sent on as its decimal string, for example 1
        // becomes "1".
        String openid = (String) hashMap.get("openid");
        String nickname = (String) hashMap.get("nickname");
        int sex = (int) hashMap.get("sex");
        String province = (String) hashMap.get("province");
        String city = (String) hashMap.get("city");
        String country = (String) hashMap.get("country");
        String headimgurl = (String) hashMap.get("headimgurl");
        String unionid = (String) hashMap.get("unionid");

        wechatlogin(openid, nickname, sex + "", province, city, country, headimgurl, unionid);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Drops the failed authorization so the next tap starts fresh; nothing is shown to the
        // user.
        Log.i("tag", "error");
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Same cleanup as onError for when the user backs out of authorization.
        Log.i("tag", "onCancel");
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }

    /**
     * Set on each WeChat tap; the listener callbacks use their own Platform argument, not this
     * field.
     */
    private Platform plat;

    private void wechatlogin(String openid, String nickname, String sex, String province, String city, String country, String headimgurl, String unionid) {
        // Sends every profile field to the WeChat login endpoint. A body code of 200 logs in the
        // same way getlogin does. 302 opens WechartPhoneActivity in bind mode and 301 in register
        // mode, both passing openid under the unionid extra. Any other body code shows nothing. A
        // non-200 HTTP status, a failed body read or a transport failure posts message 1.
        Map<String, String> dataParams = new ConcurrentHashMap<>();
        dataParams.put("openid", openid);
        dataParams.put("nickname", nickname);
        dataParams.put("sex", sex);
        dataParams.put("province", province);
        dataParams.put("city", city);
        dataParams.put("country", country);
        dataParams.put("headimgurl", headimgurl);
        dataParams.put("unionid", unionid);
        RequestParams params = new RequestParams(dataParams);
        CommonOkhttpRequest feedBackRequest = CommonOkhttpRequest.createPostRequest("/people/weChat/login", params);
        //发送请求
        CommonOkHttpClient.sendRequest(feedBackRequest, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    String data = "";
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    AllBaseBean<NewLoginBean> allBaseBean = JSON.parseObject(data, new TypeReference<AllBaseBean<NewLoginBean>>() {
                    });
                    if (allBaseBean.getCode().equals("200")) {
                        NewLoginBean loginBean = allBaseBean.getData();
                        String token = loginBean.getToken();
                        App.token = token;
                        App.islogin = "havelogin";
                        SharedPreferencesUtils.setParam(LoginActivity.this, "token", token);
                        SharedPreferencesUtils.setParam(LoginActivity.this, "phone", loginBean.getMobile());
                        SharedPreferencesUtils.setParam(LoginActivity.this, "userid", "" + loginBean.getId());
                        SharedPreferencesUtils.setParam(LoginActivity.this, "login", "havelogin");
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else if (allBaseBean.getCode().equals("302")) {
                        Intent intent = new Intent(LoginActivity.this, WechartPhoneActivity.class);
                        intent.putExtra("unionid", openid);
                        intent.putExtra("type", "bind");//绑定
                        startActivity(intent);
                        finish();
                    } else if (allBaseBean.getCode().equals("301")) {
                        Intent intent = new Intent(LoginActivity.this, WechartPhoneActivity.class);
                        intent.putExtra("unionid", openid);
                        intent.putExtra("type", "regist");//注册
                        startActivity(intent);
                        finish();
                    }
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

    /**
     * Reads no intent parameters; the screen takes nothing from its caller.
     */
    @Override
    public void init(IntentParameter intentParameter) {

    }
}
