/*
 * Shows one store's menu and keeps a cart of picked goods for that store. The store header, the
 * category list, the subcategory row and the paged goods list are each filled by a GET request.
 * Their callbacks parse the JSON with fastjson and post a numbered message to `handler`, which
 * runs every view update: refresh end, category fill, goods redraw, store header, spec popup and
 * checkout. The cart is the shared `list` field, read by the goods adapter, the cart popup, the
 * spec popup and the checkout bundle. `bindView` must run before `bindListener` and `init`,
 * because both use the adapters and the handler that it creates.
 */
package com.dalrivik.kegou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.activity.login.LoginActivity;
import com.dalrivik.kegou.adapter.StoreFenleiAdapter;
import com.dalrivik.kegou.adapter.StoreFenleiTopAdapter;
import com.dalrivik.kegou.adapter.StoreGoodsAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.GoodsSpecificationsBean;
import com.dalrivik.kegou.bean.GuigeItemBean;
import com.dalrivik.kegou.bean.MesBean;
import com.dalrivik.kegou.bean.NewLoginBean;
import com.dalrivik.kegou.bean.StoreCategoryBean;
import com.dalrivik.kegou.bean.StoreGoodsCarAdapter;
import com.dalrivik.kegou.bean.StoreGoodsListBean;
import com.dalrivik.kegou.bean.SubclassBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.CarListListener;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.listener.PopListener;
import com.dalrivik.kegou.listener.StoreGoodsListener;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.ShareUtil;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.dalrivik.kegou.utils.ShowGuigePopwindow;
import com.dalrivik.kegou.view.MyImageView;
import com.dalrivik.kegou.view.Solve7PopupWindow;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

/**
 * Each goods row carries a `selcount`, copied from the cart entries with the same id, so the goods
 * list shows cart counts; every cart change recomputes the total in `tv_total`.
 */
public class StoreDetailsActivity extends BaseActivity {
    private ImageView back,back1,back2,back3;
    private RecyclerView rvright, rvleft;
    private RecyclerView rvtop;
    private TextView tv_total;
    private TextView tv_go_to_pay, tv_about, tv_name, tv_address;
    private RelativeLayout rl_show, rl_not_show, bottom_rl;
    /**
     * Launch mode read in `init`: null, "unregistered" or "registered"; any other value leaves the
     * screen unloaded.
     */
    private String type;
    /**
     * Option labels for the first spec tag of the goods whose spec popup is open; `list2` holds
     * the second tag's labels and `list3` the priced combinations.
     */
    private List<GuigeItemBean> list1 = new ArrayList<>();
    private List<GuigeItemBean> list2 = new ArrayList<>();
    private List<GoodsSpecificationsBean> list3 = new ArrayList<>();
    /**
     * Names of the spec tags; a size of 1 or 2 decides how many option rows the popup gets.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * Toggled by bottom-bar clicks and by the cart popup's dismiss listener; the bottom bar reads
     * it to decide whether to rebuild the popup.
     */
    private boolean isShow = false;
    /**
     * Id of the goods whose spec popup is open; popup callbacks match cart entries on this id plus
     * the spec title.
     */
    private long goodsid = 0;
    private SmoothRefreshLayout refreshLayout;
    private ShareUtil mShareUtil = ShareUtil.getInstance(this, true);
    private StoreFenleiAdapter chanpinAdapter;
    private StoreGoodsAdapter goodsAdapter;
    /**
     * Page requested by `getList`; 1 means the goods list is replaced rather than appended to.
     */
    private int pageindex = 1;
    private List<StoreCategoryBean> listleft;
    private List<StoreGoodsListBean> listright;
    private StoreGoodsCarAdapter carAdapter;
    private MesBean mesBean;
    private MyImageView image_logo;
    /**
     * The cart. One entry per goods id and spec title, each with its own `selcount`; it is handed
     * to the goods adapter, the cart adapter and other screens, so it is mostly changed in place.
     */
    private List<StoreGoodsListBean> list = new ArrayList<>();
    /**
     * Cart popup; null means it was never shown or was just cleared, which sends the next
     * bottom-bar click through the first-open path.
     */
    private Solve7PopupWindow mPopWindow;
    private Handler handler;
    private String id;
    private View view_top_bg;
    private List<SubclassBean> listtop;
    private StoreFenleiTopAdapter topAdapter;
    /**
     * Subcategory code put into the goods request path; empty until the first categories arrive.
     */
    private String categoryId = "";
    private TextView ruzhu_tv;
    private ImageView phone_iv;
    int popupWidth, popupHeight;
    private boolean isclick = false;

