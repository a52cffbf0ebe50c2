/*
 * Exercises the screens reached from the third tab of MainActivity against the shop server the
 * base class provides: the card summary and paged voucher list, favourites with swipe-to-delete,
 * feedback, the login-gated and static rows, and the card questions web page. Each test reaches a
 * screen by clicking through from mineTab() or by starting the activity directly, waits for the
 * server's answer, then asserts on views or on the server's JSON data. Tests edit that data in
 * place or stop the server to steer screens into empty or failed states. The touch helper sends
 * raw MotionEvents so the row layout's own gesture handling runs.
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
import android.webkit.WebView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegou.activity.AboutLegouActivity;
import com.dalrivik.kegou.activity.FankuiActivity;
import com.dalrivik.kegou.activity.FavoriteActivity;
import com.dalrivik.kegou.activity.MyCardActivity;
import com.dalrivik.kegou.activity.MyCustomActivity;
import com.dalrivik.kegou.activity.MyHuodongActivity;
import com.dalrivik.kegou.activity.MyWebviewActivity;
import com.dalrivik.kegou.activity.MyjuanActivity;
import com.dalrivik.kegou.activity.login.LoginActivity;
import com.dalrivik.kegou.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The Mine tab's own screens: cards and vouchers, favourites, feedback, the static
 * pages and the web page.
 */
public class MineItemsTest extends AppTest {

