/*
 * Walks an address hierarchy one level at a time in a single list. Each tap records the item and
 * reports it. After the deep-th choice the selector finishes; otherwise it clears the list and
 * asks the DataProvider for the next level, keyed by the tapped item's id. Data arrives through
 * level-tagged receivers, so a late answer for an earlier level is dropped.
 */
package com.dalrivik.kegou.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivik.kegou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐级地址选择器（省 / 市 / 区）：设置 DataProvider 后请求第 0 级，每选一项进入下一级，
 * 选完 deep 级后回调 onAddressSelected。只能向前选。
 */
public class Selector {
    private final int deep;
    private final View view;
    private final TextView tvPath;
    /**
     * items and names stay in step: names is what the ArrayAdapter shows, and items holds the
     * object behind each position.
     */
    private final List<ISelectAble> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ArrayList<ISelectAble> selected = new ArrayList<>();
    private DataProvider provider;
    private SelectedListener listener;
    /**
     * Zero-based index of the level shown; receivers compare their level against it.
     */
    private int current;

    public Selector(Context context, int deep) {
        this.deep = deep;
        view = LayoutInflater.from(context).inflate(R.layout.view_selector, null);
        tvPath = view.findViewById(R.id.view_selector_path);
        ListView listView = view.findViewById(R.id.view_selector_list);
        adapter = new ArrayAdapter<>(context, R.layout.view_selector_item, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(items.get(position));
            }
        });
        showPath();
    }

    public View getView() {
        return view;
    }

    public void setDataProvider(DataProvider provider) {
        this.provider = provider;
        current = 0;
        // Level 0 has no parent, so 0 is passed as preId.
        provider.provideData(0, 0, receiver(0));
    }

    public void setSelectedListener(SelectedListener listener) {
        this.listener = listener;
    }

    private void select(ISelectAble item) {
        selected.add(item);
        if (listener != null) {
            listener.onAddressCallback(item);
        }
        // deep counts levels: with deep 3, choices made at current 0 and 1 advance, and the one
        // made at current 2 finishes.
        if (current + 1 >= deep) {
            if (listener != null) {
                listener.onAddressSelected(selected);
            }
            return;
        }
        current++;
        // The list is emptied before the request, so the previous level's items cannot be tapped
        // while the next level loads.
        items.clear();
        names.clear();
        adapter.notifyDataSetChanged();
        showPath();
        provider.provideData(current, item.getId(), receiver(current));
    }

    private DataProvider.DataReceiver receiver(final int level) {
        return new DataProvider.DataReceiver() {
            @Override
            public void send(List<ISelectAble> data) {
                // Only the receiver for the level now shown may fill the list.
                if (level != current) {
                    return;
                }
                items.clear();
                names.clear();
                // Null data leaves the list empty.
                if (data != null) {
                    items.addAll(data);
                }
                for (ISelectAble item : items) {
                    names.add(item.getName());
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    private void showPath() {
        StringBuilder sb = new StringBuilder();
        for (ISelectAble item : selected) {
            sb.append(item.getName()).append(" > ");
        }
        // Example: after choosing A and then B, the path reads "A > B > " followed by the prompt.
        tvPath.setText(sb.append("请选择").toString());
    }
}
