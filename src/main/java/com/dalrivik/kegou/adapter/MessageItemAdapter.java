/*
 * Shows one order per row: its creation time, a summary with the item count, the total, an avatar
 * and a status label taken from the order's mode string. The mode also decides which of the two
 * action views are visible and what tv_cancel says. Taps are forwarded to the
 * OrderStatusAdapterListener with the row position, as a plain item click or as pay, quit or
 * cancel.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.bean.OrderStatusItemBean;
import com.dalrivik.kegou.listener.OrderStatusAdapterListener;

import java.util.List;

public class MessageItemAdapter extends RecyclerView.Adapter<MessageItemAdapter.ViewHolders>{
    private Context context;
    private List<OrderStatusItemBean> mList;
    private OrderStatusAdapterListener clickListener;
    public void setOnItemClickListener(OrderStatusAdapterListener listener){
        this.clickListener = listener;
    }

    public MessageItemAdapter(List<OrderStatusItemBean> list, Context context){
        mList=list;
        this.context=context;
    }
    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_layout, parent, false);
        ViewHolders viewHolders=new ViewHolders(view);
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(ViewHolders holders, final int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v,position);
            }
        });
        OrderStatusItemBean bean=mList.get(position);
        holders.title.setText("下单时间"+bean.getCreateTime());
        // The item count is appended after the summary text, followed by a unit suffix.
        holders.tv_goods_name.setText(bean.getSummary()+"等 "+bean.getCount()+"件商品");
        // The mode is compared with equals, so it must not be null.
        String mode=bean.getMode();
        // A mode that matches none of the seven branches leaves the status label empty and leaves
        // both action views with the visibility the row had from its last bind.
        String status="";
        if(mode.equals("cancel")){
            holders.tv_cancel.setVisibility(View.GONE);
            holders.tv_pay.setVisibility(View.GONE);
            status="已取消";
        }else if(mode.equals("finished")){
            holders.tv_cancel.setVisibility(View.GONE);
            holders.tv_pay.setVisibility(View.GONE);
            status="已完成";
        }else if(mode.equals("non-pay")){
            // Unpaid orders show both action views, and tv_cancel is relabelled as the pay prompt.
            holders.tv_cancel.setVisibility(View.VISIBLE);
            holders.tv_pay.setVisibility(View.VISIBLE);
            holders.tv_cancel.setText("去付款");
            status="未支付";
        }else if(mode.equals("paid")){
            // Paid orders show only tv_cancel, relabelled as the refund request.
            holders.tv_cancel.setVisibility(View.VISIBLE);
            holders.tv_pay.setVisibility(View.GONE);
            holders.tv_cancel.setText("申请退款");
            status="已支付";
        }else if(mode.equals("requesting-refund")){
            holders.tv_cancel.setVisibility(View.GONE);
            holders.tv_pay.setVisibility(View.GONE);
            status="退款中";
        }else if(mode.equals("already-refund")){
            holders.tv_cancel.setVisibility(View.GONE);
            holders.tv_pay.setVisibility(View.GONE);
            status="已退款";
        }else if(mode.equals("wait-receiving")){
            // No row action handles this mode; the order's details offer them.
            holders.tv_cancel.setVisibility(View.GONE);
            holders.tv_pay.setVisibility(View.GONE);
            status="待收货";
        }
        holders.tv_status.setText(status);
        holders.tv_price.setText("￥"+bean.getTotal());
        RequestOptions options=new RequestOptions();
        // The placeholder shows while the avatar loads.
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getAvatar()).apply(options).into(holders.imageView);
        // tv_pay is visible only for "non-pay" orders and always calls cancel.
        holders.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.cancel(position);
            }
        });

        // The action depends on the mode captured at bind time: non-pay calls pay, paid calls
        // quit, and any other mode does nothing; in those modes the view is hidden.
        holders.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode.equals("non-pay")){
                    clickListener.pay(position);
                }else if(mode.equals("paid")){
                    clickListener.quit(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Holds an order row's views, looked up once when the row is inflated.
     */
    public class ViewHolders extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView title;
        private TextView tv_price;
        private TextView tv_goods_name;
        private TextView tv_status;
        private TextView tv_pay;
        private TextView tv_cancel;
        public ViewHolders(View view){
            super(view);
            tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);
            tv_pay=(TextView)view.findViewById(R.id.tv_pay);
            title=(TextView)view.findViewById(R.id.tv_title);
            tv_price=(TextView)view.findViewById(R.id.tv_price);
            tv_goods_name=(TextView)view.findViewById(R.id.tv_goods_name);
            imageView=(ImageView)view.findViewById(R.id.image_view);
            tv_status=(TextView)view.findViewById(R.id.tv_status);
        }
    }
}
