/*
 * Shows a single-select list of store categories, in which the row whose position equals pos is
 * drawn highlighted. A tap reports the position to the listener, records it as the new selection
 * and rebinds every row. onBindViewHolder then colours each row by comparing its position with
 * pos.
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
import com.dalrivik.kegou.bean.StoreCategoryBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

public class StoreFenleiAdapter extends RecyclerView.Adapter<StoreFenleiAdapter.ViewHolders> {
    private Context context;
    private List<StoreCategoryBean> mList;
    private MyItemClickListener clickListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first category is highlighted before
     * any tap.
     */
    private int pos = 0;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    public StoreFenleiAdapter(List<StoreCategoryBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_fenlei_item_layout, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, final int position) {
        // The order matters: the listener sees the tap before pos changes, and then
        // notifyDataSetChanged rebinds all rows so the old row loses its highlight. If row 2 is
        // tapped after row 0, pos becomes 2, row 0 goes back to the unselected colours, and row 2
        // turns white.
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
                pos = position;
                StoreFenleiAdapter.this.notifyDataSetChanged();
            }
        });

        StoreCategoryBean bean = mList.get(position);
        holders.title.setText(bean.getTitle());
        // Both branches set the text colour and the background, so a recycled row never keeps the
        // colours of the other state.
        if (pos == position) {
            holders.title.setTextColor(context.getResources().getColor(R.color.color_details_fenlei));
            holders.title.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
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
