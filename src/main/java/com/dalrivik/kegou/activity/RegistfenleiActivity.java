/*
 * Shows the business category picker as two RecyclerViews, each a two-column vertical grid fed by
 * its own RegistAdapter over a fixed four-item list. bindView looks up the views and sets the
 * title bar. bindListener then builds the lists and attaches the adapters and layout managers, so
 * the views must already be bound when it runs. init and widgetClicker do nothing here.
 */
package com.dalrivik.kegou.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.RegistAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.RegistItemBean;
import com.dalrivik.kegou.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class RegistfenleiActivity extends BaseActivity {


    private TitleView titleView;
    private RecyclerView recyclerViewLeft;
    private RecyclerView recyclerViewRight;
    private RegistAdapter adapterleft;
    private RegistAdapter adapterright;
    private List<RegistItemBean> listright;
    private List<RegistItemBean> listleft;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_registfenlei);
    }

    @Override
    public void bindView() {
        recyclerViewLeft=findViewById(R.id.recycle_view_left);
        recyclerViewRight=findViewById(R.id.recycle_view_right);
        titleView=findViewById(R.id.title_view);
        titleView.setRightname("");
        titleView.setTitleName("经营品类");
    }

    @Override
    public void bindListener() {
        // The two lists hold the same four labels but are separate instances, so each adapter
        // works on its own items.
        listright=new ArrayList<>();
        listleft=new ArrayList<>();
        listleft.add(new RegistItemBean("水果"));
        listleft.add(new RegistItemBean("超市"));
        listleft.add(new RegistItemBean("饭店"));
        listleft.add(new RegistItemBean("零售"));

        listright.add(new RegistItemBean("水果"));
        listright.add(new RegistItemBean("超市"));
        listright.add(new RegistItemBean("饭店"));
        listright.add(new RegistItemBean("零售"));


        adapterleft=new RegistAdapter(listleft,this);
        //创建并设置Layoutmanager
        GridLayoutManager manager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerViewLeft.setLayoutManager(manager);
        recyclerViewLeft.setAdapter(adapterleft);

        adapterright=new RegistAdapter(listright,this);
        //创建并设置Layoutmanager
        GridLayoutManager manager1 = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerViewRight.setLayoutManager(manager1);
        recyclerViewRight.setAdapter(adapterright);


    }

    @Override
    public void init(IntentParameter parameter) {

    }

    @Override
    public void widgetClicker(View v) {

    }
}
