/*
 * Feeds a RecyclerView whose row 0 is a header and whose other rows each show one
 * SearchStoreNearBean store. The header holds an auto-paging banner built from the entries given
 * to setAdList, a four-column category grid from setToplistdata, an address label from setAddress
 * and a search area. Those setters only store data, so they show up the next time the header is
 * bound. Store rows load the store avatar with Glide and a horizontal strip of the store's hot
 * goods. Taps either start activities directly or are forwarded to the HomeNewItemClickListener.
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

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.dalrivik.kegou.bean.HotCategoryBean;
import com.dalrivik.kegou.bean.HotStoresBean;
import com.dalrivik.kegou.bean.SearchStoreNearBean;
import com.dalrivik.kegou.listener.HomeNewItemClickListener;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.view.MyImageView;

import ezy.ui.view.BannerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Stores, one per non-header row; the store at index i is shown at adapter position i + 1.
     */
    private List<SearchStoreNearBean> mList;
    private HomeNewItemClickListener clickListener;
    /**
     * Replaced on every store-row bind, so it only refers to the hot-goods adapter of the most
     * recently bound row.
     */
    private StoreHotGoodsAdapter hotGoodsAdapter;
    /**
     * Banner entries; setAdList refills this same list, and each header bind passes it to the
     * BannerView.
     */
    private List<GooddetailsUrlBean> beanList=new ArrayList<>();
    private List<Integer> piclist = new ArrayList<>();
    /**
     * View type returned for position 0 only; every other position uses the base class's default
     * type.
     */
    private int TYPE_HEADER=1001;
    private String address_text;
    /**
     * Category entries for the header grid; this class only ever appends to it.
     */
    private List<HotCategoryBean> listleft=new ArrayList<>();
    private ChanpinAdapter chanpinAdapter;
    public void setOnItemClickListener(HomeNewItemClickListener listener){
        this.clickListener = listener;
    }

    public GoodsAdapter(List<SearchStoreNearBean> list,Context context){
        mList=list;
        this.context=context;
    }

    /**
     * Replaces the banner entries; adlist must not be null because addAll reads it. The banner
     * shows the new entries only after the header is bound again, when initBanner passes this list
     * on.
     */
    public void setAdList(List<GooddetailsUrlBean> adlist){
        if(beanList!=null){
            beanList.clear();
        }
        beanList.addAll(adlist);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type inflates the top layout; every other view type gets a store row.
        if(viewType==TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyle_top_layout,parent,false);
            HeaderViewHolder viewHolder=new HeaderViewHolder(view);
            return viewHolder;
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goodslist_item_layout,parent, false);
            ViewHolders viewHolders=new ViewHolders(view);
            return viewHolders;
        }
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each category
     * twice in the grid.
     */
    public void setToplistdata(List<HotCategoryBean> toplist){
        listleft.addAll(toplist);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder holders=(HeaderViewHolder)holder;
            // Rebuilds the banner's size and page factory on every header bind, then restarts it
            // with the current beanList.
            initBanner(holders.bannerView,position);
             holders.iv_img.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     Intent intent=new Intent(context, MyWebviewActivity.class);
                     intent.putExtra("title","活动");
                     intent.putExtra("url","https://promo.example/capsuleImg/index.html");
                     context.startActivity(intent);
                 }
             });

            // Header taps go straight to clickListener, so setOnItemClickListener must be called
            // before the header can be tapped.
            holders.address_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.clickaddress();
                }
            });

            holders.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.clickSearch();
                }
            });
            // address_text stays null until setAddress is called, so the label is empty before
            // that.
            holders.address_tv.setText(address_text);
            // A new category adapter is built on each header bind from listleft, so entries
            // appended since the last bind appear; the grid has four columns.
            chanpinAdapter=new ChanpinAdapter(listleft,context);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            holders.recyclerView.setLayoutManager(layoutManager);
            holders.recyclerView.setAdapter(chanpinAdapter);
            // Forwards the tapped position within the category grid, not the header's adapter
            // position.
            chanpinAdapter.setOnItemClickListener(new MyItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    clickListener.topItemClick(view,position);
                }
            });
        }else if(holder instanceof ViewHolders){
            ViewHolders holders=(ViewHolders)holder;
            // The listener receives the adapter position, which counts the header row.
            holders.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v,position);
                }
            });

            // Position 0 is always the header, so the store index is one less; for example the
            // first store row is position 1 and reads mList index 0.
            final SearchStoreNearBean bean=mList.get(position-1);
            holders.tv_title.setText(bean.getName());
            holders.tv_distance.setText("距离"+bean.getDistanceText());
            holders.tv_sale_count.setText("月售"+bean.getMonthlySales());
            final List<HotStoresBean> list=bean.getHotGoods();
            // Stores without a hot-goods list get their strip's adapter cleared, so a reused row
            // does not keep showing another store's goods.
            if(list!=null) {
                hotGoodsAdapter = new StoreHotGoodsAdapter(list, context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                holders.recycle_view.setLayoutManager(layoutManager);
                holders.recycle_view.setAdapter(hotGoodsAdapter);
                hotGoodsAdapter.setListener(new MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // The detail screen gets the tapped goods id plus the owning store's name,
                        // avatar, phone and id, all as strings, with type fixed to "1" for this
                        // entry point.
                        Bundle bundle=new Bundle();
                        bundle.putString("id",""+list.get(pos).getId());
                        bundle.putString("storename",bean.getName());
                        bundle.putString("storeurl",bean.getHeadPortrait());
                        bundle.putString("storephone",bean.getPhoneNum());
                        bundle.putString("storeid",""+bean.getId());
                        bundle.putString("type","1");
                        Intent intent=new Intent(context, GoodDetailsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }else {
                holders.recycle_view.setAdapter(null);
            }

            // The same placeholder image shows while the avatar loads and when the load fails.
            RequestOptions requestOptions=new RequestOptions()
                    .error(R.mipmap.zhanweitu)
                    .placeholder(R.mipmap.zhanweitu);
            Glide.with(context).load(bean.getHeadPortrait()).apply(requestOptions).into(holders.imageView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return  TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three stores give four rows, positions 1 to 3 showing
        // stores 0 to 2, and an empty list still shows the header.
        return mList.size()+1;
    }

    /**
     * Holds a store row's views; tv_sale_count is bound to the layout view whose id is tv_price.
     */
    public class ViewHolders extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private TextView tv_distance;
        private TextView tv_sale_count;
        private RecyclerView recycle_view;
        private MyImageView imageView;
        public ViewHolders(View view){
            super(view);
            imageView=(MyImageView)view.findViewById(R.id.iv_url);
            recycle_view=(RecyclerView)view.findViewById(R.id.recycle_view);
            tv_title=(TextView)view.findViewById(R.id.tv_name);
            tv_sale_count=(TextView)view.findViewById(R.id.tv_price);
            tv_distance=(TextView)view.findViewById(R.id.tv_distance);
        }
    }

    /**
     * 头布局轮播图
     */
    private void initBanner(BannerView bannerView, int position) {
        // The banner is sized to the screen width minus the x40 dimension and to 35% of that
        // width. On a 1080-pixel-wide screen where x40 resolves to 40 pixels, the banner and the
        // pager both become 1040 by 364.
        ViewPager viewPager = bannerView.getViewPager();
        bannerView.setDelay(2000);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int px = (int) context.getResources().getDimension(R.dimen.x40);
        //设置Viewpager父容器高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        // The cast requires the banner's parent in the header layout to be a RelativeLayout; any
        // other parent type throws ClassCastException.
        params.height = (int) (((dm.widthPixels-px)) * 0.35);
        params.width = dm.widthPixels - px;
        bannerView.setLayoutParams(params);
        //设置Viewpager高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // The inner pager gets the same size, and its cast likewise requires a FrameLayout parent.
        layoutParams.height = (int) (((dm.widthPixels-px)) * 0.35);
        layoutParams.width = dm.widthPixels - px;

        viewPager.setLayoutParams(layoutParams);
        // Each banner page is an ImageView created on demand for one GooddetailsUrlBean.
        bannerView.setViewFactory(new BannerView.ViewFactory<GooddetailsUrlBean>() {
            @Override
            public View create(final GooddetailsUrlBean gooddetailsUrlBean, int position, ViewGroup container) {
                ImageView imageView = new ImageView(container.getContext());
                // The width comes from the banner's measured width, which is zero if the banner
                // has not been measured yet.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bannerView.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
                imageView.setLayoutParams(params);
                RequestOptions requestOptions=new RequestOptions()
                        .error(R.mipmap.zhanweitu)
                        .placeholder(R.mipmap.zhanweitu);
                // Loading through the application context ties the image request to the
                // application's lifecycle rather than to an activity.
                Glide.with(container.getContext().getApplicationContext()).load(gooddetailsUrlBean.getIcon()).apply(requestOptions).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes by the entry's status. A null or empty status, or one that
                        // matches none of the four known values, makes the tap do nothing.
                        // getParamet supplies the store id, the page url or the goods id,
                        // depending on the status.
                        String status=gooddetailsUrlBean.getStatus();
                        if(TextUtils.isEmpty(status)){
                            return;
                        }
                        if(status.equals("storedetails")){
                            Intent intent=new Intent(context,StoreDetailsActivity.class);
                            intent.putExtra("id",gooddetailsUrlBean.getParamet());
                            context.startActivity(intent);
                        }else if(status.equals("webshow")){
                            Intent intent=new Intent(context,MyWebviewActivity.class);
                            intent.putExtra("url",gooddetailsUrlBean.getParamet());
                            intent.putExtra("title",gooddetailsUrlBean.getTitle());
                            context.startActivity(intent);
                        }else if(status.equals("gooddetails")){
                            Intent intent=new Intent(context,GoodDetailsActivity.class);
                            intent.putExtra("id",gooddetailsUrlBean.getParamet());
                            context.startActivity(intent);
                        }else if(status.equals("aboutkegou")){
                            // This status needs no parameter; it only starts the activity.
                            Intent intent=new Intent(context,AboutLegouActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                return imageView;
            }
        });
        // Hands the banner beanList as setAdList last filled it; start then begins paging with the
        // delay set above.
        bannerView.setDataList(beanList);
        bannerView.start();
    }

    /**
     * Holds the header's views, looked up once when the header is inflated.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder{
        private BannerView bannerView;
        private ImageView iv_img;
        private RecyclerView recyclerView;
        private RelativeLayout relativeLayout;
        private TextView address_tv;
        public HeaderViewHolder(View view){
            super(view);
            iv_img=(ImageView) view.findViewById(R.id.iv_img);
            recyclerView=view.findViewById(R.id.recycle_view);
            relativeLayout=itemView.findViewById(R.id.search_layout);
            bannerView=itemView.findViewById(R.id.bannerView);
            address_tv=itemView.findViewById(R.id.address_tv);
        }
    }

    /**
     * Only stores the text; the label shows it when the header is next bound.
     */
    public void setAddress(String address_text){
        this.address_text=address_text;
    }
}
