/*
 * Shows the user's favorite goods, each row with an image, a title, a price and a delete control.
 * The row area and the delete control report through the same FavoriteClickListener: a row tap
 * calls onItemClick with the view and position, and a delete tap calls delete with the position.
 * The adapter never changes mList itself, so removing an item and refreshing the list is left to
 * the listener's owner.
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
import com.dalrivik.kegou.bean.FavoriteItemBean;
import com.dalrivik.kegou.listener.FavoriteClickListener;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolders> {
    private List<FavoriteItemBean> mList;
    private Context context;
    /**
     * Must be set before any tap, since both handlers call it without a null check.
     */
    private FavoriteClickListener clickListener;

    public void setOnItemClickListener(FavoriteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FavoriteAdapter(List<FavoriteItemBean> list, Context context) {
        this.mList = list;
        this.context = context;

    }


    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_list_item_layout, viewGroup, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, final int i) {

        // Only the rl_mes area opens the item, which keeps taps on the delete control from also
        // counting as row taps.
        viewHolders.rl_mes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, i);
            }
        });
        final FavoriteItemBean bean = mList.get(i);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.zhanweitu);
        // Only a placeholder is set, so unlike the other adapters a failed load does not fall back
        // to the placeholder as an error image.
        Glide.with(context).load(bean.getGoodsImg()).apply(requestOptions).into(viewHolders.imageView);


        viewHolders.title.setText(bean.getGoodsTitle());
        // The price is shown exactly as the bean's getPrice string holds it, with no formatting.
        viewHolders.price.setText(bean.getPrice());

        viewHolders.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one from this bind; after the owner removes an item
                // it has to refresh the list, or the remaining rows keep their old positions.
                clickListener.delete(i);
            }
        });

    }


    @Override
    public int getItemCount() {
        // An empty favorites list shows no rows, because there is no header or footer.
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private RelativeLayout rl_mes;
        private TextView title;
        private TextView price;
        private ImageView imageView;
        private TextView delete;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            rl_mes = itemView.findViewById(R.id.rl_mes);
            title = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            imageView = itemView.findViewById(R.id.iv_url);
            delete = itemView.findViewById(R.id.delete);
        }
    }

}
