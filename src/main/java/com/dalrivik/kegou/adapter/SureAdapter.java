/*
 * Lists StoreGoodsListBean entries without click handling, binding image, title, specification
 * text, count and price into each inflated order_list_item_layout row. ViewHolders looks the views
 * up once per holder, and RecyclerView reuses them as it recycles rows.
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
import com.dalrivik.kegou.bean.StoreGoodsListBean;

import java.util.List;

/**
 * Read-only cart rows on the order confirmation screen, in the same order_list_item_layout as
 * OrderRcviewAdapter: image, title, chosen specification, count and price.
 */
public class SureAdapter extends RecyclerView.Adapter<SureAdapter.ViewHolders> {
    private Context context;
    /**
     * Held by reference; the row count follows its size, so it must not be null.
     */
    private List<StoreGoodsListBean> mList;

    public SureAdapter(List<StoreGoodsListBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        StoreGoodsListBean bean = mList.get(position);
        // The count comes from getSelcount, so a bean with 3 selected shows "x 3".
        holder.tv_count.setText("x " + bean.getSelcount());
        holder.tv_name.setText(bean.getTitle());
        // A fixed label followed by the text of getSelTitle.
        holder.tv_guige.setText("已选规格：" + bean.getSelTitle());
        // The price is concatenated as returned, after the currency sign, without formatting.
        holder.tv_price.setText("￥" + bean.getPrice());
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.zhanweitu);
        // This is the same placeholder and Glide call as in StoreHotGoodsAdapter, and the request
        // follows the lifecycle of the context passed to the constructor.
        Glide.with(context).load(bean.getImg()).apply(options).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_guige, tv_name, tv_count, tv_price;
        private ImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_guige = itemView.findViewById(R.id.tv_guige);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_price = itemView.findViewById(R.id.tv_price);
            imageView = itemView.findViewById(R.id.iv_url);
        }
    }
}
