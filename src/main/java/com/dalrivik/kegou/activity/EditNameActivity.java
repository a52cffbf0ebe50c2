/*
 * Lets the user edit their display name, with a live character count, and posts the new name to
 * the user-update endpoint when confirmed. init fills the field from the "name" extra, and a tap
 * on tv_sure reaches updateName through widgetClicker. A 200 reply hands the new name back to the
 * opener and closes the screen, a 401 signs out, and anything else toasts a failure.
 */
package com.dalrivik.kegou.activity;

import android.content.Intent;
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
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.dalrivik.kegou.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class EditNameActivity extends BaseActivity {
    private EditText editText;
    private TitleView titleView;
    private TextView tv_sure;
    private TextView tv;
    private String name;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_edit_name);
    }

    @Override
    public void bindView() {
        tv_sure =findViewById(R.id.tv_sure);
        editText = findViewById(R.id.edit_name);
        tv =findViewById(R.id.tv_lint);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("我的名称");
        titleView.setRightname("");
    }

    @Override
    public void bindListener() {
        tv_sure.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                // Counts the whole current text, not just the changed span, so pastes and
                // deletions both show the full length. For example, "Alice" shows "5".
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
        switch (v.getId()) {
            case R.id.tv_sure://更新名称
                updateName();
                break;
               default:
                break;
        }
    }

    @Override
    public void init(IntentParameter in) {
        // Reads the "name" extra. The counter starts at its length so it matches the prefilled
        // text.
        name = in.getString("name");
        editText.setText(name);
        tv.setText(name.length()+"");
    }

    private void updateName() {
        // The user id is stored in shared preferences under "userid", with "" when absent.
        String userid = (String) SharedPreferencesUtils.getParam(EditNameActivity.this, "userid", "");

        Map<String, String> params = new ConcurrentHashMap<>();
        // Sends the field text as typed, with no trimming or length check. "type" is fixed to
        // "buyer".
        params.put("displayName", editText.getText().toString());
        params.put("id", userid);
        params.put("type", "buyer");


        RequestParams httpParams = new RequestParams(params);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/people/user/updateUser", httpParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Only a 200 returns to the caller: result code 1, with the new name under "name".
                // The body is read and discarded. Other failures stay here with a toast.
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("name", editText.getText().toString());
                    setResult(1,intent);
                    finish();
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(EditNameActivity.this);
                } else {
                    MyToast.makeText("修改名称失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure logs and toasts but keeps the screen open, so the user can
                // tap confirm again.
                Log.i("tag", e.toString());
                MyToast.makeText("修改名称失败");
            }
        }));

    }

}
