/*
 * Lists PoiInfo results by name and address and shows one row in colorPrimary. The highlighted
 * index is kept in sel, which starts at 0, so the first row is highlighted until a tap or setCount
 * moves it. A tap reports its position to the MyItemClickListener before it moves the highlight.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

/**
 * 选中地址的适配器
 */
public class MapAdapter extends RecyclerView.Adapter<MapAdapter.ViewHolders>{
    private Context context;
    private List<PoiInfo> mList;
    private MyItemClickListener clickListener;
    /**
     * Index of the highlighted row; taps and setCount write it, getCount reads it.
     */
    private int sel;
    public void setOnItemClickListener(MyItemClickListener listener){
        this.clickListener = listener;
    }

    public MapAdapter(List<PoiInfo> list,Context context){
        mList=list;
        this.context=context;
    }
    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_item_layout, parent, false);
        ViewHolders viewHolders=new ViewHolders(view);
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(ViewHolders holders, final int position) {
        // The listener is called without a null check, so it must be set before any row is tapped.
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v,position);
                sel=position;
                // A full rebind returns the previously highlighted row to its normal colours.
                notifyDataSetChanged();
            }
        });
        PoiInfo poiInfo=mList.get(position);
        holders.tv_count.setText(poiInfo.getAddress());
        holders.tv_name.setText(poiInfo.getName());
        // Both text views are recoloured on every bind, so a reused row never keeps the highlight
        // of the position it showed before.
        if(sel==position){
            holders.tv_count.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holders.tv_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else{
            holders.tv_count.setTextColor(context.getResources().getColor(R.color.colortabbarblack));
            holders.tv_name.setTextColor(context.getResources().getColor(R.color.colorminefont));
        }
    }

    /**
     * Returns the highlighted row index, not a number of items.
     */
    public int getCount(){
        return sel;
    }

    /**
     * Moves the highlight without rebinding, so rows change colour only when they are next bound.
     */
    public void setCount(int sel){
        this.sel=sel;
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder{
        private TextView tv_name;
        private TextView tv_count;
        public ViewHolders(View view){
            super(view);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_count=(TextView)view.findViewById(R.id.tv_count);
        }
    }
}
