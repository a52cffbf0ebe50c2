/*
 * Shows one goods item and keeps a shopping cart list that the user edits while the screen is
 * open. init reads the goods id, the store fields, a return type and an incoming cart from the
 * intent, and shows the cart's total. Each onResume sends two GET requests, and their callbacks
 * post to handler, which fills the banner (1), shows a failure toast (2) or fills the fields
 * through setData (3). setData parses the specification JSON into strings, list1 and list2, and
 * keeps the priced specs in list3 for the spec popup, whose add and delete callbacks edit list.
 * The cart popup edits the same list, and backclick or gotopay hands it on to another screen.
 */
package com.dalrivik.kegou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.BaseBean;
import com.dalrivik.kegou.bean.BaseListBean;
import com.dalrivik.kegou.bean.GooddetailsUrlBean;
import com.dalrivik.kegou.bean.GoodsSpecificationsBean;
import com.dalrivik.kegou.bean.GuigeItemBean;
import com.dalrivik.kegou.bean.StoreGoodsCarAdapter;
import com.dalrivik.kegou.bean.StoreGoodsListBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.CarListListener;
import com.dalrivik.kegou.listener.PopListener;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.ShareUtil;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.dalrivik.kegou.utils.ShowGuigePopwindow;
import com.dalrivik.kegou.view.Solve7PopupWindow;

