/*
 * Lists stores. Each row shows the store's name, distance, monthly sales and head portrait, plus a
 * horizontal nested list of its hot goods. onBindViewHolder reads a SearchStoreNearBean, fills the
 * text views, and passes the bean's hot goods to a new StoreHotGoodsAdapter on the row's inner
 * RecyclerView. A tap on the row itself goes to the listener with the outer position.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.bean.HotStoresBean;
import com.dalrivik.kegou.bean.SearchStoreNearBean;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.view.MyImageView;

import java.util.List;

public class StoreCategoryAdapter extends RecyclerView.Adapter<StoreCategoryAdapter.ViewHolders> {
    private Context context;
    private List<SearchStoreNearBean> mList;
    private MyItemClickListener clickListener;

    /**
     * Points only to the adapter built by the most recent bind. Each bind overwrites it, so it
     * does not belong to any particular row.
     */
    private StoreHotGoodsAdapter hotGoodsAdapter;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    public StoreCategoryAdapter(List<SearchStoreNearBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_category_item_layout, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, final int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        SearchStoreNearBean bean = mList.get(position);
        holders.tv_title.setText(bean.getName());
        // Labels get fixed prefixes: a distance text D reads "距离D", and monthly sales S read
        // "月售S".
        holders.tv_distance.setText("距离" + bean.getDistanceText());
        holders.tv_sale_count.setText("月售" + bean.getMonthlySales());
        List<HotStoresBean> beanList = bean.getHotGoods();
        // A new adapter and layout manager are built on each bind because the holder's
        // RecyclerView is reused across stores. A null hot goods list empties the nested list.
        if (beanList != null) {
            hotGoodsAdapter = new StoreHotGoodsAdapter(beanList, context);
            // HORIZONTAL with reverseLayout false lays out the hot goods from left to right.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holders.recycle_view.setLayoutManager(layoutManager);
            holders.recycle_view.setAdapter(hotGoodsAdapter);
        } else {
            holders.recycle_view.setAdapter(null);
        }
        // The same image is used as the placeholder during loading and as the error image if the
        // load fails, so a failed portrait still shows the default image.
        RequestOptions requestOptions = new RequestOptions().error(R.mipmap.zhanweitu).placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getHeadPortrait())
                .apply(requestOptions)
                .into(holders.imageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * tv_title is found by the id tv_name and tv_sale_count by the id tv_price. The field names,
     * not the ids, tell which value each view shows.
     */
    public class ViewHolders extends RecyclerView.ViewHolder {
        private MyImageView imageView;
        private RecyclerView recycle_view;
        private TextView tv_title, tv_sale_count, tv_distance;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_url);
            recycle_view = itemView.findViewById(R.id.recycle_view);
            tv_title = itemView.findViewById(R.id.tv_name);
            tv_sale_count = itemView.findViewById(R.id.tv_price);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
