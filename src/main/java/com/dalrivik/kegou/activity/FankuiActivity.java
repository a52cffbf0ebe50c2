/*
 * Feedback screen with a text box, a small hint and a submit button. Submit checks only that the
 * box has text. With text it closes the screen, and no request is made in this code.
 */
package com.dalrivik.kegou.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.view.TitleView;

public class FankuiActivity extends BaseActivity {

    private TitleView titleView;
    private EditText edit_name;
    private TextView login;


    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_fankui);
    }

    @Override
    public void bindView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        edit_name = (EditText) findViewById(R.id.edit_name);
        login = (TextView) findViewById(R.id.login);

        titleView.setTitleName("意见反馈");
        titleView.setRightname("");
        // Wraps the hint in a span so it renders at 14 dip, since the second argument true means
        // dip, whatever the EditText's own text size. The span covers the whole hint string.
        SpannableString ss = new SpannableString("请留下您的意见或者建议，我们将及时反馈");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
        ss.setSpan(ass,0,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(edit_name!=null)
        edit_name.setHint(new SpannedString(ss));

    }

    @Override
    public void bindListener() {
        login.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Input of only spaces counts as non-empty, because the text is not trimmed before
                // the check.
                if (TextUtils.isEmpty(edit_name.getText().toString())){
                    Toast.makeText(FankuiActivity.this, "请输入提交内容", Toast.LENGTH_SHORT).show();
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    public void init(IntentParameter in) {

    }

}
