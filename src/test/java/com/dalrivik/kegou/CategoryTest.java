/*
 * Drives the category screens and the 超划算 bargain list end to end, starting either from the
 * launcher's home tab or from the bargain activity directly, and checks each list against what the
 * `server` backend returns. launch() brings MainActivity to a filled home tab and drains the
 * starts it has recorded, so each later getNextStartedActivity call returns only the screen a tap
 * opened. pull() fakes a vertical finger drag on the refresh layout, and row() finds an attached
 * row by its text. The last test stops `server` and assigns a new ShopServer on port 8686 to the
 * same field before pulling again.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.activity.AllCategoryActivity;
import com.dalrivik.kegou.activity.ChaohuasuanActivity;
import com.dalrivik.kegou.activity.MyCardActivity;
import com.dalrivik.kegou.activity.StoreCategoryActivity;
import com.dalrivik.kegou.activity.StoreDetailsActivity;

import ezy.ui.view.BannerView;

import java.util.Arrays;

import backend.ShopServer;

import org.junit.Test;

/** All categories with the stores of one, and the 超划算 bargain list. */
public class CategoryTest extends AppTest {

    /** 全部, the home grid's last cell, shows the left categories; a tap shows its subclasses; a subclass lists the stores of that category. */
    @Test
    public void browseACategoryAndItsStores() {
        MainActivity main = launch();
        // The home list's row 0 is its header, and the header's inner grid holds the category
        // cells; child 6, the seventh cell, is 全部.
        RecyclerView grid = ((RecyclerView) main.findViewById(R.id.rv_right)).getChildAt(0).findViewById(R.id.recycle_view);
        click(grid.getChildAt(6));
        AllCategoryActivity all = next(main, AllCategoryActivity.class);
        // The category screen gets the home fix's latitude as a string extra, so it must match the
        // fix the home tab waited for.
        assertEquals("31.230416", all.getIntent().getStringExtra("latitude"));
        RecyclerView left = all.findViewById(R.id.rv_left);
        RecyclerView right = all.findViewById(R.id.rv_right);
        waitFor("the categories", () -> visibleTexts(left).equals(Arrays.asList("生活超市", "美食", "生活服务")));
        // Without any tap, the right list already holds the subclasses of the first left category,
        // 生活超市.
        assertEquals(Arrays.asList("水果", "超市便利", "生鲜蔬菜"), visibleTexts(right));
        click(left.getChildAt(1));
        // The wait uses equals, so the three earlier subclasses must be gone and not merely have
        // the new ones added after them.
        waitFor("the subclasses of 美食", () -> visibleTexts(right).equals(Arrays.asList("小吃快餐", "甜品烘焙")));

        click(right.getChildAt(0));
        StoreCategoryActivity stores = next(all, StoreCategoryActivity.class);
        assertTrue(visibleTexts(stores.findViewById(R.id.title_view)).contains("小吃快餐"));
        RecyclerView rows = stores.findViewById(R.id.rv_right);
        waitFor("the stores of 小吃快餐", () -> visibleTexts(rows).contains("老街小吃"));
        // Exactly one store in 小吃快餐, so child 0 below is that store's row.
        assertEquals(1, rows.getAdapter().getItemCount());
        click(rows.getChildAt(0));
        // Robolectric records the started intent instead of launching it, so the target class and
        // the id extra are read from the intent.
        Intent store = shadowOf(stores).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("id"));
    }

    /** From 我的卡券's 去使用: adverts and the stores nearest the location at start, a pull up the next ones, a pull down the first page again. */
    @Test
    public void bargainListLoadsNearestStoresThenMoreByDistance() throws Exception {
        loginDemo();
        MainActivity main = launch();
        // as a place picked on the home tab's map sets them
        App.latitude = "31.240600";
        App.longitude = "121.490400";
        // Child 2 of the bottom tab group is the tab that holds card_view.
        click(((RadioGroup) main.findViewById(R.id.activity_chooser_tabbar_group)).getChildAt(2));
        click(main.findViewById(R.id.card_view));
        MyCardActivity cards = next(main, MyCardActivity.class);
        click(cards.findViewById(R.id.tv_use));
        ChaohuasuanActivity bargains = next(cards, ChaohuasuanActivity.class);
        RecyclerView rows = bargains.findViewById(R.id.rv_right);
        waitFor("the adverts", () -> {
            // Adapter position 0 is a header holding the banner; its view holder is null until
            // laid out, which is why the check guards it before counting four adverts.
            RecyclerView.ViewHolder header = rows.findViewHolderForAdapterPosition(0);
            return header != null && ((BannerView) header.itemView.findViewById(R.id.bannerView)).getViewPager().getAdapter().getCount() == 4;
        });
        // Six items are the header plus five stores, at positions 1 to 5.
        waitFor("the nearest stores", () -> rows.getAdapter().getItemCount() == 6);
        settle();
        assertTrue(visibleTexts(rows).contains("绿叶蔬菜铺"));

        View refresh = bargains.findViewById(R.id.right_srl);
        // Position 5 is the last of six, so the list sits at its end, where a drag upward
        // (negative dy) asks for more rather than a refresh.
        rows.scrollToPosition(5);
        settle();
        assertTrue(visibleTexts(rows).contains("便民超市"));
        pull(refresh, -300);
        // The next page adds two stores, at positions 6 and 7.
        waitFor("the farther stores", () -> rows.getAdapter().getItemCount() == 8);
        rows.scrollToPosition(7);
        settle();
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("花样烘焙", "书香文具")));
        click(row(rows, "书香文具"));
        Intent store = shadowOf(bargains).getNextStartedActivity();
        assertEquals("7", store.getStringExtra("id"));
        // Stores opened from this list carry the type extra "unregistered" besides their id.
        assertEquals("unregistered", store.getStringExtra("type"));

        // The list goes back to the top before the downward drag; the count returning to 6 shows
        // the second page was replaced, not kept.
        rows.scrollToPosition(0);
        settle();
        pull(refresh, 300);
        waitFor("the first page again", () -> rows.getAdapter().getItemCount() == 6);
    }

    /** A load-more that finds no server ends with a message, and the next pull loads the farther stores. */
    @Test
    public void bargainListLoadMoreWithoutServerEndsAndCanBePulledAgain() {
        // No login and no launch() here; the location is set before the screen starts.
        App.latitude = "31.240600";
        App.longitude = "121.490400";
        ChaohuasuanActivity bargains = start(ChaohuasuanActivity.class, new Intent(App.context, ChaohuasuanActivity.class));
        RecyclerView rows = bargains.findViewById(R.id.rv_right);
        waitFor("the nearest stores", () -> rows.getAdapter().getItemCount() == 6);
        rows.scrollToPosition(5);
        settle();
        // With the server stopped, the load-more request below cannot succeed.
        server.stop();
        pull(bargains.findViewById(R.id.right_srl), -300);
        waitFor("the failure toast", () -> "获取商铺失败".equals(lastToast()));
        settle();
        // The field is reassigned, so anything that uses `server` afterwards sees the running
        // instance; reaching 8 items shows a failed load-more does not stop the next one.
        server = ShopServer.start(8686);
        pull(bargains.findViewById(R.id.right_srl), -300);
        waitFor("the farther stores", () -> rows.getAdapter().getItemCount() == 8);
    }

    /** The launcher activity once the home tab has its location fix, stores and hot categories. */
    private static MainActivity launch() {
        MainActivity main = start(MainActivity.class, launcher());
        RecyclerView home = main.findViewById(R.id.rv_right);
        // Six items and a visible 全部 cell mean both the stores and the hot categories have
        // arrived.
        waitFor("the home tab", () -> home.getAdapter().getItemCount() == 6 && visibleTexts(home).contains("全部"));
        // Every recorded start is consumed here, including the location permission request, so
        // callers see only what their own taps open.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the location permission request
        }
        return main;
    }

    private static View row(RecyclerView rows, String text) {
        // Only attached children are searched, so the row must be scrolled into view first; a
        // missing row fails the test with its text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A finger drag over the view: down positive, up negative. */
    private static void pull(View view, float dy) {
        // Down, move and up share downTime t, with the move 50 ms and the up 100 ms later, all at
        // the view's horizontal centre; with dy -300 on a view 600 px high the finger goes from y
        // 300 to y 0.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