import ezy.ui.view.BannerView;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodDetailsActivity extends BaseActivity {

    private LinearLayout leftrl;
    private ImageView save;
    private RelativeLayout rl_guige;
    /**
     * Cart entries, each with a spec title, a count and a unit price. The spec popup, the cart
     * popup, backdata, backclick and gotopay all share this one instance. init sets it from the
     * intent extra "list", or to a new empty list when there is none.
     */
    private List<StoreGoodsListBean> list;
    private TextView tv_fenlei,tv_pinpai,guige,tv_sale_all;
    private TextView status,pifajia,name;
    private BannerView bannerView;
    /**
     * Created in bindView. Message codes are 1 for banner images ready, 2 for a failed goods load,
     * 3 for goods loaded and 6 for the add-to-cart toast.
     */
    private Handler handler;
    /**
     * Goods id from the intent. It is put into both request paths and compared with cart entry
     * ids.
     */
    private String id;
    /**
     * Server status code. setData maps 0, 1 and 2 to a label and leaves the label unchanged for
     * any other value.
     */
    private long statu;
    private RelativeLayout bottom_rl;
    /**
     * Goods from the last detail reply. It is null until a reply arrives, and the spec click
     * handler returns early while it is null.
     */
    private StoreGoodsListBean bean;
    private Solve7PopupWindow mPopWindow;
    private StoreGoodsCarAdapter carAdapter;
    private TextView tv_goods_count,tv_total,tv_go_to_pay;
    private LinearLayout rightrl;
    /**
     * The default "0" is replaced in init by the intent value, which may be null. With null,
     * backclick neither sets a result nor opens the store page.
     */
    private String type = "0";
    private String storeid;
    private String storename;
    private String storephone;
    private String storeurl;
    /**
     * Mask view sized and shown by bgAlpha while the cart popup is open.
     */
    private View view_top_bg;
    private TextView iv_add;
    private ImageView iv_delete;
    /**
     * Action of the local broadcast that carries a selected count for the current spec.
     */
    public final static String LOGIN_ACTION = "com.archie.action.LOGIN_ACTION";
    /**
     * Takes a String, so it is an overload beside Context.sendBroadcast(Intent), not an override.
     * LocalBroadcastManager delivers the intent only to receivers registered through it in this
     * process.
     */
    private void sendBroadcast(String count){
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putExtra("count",count);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_good_details);
    }

    @Override
    public void bindView() {
        tv_goods_count = findViewById(R.id.tv_goods_count);
        view_top_bg = findViewById(R.id.view_top_bg);
        iv_delete = findViewById(R.id.iv_delete);
        iv_add = findViewById(R.id.iv_add);
        save = findViewById(R.id.save);
        leftrl = findViewById(R.id.back);
        bottom_rl = findViewById(R.id.bottom_rl);
        rl_guige = findViewById(R.id.rl_guige);
        tv_go_to_pay = findViewById(R.id.tv_go_to_pay);
        tv_total = findViewById(R.id.tv_total);
        tv_sale_all = findViewById(R.id.tv_sale_all);
        rightrl = findViewById(R.id.right_btn);
        status = findViewById(R.id.tv_status);
        tv_fenlei = findViewById(R.id.tv_fenlei_name);
        tv_pinpai = findViewById(R.id.tv_pinpai_name);
        guige = findViewById(R.id.tv_guige_name);
        pifajia = findViewById(R.id.tv_price);
        name = findViewById(R.id.tv_name);
        bannerView = findViewById(R.id.bannerView);
        // Makes the banner square: the banner and its inner ViewPager both get a height equal to
        // the screen width in pixels. The casts require the banner's parent to be a RelativeLayout
        // and the pager's parent to be a FrameLayout, or a ClassCastException is thrown.
        ViewPager viewPager = bannerView.getViewPager();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.height = dm.widthPixels;
        bannerView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams2.height = dm.widthPixels;
        viewPager.setLayoutParams(layoutParams2);
        // A Handler built without a Looper uses the looper of the thread running bindView. The
        // request callbacks post message codes here instead of touching views themselves.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:

                        initBanner();
                        break;
                    case 2:
                        Toast.makeText(GoodDetailsActivity.this, "商品信息获取失败,请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:

                        setData(bean);
                        break;
                    case 6://加入购物车
                        Toast.makeText(GoodDetailsActivity.this, "加入购物车", Toast.LENGTH_SHORT).show();
                        mPopWindow.dismiss();
                        break;

                }
            }
        };
    }
    /**
     * Option items for the first (tag1) and second (tag2) spec dimension. Their select flags are
     * cleared each time the spec popup opens.
     */
    List<GuigeItemBean> list1 = new ArrayList<>();
    List<GuigeItemBean> list2 = new ArrayList<>();
    /**
     * Fills the text fields from the loaded goods, then turns the specification string into the
     * data the spec popup needs.
     */
    private void setData(StoreGoodsListBean bean) {
        tv_sale_all.setText("月售："+bean.getMonthlySales());
        name.setText(bean.getTitle());
        tv_fenlei.setText(bean.getCategoryTitle());
        tv_pinpai.setText(bean.getBrand());
        guige.setText(bean.getSpecification());
        pifajia.setText(bean.getPrice());
        statu =bean.getStatus();
        // list3 is replaced with this goods' priced specs. The add, delete, change and setCount
        // code looks up selected titles in it.
        list3.clear();
        list3.addAll(bean.getGoodsSpecifications());
        if (statu == 0){
            status.setText("已下架");
        } else if (statu == 1){
            status.setText("在售");
        }else if (statu == 2){
            status.setText("缺货");
        }
        // The specification is read as a JSON object. "tag" holds the dimension names, "tag1" the
        // first dimension's options and "tag2" optional second options. For example,
        // {"tag":["color","size"],"tag1":["red","blue"],"tag2":["S","M"]} gives strings [color,
        // size], two items in list1, two in list2, and the label "选择 color、size".
        String specification = bean.getSpecification();
        if (!TextUtils.isEmpty(specification)){
            try {
                JSONObject jsonObject = new JSONObject(specification);
                // org.json's getJSONArray throws when the key is missing or not an array. That
                // jumps to the catch, which shows the raw specification text instead.
                JSONArray jsonArray = jsonObject.getJSONArray("tag");
                if (jsonArray !=null) {
                    strings.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        strings.add(String.valueOf(jsonArray.get(i)));
                    }
                }
                // tag1 is required in the same way, so a specification without it also ends in the
                // catch.
                JSONArray jsonArray1 = jsonObject.getJSONArray("tag1");
                JSONArray jsonArray2 = null;
                // tag2 is read only when the raw text contains "tag2", so single-dimension goods
                // don't throw here.
                if (specification.contains("tag2")){
                    jsonArray2 = jsonObject.getJSONArray("tag2");
                }
                // Each list is cleared only when its new array has at least one element, so an
                // empty array leaves the previous entries in place.
                if (jsonArray1 != null && jsonArray1.length()>=1){
                    list1.clear();
                    for (int i = 0; i <jsonArray1.length(); i++) {
                        GuigeItemBean guigeItemBean = new GuigeItemBean(String.valueOf(jsonArray1.get(i)));
                        list1.add(guigeItemBean);
                    }
                }
                if (jsonArray2 != null && jsonArray2.length()>=1){
                    list2.clear();
                    for (int i = 0; i <jsonArray2.length(); i++) {
                        GuigeItemBean guigeItemBean = new GuigeItemBean(jsonArray2.get(i)+"");
                        list2.add(guigeItemBean);
                    }
                }
                // With one or two dimension names the label becomes a prompt. With none, or more
                // than two, it keeps the raw text set above.
                if (jsonArray.length() == 1){
                    guige.setText("选择 "+jsonArray.get(0));
                }else if (jsonArray.length() == 2){

                    guige.setText("选择 "+jsonArray.get(0)+"、"+jsonArray.get(1));
                }



            } catch (Exception e) {
                // Any JSON failure lands here. strings may already have been refilled before the
                // exception.
                guige.setText(bean.getSpecification());
                e.printStackTrace();
            }
        }
    }


    /**
     * Each banner item becomes an ImageView filled by Glide from the item's url, with a
     * placeholder drawable while loading. The application context ties the load to the
     * application's lifecycle rather than to this activity.
     */
    private void initBanner() {
        bannerView.setViewFactory(new BannerView.ViewFactory<GooddetailsUrlBean>() {
            @Override
            public View create(GooddetailsUrlBean item, int position, ViewGroup container) {
                ImageView iv = new ImageView(container.getContext());
                iv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.zhanweitu);
                Glide.with(container.getContext().getApplicationContext())
                        .load(item.getUrl())
                        .apply(options)
                        .into(iv);
                return iv;
            }
        });
        // getImgUrl refills beanList before posting message 1, and adds an empty item when the
        // server list is empty, so at least one page is passed here.
        bannerView.setDataList(beanList);
        bannerView.start();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * backclick runs before super.onBackPressed finishes the activity, so the result set in
     * backdata is in place when the activity closes.
     */
    @Override
    public void onBackPressed() {
        backclick();
        super.onBackPressed();

    }
    /**
     * 返回
     */
    private void backdata() {
        // Sends the cart back under "list" with result code 1. The cast works for the ArrayList
        // that init creates or receives.
        Bundle bundle = new Bundle();
        bundle.putSerializable("list",(Serializable) list);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        GoodDetailsActivity.this.setResult(1,intent );
    }

    @Override
    public void bindListener() {
        // The spec row and the add button share one branch in widgetClicker.
        rl_guige.setOnClickListener(this);
        save.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        leftrl.setOnClickListener(this);
        tv_go_to_pay.setOnClickListener(this);
        rightrl.setOnClickListener(this);
        bottom_rl.setOnClickListener(this);
    }

    /**
     * 去结算
     */
    private void gotopay() {
        // A null or empty cart shows a toast and opens nothing. Otherwise the order screen gets
        // the cart under "person" plus the store name, image url and phone, and this activity
        // stays open.
        if (list == null){

            Toast.makeText(GoodDetailsActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        if (list.size() == 0){
            Toast.makeText(GoodDetailsActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("person",(Serializable) list);
        bundle.putString("storename",storename);
        bundle.putString("storeurl",storeurl);
        bundle.putString("storephone",storephone);

        Intent intent = new Intent(GoodDetailsActivity.this,SureOrderActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Routes clicks by view id. Back first hands off the cart through backclick, then finishes.
     */
    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.back:
                backclick();
                finish();
                break;
            case R.id.save:
                // Shares fixed text and links through ShareUtil.
                ShareUtil shareUtil = ShareUtil.getInstance(this);
                shareUtil.share("title", "neirong", "http://icon.shop.example/%E7%BE%8E%E9%A3%9F%402x.png", "http://www.company.example");
                shareUtil.shareWeChatFriend();
                break;
            case R.id.bottom_rl:
                // isShow decides what a bar tap does once a cart popup exists. If it is true, the
                // tap only sets it to false. If it is false, the tap opens a new popup. When a
                // touch outside dismisses the popup, onDismiss sets isShow to true, so a bar tap
                // that arrives with that touch does not reopen it. The next tap does. Clearing the
                // cart nulls mPopWindow, so the first-time branch runs again with its empty-cart
                // toast.
                if (mPopWindow == null){
                    if (list != null) {
                        if (list.size() == 0) {
                            Toast.makeText(GoodDetailsActivity.this, "请先选购商品", Toast.LENGTH_SHORT).show();
                        } else {
                            isShow = true;
                            showAddcarPopupWindow();
                            bgAlpha(true);
                        }
                    }else {
                        Toast.makeText(GoodDetailsActivity.this, "请先选购商品", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (isShow){
                        isShow = false;
                    } else {
                        isShow = true;
                        showAddcarPopupWindow();
                        bgAlpha(true);
                    }
                }

                break;
            case R.id.rl_guige:
            case R.id.iv_add://添加
                // Nothing opens until the goods have loaded and carry a non-empty specification.
                if (bean == null){
                    return;
                }
                if (TextUtils.isEmpty(bean.getSpecification())){
                    return;
                }

                // A new popup, anchored to the add button, is built on every click. Its listener
                // closes over list, list3 and bean.
                ShowGuigePopwindow showGuigePopwindow = new ShowGuigePopwindow(GoodDetailsActivity.this,iv_add);
                showGuigePopwindow.setListener(new PopListener() {
                    @Override
                    public void add(String selTitle) {
                        Log.i("add",selTitle);
                        // A combination without its own spec keeps the goods' price.
                        String price = bean.getPrice();
                        boolean hasSpec = false;
                        // The selected title is matched exactly against list3 to find its price.
                        // When there is no match, the title becomes "" and the goods' own price is
                        // used. For example, "red" with a list3 entry red at 12.5 gives price
                        // "12.5". "green" with no entry gives "" and bean.getPrice().
                        for (GoodsSpecificationsBean bean1:list3) {//获取价格
                            if (bean1.getSpecificationTitle().equals(selTitle)){
                                price = String.valueOf(bean1.getPrice());
                                hasSpec = true;
                                break;
                            }
                        }
                        //没有对应规格时规格名置空
                        if (!hasSpec){
                            selTitle = "";
                        }

                        // An existing entry of this goods with the same spec title is incremented.
                        // Otherwise a new entry is appended that copies the goods' title, image,
                        // id and store id.
                        boolean isStore = false;
                        if (list.size() > 0){
                            isStore = true;
                            for (StoreGoodsListBean bean1:list) {
                                // The loop does not stop at a match, so every entry of this goods
                                // with the same title is incremented. isStore stays true only when
                                // none matched.
                                if (bean1.getSelTitle().equals(selTitle) && bean1.getId() == bean.getId()){
                                    bean1.setSelcount(bean1.getSelcount()+1);
                                    isStore = false;
                                }
                            }
                            if (isStore){
                                StoreGoodsListBean bean1 = new StoreGoodsListBean();
                                bean1.setSelTitle(selTitle);
                                bean1.setPrice(price);
                                bean1.setSelcount(1);
                                bean1.setTitle(bean.getTitle());
                                bean1.setImg(bean.getImg());
                                bean1.setId(bean.getId());
                                bean1.setStoreId(bean.getStoreId());
                                list.add(bean1);

                            }

                        }
                        // With an empty cart, the loaded goods object itself becomes the first
                        // entry. Its price field is overwritten with the chosen spec price, and
                        // later adds that find no spec fall back to that overwritten price.
                        if (list.size() == 0){
                            bean.setSelTitle(selTitle);
                            bean.setPrice(price);
                            bean.setSelcount(1);
                            bean.setTitle(bean.getTitle());
                            list.add(bean);
                        }
                        // The total is the sum of price × count, formatted to two decimals. For
                        // example, 12.5×2 plus 3×1 shows "28.00". Double.parseDouble throws on a
                        // null or non-numeric price.
                        double totalPrice = 0;
                        for (int i = 0; i < list.size(); i++) {
                            StoreGoodsListBean bean1 = list.get(i);
                            totalPrice = totalPrice+Double.parseDouble(bean1.getPrice())*bean1.getSelcount();
                        }
                        tv_total.setText(String.format("%.2f",totalPrice));
                    }

                    @Override
                    public void delete(String selTitle) {
                                // Resolves the title through list3, so a title not in list3
                                // becomes empty and only matches this goods' entries stored with
                                // an empty title.
                                String title = "";
                                for (GoodsSpecificationsBean bean1:list3) {//获取Title
                                    if (bean1.getSpecificationTitle().equals(selTitle)){
                                        title = bean1.getSpecificationTitle();

                                    }
                                }
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException. An entry with a count above 1
                                // loses one, and an entry with count 1 is removed.
                                Iterator<StoreGoodsListBean> iterator = list.iterator();
                                while (iterator.hasNext()){
                                    StoreGoodsListBean bean2 = iterator.next();
                                    if (bean2.getSelTitle().equals(title) && bean2.getId() == bean.getId()){
                                        int selcount = bean2.getSelcount();
                                        if (selcount > 1){
                                            selcount = selcount -1;
                                            bean2.setSelcount(selcount);
                                        }else {
                                            iterator.remove();
                                        }
                                    }
                                }
                        // An emptied cart shows "0.00".
                        double totalPrice = 0;
                        for (int i = 0; i < list.size(); i++) {
                            StoreGoodsListBean bean1 = list.get(i);
                            totalPrice = totalPrice+Double.parseDouble(bean1.getPrice())*bean1.getSelcount();
                        }
                        tv_total.setText(String.format("%.2f",totalPrice));
                    }

                    // Only the first list3 spec equal to selTitle is used. The cart is scanned in
                    // order: each non-matching entry before the match broadcasts "0", and the
                    // match broadcasts its count and stops. For example, a cart of [other,
                    // match×3] sends "0" then "3". An empty cart or an unknown title sends
                    // nothing.
                    @Override
                    public void change(String selTitle) {
                        for (GoodsSpecificationsBean bean1:list3){

                            if (bean1.getSpecificationTitle().equals(selTitle)){
                                for (int i = 0; i < list.size() ; i++) {
                                    StoreGoodsListBean bean2 = list.get(i);
                                    if (bean2.getSelTitle().equals(selTitle) && bean2.getId() == bean.getId()){
                                        sendBroadcast(bean2.getSelcount()+"");

                                        return;
                                    }else {
                                        sendBroadcast("0");

                                    }
                                }
                                return;

                            }
                        }
                    }
                });
                // Without dimension names from setData, the popup object is built but never shown.
                if (strings == null){
                    return;
                }
                if (strings.size() == 0){
                    return;
                }
                // Options are reset to unselected before they are handed over. One dimension
                // passes list1 and list3, and two also pass list2.
                if (strings.size() == 1){
                    for (GuigeItemBean bean1:list1){
                        bean1.setSelect(false);
                    }
                    showGuigePopwindow.setList1(list1);
                    showGuigePopwindow.setList3(list3);

                }
                if (strings.size() == 2){
                    for (GuigeItemBean bean1:list1){
                        bean1.setSelect(false);
                    }
                    for (GuigeItemBean bean1:list2){
                        bean1.setSelect(false);
                    }
                    showGuigePopwindow.setList1(list1);
                    showGuigePopwindow.setList3(list3);
                    showGuigePopwindow.setList2(list2);
                }
                // The popup is shown first. setCount then broadcasts the cart count of the first
                // spec, and the dimension labels are set after that. The first label also gets the
                // goods title.
                showGuigePopwindow.showRiskAreaPopupWindow();
                setCount();
                if (strings.size() == 1){
                    showGuigePopwindow.setTvGuige1(strings.get(0),bean.getTitle());
                }else if (strings.size() == 2){
                    showGuigePopwindow.setTvGuige1(strings.get(0),bean.getTitle());
                    showGuigePopwindow.setTvGuige2(strings.get(1));

                }
                break;
            case R.id.tv_go_to_pay://去结算
                gotopay();
                break;
        }
    }
    /**
     * An empty cart, or goods without specifications, sends no broadcast.
     */
    private void setCount() {
        // Broadcasts the count of each entry of this goods whose title equals the first spec title
        // in list3.
        if (list.size() == 0 || list3.size() == 0){
            return;
        }
        for (StoreGoodsListBean bean1:list) {
            if (bean1.getSelTitle().equals(list3.get(0).getSpecificationTitle()) && bean1.getId() == bean.getId()) {
                sendBroadcast(bean1.getSelcount()+"");
            }
        }
    }

    /**
     * Type "0" returns the cart as this activity's result. Type "1" opens the store page with the
     * cart and the store id. Any other type, or none, does neither.
     */
    private void backclick() {
        // The store page gets the cart under "person" and the store id under "id". The same
        // animation is used for both enter and exit.
        if ("0".equals(type)){
            backdata();
        }else if ("1".equals(type)){
            Intent intent = new Intent(GoodDetailsActivity.this,StoreDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("person",(Serializable) list);
            bundle.putString("id",storeid);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open_in_anim,R.anim.activity_open_in_anim);

        }
    }

    /**
     * Dimension names from "tag". Their count (1 or 2) picks how the spec popup is set up.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * This goods' priced specs, replaced by each setData. Titles are matched by exact equality.
     */
    private List<GoodsSpecificationsBean> list3 = new ArrayList<>();
    /**
     * Reads the intent parameters. The cart extra is cast without a check. With no cart, an empty
     * list is made and nothing is totalled. With an empty cart, the early return also leaves the
     * total view unchanged.
     */
    @Override
    public void init(IntentParameter intentParameter) {
        id = intentParameter.getString("id");
        storename = intentParameter.getString("storename");
        type = intentParameter.getString("type");
        storeurl = intentParameter.getString("storeurl");
        storephone = intentParameter.getString("storephone");
        storeid = intentParameter.getString("storeid");
        list = (List<StoreGoodsListBean>) getIntent().getSerializableExtra("list");
        if (list == null){
            list = new ArrayList<>();
            return;
        }
        if (list.size() == 0){
            return;
        }
        double totalPrice = 0;
        for (int i = 0; i < list.size(); i++) {
            StoreGoodsListBean bean1 = list.get(i);
            // Ids are compared as strings, and the count shown is that of the last matching entry.
            // The total is written on every pass, so after the loop it holds the full sum.
            if ((bean1.getId()+"").equals(id)){
                tv_goods_count.setText(bean1.getSelcount()+"");
            }

            totalPrice = totalPrice+Double.parseDouble(bean1.getPrice())*bean1.getSelcount();
            tv_total.setText(String.format("%.2f",totalPrice));

        }

    }
    /**
     * Both requests run again on every resume, so returning from another screen reloads the goods
     * and replaces the banner list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getListdata(id);
        getImgUrl(id);
    }

    private void getListdata(String id) {
       // The user id from preferences defaults to "", which leaves the path ending in "/". The
       // parameter map is sent empty.
       String  userid = (String) SharedPreferencesUtils.getParam(GoodDetailsActivity.this, "userid", "");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

        RequestParams requestParams = new RequestParams(params);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goods/buyer/get/" + id+"/"+userid,requestParams),
                new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                // 200 parses the body, 401 logs the user out, and any other code shows the failure
                // toast, and so do a failed read or parse and a reply without the goods.
                if (response.code() == 200){
                    // json stays "" if reading the body fails, and the parse step below then ends
                    // in the catch.
                    String json = "";
                    //叙述方式为： `response.body().string()` ,
                    // 需要注意的是读取`response.body().string()`方法只能调用一次，
                    // 该方法内部也是读取 `InputStream`，
                    // 读取过一次之后 `InputStream` 就会关闭。
                    // 如果想重复读取 `String` 结果 ,
                    // 可以将 `String` 保存为变量之后使用，
                    // 避免上述 `InputStream` 只读一次的限制
                    try {
                         json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseBean<StoreGoodsListBean> list2 = JSON.parseObject(json, new TypeReference<BaseBean<StoreGoodsListBean>>() {
                        });
                        // bean is assigned before the null check, so a reply without data replaces
                        // any goods loaded earlier with null.
                        bean = list2.getData();
                        handler.sendEmptyMessage(bean == null ? 2 : 3);
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }else if (response.code() == 401){
                    // A 401 reply logs the user out through QuitUtils and posts no message.
                    QuitUtils.quitLogin(GoodDetailsActivity.this);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        }));
    }
    private List<GooddetailsUrlBean> beanList = new ArrayList<>();
    private void getImgUrl(String id) {

        // Fetches the banner image list for the goods. Only a 200 reply that parses updates the
        // banner. A 401 logs out. Other codes, parse errors and network failures are only logged,
        // and the banner keeps what it had.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

        RequestParams requestParams = new RequestParams(params);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getGoodsImageList/" + id,requestParams),
                new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code() == 200){
                    String json = "";
                    //叙述方式为： `response.body().string()` ,
                    // 需要注意的是读取`response.body().string()`方法只能调用一次，
                    // 该方法内部也是读取 `InputStream`，
                    // 读取过一次之后 `InputStream` 就会关闭。
                    // 如果想重复读取 `String` 结果 ,
                    // 可以将 `String` 保存为变量之后使用，
                    // 避免上述 `InputStream` 只读一次的限制
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<GooddetailsUrlBean> listBaseListBean = JSON.parseObject(json, new TypeReference<BaseListBean<GooddetailsUrlBean>>() {
                        });
                        // beanList is assigned only at its declaration, so the clear always runs.
                        if (beanList !=null){
                            beanList.clear();
                        }
                        // A reply whose data is null makes addAll throw. The catch then only
                        // prints, so message 1 is not sent.
                        beanList.addAll(listBaseListBean.getData());
                        if (beanList.size() == 0){
                            beanList.add(new GooddetailsUrlBean());
                        }
                        handler.sendEmptyMessage(1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (response.code() == 401){
                    QuitUtils.quitLogin(GoodDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }
        }));

    }

    private boolean isclick = false;
    /**
     * Whether the next bar tap should only close the cart popup instead of opening one. It is set
     * by the bar click branch and by onDismiss.
     */
    private boolean isShow = false;
    int popupWidth;
    int popupHeight;
    //显示购物车
    private void showAddcarPopupWindow() {
        // Inflates a fresh view and builds a new window on every call, replacing mPopWindow.
        View contentView = LayoutInflater.from(this).inflate(R.layout.goods_car_layout, null);
        // 计算contentView的高度宽度
        contentView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured size is the
        // content's natural size.
        popupWidth =contentView.getMeasuredWidth();
        popupHeight =contentView.getMeasuredHeight();

        int[] location = new int[2];



        mPopWindow = new Solve7PopupWindow(contentView, 						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(contentView);

        mPopWindow.setAnimationStyle(R.style.Popupwindow);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycle_view);
        // With more than three entries, the list height is capped at 580 pixels. This is a raw
        // pixel value, not dp.
        if (list.size()>3){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = 580;
                recyclerView.setLayoutParams(layoutParams);
        }
        TextView tv_clear = contentView.findViewById(R.id.tv_clear);

        ImageView iv_delete = contentView.findViewById(R.id.delete_ic);
        // Clears the shared cart, so the cleared list is also what backclick and gotopay hand on.
        // mPopWindow is set to null so the next bar tap takes the first-time branch.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已选商品为：0
                tv_total.setText("0.00");
                if (list !=null ){
                    list.clear();
                    mPopWindow.dismiss();
                    mPopWindow = null;

                }
            }
        });
        // This local shadows the field of the same name. It is the popup's close icon and does the
        // same as clear, with a null guard before dismiss.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已选商品为：0
                tv_total.setText("0.00");
                if (list !=null ){
                    list.clear();
                    if (mPopWindow != null)
                    mPopWindow.dismiss();
                    mPopWindow = null;

                }
            }
        });

        // The adapter gets the same list instance, so its count changes are seen by the totals
        // below.
        carAdapter = new StoreGoodsCarAdapter(list,GoodDetailsActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(carAdapter);
        carAdapter.setOnItemClickListener(new CarListListener() {
            // Type -1 removes the entry at position, and an emptied cart closes the popup and
            // drops it. Every type then recomputes the total from the list.
            @Override
            public void onItemClick(int type,int position) {
                StoreGoodsListBean storeGoodsListBean1 = list.get(position);
                if (type == -1){
                    tv_total.setText("0.00");
                    list.remove(storeGoodsListBean1);
                    carAdapter.notifyDataSetChanged();
                    if (list.size() == 0){
                        mPopWindow.dismiss();
                        mPopWindow = null;
                    }
                }
                double totalPrice = 0;
                for (int i = 0; i < list.size(); i++) {
                    StoreGoodsListBean bean1 = list.get(i);
                    totalPrice = totalPrice+Double.parseDouble(bean1.getPrice())*bean1.getSelcount();
                }
                tv_total.setText(String.format("%.2f",totalPrice));
            }

            // Recomputes the total after the adapter reports a change at the top of an item.
            @Override
            public void topItemClick(View v, int position) {
                double totalPrice1 = 0;
                for (int i = 0; i < list.size(); i++) {
                    StoreGoodsListBean bean1 = list.get(i);
                    totalPrice1 = totalPrice1+Double.parseDouble(bean1.getPrice())*bean1.getSelcount();
                }
                tv_total.setText(String.format("%.2f",totalPrice1));
            }
        });
        // A background drawable is set along with outside-touchable so that touches outside
        // dismiss the window on older Android versions too.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        bottom_rl.getLocationOnScreen(location);
        // With Gravity.BOTTOM, y counts up from the screen bottom, so the window sits just above
        // the bottom bar. For example, with a navigation bar of 126 px and a bar of 150 px, it
        // starts 276 px up.
        mPopWindow.showAtLocation(bottom_rl, Gravity.BOTTOM | Gravity.LEFT, 0, getBottomKeyboardHeight()+bottom_rl.getMeasuredHeight());
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Hides the mask, sets isShow from isclick and then resets isclick to false.
            @Override
            public void onDismiss() {
                bgAlpha(false);

                if (isclick){
                    isShow = false;
                } else {
                    isShow = true;

                }
                isclick = false;

            }
        });


    }
    /**
     * 获取底部虚拟导航栏高度
     */
    public int getBottomKeyboardHeight(){

        // The navigation bar height is the real screen height minus the usable height, less the
        // status bar height. For example, 2340 − 2130 = 210, minus a status bar of 84 gives 126.
        // Equal heights return 0.
        int distanceFromBottom; // 底部距离
        int screenHeight = getAccurateScreenDpi()[1]; //物理尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics(); //屏幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        distanceFromBottom = screenHeight - displayMetrics.heightPixels; //底部距离
        if(distanceFromBottom == 0) {
            return 0;
        }else {
            distanceFromBottom = distanceFromBottom - getStatusBarHeight(this);
        }
        return distanceFromBottom;
    }

    /**
     * Calls Display.getRealMetrics through reflection. If the call fails, both values stay 0.
     */
    public int[] getAccurateScreenDpi() {  //通过反射获取屏幕真实尺寸

        int[] screenWidthAndHeight = new int[2];
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenWidthAndHeight[0] = dm.widthPixels;
            screenWidthAndHeight[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidthAndHeight;
    }
    /**
     * Reads the framework dimen "status_bar_height". getIdentifier returns 0 when the name is
     * missing, and getDimensionPixelSize(0) then throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    //弹窗显示时用遮罩View盖住底部栏以上的区域
    private void bgAlpha(boolean is) {
        // The mask height is the real screen height minus the bottom bar and navigation bar
        // heights. For example, 2340 − 150 − 126 = 2064 px. The cast requires the mask's parent to
        // be a RelativeLayout.
        if (is) {
            int screenHeight = getAccurateScreenDpi()[1]; //物理尺寸
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view_top_bg.getLayoutParams();
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linearParams.height = screenHeight-bottom_rl.getMeasuredHeight()-getBottomKeyboardHeight() ;
            view_top_bg.setLayoutParams(linearParams);
            view_top_bg.setVisibility(View.VISIBLE);

        }else {
            view_top_bg.setVisibility(View.GONE);
        }

    }

}
