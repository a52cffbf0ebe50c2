/*
 * Tests MainActivity's home tab at a fixed 360x740 dp screen, so the header grid, banner pager and
 * list lay out at known sizes. openHome() starts the launcher, waits until the list, the
 * seven-cell category grid and the four-page banner are filled, and drains recorded starts; it
 * sets main and list, which row(), header(), banner() and opened() all read, so each test calls it
 * first. opened() consumes the next start recorded for main and checks its target class. Each test
 * then taps the header, a row or a banner page, or drags the refresh layout, and checks the
 * started intent or the list.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrivik.kegou.activity.AboutLegouActivity;
import com.dalrivik.kegou.activity.GoodDetailsActivity;
import com.dalrivik.kegou.activity.MapActivity;
import com.dalrivik.kegou.activity.MyWebviewActivity;
import com.dalrivik.kegou.activity.SearchActivity;
import com.dalrivik.kegou.activity.StoreCategoryActivity;
import com.dalrivik.kegou.activity.StoreDetailsActivity;

import ezy.ui.view.BannerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home tab: the location fix, adverts, hot categories and nearby stores, the screens its
 * header, rows and banner open, the address picked on the map, and paging by distance.
 */
@Config(qualifiers = "w360dp-h740dp")
public class HomeTabTest extends AppTest {
    /**
     * Both fields are set by openHome() and stay null until then.
     */
    private MainActivity main;
    private RecyclerView list;

    @Test
    public void homeShowsTheFixCategoriesAndNearbyStoresAndOpensTheirScreens() {
        openHome();
        assertEquals("31.230416", App.latitude);
        assertEquals("121.473701", App.longitude);
        assertEquals("中国上海市黄浦区人民大道120号", textOf(header().findViewById(R.id.address_tv)));
        List<String> texts = visibleTexts(list);
        // texts.toString() as the message prints every visible text if a category is missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("水果", "超市便利", "生鲜蔬菜", "小吃快餐", "甜品烘焙", "文具图书")));
        // Position 1 is the nearest store, since position 0 is the header.
        assertEquals("鲜果时光水果店", textOf(row(1).findViewById(R.id.tv_name)));
        assertEquals("距离319m", textOf(row(1).findViewById(R.id.tv_distance)));

        RecyclerView grid = header().findViewById(R.id.recycle_view);
        // Grid cell 3 is 小吃快餐; its category id goes as the string "21" along with the title and
        // the current App latitude.
        click(grid.getChildAt(3));
        Intent category = opened(StoreCategoryActivity.class);
        assertEquals("21", category.getStringExtra("businessCategoryId"));
        assertEquals("小吃快餐", category.getStringExtra("title"));
        assertEquals(App.latitude, category.getStringExtra("latitude"));

        click(row(1));
        assertEquals("1", opened(StoreDetailsActivity.class).getStringExtra("id"));
        click(header().findViewById(R.id.search_layout));
        opened(SearchActivity.class);
    }

    @Test
    public void bannerTapsOpenTheScreenOfTheirStatus() {
        openHome();
        // Banner pages map to screens: 0 a store, 1 a web page with url and title, 3 the about
        // screen, 2 goods details.
        Intent store = tapBanner(0, StoreDetailsActivity.class);
        assertEquals("1", store.getStringExtra("id"));
        Intent web = tapBanner(1, MyWebviewActivity.class);
        assertEquals("https://app.example/activity/coupons.html", web.getStringExtra("url"));
        assertEquals("领券中心", web.getStringExtra("title"));
        tapBanner(3, AboutLegouActivity.class);

        Intent goods = tapBanner(2, GoodDetailsActivity.class);
        assertEquals("16", goods.getStringExtra("id"));
        assertFalse(goods.hasExtra("type"));
        // The banner's goods intent has no type extra, and the screen started from it still
        // finishes on back.
        GoodDetailsActivity details = start(GoodDetailsActivity.class, goods);
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void anAddressPickedOnTheMapRecentresTheList() {
        openHome();
        click(header().findViewById(R.id.address_tv));
        // Tapping the address asks MapActivity for a result; the test starts the map from that
        // recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), request.intent.getComponent().getClassName());
        MapActivity map = start(MapActivity.class, request.intent);
        type(map.findViewById(R.id.et_search), "外滩");
        click(map.findViewById(R.id.tv_search));
        waitFor("places around the Bund", () -> visibleTexts(map.findViewById(R.id.recycle_view)).contains("中山东一路"));
        click(map.findViewById(R.id.sure_tv));
        assertTrue(map.isFinishing());

        // The map's result is handed back by hand; the list then reloads around the picked place,
        // and App.latitude holds 31.2406 with no trailing zeros.
        shadowOf(main).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        waitFor("stores near the Bund", () -> "绿叶蔬菜铺".equals(textOf(row(1).findViewById(R.id.tv_name))));
        assertEquals("31.2406", App.latitude);
        assertEquals("中山东一路", textOf(header().findViewById(R.id.address_tv)));
    }

    @Test
    public void loadMoreAppendsAfterTheLastDistanceAndRefreshReplaces() {
        openHome();
        View pull = main.findViewById(R.id.right_srl);
        // Position 5 is the last of six, so the upward drag below asks for the next page.
        list.scrollToPosition(5);
        settle();
        drag(pull, -300);
        // The second page adds two stores after the first page's last distance, at positions 6 and
        // 7.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 8);
        list.scrollToPosition(7);
        settle();
        assertEquals("书香文具", textOf(row(6).findViewById(R.id.tv_name)));
        assertEquals("绿叶蔬菜铺", textOf(row(7).findViewById(R.id.tv_name)));

        list.scrollToPosition(0);
        settle();
        // Back at the top, a downward drag refreshes and replaces the second page, so the count
        // returns to 6 and the nearest store is first again.
        drag(pull, 300);
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 6);
        settle();
        assertEquals("鲜果时光水果店", textOf(row(1).findViewById(R.id.tv_name)));
    }

    private void openHome() {
        main = start(MainActivity.class, launcher());
        list = main.findViewById(R.id.rv_right);
        // The wait covers list, grid and banner together, so no test starts with part of the
        // header still empty.
        waitFor("nearby stores, categories and adverts", () -> list.getAdapter().getItemCount() == 6
                && ((ViewGroup) header().findViewById(R.id.recycle_view)).getChildCount() == 7
                && banner().getAdapter().getCount() == 4);
        settle();
        // Consuming every recorded start, including the permission request, leaves opened() only
        // the starts that a test's taps cause.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the location permission request
        }
    }

    private View header() {
        return row(0);
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A blank detached View stands in when the position has no holder, so callers can chain
        // findViewById inside wait conditions without a null check.
        return holder == null ? new View(main) : holder.itemView;
    }

    private ViewPager banner() {
        return ((BannerView) header().findViewById(R.id.bannerView)).getViewPager();
    }

    private Intent opened(Class<?> screen) {
        // The intent is consumed, so a second call for the same tap finds nothing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue("nothing opened", intent != null);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Turns the banner to the page and taps it. */
    private Intent tapBanner(int page, Class<?> screen) {
        ViewPager pager = banner();
        // No smooth scroll; idling the looper completes the page change before its children are
        // measured.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the shown page's child has its left edge at page times
            // the pager width, e.g. 2 * width for page 2; if none matches, nothing is clicked and
            // opened() fails with "nothing opened".
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                click(pager.getChildAt(i));
            }
        }
        return opened(screen);
    }

    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Unlike a bare dispatch, the looper is idled so the refresh layout's response runs before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