    /**
     * The status bar is made transparent before the layout is set, so the content draws under it.
     */
    @Override
    public void bindLayout() {
        setStatusBarTransparent();
        setContentView(R.layout.activity_store_details);
    }

    /**
     * Sends the count as a string extra under "count" through `LocalBroadcastManager`, so only
     * receivers in this app process can get it; the spec popup code uses it to report how many of
     * a combination are already in the cart.
     */
    private void sendBroadcast(String s) {
        Intent intent = new Intent("com.archie.action.LOGIN_ACTION");
        intent.putExtra("count", s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * API 21 and up gets a transparent status bar colour; API 19–20 only has the translucent flag;
     * older versions are left as they are.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Finds the views and builds the handler and the three adapters. The handler comes first, so
     * any request started later has a place to post its result.
     */
    @Override
    public void bindView() {
        back = (ImageView) findViewById(R.id.back);
        ruzhu_tv = (TextView) findViewById(R.id.ruzhu_tv);
        view_top_bg = (View) findViewById(R.id.view_top_bg);
        rl_show = (RelativeLayout) findViewById(R.id.rl_show);
        rl_not_show = (RelativeLayout) findViewById(R.id.rl_not_show);
        phone_iv = (ImageView) findViewById(R.id.phone_iv);
        tv_go_to_pay = (TextView) findViewById(R.id.tv_go_to_pay);
        bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
        image_logo = (MyImageView) findViewById(R.id.image_logo);
        rvtop = (RecyclerView) findViewById(R.id.rv_two_fenlei);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rvleft = (RecyclerView) findViewById(R.id.rv_left);
        rvright = (RecyclerView) findViewById(R.id.rv_right);
        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.right_srl);
        inithandle();
        initAdapterleft();
        initadapterRight();
        initAdapterTop();

    }

    /**
     * Clicks go to `widgetClicker` through `this`; the adapters built in `bindView` get their item
     * listeners here.
     */
    @Override
    public void bindListener() {
        tv_go_to_pay.setOnClickListener(this);
        phone_iv.setOnClickListener(this);
        back.setOnClickListener(this);
        bottom_rl.setOnClickListener(this);
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(this));
        refreshLayout.setFooterView(new ClassicFooter(this));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // A pull-down reloads from page 1; a pull-up asks for the next page, and `getList`
                // appends it.
                if (isRefresh) {
                    pageindex = 1;
                    getList();
                } else {
                    pageindex++;
                    getList();
                }
            }
        });
        chanpinAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The subcategory row is replaced with the children of the clicked category. The
                // goods of its first child are then loaded from page 1. A category without
                // children only empties the subcategory row.
                listtop.clear();
                listtop.addAll(listleft.get(position).getChildes());
                topAdapter.notifyDataSetChanged();

                if (listtop.size() == 0) {
                    return;
                }
                SubclassBean bean = listtop.get(0);
                categoryId = bean.getCode();
                pageindex = 1;
                getList();
            }
        });

        // A subcategory tap loads that subcategory's goods from page 1; the category list is left
        // as it is.
        topAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SubclassBean bean = listtop.get(position);
                categoryId = bean.getCode();
                pageindex = 1;
                getList();
            }
        });
        goodsAdapter.setOnItemClickListener(new StoreGoodsListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opening a goods detail needs a login. The cart and store info go with it under
                // request code 0, and `onActivityResult` reads the cart back when result code 1
                // returns.
                if (!App.islogin.equals("havelogin")) {
                    startActivity(new Intent(StoreDetailsActivity.this, LoginActivity.class));
                } else {
                    StoreGoodsListBean bean = listright.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) list);
                    bundle.putString("id", bean.getId() + "");
                    bundle.putString("storename", mesBean.getName());
                    bundle.putString("storeurl", mesBean.getHeadPortrait());
                    bundle.putString("storephone", mesBean.getPhoneNum());
                    bundle.putString("type", "0");

                    Intent intent = new Intent(StoreDetailsActivity.this, GoodDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }


            }

            @Override
            public void topItemClick(View view, int position) {
                // The adapter's selection list becomes the cart, so later cart code works on the
                // list the adapter holds.
                list = goodsAdapter.getSelData();
                if (list.size() < 1) {
                    tv_total.setText("0");
                    return;
                }

                settotalPrice();
            }

            @Override
            public void show(StoreGoodsListBean bean) {
                // The spec popup opens only after a login check and a server token check
                // (`getUser`), which posts message 7 with this bean.
                if (!App.islogin.equals("havelogin")) {
                    startActivity(new Intent(StoreDetailsActivity.this, LoginActivity.class));
                } else {
                    getUser(bean);
                }


            }
        });


    }

    /**
     * Opens the spec picker for one goods and wires its add, remove and change callbacks to the
     * cart. A null bean, or one with no spec combinations, returns at once, so `list3` is never
     * empty after this point.
     */
    private void showguige(StoreGoodsListBean bean) {
        if (bean == null) {
            return;
        }

        if (bean.getGoodsSpecifications() == null) {
            return;
        }

        if (bean.getGoodsSpecifications().size() == 0) {
            return;
        }
        // Set before the popup's callbacks run, since every cart match below compares against it.
        goodsid = bean.getId();

        // The shared option lists are cleared and refilled for this goods, so a previous goods'
        // options never carry over.
        strings.clear();
        list1.clear();
        list2.clear();
        list3.clear();
        strings.addAll(bean.getSpecifications().getTag());
        List<String> list_A = bean.getSpecifications().getTag1();

        List<String> list_B = bean.getSpecifications().getTag2();

        if (list_A != null) {
            if (list_A.size() >= 1) {
                list1.clear();
                for (int i = 0; i < list_A.size(); i++) {
                    list1.add(new GuigeItemBean(list_A.get(i) + ""));

                }
            }

        }

        if (list_B != null) {
            if (list_B.size() >= 1) {
                list2.clear();
                for (int i = 0; i < list_B.size(); i++) {
                    list2.add(new GuigeItemBean(list_B.get(i) + ""));

                }
            }

        }

        list3.addAll(bean.getGoodsSpecifications());

        // The popup is anchored to the checkout button view.
        ShowGuigePopwindow popwindow = new ShowGuigePopwindow(StoreDetailsActivity.this, tv_go_to_pay);
        popwindow.setListener(new PopListener() {
            @Override
            public void add(String title) {
                Log.i("add", title);
                // A combination without its own spec keeps the goods' price.
                String price = bean.getPrice();
                boolean isfound = false;
                for (GoodsSpecificationsBean bean : list3) {
                    if (bean.getSpecificationTitle().equals(title)) {
                        price = bean.getPrice() + "";
                        isfound = true;
                        break;


                    }

                }
                // 未匹配到规格时清空规格名
                if (!isfound) {
                    title = "";
                }
                // Stays true unless some cart entry has the same title and goods id; every such
                // entry is raised by one.
                boolean isadd = true;
                if (list.size() > 0) {

                    for (StoreGoodsListBean bean : list) {

                        if (bean.getSelTitle().equals(title) && bean.getId() == goodsid) {
                            bean.setSelcount(bean.getSelcount() + 1);
                            isadd = false;
                        }
                    }
                    if (isadd) {
                        // A new entry copies only title, price, count, name, image, id and store
                        // id from the goods row, so the row and the cart entry stay separate
                        // objects.
                        StoreGoodsListBean bean1 = new StoreGoodsListBean();
                        bean1.setSelTitle(title);
                        bean1.setPrice(price);
                        bean1.setSelcount(1);
                        bean1.setTitle(bean.getTitle());
                        bean1.setImg(bean.getImg());
                        bean1.setId(bean.getId());
                        bean1.setStoreId(bean.getStoreId());
                        list.add(bean1);
                    }


                }

                // With an empty cart the goods row object itself is added, so that row and the
                // cart entry share one object and one count.
                if (list.size() == 0) {
                    bean.setSelTitle(title);
                    bean.setPrice(price);
                    bean.setTitle(bean.getTitle());
                    bean.setSelcount(1);
                    list.add(bean);
                }

                // The total is rebuilt from the whole cart, not adjusted by one price. Example: 2
                // × 12.5 + 1 × 3 = 28.0, shown as "28.00".
                double total = 0.0;
                for (int i = 0; i < list.size(); i++) {
                    StoreGoodsListBean bean = list.get(i);
                    double price1 = Double.parseDouble(bean.getPrice());
                    int count = bean.getSelcount();
                    total = total + price1 * count;
                }


                tv_total.setText(String.format("%.2f", total));
            }

            // Removes one of a combination. A title found in `list3` selects that spec; an unknown
            // title leaves `title_S` empty, which matches the entries `add` stored with an empty
            // title.
            @Override
            public void delete(String title) {
                String title_S = "";
                for (GoodsSpecificationsBean bean : list3) {
                    if (bean.getSpecificationTitle().equals(title)) {
                        title_S = bean.getSpecificationTitle();
                    }
                }


                // An explicit iterator is used because entries may be removed while walking the
                // list; an entry at count 1 is dropped instead of kept at 0.
                Iterator<StoreGoodsListBean> iterator = list.iterator();
                while (iterator.hasNext()) {

                    StoreGoodsListBean bean = iterator.next();

                    if (bean.getSelTitle().equals(title_S) && bean.getId() == goodsid) {
                        int count = bean.getSelcount();
                        if (count > 1) {
                            count--;
                            bean.setSelcount(count);

                        } else {
                            iterator.remove();
                        }
                    }
                }

                double total = 0.0;
                for (int i = 0; i < list.size(); i++) {
                    StoreGoodsListBean bean = list.get(i);
                    double price1 = Double.parseDouble(bean.getPrice());
                    int count = bean.getSelcount();
                    total = total + price1 * count;
                }


                tv_total.setText(String.format("%.2f", total));
            }

            // Reports the cart count of a newly chosen combination. A title missing from `list3`,
            // or an empty cart, broadcasts nothing. Each entry checked before a match sends "0";
            // the first match sends its count and returns.
            @Override
            public void change(String title) {
                for (GoodsSpecificationsBean bean12 : list3) {
                    if (bean12.getSpecificationTitle().equals(title)) {
                        for (StoreGoodsListBean bean1 : list) {
                            if (bean1.getSelTitle().equals(title) && bean1.getId() == goodsid) {
                                sendBroadcast(bean1.getSelcount() + "");
                                return;
                            }
                            sendBroadcast("0");


                        }
                        break;

                    }
                }


            }

        });
        // The tag count picks which option lists the popup receives, and every option starts
        // unselected; other counts pass no lists.
        if (strings == null) {
            return;
        }
        if (strings.size() == 0) {
            return;
        }
        if (strings.size() == 1) {
            for (GuigeItemBean bean1 : list1) {
                bean1.setSelect(false);
            }
            popwindow.setList1(list1);
            popwindow.setList3(list3);


        }
        if (strings.size() == 2) {
            for (GuigeItemBean bean1 : list1) {
                bean1.setSelect(false);
            }

            for (GuigeItemBean bean1 : list2) {
                bean1.setSelect(false);
            }
            popwindow.setList1(list1);
            popwindow.setList3(list3);
            popwindow.setList2(list2);
        }
        // `setCount` runs after the popup is shown, so the count for the first combination is
        // broadcast once the popup exists.
        popwindow.showRiskAreaPopupWindow();
        setCount();

        // Tag labels, and the goods title beside the first one, are set after showing and follow
        // the same 1-or-2 split.
        if (strings.size() == 1) {

            popwindow.setTvGuige1(strings.get(0), bean.getTitle());
        } else if (strings.size() == 2) {

            popwindow.setTvGuige1(strings.get(0), bean.getTitle());
            popwindow.setTvGuige2(strings.get(1));
        }

    }

    /**
     * Broadcasts the cart count of each entry matching the first combination's title and the open
     * goods. A null cart is replaced by an empty list that is handed to the adapter; an empty cart
     * broadcasts nothing.
     */
    private void setCount() {

        if (list == null) {
            list = new ArrayList<>();
            goodsAdapter.setSelList(list);
        }
        if (list.size() == 0) {

            return;
        }
        for (StoreGoodsListBean bean : list) {

            if (bean.getSelTitle().equals(list3.get(0).getSpecificationTitle()) && goodsid == bean.getId()) {
                sendBroadcast(bean.getSelcount() + "");

            }
        }


    }


    @Override
    public void widgetClicker(View view) {
        // Handles clicks on the back, checkout, bottom-bar, search and phone views.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_go_to_pay:
                // Checkout needs a login, then a server token check (`getUser_2`), which posts
                // message 8 so `gotopay` runs on the handler.
                if (!App.islogin.equals("havelogin")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    getUser_2();
                }


                break;

            case R.id.bottom_rl:
                // First open: the cart popup and the dimming overlay appear only when the cart has
                // entries, otherwise a toast is shown.
                if (mPopWindow == null) {
                    if (list != null) {
                        if (list.size() == 0) {
                            Toast.makeText(this, "请先选购商品", Toast.LENGTH_SHORT).show();
                        } else {
                            isShow = true;
                            showAddcarPopupWindow();
                            bgAlpha(true);
                        }
                    } else {
                        Toast.makeText(this, "请先选购商品", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Once a popup has existed, clicks go by `isShow`: when it is true it is only
                // cleared, when false the popup is rebuilt and shown.
                if (isShow) {
                    isShow = false;
                } else {
                    isShow = true;
                    showAddcarPopupWindow();
                    bgAlpha(true);
                }

                break;

            case R.id.search_layout:
                startActivity(new Intent(this, SearchActivity.class));
                break;

            case R.id.phone_iv:
                // Opens the dialer with the store phone from the loaded store info, so it needs
                // `mesBean` to have arrived.
                callPhone(mesBean.getPhoneNum());
                break;
        }
    }

    /**
     * Sends the cart and the store's name, image and phone to the order screen; a null or empty
     * cart only shows a toast.
     */
    private void gotopay() {
        if (list == null) {
            Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        if (list.size() == 0) {
            Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle = new Bundle();
        // The cart goes under "person", the key `init` reads a cart from.
        bundle.putSerializable("person", (Serializable) list);
        bundle.putString("storename", mesBean.getName());
        bundle.putString("storeurl", mesBean.getHeadPortrait());
        bundle.putString("storephone", mesBean.getPhoneNum());
        Intent intent = new Intent(this, SureOrderActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void init(IntentParameter intentParameter) {
        id = intentParameter.getString("id");
        type = intentParameter.getString("type");
        if (type == null) {
            list = (List<StoreGoodsListBean>) intentParameter.getSerializableExtra("person");

            initdata();
            getCategorydata();
            if (list == null) {
                return;
            }
            if (list.size() == 0) {
                return;
            }
            // The cart is given to the adapter before the total, so goods rows can show their
            // counts once loaded.
            goodsAdapter.setSelList(list);
            settotalPrice();
        } else if (type.equals("unregistered")) {
            list = (List<StoreGoodsListBean>) intentParameter.getSerializableExtra("person");
            initdata();
            rl_not_show.setVisibility(View.VISIBLE);
            rl_show.setVisibility(View.GONE);

        } else if (type.equals("registered")) {
            rl_not_show.setVisibility(View.GONE);
            rl_show.setVisibility(View.VISIBLE);
            list = (List<StoreGoodsListBean>) intentParameter.getSerializableExtra("person");
            initdata();
            getCategorydata();
            if (list == null) {
                return;
            }
            if (list.size() == 0) {
                return;
            }
            goodsAdapter.setSelList(list);
            settotalPrice();
        }


    }

    /**
     * Sums price × count over the cart and shows two decimals. Each price must be a string
     * `Double.parseDouble` accepts. Example: 3 × "4.50" + 1 × "10" = 23.5, shown as "23.50".
     */
    private void settotalPrice() {
        double total = 0.0;
        for (int i = 0; i < list.size(); i++) {
            StoreGoodsListBean bean = list.get(i);
            double price = Double.parseDouble(bean.getPrice());
            int count = bean.getSelcount();
            total = total + price * count;
        }


        tv_total.setText(String.format("%.2f", total));
    }

    private void initAdapterTop() {
        // The adapter keeps this list object, so the later code clears and fills it in place and
        // then calls notify.
        listtop = new ArrayList<>();
        topAdapter = new StoreFenleiTopAdapter(listtop, this);
        LinearLayoutManager opslayoutmanager = new LinearLayoutManager(StoreDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvtop.setLayoutManager(opslayoutmanager);//这里用线性显示 类似于listview
        rvtop.setAdapter(topAdapter);
    }

    private void initAdapterleft() {
        // Same ownership rule: `getCategorydata` refills this list in place before message 2
        // redraws it.
        listleft = new ArrayList<>();
        chanpinAdapter = new StoreFenleiAdapter(listleft, this);
        LinearLayoutManager opslayoutmanager = new LinearLayoutManager(StoreDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
        rvleft.setLayoutManager(opslayoutmanager);//这里用线性显示 类似于listview
        rvleft.setAdapter(chanpinAdapter);
    }


    private void initadapterRight() {
        // `getList` replaces or appends in place, and the cart code writes counts into these row
        // objects.
        listright = new ArrayList<>();
        goodsAdapter = new StoreGoodsAdapter(listright, this);
        LinearLayoutManager opslayoutmanager = new LinearLayoutManager(StoreDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
        rvright.setLayoutManager(opslayoutmanager);//这里用线性显示 类似于listview
        rvright.setAdapter(goodsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void inithandle() {
        // Message codes: 1 ends the refresh indicator, 2 shows categories, 3 redraws goods, 4 and
        // 6 show failure toasts, 5 fills the store header, 7 opens the spec popup, 8 goes to
        // checkout. Callbacks post here so views are touched only on the thread that built the
        // handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        refreshLayout.refreshComplete();
                        break;

                    case 2:

                        // No categories means no subcategory row and no goods request.
                        if (listleft == null) {
                            return;
                        }
                        if (listleft.size() == 0) {
                            return;
                        }
                        // The first category's children fill the subcategory row, and the first
                        // child's goods load at once.
                        listtop.addAll(listleft.get(0).getChildes());
                        if (listtop.size() >= 1) {
                            categoryId = listtop.get(0).getCode();
                            getList();
                        }
                        chanpinAdapter.notifyDataSetChanged();
                        topAdapter.notifyDataSetChanged();


                        break;

                    case 3:
                        goodsAdapter.notifyDataSetChanged();
                        break;

                    case 4:
                        Toast.makeText(StoreDetailsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        break;

                    case 5:
                        setData();
                        break;
                    case 6:
                        Toast.makeText(StoreDetailsActivity.this, "商铺信息请求失败", Toast.LENGTH_SHORT).show();
                        break;

                    case 7:
                        StoreGoodsListBean bean = (StoreGoodsListBean) msg.obj;
                        showguige(bean);
                        break;

                    case 8:
                        gotopay();
                        break;
                }
            }
        };
    }

    private void setData() {
        // Monthly sales and distance text share one line, split by spaces.
        tv_about.setText("月售" + mesBean.getMonthlySales() + "        " + mesBean.getDistanceText());
        tv_name.setText(mesBean.getName());
        tv_address.setText(mesBean.getAddress());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        // Glide shows a placeholder until the store logo URL loads.
        Glide.with(StoreDetailsActivity.this)
                .load(mesBean.getHeadPortrait()).apply(options).into(image_logo);
    }

    /**
     * Loads the store header. HTTP 200 parses `AllBaseBean<MesBean>` and posts 5; 401 logs out;
     * any other code or a network failure posts 6.
     */
    private void initdata() {

        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/v2/store/get/" + "storeId:" + id, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    // If reading the body fails, the string stays empty, the parse below throws,
                    // and the exception is only printed, so no message is posted.
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<MesBean> loginhomeBean = JSON.parseObject(string, new TypeReference<AllBaseBean<MesBean>>() {
                        });
                        mesBean = loginhomeBean.getData();
                        handler.sendEmptyMessage(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(StoreDetailsActivity.this);
                } else {

                    handler.sendEmptyMessage(6);
                }


            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(6);

            }
        }));


    }

    /**
     * Loads the category tree. HTTP 200 replaces `listleft` and posts 2; 401 logs out; other codes
     * do nothing; a network failure posts 4.
     */
    private void getCategorydata() {

        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/category/v2/store/category/getCategoryByBuyer/" + "storeId:" + id, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<List<StoreCategoryBean>> loginhomeBean = JSON.parseObject(string, new TypeReference<AllBaseBean<List<StoreCategoryBean>>>() {
                        });
                        List<StoreCategoryBean> list_really = loginhomeBean.getData();
                        if (listleft != null) {
                            listleft.clear();
                        }
                        listleft.addAll(list_really);
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(StoreDetailsActivity.this);
                }


            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(4);

            }
        }));


    }


    /**
     * Loads one page of goods for the current subcategory. Example: store id 5, category code
     * "A1", page 2 gives "/basic/v2/goods/getGoodsByBuyer/storeId:5/categoryCode:A1/pageNum:2".
     */
    private void getList() {


        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/v2/goods/getGoodsByBuyer/" + "storeId:" + id + "/" + "categoryCode:" + categoryId + "/" + "pageNum:" + pageindex, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // The refresh indicator ends 100 ms after any response, including non-200 codes,
                // which show no toast.
                handler.sendEmptyMessageDelayed(1, 100);
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<List<StoreGoodsListBean>> loginhomeBean = JSON.parseObject(string, new TypeReference<AllBaseBean<List<StoreGoodsListBean>>>() {
                        });
                        List<StoreGoodsListBean> list_really = loginhomeBean.getData();
                        // Page 1 replaces the rows; later pages are appended.
                        if (listright != null && pageindex == 1) {
                            listright.clear();
                        }
                        listright.addAll(list_really);
                        // Cart counts are copied onto rows by id only. If one goods has several
                        // spec entries in the cart, the last one wins: cart id 7 "Red" × 2 then id
                        // 7 "Blue" × 1 leaves the row at 1.
                        if (list != null)

                        {
                            if (list.size() > 0) {
                                for (int i = 0; i < listright.size(); i++)

                                {
                                    for (int q = 0; q < list.size(); q++) {
                                        if (listright.get(i).getId() == list.get(q).getId()) {
                                            listright.get(i).setSelcount(list.get(q).getSelcount());

                                        }
                                    }
                                }
                            }

                        }

                        handler.sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(Exception e) {
                // Ends the indicator and takes back a load-more's page, so the next pull asks for
                // the same page again.
                if (pageindex > 1) {
                    pageindex--;
                }
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(4);

            }
        }));


    }

    /**
     * Builds a new cart popup on every call, shows the cart entries in it, and places it just
     * above the bottom bar.
     */
    private void showAddcarPopupWindow() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.goods_car_layout, null);
        // Measuring with 0, 0 is an unspecified measure spec, which gives the content's natural
        // size.
        popupWindowView.measure(0, 0);
        popupWidth = popupWindowView.getMeasuredWidth();
        popupHeight = popupWindowView.getMeasuredHeight();
        int[] location = new int[2];
        //内容，宽度，高度
        mPopWindow = new Solve7PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(popupWindowView);
        //设置动画
        mPopWindow.setAnimationStyle(R.style.Popupwindow);
        RecyclerView recyclerView = (RecyclerView) popupWindowView.findViewById(R.id.recycle_view);
        // More than three cart entries fix the list height at 580 px so the popup doesn't grow
        // with the cart.
        if (list.size() > 3) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.width = (RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.height = 580;
            recyclerView.setLayoutParams(layoutParams);
        }
        TextView tv_clear = (TextView) popupWindowView.findViewById(R.id.tv_clear);
        ImageView delete_ic = (ImageView) popupWindowView.findViewById(R.id.delete_ic);
        //---------点击事件---------//
        //清空购物车
        tv_clear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing zeroes the count of every loaded goods row that is in the cart, empties
                // the cart, closes the popup and nulls it, so the next bottom-bar click goes
                // through the first-open path.
                tv_total.setText("0");
                if (list != null) {
                    for (StoreGoodsListBean bean : list) {
                        for (StoreGoodsListBean bean2 : listright) {
                            if (bean2.getId() == bean.getId()) {
                                bean2.setSelcount(0);
                            }
                        }
                    }
                    goodsAdapter.notifyDataSetChanged();
                    list.clear();
                    mPopWindow.dismiss();
                    mPopWindow = null;

                }

            }

        });
        delete_ic.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the clear button: rows zeroed, cart emptied, popup closed and
                // nulled.
                tv_total.setText("0");


                if (list != null) {
                    for (StoreGoodsListBean bean : list) {
                        for (StoreGoodsListBean bean2 : listright) {
                            if (bean2.getId() == bean.getId()) {
                                bean2.setSelcount(0);
                            }
                        }
                    }
                    goodsAdapter.notifyDataSetChanged();
                    list.clear();
                    mPopWindow.dismiss();
                    mPopWindow = null;

                }

            }
        });
        // The cart adapter holds the same `list`, so removals here show up at once in the goods
        // adapter and at checkout.
        carAdapter = new StoreGoodsCarAdapter(list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(carAdapter);
        carAdapter.setOnItemClickListener(new CarListListener() {
            @Override
            public void onItemClick(int opetype, int position) {
                // An `opetype` of -1 removes the entry, zeroes the first goods row with its id and
                // closes the popup once the cart is empty. Any other value copies the entry's new
                // count onto that row. Either way the total is recomputed below, replacing the
                // interim "0".
                StoreGoodsListBean bean = list.get(position);
                if (opetype == -1) {
                    tv_total.setText("0");
                    for (StoreGoodsListBean bean1 : listright) {
                        if (bean1.getId() == bean.getId()) {
                            bean1.setSelcount(0);
                            break;
                        }
                    }
                    list.remove(bean);
                    carAdapter.notifyDataSetChanged();
                    if(list.size()==0){
                        mPopWindow.dismiss();
                        mPopWindow = null;
                    }

                } else {
                    for (StoreGoodsListBean bean1 : listright) {
                        if (bean1.getId() == bean.getId()) {
                            bean1.setSelcount(bean.getSelcount());
                            break;
                        }
                    }
                }

                settotalPrice();
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void topItemClick(View view, int position) {
                // Copies the entry's count, as changed by the cart adapter, onto the first goods
                // row with the same id.
                StoreGoodsListBean bean = list.get(position);
                for (StoreGoodsListBean bean1 : listright) {
                    if (bean1.getId() == bean.getId()) {
                        bean1.setSelcount(bean.getSelcount());
                        break;
                    }
                }


                settotalPrice();
                goodsAdapter.notifyDataSetChanged();
            }
        });

        // Touches outside the popup dismiss it; a background drawable is set alongside because
        // older `PopupWindow` versions need one for outside touches to work.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        bottom_rl.getLocationOnScreen(location);
        // Anchored bottom-left, with a y offset of the bottom key height plus the bottom bar's
        // height, so the popup sits right above the bar.
        mPopWindow.showAtLocation(bottom_rl, Gravity.LEFT | Gravity.BOTTOM, 0, getBottomKeyboardHeight() + bottom_rl.getMeasuredHeight());


        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing hides the dimming overlay and resets `isClick` for the next popup.
                bgAlpha(false);
                if (isclick) {
                    isShow = false;
                } else {
                    isShow = true;
                }

                isclick = false;

            }
        });

    }

    /**
     * Height in pixels taken by bottom system keys. When `checkDeviceHasNavigationBar` is true it
     * returns 0. Otherwise, example: real height 2340, usable height 2200, status bar 80 gives
     * 2340 − 2200 − 80 = 60. Equal heights give 0.
     */
    public int getBottomKeyboardHeight() {
        if (checkDeviceHasNavigationBar(this)) {
            return 0;
        } else {
            int[] dpi = getAccurateScreenDpi();
            int totalHeight = dpi[1];
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int contentHeight = dm.heightPixels;
            int cha = totalHeight - contentHeight;
            if (cha == 0) {
                return 0;
            } else {
                return cha - getStatusBarHeight(this);
            }
        }
    }

    /**
     * True only when the device reports neither a permanent menu key nor a back key.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (hasMenuKey || hasBackKey) {
            // 有菜单键或者返回键
            hasNavigationBar = false;
        } else {
            // 没有返回键或者菜单键
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * Returns {width, height} in pixels from `Display.getRealMetrics`, called through reflection,
     * which includes the system bars; if the call throws, both stay 0.
     */
    public int[] getAccurateScreenDpi() {
        int[] screenDpi = new int[2];
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenDpi[0] = dm.widthPixels;
            screenDpi[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenDpi;
    }

    /**
     * Reads the platform dimen "status_bar_height" from the "android" package, in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            list = (List<StoreGoodsListBean>) data.getSerializableExtra("list");
            // The adapter must get the new list object, since the old one is no longer the cart.
            goodsAdapter.setSelList(list);
            if (list.size() == 0) {
                tv_total.setText("0.00");
                for (StoreGoodsListBean bean : listright) {
                    bean.setSelcount(0);
                }
                handler.sendEmptyMessage(3);
                return;
            }
            for (StoreGoodsListBean bean : list) {
                for (StoreGoodsListBean bean2 : listright) {
                    if (bean2.getId() == bean.getId()) {
                        bean2.setSelcount(bean.getSelcount());
                    }
                }
            }
            settotalPrice();
            handler.sendEmptyMessage(3);

        }
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // Builds a "tel:" URI from the raw number; `ACTION_DIAL` only fills the dialer, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Shows or hides the dimming view that sits behind the cart popup. Showing sizes it to cover
     * the screen above the bottom bar: real height − bar height − bottom key height. Example: 2340
     * − 150 − 60 = 2130 px.
     */
    private void bgAlpha(boolean show) {
        if (show) {
            int[] dpi = getAccurateScreenDpi();
            int totalHeight = dpi[1];
            int n = bottom_rl.getMeasuredHeight();
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view_top_bg.getLayoutParams();
            layoutParams.width = (android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.height = totalHeight - n - (getBottomKeyboardHeight());
            view_top_bg.setLayoutParams(layoutParams);
            view_top_bg.setVisibility(View.VISIBLE);
        } else {
            view_top_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the saved token with the server before opening the spec popup; the token defaults to
     * "" when none is saved. A body code "401" logs out and "200" posts message 7 carrying the
     * goods bean; other HTTP codes and network failures are only logged.
     */
    private void getUser(StoreGoodsListBean bean) {
        final String token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/people/user/getUserByToken/" + "token:" + token + "/type:buyer", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // 请求地址中带有token，只记录状态码
                Log.i("datas", String.valueOf(response.code()));
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        {
                            AllBaseBean<NewLoginBean> loginhomeBean = JSON.parseObject(string, new TypeReference<AllBaseBean<NewLoginBean>>() {
                            });
                            if (loginhomeBean.getCode().equals("401")) {
                                QuitUtils.quitLogin(StoreDetailsActivity.this);
                            } else if (loginhomeBean.getCode().equals("200"))

                            {
                                Message msg = new Message();
                                msg.what = 7;
                                msg.obj = bean;
                                handler.sendMessage(msg);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

                Log.i("tag", e.toString());

            }
        }));
    }

    /**
     * Same token check as `getUser`, but a body code "200" posts message 8, which runs `gotopay`.
     */
    private void getUser_2() {
        final String token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/people/user/getUserByToken/" + "token:" + token + "/type:buyer", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // 请求地址中带有token，只记录状态码
                Log.i("datas", String.valueOf(response.code()));
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        {
                            AllBaseBean<NewLoginBean> loginhomeBean = JSON.parseObject(string, new TypeReference<AllBaseBean<NewLoginBean>>() {
                            });
                            if (loginhomeBean.getCode().equals("401")) {
                                QuitUtils.quitLogin(StoreDetailsActivity.this);
                            } else if (loginhomeBean.getCode().equals("200"))

                            {
                                handler.sendEmptyMessage(8);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

                Log.i("tag", e.toString());

            }
        }));
    }


}
