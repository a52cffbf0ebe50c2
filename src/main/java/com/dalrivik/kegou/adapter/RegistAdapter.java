/*
 * Binds the names from a list of RegistItemBean into a RecyclerView, one text view per row.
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
import com.dalrivik.kegou.bean.RegistItemBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

/**
 * Shows one name per row from regist_item_layout. A tap is forwarded to the listener with the
 * bound position, so setOnItemClickListener has to be called before any row can be tapped.
 */
public class RegistAdapter extends RecyclerView.Adapter<RegistAdapter.ViewHolders> {
    private Context context;
    private MyItemClickListener clickListener;
    /**
     * Kept by reference, and getItemCount reads its size on each layout pass. It must be non-null,
     * and changes to it need an adapter notify before they appear.
     */
    private List<RegistItemBean> mList;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    public RegistAdapter(List<RegistItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.regist_item_layout, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        // The handler is replaced on each bind, so a reused row reports the position it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });

        // RecyclerView only binds positions from 0 to getItemCount minus one, so this lookup stays
        // inside the list.
        RegistItemBean bean = mList.get(position);
        holder.textView.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the tv_name view found when the row is inflated, so a bind only has to set its text.
     */
    class ViewHolders extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
        }
    }
}
