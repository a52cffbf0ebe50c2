/*
 * Shows hot categories as a list of rows. Each bind attaches a tap handler to the whole row, loads
 * the category icon through Glide into the image view and sets the title. The screen that owns the
 * adapter supplies the click listener; the adapter only reports the view and position of the
 * tapped row.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * Shows one row per hot category with its icon and title; taps go to the listener set through
 * setOnItemClickListener.
 */
public class ChanpinAdapter extends RecyclerView.Adapter<ChanpinAdapter.ViewHolders> {
    /**
     * This is the caller's list, stored as given, so getItemCount and onBindViewHolder read its
     * current contents.
     */
    private List<HotCategoryBean> mList;
    private Context context;

    private MyItemClickListener clickListener;

    public void setOnItemClickListener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ChanpinAdapter(List<HotCategoryBean> list, Context context) {
        this.mList = list;
        this.context=context;
    }



    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chanpin_item_layout, viewGroup, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, int i) {
        // setOnItemClickListener must be called before any row is tapped, because onClick calls
        // the listener with no null check; the position reported is the one passed to this bind.
        viewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, i);
            }
        });
        final HotCategoryBean bean=mList.get(i);

        // Only a placeholder is set here, so a failed load falls back to Glide's default error
        // handling.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getIcon()).apply(requestOptions).into(viewHolders.iv);

        viewHolders.title.setText(bean.getTitle());
    }


    @Override
    public int getItemCount() {
        // Positions map one-to-one onto mList because this adapter has no header.
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
       private TextView title;
        private ImageView iv;
        private RelativeLayout relativeLayout;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            // The title comes from the view with id name, and the image from image_view.
            title=itemView.findViewById(R.id.name);
            iv=itemView.findViewById(R.id.image_view);
            relativeLayout= itemView.findViewById(R.id.rl_layout);
        }
    }
}
