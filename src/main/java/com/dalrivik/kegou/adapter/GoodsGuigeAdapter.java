/*
 * Shows a list of GuigeItemBean options, each styled by its own select flag. Tapping an unselected
 * option makes it the only selected one: the handler clears every flag, sets the tapped one,
 * records it in beans, tells the GoodsGuigeListener and rebinds all rows.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.bean.GuigeItemBean;
import com.dalrivik.kegou.listener.GoodsGuigeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情列表帅选的适配器
 */
public class GoodsGuigeAdapter extends RecyclerView.Adapter<GoodsGuigeAdapter.ViewHolders>{
    private Context context;
    private List<GuigeItemBean> mList;
    private GoodsGuigeListener clickListener;
    /**
     * Every option tapped into selection, in tap order; this class never clears it, so an option
     * picked twice appears twice.
     */
    List<GuigeItemBean> beans=new ArrayList<>();
    public void setOnItemClickListener(GoodsGuigeListener listener){
        this.clickListener = listener;
    }

    public GoodsGuigeAdapter(List<GuigeItemBean> list,Context context){
        mList=list;
        this.context=context;
    }
    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guige_select_adapter_layout, parent, false);
        GoodsGuigeAdapter.ViewHolders viewHolders=new GoodsGuigeAdapter.ViewHolders(view);
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(final ViewHolders holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        holder.setIsRecyclable(false);
        final GuigeItemBean bean=mList.get(position);
        holder.tv.setText(bean.getTitle());
        // The view's selected state and text colour both follow the bean's flag, and the click
        // handler below relies on that selected state.
        if(bean.isSelect()){
            holder.tv.setSelected(true);
            holder.tv.setTextColor(context.getResources().getColor(R.color.color_guige_sel));
        }else{
            holder.tv.setSelected(false);
            holder.tv.setTextColor(context.getResources().getColor(R.color.color_font));
        }
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected does nothing.
                if(!holder.tv.isSelected()) {
                    for(GuigeItemBean guige:mList){
                        guige.setSelect(false);
                    }
                    bean.setSelect(true);
                    beans.add(bean);
                    clickListener.click(bean);
                    // Rebinds every row so the options that were just cleared lose their
                    // highlight.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the tap history in beans, not the option list mList.
     */
    public List<GuigeItemBean> getmList(){
        return beans;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder{
        private TextView tv;
        public ViewHolders(View view){
            super(view);
            tv=(TextView)view.findViewById(R.id.tv);
        }
    }
}
