/*
 * Shows the user's orders in five tabs, one OrderStatusFragment per tab, on a ViewPager whose tab
 * labels the TabLayout takes from the adapter. initdata builds the title list and the fragment
 * list in the same order, and MyAdapter serves both by position, so the two lists must keep the
 * same length and order.
 */
package com.dalrivik.kegou.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.fragment.OrderStatusFragment;
import com.dalrivik.kegou.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusActivity extends BaseActivity {

    private TabLayout tableLayout;
    private ViewPager viewPager;
    private TitleView titleView;
    private MyAdapter fragmentAdapter;
    private List<OrderStatusFragment> listfragment;
    List<String> listtitle;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_order_status);
    }

    @Override
    public void bindView() {
        tableLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleName("我的订单");
        titleView.setRightname("");
        initdata();
    }

    private void initdata() {
        listtitle=new ArrayList<>();
        listtitle.add("全部");
        listtitle.add("未付款");
        listtitle.add("已支付");
        listtitle.add("退款");
        listtitle.add("已完成");
        listfragment=new ArrayList<>();
        // Each fragment gets its tab index as a string, from "0" for 全部 through "4" for 已完成,
        // following the order of listtitle.
        for (int i = 0; i <listtitle.size() ; i++) {
            OrderStatusFragment orderStatusFragment = new OrderStatusFragment(""+i);
            listfragment.add(orderStatusFragment);
        }
        fragmentAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // setupWithViewPager creates one tab per page and labels it from getPageTitle.
        tableLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void bindListener() {
        tableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void init(IntentParameter intentParameter) {

    }

    @Override
    public void widgetClicker(View v) {

    }
    /**
     * Serves the prebuilt fragments by position. getCount comes from listfragment while
     * getPageTitle reads listtitle, so adding a tab means adding to both lists.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
           return listfragment.get(position);
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return listtitle.get(position);
        }

    }

}
