/*
 * Shows the user's orders as five tabs in a pager. initView binds the TabLayout and the ViewPager,
 * then initdata builds five titles and one OrderStatusFragment per title. These go to an adapter
 * over the child fragment manager, and setupWithViewPager takes each tab's label from
 * getPageTitle, so titles and pages must stay the same length and order.
 */
package com.dalrivik.kegou.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalrivik.kegou.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {

    private TabLayout tableLayout;
    private ViewPager viewPager;
    List<String> listtitle;
    private List<OrderStatusFragment> listfragment;
    private MyAdapter fragmentAdapter;


    @Override
    protected int setLayoutResourceId() {
        return R.layout.order_fragment_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        tableLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        initdata();
    }

    private void initdata() {
        listtitle = new ArrayList<>();
        listtitle.add("全部");
        listtitle.add("未付款");
        listtitle.add("待收货");
        listtitle.add("退款");
        listtitle.add("已完成");

        listfragment = new ArrayList<>();
        // Each page's status is its index as a string, so tab 0 gets "0" and tab 3 gets "3";
        // OrderStatusFragment maps these strings to its queries.
        for (int i = 0; i < listtitle.size(); i++) {
            OrderStatusFragment fragment = new OrderStatusFragment(i + "");
            listfragment.add(fragment);
        }
        fragmentAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        tableLayout.setupWithViewPager(viewPager);

    }

    /**
     * Serves the prebuilt fragments by position; getCount follows listfragment, and getPageTitle
     * assumes listtitle has at least as many entries.
     */
    class MyAdapter extends FragmentPagerAdapter {


        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return listfragment.get(i);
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
