/*
 * Binds each AddressItemBean in the list to an address_item_layout row. The list is held by
 * reference, so callers that change it must also notify the adapter. Row taps are passed to the
 * listener with their position, while the edit control opens ChangeAddressActivity directly with
 * the bean's id.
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
import com.dalrivik.kegou.activity.ChangeAddressActivity;
import com.dalrivik.kegou.bean.AddressItemBean;
import com.dalrivik.kegou.listener.MyItemClickListener;

import java.util.List;

/**
 * Address list rows: name, phone, full address and a default mark. A row tap goes to the
 * listener; the edit control opens ChangeAddressActivity for that address.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolders> {
    private Context context;
    private List<AddressItemBean> mList;
    /**
     * Read on every row tap, so it has to be set before the user can tap a row.
     */
    private MyItemClickListener clickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

    public AddressAdapter(List<AddressItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, so the list must be re-notified after
                // items move or the wrong index is reported.
                clickListener.onItemClick(v, position);
            }
        });
        final AddressItemBean bean = mList.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_phone.setText(bean.getPhone());
        // The parts are joined with no separator: province, city, area, street, then the detail
        // value, each in that order.
        holder.tv_address.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getStreet() + bean.getValue());
        // The mark shows only for the string "1"; any other value, including null, hides it.
        holder.tv_default.setVisibility("1".equals(bean.getIsDefault()) ? View.VISIBLE : View.GONE);
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeAddressActivity.startChangeActivity(context, bean.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_phone, tv_address, tv_default, tv_edit;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_default = itemView.findViewById(R.id.tv_default);
            tv_edit = itemView.findViewById(R.id.tv_edit);
        }
    }
}
