/*
 * Sets the first password for a new number and signs the user in. init reads the phone extra,
 * widgetClicker checks that both password fields match, and setPwd posts mobile and password to
 * the update endpoint. On body code "200", saveLogin stores the returned login, MainActivity opens
 * with type "first", and this screen closes. Failures reach the handler as message 1 (generic) or
 * message 3 (the server's text).
 */
package com.dalrivik.kegou.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.App;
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
import com.dalrivik.kegou.utils.SharedPreferencesUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * 设置密码界面: reached from a code login of a new number (body code "201", extra phone). The
 * password is entered twice; on success the returned login is stored and MainActivity opens
 * with type "first", which greets the new user.
 */
public class SetPwdActivity extends BaseActivity {

    private TextView back, tv_sure;
    private EditText et_pwd, et_pwd_again;
    /**
     * Taken from the extras in init. It is the only identity sent with the password.
     */
    private String phone;
    private Handler handler;

    @Override
    public void bindLayout() {
        // Codes: 1 request failed, 3 server message in obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        MyToast.makeText("设置密码失败");
                        break;
                    case 3:
                        MyToast.makeText((String) message.obj);
                        break;
                }
            }
        };
        setContentView(R.layout.activity_set_pwd);
    }

    @Override
    public void bindView() {
        back = (TextView) findViewById(R.id.back);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // A missing extra leaves phone null, and setPwd then sends a null mobile.
        phone = intentParameter.getString("phone");
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_sure:
                String pwd = et_pwd.getText().toString();
                // Only an empty first field is rejected. The second field just has to equal it, so
                // "abc" and "abc" pass and "abc" and "abd" fail.
                if (TextUtils.isEmpty(pwd)) {
                    MyToast.makeText("请输入密码");
                    return;
                }
                if (!pwd.equals(et_pwd_again.getText().toString())) {
                    MyToast.makeText("两次输入的密码不一致");
                    return;
                }
                setPwd(pwd);
                break;
        }
    }

    private void setPwd(String pwd) {
        Map<String, String> dataParams = new ConcurrentHashMap<>();
        dataParams.put("mobile", phone);
        dataParams.put("password", pwd);
        dataParams.put("type", "buyer");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/people/user/updateUser", new RequestParams(dataParams)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    try {
                        AllBaseBean<NewLoginBean> allBaseBean = JSON.parseObject(response.body().string(), new TypeReference<AllBaseBean<NewLoginBean>>() {
                        });
                        if (allBaseBean.getCode().equals("200")) {
                            // The login is stored before MainActivity starts, so the new screen
                            // already sees the token and the login flag.
                            saveLogin(SetPwdActivity.this, allBaseBean.getData());
                            startActivity(new Intent(SetPwdActivity.this, MainActivity.class).putExtra("type", "first"));
                            // This screen is finished, so going back from MainActivity does not
                            // return to it.
                            finish();
                        } else {
                            // Body code other than "200": the server's message goes to the handler
                            // as obj.
                            handler.sendMessage(handler.obtainMessage(3, allBaseBean.getMessage()));
                        }
                    } catch (Exception e) {
                        // Parse errors and missing body codes end here as the generic failure.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else if (response.code() == 401) {
                    // A 401 status leaves through QuitUtils instead of a toast.
                    QuitUtils.quitLogin(SetPwdActivity.this);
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
     * Stores a login the way LoginActivity does, in App and in preferences.
     */
    static void saveLogin(Context context, NewLoginBean loginBean) {
        // The token and the login flag go into App's static fields for the running process and
        // into preferences under the keys token, phone, userid and login. The id is turned into a
        // string by concatenation, so 42 is stored as "42". WechartPhoneActivity calls this too,
        // so both login paths store the same keys.
        App.token = loginBean.getToken();
        App.islogin = "havelogin";
        SharedPreferencesUtils.setParam(context, "token", loginBean.getToken());
        SharedPreferencesUtils.setParam(context, "phone", loginBean.getMobile());
        SharedPreferencesUtils.setParam(context, "userid", "" + loginBean.getId());
        SharedPreferencesUtils.setParam(context, "login", "havelogin");
    }
}
