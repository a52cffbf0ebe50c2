/*
 * Collects a refund reason for one order and submits it. init stores the "id" extra, and the title
 * bar's right-hand save button calls refundPay, which posts that id with the typed reason. The
 * HTTP callback reports back through a Handler: what 1 closes the screen and what 2 toasts a
 * failure. A 401 signs out instead of reaching the Handler.
 */
package com.dalrivik.kegou.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.TitleClickListener;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class EditRefundActivity extends BaseActivity {
    private EditText editText;
    private TitleView titleView;
    private TextView tv;
    /**
     * Order id from the "id" extra. It is set in init and read only when the save button is
     * pressed.
     */
    private String id;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_edit_refund);
    }

    @Override
    public void bindView() {
        editText = findViewById(R.id.edit_name);
        tv =findViewById(R.id.tv_lint);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("退款理由");
        titleView.setRightname("保存");
    }

    @Override
    public void bindListener() {
        titleView.setOnItemClickListener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                refundPay(id);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                // Shows the full text length after every edit, not just the changed span.
                int number = editText.getText().length();
                tv.setText(number+"");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void init(IntentParameter in) {
        id = in.getString("id");
    }

    /**
     * Built along with the activity, so it binds to the Looper of the thread creating the
     * activity. The network callback reaches the UI only through these two what codes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://申请退款成功
                    finish();
                    break;
                case 2://申请退款失败
                    MyToast.makeText("退款申请失败,请重新尝试");
                    break;
            }
        }
    };
    /**
     * 申请退款
     * @param id
     */
    private void refundPay(String id) {

        // The reason is sent as typed, and an empty field is still posted.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", id);
        params.put("refundSummary", editText.getText().toString());

        RequestParams httpParams = new RequestParams(params);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/order/refund", httpParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Only the HTTP status is checked. The body is read and discarded, so a 200 closes
                // the screen whatever the body says.
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(EditRefundActivity.this);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network error is handled like a rejected request: a toast, and the screen
                // stays open.
                handler.sendEmptyMessage(2);
            }
        }));

    }
}
