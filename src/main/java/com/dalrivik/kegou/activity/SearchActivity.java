/*
 * Search entry screen: the user types a term or taps one of up to 20 past terms shown as chips in
 * a FlowLayout, and either way SearchResultActivity is started with the text in the "key" extra.
 * History lives in a store reached through SearchHistoryDaoUtils. onResume reloads it into list
 * and rebuilds the chips with addTvView each time the screen returns, so terms saved here or on
 * the results screen show up on return. The delete icon clears the store after a confirm dialog.
 */
package com.dalrivik.kegou.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.SearchHistory;
import com.dalrivik.kegou.utils.SearchHistoryDaoUtils;
import com.dalrivik.kegou.view.FlowLayout;
import com.dalrivik.kegou.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private TitleView titleView;
    private TextView tv;
    private ImageView ivdelete;
    private EditText et;
    private FlowLayout parent;
    private List<SearchHistory> list;
    private SearchHistoryDaoUtils mSearchHistoryDaoUtils;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void bindView() {
        titleView=findViewById(R.id.title_view);
        ivdelete=findViewById(R.id.iv_delete);
        tv=findViewById(R.id.tv_cancle);
        et=findViewById(R.id.et_search);
        parent=findViewById(R.id.flow_layout);
        mSearchHistoryDaoUtils=new SearchHistoryDaoUtils(this);

        titleView.setTitleName("搜索");
        titleView.setRightname("");

        // The hint is wrapped in a span so that it draws at 12dp instead of the field's own text
        // size.
        SpannableString spannableString = new SpannableString("请输入商品名称");//定义hint的值
        //设置字体大小 true表示单位是dp
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12,true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        et.setHint(new SpannedString(
                spannableString));

        initdata();
    }

    private void initdata() {
        list=new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // list is created by initdata, which bindView calls; while list is still null, nothing is
        // loaded or drawn.
        if (list!=null) {

            list.clear();
            List<SearchHistory> list1 = mSearchHistoryDaoUtils.queryAllSearchHistory();
            // Walks the stored entries from last to first and stops once 20 are taken. For
            // example, 25 entries give indexes 24 down to 5, so the chips show the last 20 in
            // reverse of the order queryAllSearchHistory returns them.
            for (int i = list1.size() - 1; i >= 0; i--) {
                list.add(list1.get(i));
                if (list.size() >= 20) {
                    break;
                }
            }
            // Old chips are removed first; without this, each resume would append a second copy of
            // every term.
            parent.removeAllViews();
            addTvView();
        }
    }

    @Override
    public void bindListener() {
        tv.setOnClickListener(this);
        ivdelete.setOnClickListener(this);

    }

    @Override
    public void init(IntentParameter parameter) {

    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.iv_delete://清空历史记录
                new AlertDialog.Builder(this).setMessage("确定删除全部搜索记录？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the store and the chips are cleared here; list keeps its items
                        // until the next onResume reloads it from the now-empty store.
                        mSearchHistoryDaoUtils.deleteAll();
                        parent.removeAllViews();
                        dialog.dismiss();
                    }
                }).show();

                break;
            case R.id.tv_cancle://确认搜索
                // isExist keeps each text stored once. An empty field is not rejected: it is stored
                // and passed on like any other text.
                if (!mSearchHistoryDaoUtils.isExist(et.getText().toString())){
                    mSearchHistoryDaoUtils.insertSearchHistory(new SearchHistory(null,et.getText().toString()));
                }
                Intent intent=new Intent(this,SearchResultActivity.class);
                intent.putExtra("key",et.getText().toString());
                startActivity(intent);

                break;
        }
    }
    private void addTvView() {

        for (int i=0;i<list.size();i++){
            // Each chip is a fresh TextView inflated from tv_history_layout with no parent;
            // addView below attaches it.
            final TextView tv=(TextView) View.inflate(mContext,R.layout.tv_history_layout,null);
            // data is captured separately in each iteration, so each chip's listener searches its
            // own term.
            final String data = list.get(i).getSource();
            tv.setText(data);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SearchActivity.this,SearchResultActivity.class);
                    intent.putExtra("key",data);
                    startActivity(intent);

                }
            });


            parent.addView(tv);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
