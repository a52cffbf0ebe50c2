/*
 * Binds each card in the list to one inflated card_item_layout row. onCreateViewHolder inflates
 * the row and ViewHolders looks up its four views once, then onBindViewHolder copies the time
 * hint, title and card hint into the text views and loads the icon with Glide. Rows have no click
 * handling.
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
import com.dalrivik.kegou.bean.CardItemBean;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolders> {
    private List<CardItemBean> mList;
    private Context context;

    public CardAdapter(List<CardItemBean> list, Context context) {
        this.mList = list;
        this.context=context;
    }



    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_layout, viewGroup, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, int i) {

        // The bean is fetched by the raw position because this list has no header row, so position
        // and list index match.
        CardItemBean bean = mList.get(i);

        viewHolders.tv_6.setText(bean.getTimeHint());
        viewHolders.tv_5.setText(bean.getTitle());
        viewHolders.tv_4.setText(bean.getCardHint());


        // The same drawable is both the placeholder and the error image, so the slot shows it
        // while loading and keeps it if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.zhanweitu)
                .placeholder(R.mipmap.zhanweitu);

        Glide.with(context).load(bean.getIcon()).apply(requestOptions).into(viewHolders.iv_1 );
    }


    @Override
    public int getItemCount() {
        // The row count tracks the list passed to the constructor; an empty list shows no rows.
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
       private ImageView iv_1;
        private TextView tv_5;
        private TextView  tv_6;
        private TextView  tv_4;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            iv_1=itemView.findViewById(R.id.iv_1);
            tv_5=itemView.findViewById(R.id.tv_5);
            tv_6=itemView.findViewById(R.id.tv_6);
            tv_4=itemView.findViewById(R.id.tv_4);
        }
    }
}
