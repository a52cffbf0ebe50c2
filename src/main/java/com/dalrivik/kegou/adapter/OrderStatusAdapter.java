/*
 * Lists orders, one row per OrderStatusItemBean, with a status label and up to two action buttons
 * picked from the order's mode string. onBindViewHolder fills in the creation time, store, goods
 * summary, total and avatar. It then sets each button's visibility, text and click handler for
 * that mode. A row tap goes to the listener's onItemClick, and a button tap goes to its pay,
 * cancel, quit or sure callback with the row position. The listener must be set before any tap,
 * because every handler calls it directly.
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
import com.dalrivik.kegou.bean.OrderStatusItemBean;
import com.dalrivik.kegou.listener.OrderStatusAdapterListener;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolders> {
    private Context context;
    private List<OrderStatusItemBean> mList;

    /**
     * Receives both row taps and the per-mode button actions; it is set through
     * setOnItemClickListener.
     */
    private OrderStatusAdapterListener clickListener;

    public void setOnItemClickListener(OrderStatusAdapterListener listener) {
        this.clickListener = listener;
    }

    public OrderStatusAdapter(List<OrderStatusItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_status_item_layout, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        OrderStatusItemBean bean = mList.get(position);
        // The summary line reads as "<summary>等 <count>件商品", for example "苹果等 3件商品".
        holder.title.setText("下单时间" + bean.getCreateTime());
        holder.tv_store_name.setText(bean.getStoreTitle());

        holder.tv_goods_name.setText(bean.getSummary() + "等 " + bean.getCount() + "件商品");
        // Chooses the branch below. The button handlers also capture it, so they act on the mode
        // the row had when it was bound.
        String mode = bean.getMode();
        // Starts empty, so a mode that matches none of the branches leaves the status label blank.
        String status = "";
        // The cancel, finished, requesting-refund and already-refund modes hide both buttons and
        // show only the status text.
        if (mode.equals("cancel")) {
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
            status = "已取消";
        } else if (mode.equals("finished")) {
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
            status = "已完成";
        } else if (mode.equals("non-pay")) {
            // In this mode tv_cancel carries the pay label and fires pay, while tv_pay carries the
            // cancel label and fires cancel. The view names do not match the actions here.
            holder.tv_cancel.setVisibility(View.VISIBLE);
            holder.tv_pay.setVisibility(View.VISIBLE);
            holder.tv_cancel.setText("去付款");
            holder.tv_pay.setText("取消订单");
            status = "未支付";
        } else if (mode.equals("paid")) {
            holder.tv_cancel.setVisibility(View.VISIBLE);
            holder.tv_pay.setVisibility(View.GONE);
            holder.tv_cancel.setText("申请退款");
            status = "已支付";
        } else if (mode.equals("requesting-refund")) {
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
            status = "退款中";
        } else if (mode.equals("already-refund")) {
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
            status = "已退款";
        } else if (mode.equals("wait-receiving")) {
            // wait-receiving shows both buttons: tv_cancel with "确认收货" and tv_pay with "申请退款".
            holder.tv_cancel.setVisibility(View.VISIBLE);
            holder.tv_pay.setVisibility(View.VISIBLE);
            holder.tv_cancel.setText("确认收货");
            holder.tv_pay.setText("申请退款");
            status = "待收货";
        }
        holder.tv_status.setText(status);

        // The total is shown after "￥"; a total of 20 reads "￥20".
        holder.tv_price.setText("￥" + bean.getTotal());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getAvatar()).apply(options).into(holder.imageView);

        // tv_pay maps to cancel in non-pay mode and to quit in paid or wait-receiving mode. Paid
        // mode hides tv_pay, so quit through this button can only come from wait-receiving. In any
        // other mode the tap does nothing.
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.equals("non-pay")) {
                    clickListener.cancel(position);
                } else if (mode.equals("paid") || mode.equals("wait-receiving")) {
                    clickListener.quit(position);
                }
            }
        });

        // tv_cancel is routed by its current text first. When it reads "申请退款", as set in paid
        // mode, the tap goes to quit. Otherwise the mode decides: non-pay goes to pay, and
        // wait-receiving, whose text is "确认收货", goes to sure. The string compared here must
        // exactly match the text set above, or paid orders lose the refund action.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.tv_cancel.getText().toString().equals("申请退款")) {
                    clickListener.quit(position);
                } else {
                    if (mode.equals("non-pay")) {
                        clickListener.pay(position);
                    } else if (mode.equals("wait-receiving")) {
                        clickListener.sure(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * title shows the creation-time line and tv_store_name shows the store title; the id for title
     * is tv_title.
     */
    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title, tv_price, tv_goods_name, tv_cancel, tv_pay, tv_status, tv_store_name;
        private ImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_cancel = itemView.findViewById(R.id.tv_cancel);
            tv_pay = itemView.findViewById(R.id.tv_pay);
            title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            imageView = itemView.findViewById(R.id.image_view);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_store_name = itemView.findViewById(R.id.tv_store_name);
        }
    }
}
