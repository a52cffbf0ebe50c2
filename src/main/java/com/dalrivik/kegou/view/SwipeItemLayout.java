/*
 * Row that keeps a menu to the right of its content and reveals it by scrolling horizontally. The
 * menu is laid out just past the right edge, and a scrollX between 0 and the menu width shows that
 * much of it. The nested OnSwipeItemTouchListener, attached to the RecyclerView, decides from each
 * gesture whether to drag a row, tracks the one open row, and closes it when another row is
 * touched.
 */
package com.dalrivik.kegou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑显示菜单的列表行：第一个子 View 是内容（占满宽度），第二个是右侧菜单（如删除按钮）。
 * 滑动由 RecyclerView 上的 {@link OnSwipeItemTouchListener} 驱动。
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the first two children count, and the menu is optional.
     */
    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    /**
     * Any scroll counts as open, including a partial drag.
     */
    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The content is measured first because its height sets the height of both the row and the
        // menu.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = content.getMeasuredHeight();
        View menu = getMenu();
        if (menu != null) {
            LayoutParams lp = menu.getLayoutParams();
            // A fixed menu width is used exactly; MATCH_PARENT or WRAP_CONTENT lets the menu take
            // its own width.
            int menuWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The content is measured again at exactly the row width when the first pass gave a
        // different width, so it fills the visible area.
        if (content.getMeasuredWidth() != width) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        View menu = getMenu();
        if (menu != null) {
            // Starting at x = width puts the menu just outside the visible area until the row
            // scrolls.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), b - t);
        }
        // If the menu is now narrower than the current scroll, the row snaps back to fully open at
        // the new width.
        if (getScrollX() > getMenuWidth()) {
            open();
        }
    }

    /**
     * 横向拖动打开或关闭手指下的行，并关闭其他已打开的行；点击照常交给行内的子 View。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        /**
         * touched is the row under the current gesture. opened is the row left open by the last
         * drag, and there is at most one.
         */
        private SwipeItemLayout touched;
        private SwipeItemLayout opened;
        /**
         * Point of ACTION_DOWN; drag distances are measured from here, slop included.
         */
        private float downX, downY;
        private int startScroll;
        private boolean dragging;
        /**
         * Set once a gesture is judged vertical, so the rest of it is left to the RecyclerView.
         */
        private boolean ignore;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    ignore = false;
                    View child = rv.findChildViewUnder(downX, downY);
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Touching anywhere outside the open row closes it and intercepts the whole
                    // gesture, so that tap neither scrolls nor clicks. touched is cleared, so
                    // onTouchEvent ignores the gesture.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                        touched = null;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (touched == null || ignore) {
                        return false;
                    }
                    float dx = Math.abs(e.getX() - downX);
                    float dy = Math.abs(e.getY() - downY);
                    // A move is vertical once it passes the slop and exceeds the horizontal
                    // distance. With a slop of 16, dx 5 and dy 30 ignores the gesture, while dx 30
                    // and dy 10 starts a drag.
                    if (dy > touchSlop && dy > dx) {
                        ignore = true;
                    } else if (dx > touchSlop) {
                        dragging = true;
                        startScroll = touched.getScrollX();
                        // Keeps the RecyclerView's parent from taking over the drag; returning
                        // true routes the rest of the gesture to onTouchEvent.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // 点击打开的行（如删除按钮）后，先让点击生效，再收起
                    if (touched != null && touched == opened) {
                        final SwipeItemLayout item = touched;
                        opened = null;
                        // Posting delays the close until the tap has been handled, so the menu
                        // button still receives it.
                        item.post(new Runnable() {
                            @Override
                            public void run() {
                                item.close();
                            }
                        });
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!dragging || touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving left makes e.getX() - downX negative, which raises the scroll.
                    // Example: with a menu 200 wide, starting closed, a finger 80 to the left
                    // gives 80. The clamp keeps the scroll within 0..200.
                    int scroll = startScroll - (int) (e.getX() - downX);
                    touched.scrollTo(Math.max(0, Math.min(scroll, touched.getMenuWidth())), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // Past half the menu width the row snaps open, otherwise closed: with a 200
                    // menu, 120 opens and 80 closes.
                    if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                        if (opened == touched) {
                            opened = null;
                        }
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
