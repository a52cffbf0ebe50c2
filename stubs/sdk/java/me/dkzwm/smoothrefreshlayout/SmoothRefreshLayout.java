/*
 * The first child that is neither header nor footer becomes the content; it fills the layout, with
 * the header pinned to the top and the footer to the bottom. Each gesture is watched in
 * dispatchTouchEvent, and after ACTION_DOWN at most one refresh or load can begin. It begins only
 * when a listener is set, a content child exists and nothing is busy. The header or footer then
 * stays shown and busy stays set until refreshComplete, which reposts itself to the main thread
 * when called from elsewhere.
 */
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for me.dkzwm SmoothRefreshLayout: one content child laid out full size; a drag down
 * while the content is at its top refreshes, a drag up at its end loads more (as the mode allows).
 * The header or footer shows over the content until refreshComplete().
 */
public class SmoothRefreshLayout extends ViewGroup {

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    private static final int MODE_BOTH = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private int mode = MODE_REFRESH;
    private View header;
    private View footer;
    private RefreshingListenerAdapter listener;
    private boolean busy;
    private boolean pulled;
    private float downY;

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHeaderView(View view) {
        header = replace(header, view);
    }

    public void setFooterView(View view) {
        footer = replace(footer, view);
    }

    public void setOnRefreshListener(RefreshingListenerAdapter listener) {
        this.listener = listener;
    }

    public void refreshComplete() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    refreshComplete();
                }
            });
            return;
        }
        busy = false;
        show(header, false);
        show(footer, false);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static void show(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && !busy
                && listener != null && content != null) {
            float dy = ev.getY() - downY;
            // Work starts as soon as the drag passes the touch slop, with no pull offset or
            // animation. The library instead follows the finger and needs a pull past its trigger
            // point.
            if (dy > touchSlop && (mode == MODE_REFRESH || mode == MODE_BOTH)
                    && !content.canScrollVertically(-1)) {
                begin(true);
            } else if (dy < -touchSlop && (mode == MODE_LOAD_MORE || mode == MODE_BOTH)
                    && !content.canScrollVertically(1)) {
                begin(false);
            }
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void begin(boolean refresh) {
        pulled = true;
        busy = true;
        show(refresh ? header : footer, true);
        listener.onRefreshBegin(refresh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int w = 0;
        int h = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            w = content.getMeasuredWidth();
            h = content.getMeasuredHeight();
        }
        w = resolveSize(w, widthMeasureSpec);
        h = resolveSize(h, heightMeasureSpec);
        setMeasuredDimension(w, h);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        for (View v : new View[]{header, footer}) {
            if (v != null) {
                v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, 0, w, h);
        }
        if (header != null) {
            header.layout(0, 0, w, header.getMeasuredHeight());
        }
        if (footer != null) {
            footer.layout(0, h - footer.getMeasuredHeight(), w, h);
        }
    }
}
