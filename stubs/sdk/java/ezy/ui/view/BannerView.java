/*
 * setDataList rebuilds every page at once through the factory, so the factory must be set first.
 * The adapter returns POSITION_NONE, so each rebuild redraws all pages. Once start is called, the
 * turn runnable moves to the next page after each delay and wraps around: with 3 pages, item 2
 * goes to (2+1)%3 = 0. It reschedules itself indefinitely, and with one page or none it only
 * reschedules.
 */
package ezy.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ezy BannerView: a ViewPager (inside a FrameLayout) whose pages the view factory
 * makes from the data list, turned every delay ms on the main looper once started.
 */
public class BannerView extends RelativeLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private ViewFactory<?> factory;
    private long delay = 5000;
    private boolean started;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            }
            main.postDelayed(this, delay);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        viewPager = new ViewPager(context);
        frame.addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public <T> void setViewFactory(ViewFactory<T> factory) {
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T> void setDataList(List<T> list) {
        pages.clear();
        for (int i = 0; i < list.size(); i++) {
            pages.add(((ViewFactory<T>) factory).create(list.get(i), i, viewPager));
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void start() {
        if (!started) {
            started = true;
            main.postDelayed(turn, delay);
        }
    }

    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }
}
