/*
 * Shows a single-select list of subclass titles, in which the row at pos is drawn in the selected
 * colours. Each tap reports the position, stores it as the selection and rebinds all rows.
 * onBindViewHolder then colours each row by comparing its position with pos, using
 * color_details_two_sel as the selected background.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.bean.SubclassBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

public class StoreFenleiTopAdapter extends RecyclerView.Adapter<StoreFenleiTopAdapter.ViewHolders> {
    private Context context;
    private List<SubclassBean> mList;
    private MyItemClickListener clickListener;
    /**
     * Index of the highlighted subclass. It starts at 0, so the first entry is highlighted before
     * any tap.
     */
    private int pos = 0;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    public StoreFenleiTopAdapter(List<SubclassBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_fenlei_top_item_layout, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, final int position) {
        // The listener is called first, then pos is updated, then notifyDataSetChanged redraws
        // every row. If row 3 is tapped while pos is 1, row 1 returns to color_details_fenlei_not
        // and row 3 takes the selected background.
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
                pos = position;
                StoreFenleiTopAdapter.this.notifyDataSetChanged();
            }
        });

        SubclassBean bean = mList.get(position);
        holders.title.setText(bean.getTitle());
        // Each branch sets both the text colour and the background, so a recycled row never
        // carries over the other state's colours.
        if (pos == position) {
            holders.title.setTextColor(context.getResources().getColor(R.color.color_details_fenlei));
            holders.title.setBackgroundColor(context.getResources().getColor(R.color.color_details_two_sel));
        } else {
            holders.title.setTextColor(context.getResources().getColor(R.color.color_details_fenlei_sel));
            holders.title.setBackgroundColor(context.getResources().getColor(R.color.color_details_fenlei_not));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title;
        private RelativeLayout relativeLayout;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            relativeLayout = itemView.findViewById(R.id.rl_layout);
        }
    }
}
