/*
 * Binds cart entries to rows and changes counts in place on the shared beans. The adapter keeps
 * the caller's list reference rather than a copy, so the activity sees every count change and must
 * remove a row itself when told to. Each count change triggers a full rebind and only then reports
 * to the CarListListener. The activity can therefore read the updated selcount inside its
 * callback.
 */
package com.dalrivik.kegou.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.listener.CarListListener;

import java.util.List;

/**
 * Cart popup rows: title, chosen specification, price and count with +/−. "−" on a count of 1
 * reports onItemClick(-1, pos) and leaves the removal to the activity; otherwise "−" decrements and
 * reports onItemClick(0, pos). "+" increments and reports topItemClick.
 */
public class StoreGoodsCarAdapter extends RecyclerView.Adapter<StoreGoodsCarAdapter.ViewHolders> {
    private Context context;
    /**
     * The same list object the constructor received. Removing an entry must happen on this list,
     * followed by a notify call, for the row to disappear.
     */
    private List<StoreGoodsListBean> mList;
    private CarListListener clickListener;

    /**
     * Must be set before any row is clicked, because both click handlers call clickListener with
     * no null check.
     */
    public void setOnItemClickListener(CarListListener listener) {
        this.clickListener = listener;
    }

    public StoreGoodsCarAdapter(List<StoreGoodsListBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_car_item_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        final StoreGoodsListBean bean = mList.get(position);
        holder.tv_name.setText(bean.getTitle());
        holder.tv_guige.setText(bean.getSelTitle());
        // The price string is shown unchanged after the currency sign, so "12.50" displays as
        // "￥12.50".
        holder.tv_price.setText("￥" + bean.getPrice());
        holder.tv_count.setText("" + bean.getSelcount());
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 1 or less is never decremented here. Without this branch, "−" would
                // push selcount to 0 or below and leave a zero-count row in the cart.
                if (bean.getSelcount() <= 1) {
                    clickListener.onItemClick(-1, position);
                } else {
                    bean.setSelcount(bean.getSelcount() - 1);
                    // Rebinds every row, so the position captured by each click handler is
                    // refreshed after the change.
                    notifyDataSetChanged();
                    clickListener.onItemClick(0, position);
                }
            }
        });
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no upper bound, so repeated taps only stop growing the count if the activity
                // limits it in topItemClick.
                bean.setSelcount(bean.getSelcount() + 1);
                notifyDataSetChanged();
                clickListener.topItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // mList must be non-null, because the size is read with no check.
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_guige, tv_price, tv_count, iv_add, iv_delete;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_guige = itemView.findViewById(R.id.tv_guige);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_count = itemView.findViewById(R.id.tv_count);
            iv_add = itemView.findViewById(R.id.iv_add);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
