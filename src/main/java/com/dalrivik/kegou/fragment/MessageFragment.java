/*
 * Shows a title bar and a tab strip over a ViewPager of four order-status pages. initView binds
 * the views, sets the title and then calls initdata, which builds the four tab titles and one
 * OrderStatusFragment per title, passing that title's index as the status string. MyAdapter reads
 * both lists by position, so they must keep the same length and order, and setupWithViewPager
 * turns each page title into a tab.
 */
package com.dalrivik.kegou.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private TabLayout tableLayout ;
    private ViewPager viewPager;

    private TitleView titleView;

    List<String> listtitle;

    private List<OrderStatusFragment> listfragment;

    private MyAdapter fragmentAdapter;

    @Override
    public void initView() {

        tableLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        titleView= (TitleView) findViewById(R.id.title_view);

        titleView.setTitleName("我的订单");
        titleView.setRightname("");

        initdata();
    }

    private void initdata() {

        listtitle = new ArrayList<>();
        listtitle.add("全部");
        listtitle.add("订单");
        listtitle.add("公告");
        listtitle.add("优惠");

        listfragment = new ArrayList<>();

        for (int i = 0; i < listtitle.size(); i++) {
            // The index becomes the status text, so the first tab gets "0" and the fourth "3";
            // reordering the titles changes which status each page requests.
            OrderStatusFragment orderStatusFragment = new OrderStatusFragment(i+"");
            listfragment.add(orderStatusFragment);
        }

        // The child manager is used because the pages live inside this fragment rather than
        // directly in the activity.
        fragmentAdapter = new MyAdapter(getChildFragmentManager());

        viewPager.setAdapter(fragmentAdapter);

        tableLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void setListener() {
        tableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.message_fragment_layout;
    }


    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the instance built in initdata instead of creating a new one.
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
