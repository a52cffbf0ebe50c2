/*
 * Binds each HotStoresBean of the given list into one inflated store_hot_goods_item_layout row.
 * RecyclerView calls onCreateViewHolder to inflate a row, which looks up its views once, and then
 * calls onBindViewHolder for each position it shows. The click handler reads the listener field
 * only when tapped, so setListener takes effect whether it is called before or after binding.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.bean.HotStoresBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

/**
 * A store's hot goods in a horizontal row (image, title, price). A tap reports its index in the
 * list; without a listener (StoreCategoryAdapter sets none) it does nothing.
 */
public class StoreHotGoodsAdapter extends RecyclerView.Adapter<StoreHotGoodsAdapter.ViewHolders> {
    private Context context;
    /**
     * This is the caller's list itself, not a copy, and it must not be null because getItemCount
     * reads its size.
     */
    private List<HotStoresBean> mList;
    private MyItemClickListener listener;

    public StoreHotGoodsAdapter(List<HotStoresBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    public void setListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_hot_goods_item_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        // The position is the one given at this bind, so a tap reports the index the row had when
        // it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        HotStoresBean bean = mList.get(position);
        holder.tv_name.setText(bean.getTitle());
        holder.tv_price.setText("￥" + bean.getPrice());
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.zhanweitu);
        // Glide shows the placeholder until the image arrives, and a new load into the same
        // ImageView replaces the earlier request, so a recycled row does not keep the previous
        // item's image.
        Glide.with(context).load(bean.getImg()).apply(options).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_price;
        private ImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            imageView = itemView.findViewById(R.id.iv_url);
        }
    }
}
