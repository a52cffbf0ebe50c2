/*
 * Lists the goods of one store category and keeps the cart selection for goods that have no
 * specifications. Each bind decides the row type: goods with a non-empty specification list get
 * only the 选规格 (choose spec) button, which calls show(bean); all other goods get the count
 * controls. The +/− taps go through changeCount, which updates the bean's selcount and the
 * selection list, redraws, and then reports topItemClick. Entries with a non-empty selTitle are
 * never matched or removed here.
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
import com.dalrivik.kegou.listener.StoreGoodsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of the chosen store category. Goods without specifications get +/− buttons that change
 * selcount and the selection list (one entry per goods, selTitle ""), then report topItemClick.
 * Goods with specifications get a 选规格 button that hands the goods to show(). The selection list
 * is kept by reference: getSelData returns the list setSelList received.
 */
public class StoreGoodsAdapter extends RecyclerView.Adapter<StoreGoodsAdapter.ViewHolders> {
    private Context context;
    private List<StoreGoodsListBean> mList;
    /**
     * Shared with the caller once setSelList is called. Adds and removes here change that caller's
     * list directly.
     */
    private List<StoreGoodsListBean> selList = new ArrayList<>();
    private StoreGoodsListener clickListener;

    public void setOnItemClickListener(StoreGoodsListener listener) {
        this.clickListener = listener;
    }

    public StoreGoodsAdapter(List<StoreGoodsListBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    public List<StoreGoodsListBean> getSelData() {
        return selList;
    }

    public void setSelList(List<StoreGoodsListBean> selList) {
        this.selList = selList;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_goods_item_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        final StoreGoodsListBean bean = mList.get(position);
        holder.tv_name.setText(bean.getTitle());
        holder.tv_sale.setText("月售" + bean.getMonthlySales());
        holder.tv_price.setText("￥" + bean.getPrice());
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getImg()).apply(options).into(holder.imageView);

        // Goods with specifications return early: the count views are hidden and no +/− listeners
        // are attached.
        if (bean.getGoodsSpecifications() != null && bean.getGoodsSpecifications().size() > 0) {
            holder.tv_guige.setVisibility(View.VISIBLE);
            holder.iv_add.setVisibility(View.GONE);
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv_count.setVisibility(View.GONE);
            holder.tv_guige.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.show(bean);
                }
            });
            return;
        }
        holder.tv_guige.setVisibility(View.GONE);
        holder.iv_add.setVisibility(View.VISIBLE);
        int count = bean.getSelcount();
        // At 0 the minus button and count are hidden, so from the UI the count can only go down
        // from 1 or more.
        holder.iv_delete.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.tv_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.tv_count.setText("" + count);
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(bean, 1);
                // The count and the list are already updated when the listener runs, so it can
                // total the selection right away.
                clickListener.topItemClick(v, position);
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(bean, -1);
                clickListener.topItemClick(v, position);
            }
        });
    }

    /**
     * Applies the step to the goods and to its selection entry, which may be another object with
     * the same id (goods reloaded after paging). An entry whose count reaches 0 is dropped.
     */
    private void changeCount(StoreGoodsListBean bean, int step) {
        // Trace from 0: +1 gives 1, no entry is found, so the bean gets selTitle "" and is added.
        // +1 again gives 2, and the found entry (the same bean) is set to 2. −1 twice brings it to
        // 0, and the entry is removed.
        int count = bean.getSelcount() + step;
        bean.setSelcount(count);
        StoreGoodsListBean entry = null;
        for (StoreGoodsListBean sel : selList) {
            // An entry counts only with the same id and an empty selTitle, which leaves the spec
            // entries added elsewhere for the same goods alone.
            if (sel.getId() == bean.getId() && "".equals(sel.getSelTitle())) {
                entry = sel;
                break;
            }
        }
        if (count <= 0) {
            // Clamps the count at 0, so a step that would go below zero still leaves the bean at
            // 0.
            bean.setSelcount(0);
            if (entry != null) {
                selList.remove(entry);
            }
        } else if (entry == null) {
            bean.setSelTitle("");
            selList.add(bean);
        } else {
            // When the entry is a different object, it gets the new count too, so the bean and the
            // entry agree.
            entry.setSelcount(count);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_sale, tv_price, tv_count, tv_guige, iv_add, iv_delete;
        private ImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_sale = itemView.findViewById(R.id.tv_sale);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_guige = itemView.findViewById(R.id.tv_guige);
            iv_add = itemView.findViewById(R.id.iv_add);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            imageView = itemView.findViewById(R.id.iv_url);
        }
    }
}
