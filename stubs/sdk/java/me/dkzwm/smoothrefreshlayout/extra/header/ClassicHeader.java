package me.dkzwm.smoothrefreshlayout.extra.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the SmoothRefreshLayout classic header: a line of text.
 */
public class ClassicHeader extends TextView {

    public ClassicHeader(Context context) {
        super(context);
        setText("下拉刷新");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }
}
