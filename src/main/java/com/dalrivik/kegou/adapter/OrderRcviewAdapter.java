/*
 * Lists order line items in a RecyclerView, one row per DetailsBean from the list given to the
 * constructor. onCreateViewHolder inflates order_list_item_layout, and ViewHolders caches that
 * layout's four text views and image view. onBindViewHolder then fills them from the bean at the
 * row's position and loads the avatar with Glide. The list is kept by reference, so the caller
 * must notify the adapter before changes to it appear.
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
import com.dalrivik.kegou.bean.DetailsBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

public class OrderRcviewAdapter extends RecyclerView.Adapter<OrderRcviewAdapter.ViewHolders> {
    private Context context;
    /**
     * Backing list for getItemCount and onBindViewHolder. It must be non-null, and a bind only
     * reads indexes from 0 to size minus one.
     */
    private List<DetailsBean> mList;

    private MyItemClickListener clickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    public OrderRcviewAdapter(List<DetailsBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item_layout, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        // The listener is set again on every bind, so a recycled row reports the position it was
        // last bound to. setOnItemClickListener must be called before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        DetailsBean bean = mList.get(position);
        // Values are concatenated onto fixed prefixes: a total of 3 reads "x 3", and a price of
        // 12.5 on the price line reads "￥12.5".
        holder.tv_count.setText("x " + bean.getTotal());
        holder.tv_name.setText(bean.getGoodsTitle());
        holder.tv_guige.setText("已选规格：" + bean.getSpecification());
        holder.tv_price.setText("￥" + bean.getPrice());
        // A new RequestOptions is built on each bind. Its placeholder fills the image view while
        // Glide loads the avatar.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getAvatar()).apply(options).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the row's views once, when the layout is inflated, so that binding only sets values;
     * iv_url is the avatar image.
     */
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
