/*
 * Bottom popup for picking a product specification. One or two option grids build a spec name,
 * which is matched against the specification list to show its price and to drive the PopListener's
 * add, delete and change calls. A local broadcast, registered only while the popup is showing,
 * sets the displayed quantity; the add and delete buttons also adjust it locally. Callers set the
 * listener and the lists, then call showRiskAreaPopupWindow.
 */
package com.dalrivik.kegou.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.GoodsGuigeAdapter;
import com.dalrivik.kegou.bean.GoodsSpecificationsBean;
import com.dalrivik.kegou.bean.GuigeItemBean;
import com.dalrivik.kegou.listener.GoodsGuigeListener;
import com.dalrivik.kegou.listener.PopListener;

import java.util.List;

/**
 * 规格选择弹窗：每个规格维度一组选项，选中的规格名为各维度所选值用 "/" 连接（如 "红色/大"，
 * 单维度时就是所选值），与商品规格列表的 specificationTitle 对应。显示时接收购物车数量广播。
 */
public class ShowGuigePopwindow {
    /**
     * Action of the local broadcast that carries the quantity as a string extra named count.
     */
    private static final String LOGIN_ACTION = "com.archie.action.LOGIN_ACTION";
    private final Activity activity;
    private final View anchor;
    private final PopupWindow popupWindow;
    private final TextView tvTitle, tvPrice, tvGuige1, tvGuige2, tvCount;
    private final RecyclerView rv1, rv2;
    private PopListener listener;
    /**
     * Second-dimension options; once set, the spec name needs a value from both dimensions.
     */
    private List<GuigeItemBean> list2;
    /**
     * Specifications whose titles are matched against the built spec name.
     */
    private List<GoodsSpecificationsBean> list3;
    /**
     * Chosen option title for each dimension; null until the user taps one.
     */
    private String sel1, sel2;
    /**
     * Quantity shown for the selected spec. It is written by the receiver and by the add and
     * delete buttons, and reset to 0 on every new choice.
     */
    private int count;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            count = Integer.parseInt(intent.getStringExtra("count"));
            tvCount.setText(String.valueOf(count));
        }
    };

    public ShowGuigePopwindow(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_guige, null);
        tvTitle = view.findViewById(R.id.popup_guige_title);
        tvPrice = view.findViewById(R.id.popup_guige_price);
        tvGuige1 = view.findViewById(R.id.popup_guige_name1);
        tvGuige2 = view.findViewById(R.id.popup_guige_name2);
        tvCount = view.findViewById(R.id.popup_guige_count);
        rv1 = view.findViewById(R.id.popup_guige_rv1);
        rv2 = view.findViewById(R.id.popup_guige_rv2);
        view.findViewById(R.id.popup_guige_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.popup_guige_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is only forwarded when every dimension is chosen and the resulting name
                // exists in the spec list. The local count is raised right after the listener
                // call.
                String title = getSelTitle();
                if (findSpec(title) != null) {
                    listener.add(title);
                    count++;
                    tvCount.setText(String.valueOf(count));
                }
            }
        });
        view.findViewById(R.id.popup_guige_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getSelTitle();
                // count > 0 keeps the displayed quantity from going below zero.
                if (findSpec(title) != null && count > 0) {
                    listener.delete(title);
                    count--;
                    tvCount.setText(String.valueOf(count));
                }
            }
        });
        // Full width, height wrapped to the content, and focusable so the popup takes touches and
        // key events.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the registration made on each show, so every show must be paired with a
                // dismissal.
                LocalBroadcastManager.getInstance(ShowGuigePopwindow.this.activity).unregisterReceiver(receiver);
            }
        });
    }

    public void setListener(PopListener listener) {
        this.listener = listener;
    }

    public void setList1(List<GuigeItemBean> list) {
        setOptions(rv1, list, 1);
    }

    public void setList2(List<GuigeItemBean> list) {
        list2 = list;
        // The second header and grid are made visible only when a second option list is set.
        tvGuige2.setVisibility(View.VISIBLE);
        rv2.setVisibility(View.VISIBLE);
        setOptions(rv2, list, 2);
    }

    public void setList3(List<GoodsSpecificationsBean> list) {
        list3 = list;
    }

    public void showRiskAreaPopupWindow() {
        // Registers on every show; the dismiss listener unregisters.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(LOGIN_ACTION));
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setTvGuige1(String name, String goodsTitle) {
        tvGuige1.setText(name);
        tvTitle.setText(goodsTitle);
    }

    public void setTvGuige2(String name) {
        tvGuige2.setText(name);
    }

    /**
     * dimension decides which selection a tap writes: 1 writes sel1, any other value writes sel2.
     * The grid shows four options per row.
     */
    private void setOptions(RecyclerView rv, List<GuigeItemBean> list, final int dimension) {
        GoodsGuigeAdapter adapter = new GoodsGuigeAdapter(list, activity);
        adapter.setOnItemClickListener(new GoodsGuigeListener() {
            @Override
            public void click(GuigeItemBean bean) {
                if (dimension == 1) {
                    sel1 = bean.getTitle();
                } else {
                    sel2 = bean.getTitle();
                }
                onChoice();
            }
        });
        rv.setLayoutManager(new GridLayoutManager(activity, 4));
        rv.setAdapter(adapter);
    }

    /** 显示所选规格的价格，数量先归零，再由 change 触发的广播更新。 */
    private void onChoice() {
        String title = getSelTitle();
        GoodsSpecificationsBean spec = findSpec(title);
        // An incomplete choice, or a name with no matching spec, clears the price.
        tvPrice.setText(spec == null ? "" : "￥" + spec.getPrice());
        count = 0;
        tvCount.setText("0");
        // change is sent only for a complete spec name.
        if (title != null) {
            listener.change(title);
        }
    }

    /** 各维度都选了才有规格名，否则为 null。 */
    private String getSelTitle() {
        // Example: sel1 "Red" with no second list gives "Red". With a second list and sel2 "L" it
        // gives "Red/L". With a second list but no sel2 it gives null.
        if (sel1 == null) {
            return null;
        }
        if (list2 == null) {
            return sel1;
        }
        return sel2 == null ? null : sel1 + "/" + sel2;
    }

    private GoodsSpecificationsBean findSpec(String title) {
        // Exact, case-sensitive match on specificationTitle; if titles repeat, the first one wins.
        if (title == null || list3 == null) {
            return null;
        }
        for (GoodsSpecificationsBean spec : list3) {
            if (title.equals(spec.getSpecificationTitle())) {
                return spec;
            }
        }
        return null;
    }
}
