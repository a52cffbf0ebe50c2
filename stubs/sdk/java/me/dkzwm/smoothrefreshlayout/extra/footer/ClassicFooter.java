package me.dkzwm.smoothrefreshlayout.extra.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the SmoothRefreshLayout classic footer: a line of text.
 */
public class ClassicFooter extends TextView {

    public ClassicFooter(Context context) {
        super(context);
        setText("上拉加载");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }
}
