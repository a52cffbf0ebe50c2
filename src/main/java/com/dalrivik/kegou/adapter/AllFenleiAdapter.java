/*
 * Shows the first-level categories as a column of titles with one selected row, and index 0 is
 * selected at the start. A tap reports the position to the listener, then makes that row the
 * selected one and redraws the whole list. The selected row gets a white background and the
 * selected text colour; every other row gets the unselected colours.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.bean.AllFenleiBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

/**
 * Left column of first-level business categories with single selection, drawn like
 * StoreFenleiAdapter.
 */
public class AllFenleiAdapter extends RecyclerView.Adapter<AllFenleiAdapter.ViewHolders> {
    private Context context;
    private List<AllFenleiBean> mList;
    private MyItemClickListener clickListener;
    /**
     * Index of the highlighted row. It is only changed by taps, and nothing here resets it when
     * the list changes.
     */
    private int pos = 0;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    public AllFenleiAdapter(List<AllFenleiBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_fenlei_item_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, final int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before pos changes, so during the callback the old row is
                // still the selected one.
                clickListener.onItemClick(v, position);
                pos = position;
                // Redraws the whole list, so the old highlight is cleared and the new one drawn in
                // one pass.
                AllFenleiAdapter.this.notifyDataSetChanged();
            }
        });
        holders.title.setText(mList.get(position).getTitle());
        // The colours are set in both branches, so a recycled row never keeps the highlight of the
        // row it showed before.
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

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
        }
    }
}