    @Test
    public void myCardsShowTheSummaryAndTheVoucherListPagesByFive() throws Exception {
        loginDemo();
        MainActivity main = mineTab();
        click(main.findViewById(R.id.card_view));
        MyCardActivity cards = next(main, MyCardActivity.class);
        // The summary's count matches the seven vouchers the full list reaches after its two pages
        // of five and two.
        waitFor("the card summary", () -> "(7张)".equals(textOf(cards.findViewById(R.id.tv_2))));
        // Name, spending threshold and expiry of the first voucher sit in three separate views;
        // comparing them as one list shows all three on a failure.
        assertEquals(Arrays.asList("5元代金券", "满30元可用", "有效期至2099-12-31"), Arrays.asList(textOf(cards.findViewById(R.id.tv_5)),
                textOf(cards.findViewById(R.id.tv_4)), textOf(cards.findViewById(R.id.tv_6))));
        // The card-pack row answers only with a toast; the next assertion reads that toast.
        click(cards.findViewById(R.id.rl_kabao));
        assertEquals("更多超划算活动，敬请期待~", lastToast());

        click(cards.findViewById(R.id.rl_more));
        // MyjuanActivity is the full voucher list, which loads five per page.
        MyjuanActivity juan = next(cards, MyjuanActivity.class);
        RecyclerView list = juan.findViewById(R.id.recycle_view);
        View refresh = juan.findViewById(R.id.smooth_refresh_layout);
        waitFor("the first five vouchers", () -> list.getAdapter().getItemCount() == 5);
        // pull(..., true) asks for the next page, so five becomes seven; pull(..., false) further
        // down reloads from the start and drops back to five.
        pull(refresh, list, true);
        waitFor("the last two vouchers", () -> list.getAdapter().getItemCount() == 7);
        List<List<String>> rows = rowTexts(list);
        // Row 6 is the seventh and last, which came with the second page; the message argument
        // prints that row if the check fails.
        assertTrue(rows.get(6).toString(), rows.get(6).containsAll(Arrays.asList("30元代金券", "满180元可用")));
        pull(refresh, list, false);
        waitFor("page one again", () -> list.getAdapter().getItemCount() == 5);

        // Without vouchers only the redeem entry shows.
        server.data().getJSONArray("cards").clear();
        // The server's cards array was cleared in place just before, so this freshly started
        // screen loads with no vouchers at all.
        MyCardActivity none = start(MyCardActivity.class, new Intent(App.context, MyCardActivity.class));
        waitFor("the redeem entry", () -> none.findViewById(R.id.rl_duihuanquan).getVisibility() == View.VISIBLE);
        // With nothing to show, both the "more" entry and the card block are hidden.
        assertEquals(View.GONE, none.findViewById(R.id.rl_more).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.rl_card).getVisibility());
    }

    @Test
    public void aVoucherGainedLaterShowsWhenCardsAreResumed() throws Exception {
        loginDemo();
        JSONArray cards = server.data().getJSONArray("cards");
        // Copies the vouchers before clearing, so the same objects can be put back once the empty
        // screen has loaded.
        List<Object> saved = new ArrayList<>(cards);
        cards.clear();
        // Built through a controller rather than start() so the test can pause and resume this
        // same activity.
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class, new Intent(App.context, MyCardActivity.class)).setup();
        MyCardActivity page = controller.get();
        waitFor("the redeem entry", () -> page.findViewById(R.id.rl_duihuanquan).getVisibility() == View.VISIBLE);
        cards.addAll(saved);
        // The pause and resume must make the screen load again: the summary only reaches seven if
        // onResume refreshes from the server.
        controller.pause().resume();
        waitFor("the card summary", () -> "(7张)".equals(textOf(page.findViewById(R.id.tv_2))));
        assertTrue(page.findViewById(R.id.rl_card).isShown() && page.findViewById(R.id.rl_more).isShown());
        // The redeem entry, shown only while empty, is hidden again once vouchers exist.
        assertEquals(View.GONE, page.findViewById(R.id.rl_duihuanquan).getVisibility());
    }

    @Test
    public void pullingDownEmptiesTheVoucherListAtOnce() throws Exception {
        loginDemo();
        MyjuanActivity juan = start(MyjuanActivity.class, new Intent(App.context, MyjuanActivity.class));
        RecyclerView list = juan.findViewById(R.id.recycle_view);
        View refresh = juan.findViewById(R.id.smooth_refresh_layout);
        waitFor("the first five vouchers", () -> list.getAdapter().getItemCount() == 5);
        pull(refresh, list, true);
        waitFor("the last two vouchers", () -> list.getAdapter().getItemCount() == 7);
        // With the server stopped, the pull-down that follows can only fail.
        server.stop();
        pull(refresh, list, false);
        // scrolled before any answer: the list shows no row of the cleared page
        list.scrollBy(0, 5000);
        waitFor("the failure", () -> "获取失败，请稍后再试".equals(lastToast()));
        // The list is scrolled before the failure toast arrives, so zero children shows the old
        // rows were dropped when the pull began, not when the error came back.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void swipingAFavouriteLeftAndTappingDeleteRemovesIt() throws Exception {
        MainActivity main = mineTab();
        click(main.findViewById(R.id.favorite_view));
        // Without a login the favourites row starts LoginActivity instead of the list.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        loginDemo();
        click(main.findViewById(R.id.favorite_view));
        FavoriteActivity favourites = next(main, FavoriteActivity.class);
        RecyclerView list = favourites.findViewById(R.id.recycle_view);
        waitFor("three favourites", () -> list.getAdapter().getItemCount() == 3);
        // Rows must be laid out before view holders, their positions and their sizes are read
        // below.
        settle();
        SwipeItemLayout row = (SwipeItemLayout) list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(visibleTexts(row).contains("水果蛋糕"));
        // y is the vertical middle of row 1 in list coordinates; x starts 20 px inside the row's
        // right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 20;
        // One gesture: down, a 40 px move, a move to 300 px left of the start, then up, dragging
        // the row left so it opens.
        touch(list, new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP},
                new float[]{x, x - 40, x - 300, x - 300}, y);
        assertTrue("row opened", row.isOpen());
        View delete = row.findViewById(R.id.delete);
        // Turns the delete button's centre into list coordinates: its left edge within the row
        // minus how far the open row has scrolled; with left 1080, scrollX 200 and width 200, dx
        // is 980.
        float dx = delete.getLeft() - row.getScrollX() + delete.getWidth() / 2f;
        // The tap goes through the list so it reaches the delete button inside the opened row.
        touch(list, new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}, new float[]{dx, dx}, y);
        waitFor("the row gone", () -> list.getAdapter().getItemCount() == 2);
        // The deletion must reach the server's data, not just the adapter.
        for (Object f : server.data().getJSONArray("favorites")) {
            assertTrue(((JSONObject) f).getIntValue("goodsId") != 16);
        }
        assertEquals(2, server.data().getJSONArray("favorites").size());
        assertFalse(rowTexts(list).toString().contains("水果蛋糕"));
    }

    @Test
    public void twoFavouritesDeletedBeforeAnAnswerAreBothRemoved() throws Exception {
        loginDemo();
        FavoriteActivity favourites = start(FavoriteActivity.class, new Intent(App.context, FavoriteActivity.class));
        RecyclerView list = favourites.findViewById(R.id.recycle_view);
        waitFor("three favourites", () -> list.getAdapter().getItemCount() == 3);
        settle();
        // Row 0 is the one not deleted; its texts are kept to prove the survivor is the right row.
        List<String> kept = rowTexts(list).get(0);
        // Both deletes are clicked back to back, the second before any answer, so positions 1 and
        // 2 are taken from the list as it stood before either removal.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete).performClick();
        waitFor("both deleted on the server", () -> server.data().getJSONArray("favorites").size() == 1);
        settle();
        // The list must lose exactly the two deleted rows, not only one and not the wrong one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(kept, rowTexts(list).get(0));
    }

    @Test
    public void feedbackNeedsTextAndThenCloses() throws Exception {
        loginDemo();
        MainActivity main = mineTab();
        click(main.findViewById(R.id.fankui_view));
        FankuiActivity feedback = next(main, FankuiActivity.class);
        // R.id.login is this screen's submit button; with empty text it only toasts and the screen
        // stays open.
        click(feedback.findViewById(R.id.login));
        assertEquals("请输入提交内容", lastToast());
        assertFalse(feedback.isFinishing());
        type(feedback.findViewById(R.id.edit_name), "希望多些水果店");
        click(feedback.findViewById(R.id.login));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void mineRowsOpenAboutServiceAndActivitiesTheLastAfterLogin() throws Exception {
        MainActivity main = mineTab();
        // sale_view and shangpin open their pages without a login; the title text tells the two
        // screens apart.
        click(main.findViewById(R.id.sale_view));
        assertEquals("关于可购", textOf(next(main, AboutLegouActivity.class).findViewById(R.id.view_title_name)));
        click(main.findViewById(R.id.shangpin));
        assertEquals("联系客服", textOf(next(main, MyCustomActivity.class).findViewById(R.id.view_title_name)));
        // pingtai_view is gated: before login it starts LoginActivity, after loginDemo it opens
        // MyHuodongActivity.
        click(main.findViewById(R.id.pingtai_view));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        loginDemo();
        click(main.findViewById(R.id.pingtai_view));
        next(main, MyHuodongActivity.class);
    }

    @Test
    public void cardQuestionsOpenTheirWebPageWithJavaScript() throws Exception {
        loginDemo();
        MyCardActivity cards = start(MyCardActivity.class, new Intent(App.context, MyCardActivity.class));
        // right_btn on the card screen opens the web page under its own title.
        click(cards.findViewById(R.id.right_btn));
        MyWebviewActivity page = next(cards, MyWebviewActivity.class);
        assertEquals("卡券问题", textOf(page.findViewById(R.id.view_title_name)));
        WebView web = page.findViewById(R.id.webview);
        // The WebView shadow records the URL handed to it.
        assertEquals("https://app.example/activity/coupons.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    private static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class, launcher());
        // Child 2 of the tab bar's RadioGroup is the Mine tab; clicking it switches MainActivity
        // to that page.
        click(((RadioGroup) main.findViewById(R.id.activity_chooser_tabbar_group)).getChildAt(2));
        return main;
    }

    /** A finger on the list: one event per action at the given x, all at height y. */
    private static void touch(View list, int[] actions, float[] xs, float y) {
        // Every event shares one down time t, and event times step by 50 ms, so the sequence reads
        // as a single gesture.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // The final argument is the meta state, left at 0.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling the main looper runs the work the gesture posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
