/*
 * Shows a store list with a header row on top. Position 0 inflates a header holding a banner and a
 * search area, and every later position shows the store at mList index position - 1, together with
 * a horizontal nested list of that store's hot goods. The banner reads beanList, which setAdList
 * fills, each time the header is bound. Tapping a hot good opens GoodDetailsActivity with the
 * goods id and the store's details, tapping a banner item opens a screen chosen by its status
 * string, and row and search taps go to the HomeNewItemClickListener.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.activity.AboutLegouActivity;
import com.dalrivik.kegou.activity.GoodDetailsActivity;
import com.dalrivik.kegou.activity.MyWebviewActivity;
import com.dalrivik.kegou.activity.StoreDetailsActivity;
import com.dalrivik.kegou.bean.GooddetailsUrlBean;
import com.dalrivik.kegou.bean.HotStoresBean;
import com.dalrivik.kegou.bean.SearchStoreNearBean;
import com.dalrivik.kegou.listener.HomeNewItemClickListener;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.view.MyImageView;

import ezy.ui.view.BannerView;

import java.util.ArrayList;
import java.util.List;

public class ChaohuasuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchStoreNearBean> mList;
    private Context context;
    /**
     * Receives store-row taps and search-area taps; it must be set before either is tapped,
     * because neither handler checks for null.
     */
    private HomeNewItemClickListener clickListener;

    public void setOnItemClickListener(HomeNewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private List<GooddetailsUrlBean> beanList = new ArrayList<>();

    /**
     * Replaces the banner items with the contents of list, which must not be null because addAll
     * is called on it; the banner picks up the new items only when the header row is next bound.
     */
    public void setAdList(List<GooddetailsUrlBean> list) {
        if (beanList != null) {
            beanList.clear();
        }
        beanList.addAll(list);
    }

    public ChaohuasuanAdapter(List<SearchStoreNearBean> list, Context context) {
        this.mList = list;
        this.context = context;

    }

    private List<Integer> piclist = new ArrayList<>();
    /**
     * Store rows use the default type from super.getItemViewType, which is 0, so 1001 keeps the
     * header's type distinct.
     */
    private int TYPE_HEADER = 1001;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type decides the layout: the header type gets the banner/search layout, and any
        // other type gets the store row layout.
        if (i == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_recyle_top_layout, viewGroup, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodslist_item_layout, viewGroup, false);
            return new ViewHolders(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;

            initBanner(headerHolder.bannerView, i);

            headerHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The search area only notifies the listener; it starts no navigation of its
                    // own.
                    clickListener.clickSearch();
                }
            });

        } else if (viewHolder instanceof ViewHolders) {

            ViewHolders viewHolders = (ViewHolders) viewHolder;
            viewHolders.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is reported as is, header included. Tapping the first
                    // store reports 1, while its bean is mList.get(0).
                    clickListener.onItemClick(v, i);
                }
            });
            // position 0 is the header
            SearchStoreNearBean bean = mList.get(i-1);
            // With a null hot-goods list, the nested list's adapter is cleared on this bind.
            final List<HotStoresBean> list=bean.getHotGoods();

            viewHolders.tv_title.setText(bean.getName());
            // The distance and monthly sales values are shown after fixed text prefixes.
            viewHolders.tv_distance.setText("距离" + bean.getDistanceText());
            viewHolders.tv_sale_count.setText("月售" + bean.getMonthlySales());

            if (list != null) {
                // A fresh nested adapter and horizontal layout manager are built on every bind.
                // The shared hotGoodsAdapter field ends up holding the one for the row bound last.
                hotGoodsAdapter = new StoreHotGoodsAdapter(list, context);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                viewHolders.recycle_view.setLayoutManager(manager);
                viewHolders.recycle_view.setAdapter(hotGoodsAdapter);
                // The handler captures this row's list and bean, so each tap reads the goods and
                // store of the row it belongs to, not whatever the shared field holds.
                hotGoodsAdapter.setListener(new MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {


                        Bundle bundle = new Bundle();

                        bundle.putString("id",""+list.get(i).getId());//商品id

                        //进店 添加的店铺信息
                        bundle.putString("storename", bean.getName());
                        bundle.putString("storeurl", bean.getHeadPortrait());
                        bundle.putString("storephone", bean.getPhoneNum());
                        bundle.putString("storeid", "" + bean.getId());
                        // Together with the goods id, the store name, head portrait, phone and id
                        // are passed as strings, and type is always "1" from this path.
                        bundle.putString("type", "1");

                        Intent intent=new Intent(context, GoodDetailsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolders.recycle_view.setAdapter(null);
            }

            RequestOptions requestOptions = new RequestOptions()
                    .error(R.mipmap.zhanweitu)
                    .placeholder(R.mipmap.zhanweitu);
            // The store's head portrait goes into the row image, with the same drawable used as
            // placeholder and error image.
            Glide.with(context).load(bean.getHeadPortrait()).apply(requestOptions).into(viewHolders.imageView);
        }
    }

    /**
     * Overwritten on each store-row bind and not read anywhere else in the shown code.
     */
    private StoreHotGoodsAdapter hotGoodsAdapter;

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private BannerView bannerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.search_layout);
            bannerView = itemView.findViewById(R.id.bannerView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty store list still shows one row: the banner and
        // search header.
        return mList.size() + 1;
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private MyImageView imageView;
        private RecyclerView recycle_view;
        private TextView tv_title;
        private TextView tv_sale_count;
        private TextView tv_distance;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_url);
            recycle_view = itemView.findViewById(R.id.recycle_view);
            tv_title = itemView.findViewById(R.id.tv_name);
            tv_sale_count = itemView.findViewById(R.id.tv_price);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Sizes the banner and its inner ViewPager to the screen width minus the x40 dimension, with a
     * height of 35% of that width. For example, widthPixels 1080 and x 40 give a width of 1040 and
     * a height of (int)(1040 * 0.35) = 364. The casts require the banner's parent to be a
     * RelativeLayout and the ViewPager's parent to be a FrameLayout; any other parent throws
     * ClassCastException.
     */
    private void initBanner(final BannerView bannerView, int pos) {
        ViewPager vp = bannerView.getViewPager();
        bannerView.setDelay(2000);//设置自动滚动时间间隔
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int x = (int) (context.getResources().getDimension(R.dimen.x40));
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        l.height = (int)((dm.widthPixels-x)*0.35);
        l.width = dm.widthPixels - x;
        bannerView.setLayoutParams(l);

        //设置子滚动高度

        FrameLayout.LayoutParams l2 = (FrameLayout.LayoutParams) vp.getLayoutParams();

        // The ViewPager gets the same size as the banner, so pages fill the banner's whole area.
        l2.height = (int)((dm.widthPixels-x)*0.35);
        l2.width = dm.widthPixels - x;
        vp.setLayoutParams(l2);

        // Each banner item becomes an ImageView built here, with its icon loaded and a tap handler
        // that routes by the item's status.
        bannerView.setViewFactory(new BannerView.ViewFactory<GooddetailsUrlBean>() {
            @Override
            public View create(final GooddetailsUrlBean gooddetailsUrlBean, int i, ViewGroup viewGroup) {
                ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(bannerView.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.mipmap.zhanweitu)
                        .placeholder(R.mipmap.zhanweitu);
                // Glide is tied to the application context here rather than to the activity.
                Glide.with(viewGroup.getContext().getApplicationContext()).load(gooddetailsUrlBean.getIcon()).apply(requestOptions).into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String status = gooddetailsUrlBean.getStatus();

                        // An item whose status is null or empty ignores taps.
                        if (TextUtils.isEmpty(status)) {
                            return;
                        }
                        // getParamet carries a different value per status: the store id for
                        // storedetails, the page URL for webshow, and the goods id for
                        // gooddetails. aboutkegou needs no extra. Any other status does nothing.
                        if (status.equals("storedetails")) {
                            Intent intent = new Intent(context, StoreDetailsActivity.class);
                            intent.putExtra("id", gooddetailsUrlBean.getParamet());
                            context.startActivity(intent);
                        } else if (status.equals("webshow")) {
                            Intent intent = new Intent(context, MyWebviewActivity.class);
                            intent.putExtra("url", gooddetailsUrlBean.getParamet());//url
                            intent.putExtra("title", gooddetailsUrlBean.getTitle());//title
                            context.startActivity(intent);

                        } else if (status.equals("gooddetails")) {
                            Intent intent = new Intent(context, GoodDetailsActivity.class);
                            intent.putExtra("id", gooddetailsUrlBean.getParamet());//商品id
                            context.startActivity(intent);

                        } else if (status.equals("aboutkegou")) {
                            Intent intent = new Intent(context, AboutLegouActivity.class);
                            context.startActivity(intent);

                        }

                    }
                });

                return imageView;
            }
        });
        // The banner receives the beanList instance itself, and start begins auto-scrolling after
        // the data is set.
        bannerView.setDataList(beanList);
        bannerView.start();
    }

    private String address_text;

    public void setAddress(String type) {
        this.address_text = type;
    }
}
