/*
 * Shows search results as product rows and colours the first match of the search key inside each
 * title. Callers set the key with setKey. onBindViewHolder passes each title to setSpecifiedText,
 * which wraps the matched range in a colorred foreground span before putting the text on the view.
 * Price, display price, stock and image come straight from the DataBean at that position, and a
 * row tap goes to the listener with its position.
 */
package com.dalrivik.kegou.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.dalrivik.kegou.bean.DataBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolders> {
    private Context context;
    private List<DataBean> mList;
    private MyItemClickListener clickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The search term highlighted in titles. Every bind reads it, so it should be set before the
     * list is shown.
     */
    private String key;

    public SearchResultAdapter(List<DataBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_layout, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, final int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });

        DataBean bean = mList.get(position);
        // Price and display price are shown as given, with no prefix added here. Stock gets the
        // "库存" prefix, so a total of 8 reads "库存8".
        holders.price.setText(bean.getPrice());
        holders.display_price.setText(bean.getDisplayPrice());
        holders.total.setText("库存" + bean.getTotal());
        setSpecifiedText(holders.title, bean.getTitle());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getImg()).apply(options).into(holders.imageView);
    }

    /**
     * Colours only the first occurrence: for a title "苹果苹果" and key "果", indexOf returns 1, and
     * the span covers indexes 1 to 2. String.indexOf treats the negative start index as 0, so the
     * search covers the whole title. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over
     * text inserted at its edges. A title without the key is set with no span.
     */
    private void setSpecifiedText(TextView tvContent, String string) {
        SpannableStringBuilder spanString = new SpannableStringBuilder(string);
        int startindex = string.indexOf(key, -1);
        if (startindex >= 0) {
            int endindex = startindex + key.length();
            // 高亮搜索关键字
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorred));
            spanString.setSpan(span, startindex, endindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(spanString);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title, price, display_price, total;
        private ImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            display_price = itemView.findViewById(R.id.tv_price_ling);
            total = itemView.findViewById(R.id.tv_kucun);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * Changes only the field. Rows that are already bound keep their old highlight until they are
     * rebound.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
