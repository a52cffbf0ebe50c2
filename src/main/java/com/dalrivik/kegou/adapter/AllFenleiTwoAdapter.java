/*
 * Fills a grid of second-level categories from HotCategoryBean items, one icon and one title per
 * cell. pos holds the selected index (0 at first), and that cell's title is drawn in the highlight
 * colour. A tap calls the listener and then setPos, the same path an outside caller uses to move
 * the selection.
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
import com.dalrivik.kegou.bean.HotCategoryBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

/**
 * Grid of second-level categories (icon and title) in chanpin_item_layout cells. The selected
 * cell's title is highlighted; setPos moves the selection and redraws.
 */
public class AllFenleiTwoAdapter extends RecyclerView.Adapter<AllFenleiTwoAdapter.ViewHolders> {
    private Context context;
    private List<HotCategoryBean> mList;
    private MyItemClickListener clickListener;
    private int pos = 0;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    public AllFenleiTwoAdapter(List<HotCategoryBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    /**
     * Redraws every cell, because only then does the previously selected cell lose its colour. The
     * index is not range-checked: a value outside the list highlights nothing.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chanpin_item_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, final int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, so a setPos call made from inside it is overwritten by
                // this tap's position.
                clickListener.onItemClick(v, position);
                setPos(position);
            }
        });
        HotCategoryBean bean = mList.get(position);
        holders.title.setText(bean.getTitle());
        // The colour is chosen on every bind, so a recycled cell always matches the current pos.
        holders.title.setTextColor(context.getResources().getColor(pos == position ? R.color.color_details_fenlei : R.color.color_details_fenlei_sel));
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.zhanweitu);
        // The placeholder shows while the icon loads, or if the icon fails to load.
        Glide.with(context).load(bean.getIcon()).apply(requestOptions).into(holders.iv);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView iv;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            iv = itemView.findViewById(R.id.image_view);
        }
    }
}
