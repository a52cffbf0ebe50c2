/*
 * Exercises the store page StoreDetailsActivity and the goods page GoodDetailsActivity against
 * ShopServer data. openStore opens a store by id and waits until its first goods page and name are
 * bound. Tests then tap categories, add and remove goods and read the running sum in tv_total.
 * Spec choices go through a popup window that Robolectric records as the application's latest
 * popup, so popup, pickSpec and chooseOptions act on the most recently shown one, and tests
 * dismiss it before moving on. Goods details are started with the exact intent the store requested
 * for a result, and the result is handed back with receiveResult, which is how a cart built there
 * reaches the store page. row scrolls a position into view first because a RecyclerView binds only
 * rows that are laid out.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.ShopServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegou.activity.GoodDetailsActivity;
import com.dalrivik.kegou.activity.StoreDetailsActivity;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The store page: header, categories and paged goods, the cart with and without
 * specifications, goods details and sharing.
 */
public class StoreTest extends AppTest {

    @Test
    public void storePageShowsInfoCategoriesAndLoadsTheNextGoodsPage() {
        StoreDetailsActivity store = openStore("3");
        assertEquals("便民超市", textOf(store.findViewById(R.id.tv_name)));
        assertEquals("上海市黄浦区北京西路58号", textOf(store.findViewById(R.id.tv_address)));
        assertTrue(textOf(store.findViewById(R.id.tv_about)).startsWith("月售231"));
        // rv_left lists the top categories, and rv_two_fenlei lists the subcategories of the
        // first, selected one.
        assertEquals("[日用, 零食饮料]", visibleTexts(store.findViewById(R.id.rv_left)).toString());
        assertEquals("[纸品清洁]", visibleTexts(store.findViewById(R.id.rv_two_fenlei)).toString());
        RecyclerView goods = store.findViewById(R.id.rv_right);
        // The first goods page of store 3 holds six goods.
        assertEquals(6, goods.getAdapter().getItemCount());

        // Scrolling to the last loaded row lets the upward drag below trigger loading the next
        // page.
        goods.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        // A negative dy drags upward; page 2 adds one goods, so the count goes from 6 to 7.
        drag(store.findViewById(R.id.right_srl), -300);
        waitFor("goods page 2", () -> goods.getAdapter().getItemCount() == 7);
        assertTrue(visibleTexts(row(goods, 6)).contains("厨房纸"));

        // Selecting the second category reloads the goods (one item) and swaps the subcategory
        // row.
        click(((RecyclerView) store.findViewById(R.id.rv_left)).getChildAt(1));
        waitFor("goods of 饮料", () -> goods.getAdapter().getItemCount() == 1);
        assertEquals("[饮料, 零食]", visibleTexts(store.findViewById(R.id.rv_two_fenlei)).toString());
        assertTrue(visibleTexts(row(goods, 0)).contains("矿泉水"));

        // The phone icon opens the dialer with ACTION_DIAL and a tel: URI rather than placing a
        // call.
        click(store.findViewById(R.id.phone_iv));
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:021-63000003", dial.getAction() + " " + dial.getData());
        click(store.findViewById(R.id.back));
        assertTrue(store.isFinishing());
    }

    @Test
    public void categoryWithoutSubcategoriesEmptiesTheSubcategoryRow() {
        // A third category with an empty childes array is added to store 3's category list before
        // the page loads.
        server.data().getJSONObject("storeCategories").getJSONArray("3").add(JSON.parseObject("{\"title\":\"季节\",\"childes\":[]}"));
        StoreDetailsActivity store = openStore("3");
        RecyclerView left = store.findViewById(R.id.rv_left);
        assertEquals("[日用, 零食饮料, 季节]", visibleTexts(left).toString());
        click(left.getChildAt(2));
        // Selecting it empties the subcategory row instead of keeping the previous category's
        // entries.
        assertEquals("[]", visibleTexts(store.findViewById(R.id.rv_two_fenlei)).toString());
        // Another category still loads its goods afterwards, so the empty one leaves the page
        // usable.
        click(left.getChildAt(1));
        RecyclerView goods = store.findViewById(R.id.rv_right);
        waitFor("goods of 饮料", () -> goods.getAdapter().getItemCount() == 1);
    }

    @Test
    public void loadMoreThatFailsEndsAndTheNextPullLoadsTheSamePage() {
        StoreDetailsActivity store = openStore("3");
        RecyclerView goods = store.findViewById(R.id.rv_right);
        goods.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        // The server is stopped only after the first page has loaded, so that only the load-more
        // request fails.
        server.stop();
        drag(store.findViewById(R.id.right_srl), -300);
        waitFor("the failure toast", () -> "请求失败".equals(lastToast()));
        // The failed load is allowed to finish before the server restarts, so that the next drag
        // starts a new request.
        settle();
        server = ShopServer.start(8686);
        drag(store.findViewById(R.id.right_srl), -300);
        // The total of 7 shows the failed page was requested again: if the page number had moved
        // on, the result would differ.
        waitFor("goods page 2", () -> goods.getAdapter().getItemCount() == 7);
        assertTrue(visibleTexts(row(goods, 6)).contains("厨房纸"));
    }

    @Test
    public void unregisteredStoreShowsItsPanelAndLoadsNoGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class)
                .putExtra("id", "7").putExtra("type", "unregistered");
        StoreDetailsActivity store = start(StoreDetailsActivity.class, intent);
        waitFor("store info", () -> textOf(store.findViewById(R.id.tv_name)).equals("书香文具"));
        // Later replies are allowed to land so that the empty lists below are final, not merely
        // still loading.
        settle();
        assertTrue(store.findViewById(R.id.rl_not_show).isShown());
        assertEquals(View.GONE, store.findViewById(R.id.rl_show).getVisibility());
        // Neither the category list nor the goods list gets any entries for this store.
        assertEquals(0, ((RecyclerView) store.findViewById(R.id.rv_left)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) store.findViewById(R.id.rv_right)).getAdapter().getItemCount());
    }

    @Test
    public void cartTakesGoodsWithAndWithoutSpecificationsAndIsManagedInItsPopup() throws Exception {
        // The demo account is logged in before any cart action.
        loginDemo();
        StoreDetailsActivity store = openStore("4");
        RecyclerView goods = store.findViewById(R.id.rv_right);
        View total = store.findViewById(R.id.tv_total);
        pickSpec(store, row(goods, 0), "草莓", "6寸");
        click(popup().findViewById(R.id.popup_guige_add));
        // One 草莓/6寸 cake costs 128.00, which becomes the whole total.
        assertEquals("128.00", textOf(total));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // The second category (面包) replaces the goods list with a single 全麦吐司 row.
        click(((RecyclerView) store.findViewById(R.id.rv_left)).getChildAt(1));
        waitFor("goods of 面包", () -> goods.getAdapter().getItemCount() == 1
                && visibleTexts(row(goods, 0)).contains("全麦吐司"));
        click(row(goods, 0).findViewById(R.id.iv_add));
        click(row(goods, 0).findViewById(R.id.iv_add));
        // Two toasts at 14.00 each: 128.00 + 28.00 = 156.00.
        assertEquals("156.00", textOf(total));
        click(row(goods, 0).findViewById(R.id.iv_delete));
        assertEquals("142.00", textOf(total));
        // Removing one toast gives 142.00 and leaves a count of 1 on the row.
        assertEquals("1", textOf(row(goods, 0).findViewById(R.id.tv_count)));

        click(store.findViewById(R.id.bottom_rl));
        RecyclerView cart = popup().findViewById(R.id.recycle_view);
        // The cart popup holds one entry per goods-and-spec, so 2 here, with the cake first.
        assertEquals(2, cart.getAdapter().getItemCount());
        assertTrue(visibleTexts(cart.getChildAt(0)).contains("草莓/6寸"));
        click(cart.getChildAt(0).findViewById(R.id.iv_add));
        // Adding from the cart popup counts like adding on the page: 142.00 + 128.00 = 270.00.
        assertEquals("270.00", textOf(total));
        click(cart.getChildAt(1).findViewById(R.id.iv_delete));
        assertEquals(1, cart.getAdapter().getItemCount());
        // Removing the last toast drops its entry: 270.00 − 14.00 = 256.00. The row's count view
        // is then hidden.
        assertEquals("256.00", textOf(total));
        assertEquals(View.GONE, row(goods, 0).findViewById(R.id.tv_count).getVisibility());
        click(popup().findViewById(R.id.tv_clear));
        // An empty cart shows "0", not "0.00".
        assertEquals("0", textOf(total));
        click(store.findViewById(R.id.bottom_rl));
        // With nothing in the cart, tapping the bottom bar only toasts instead of opening the
        // popup.
        assertEquals("请先选购商品", lastToast());
    }

    @Test
    public void goodsDetailsShowTheGoodsAndReturnTheirCartToTheStorePage() throws Exception {
        loginDemo();
        StoreDetailsActivity store = openStore("4");
        RecyclerView goods = store.findViewById(R.id.rv_right);
        click(row(goods, 0));
        // Robolectric records the request instead of starting the activity, so the test starts it
        // with the same intent.
        ShadowActivity.IntentForResult opened = shadowOf(store).getNextStartedActivityForResult();
        GoodDetailsActivity details = start(GoodDetailsActivity.class, opened.intent);
        waitFor("goods details", () -> textOf(details.findViewById(R.id.tv_name)).equals("水果蛋糕"));
        waitFor("goods images", () -> ((ezy.ui.view.BannerView) details.findViewById(R.id.bannerView))
                .getViewPager().getAdapter().getCount() == 2);
        // With no option chosen yet, the spec row prompts with the spec group names.
        assertEquals("选择 口味、尺寸", textOf(details.findViewById(R.id.tv_guige_name)));
        assertEquals("在售", textOf(details.findViewById(R.id.tv_status)));
        assertEquals("128.00", textOf(details.findViewById(R.id.tv_price)));
        assertEquals("生日蛋糕", textOf(details.findViewById(R.id.tv_fenlei_name)));

        click(details.findViewById(R.id.rl_guige));
        chooseOptions("芒果", "8寸");
        click(popup().findViewById(R.id.popup_guige_add));
        click(popup().findViewById(R.id.popup_guige_add));
        // Two 芒果/8寸 cakes at 178.00 each give 356.00.
        assertEquals("356.00", textOf(details.findViewById(R.id.tv_total)));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        details.onBackPressed();
        // Back sets the details result, and receiveResult delivers it to the store, which updates
        // its cart from it.
        shadowOf(store).receiveResult(opened.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("356.00", textOf(store.findViewById(R.id.tv_total)));
        click(((RecyclerView) store.findViewById(R.id.rv_left)).getChildAt(1));
        waitFor("goods of 面包", () -> visibleTexts(row(goods, 0)).contains("全麦吐司"));
        click(row(goods, 0).findViewById(R.id.iv_add));
        // The toast added on the store page sums with the returned cart: 356.00 + 14.00 = 370.00.
        assertEquals("370.00", textOf(store.findViewById(R.id.tv_total)));
    }

    /** Goods details add and count only their own entries, though another goods has the same spec title. */
    @Test
    public void goodsDetailsKeepApartTheSameSpecOfOtherGoods() throws Exception {
        JSONObject pear = server.data().getJSONArray("goods").getJSONObject(1);
        // Goods index 1 is given a single spec group 重量 with its own prices, 8.80 for 500g and
        // 16.00 for 1kg.
        pear.put("specifications", JSON.parseObject("{\"tag\":[\"重量\"],\"tag1\":[\"500g\",\"1kg\"]}"));
        pear.put("goodsSpecifications", JSON.parseArray("[{\"specificationTitle\":\"500g\",\"price\":\"8.80\"},"
                + "{\"specificationTitle\":\"1kg\",\"price\":\"16.00\"}]"));
        loginDemo();
        StoreDetailsActivity store = openStore("1");
        RecyclerView goods = store.findViewById(R.id.rv_right);
        pickSpec(store, row(goods, 0), "500g");
        click(popup().findViewById(R.id.popup_guige_add));
        // The first goods' own 500g entry costs 12.50.
        assertEquals("12.50", textOf(store.findViewById(R.id.tv_total)));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        click(row(goods, 1));
        ShadowActivity.IntentForResult opened = shadowOf(store).getNextStartedActivityForResult();
        GoodDetailsActivity details = start(GoodDetailsActivity.class, opened.intent);
        waitFor("goods details", () -> textOf(details.findViewById(R.id.tv_name)).equals("砀山酥梨"));
        click(details.findViewById(R.id.rl_guige));
        chooseOptions("500g");
        // The count is 0 even though a 500g entry of another goods is already in the cart.
        assertEquals("0", textOf(popup().findViewById(R.id.popup_guige_count)));
        click(popup().findViewById(R.id.popup_guige_add));
        // Adding the pear's 500g entry sums with the other entry: 12.50 + 8.80 = 21.30.
        assertEquals("21.30", textOf(details.findViewById(R.id.tv_total)));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        details.onBackPressed();
        shadowOf(store).receiveResult(opened.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        click(store.findViewById(R.id.bottom_rl));
        RecyclerView cart = popup().findViewById(R.id.recycle_view);
        assertEquals(2, cart.getAdapter().getItemCount());
        // The pear's entry stays separate as the second cart entry, with count 1.
        assertTrue(visibleTexts(cart.getChildAt(1)).containsAll(List.of("砀山酥梨", "500g", "1")));
    }

    /** Details of goods the server no longer has show the load failure. */
    @Test
    public void missingGoodsShowTheLoadFailure() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailsActivity.class)
                .putExtra("id", "99").putExtra("type", "0");
        start(GoodDetailsActivity.class, intent);
        waitFor("the failure toast", () -> "商品信息获取失败,请检查网络稍后重试".equals(lastToast()));
    }

    @Test
    public void shareSendsTheGoodsPageToWeChatFriends() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailsActivity.class)
                .putExtra("id", "16").putExtra("type", "0");
        GoodDetailsActivity details = start(GoodDetailsActivity.class, intent);
        // A one-element array lets the anonymous listener record the completed action.
        int[] shared = {0};
        // The listener is set on ShareSDK's Wechat platform before the tap, so it sees the share
        // started by the save view.
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
                shared[0] = action;
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        click(details.findViewById(R.id.save));
        waitFor("share completed", () -> shared[0] == Platform.ACTION_SHARE);
    }

    @Test
    public void cartTotalIsPriceTimesCountOverAllEntriesAndCountsSurviveReloads() throws Exception {
        loginDemo();
        StoreDetailsActivity store = openStore("3");
        RecyclerView goods = store.findViewById(R.id.rv_right);
        View total = store.findViewById(R.id.tv_total);
        for (int i = 0; i < 3; i++) {
            click(row(goods, 0).findViewById(R.id.iv_add));
        }
        // Three taps on the first goods at 9.90 each give 29.70.
        assertEquals("29.70", textOf(total));
        // row() scrolls to position 5, which also leaves the list at its end for the drag below.
        click(row(goods, 5).findViewById(R.id.iv_add));
        click(row(goods, 5).findViewById(R.id.iv_add));
        // Two of the sixth goods at 7.80 each: 29.70 + 15.60 = 45.30.
        assertEquals("45.30", textOf(total));
        drag(store.findViewById(R.id.right_srl), -300);
        waitFor("goods page 2", () -> goods.getAdapter().getItemCount() == 7);
        click(row(goods, 6).findViewById(R.id.iv_add));
        // The goods from page 2 costs 11.00: 45.30 + 11.00 = 56.30.
        assertEquals("56.30", textOf(total));

        RecyclerView categories = store.findViewById(R.id.rv_left);
        click(categories.getChildAt(1));
        waitFor("goods of 饮料", () -> goods.getAdapter().getItemCount() == 1);
        click(categories.getChildAt(0));
        // Reselecting the first category loads only its first page again, six goods.
        waitFor("goods of 纸品清洁 again", () -> goods.getAdapter().getItemCount() == 6);
        // The counts come back after the reload, so they come from the cart, not from the rows
        // that were dropped.
        assertEquals("3", textOf(row(goods, 0).findViewById(R.id.tv_count)));
        assertEquals("2", textOf(row(goods, 5).findViewById(R.id.tv_count)));
        click(row(goods, 0).findViewById(R.id.iv_delete));
        // Removing one of the first goods: 56.30 − 9.90 = 46.40.
        assertEquals("46.40", textOf(total));
        click(store.findViewById(R.id.bottom_rl));
        // The page-2 goods is no longer listed, yet it is still one of the three cart entries.
        assertEquals(3, ((RecyclerView) popup().findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void specPopupAddsOnlyCompleteExistingSpecsEachAsItsOwnEntry() throws Exception {
        loginDemo();
        StoreDetailsActivity store = openStore("4");
        View total = store.findViewById(R.id.tv_total);
        pickSpec(store, row(store.findViewById(R.id.rv_right), 0), "草莓");
        View count = popup().findViewById(R.id.popup_guige_count);
        click(popup().findViewById(R.id.popup_guige_add));
        // With only the flavour chosen, the spec is incomplete and the add does nothing.
        assertEquals("0", textOf(total));
        assertEquals("0", textOf(count));

        chooseOptions("草莓", "6寸");
        click(popup().findViewById(R.id.popup_guige_add));
        click(popup().findViewById(R.id.popup_guige_add));
        // Two 草莓/6寸 at 128.00 each give 256.00.
        assertEquals("256.00", textOf(total));
        chooseOptions("草莓", "8寸");
        // A different size is a different entry, so its count starts at 0.
        assertEquals("0", textOf(count));
        click(popup().findViewById(R.id.popup_guige_add));
        // 草莓/8寸 costs 168.00: 256.00 + 168.00 = 424.00.
        assertEquals("424.00", textOf(total));
        chooseOptions("草莓", "6寸");
        assertEquals("2", textOf(count));
        chooseOptions("芒果", "6寸");
        // 芒果/6寸 is not in the cart, so deleting it changes neither the total nor the count.
        click(popup().findViewById(R.id.popup_guige_delete));
        assertEquals("424.00", textOf(total));
        assertEquals("0", textOf(count));
        chooseOptions("草莓", "8寸");
        assertEquals("1", textOf(count));
        click(popup().findViewById(R.id.popup_guige_delete));
        // Removing the only 草莓/8寸: 424.00 − 168.00 = 256.00.
        assertEquals("256.00", textOf(total));
        chooseOptions("草莓", "8寸");
        click(popup().findViewById(R.id.popup_guige_add));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        click(store.findViewById(R.id.bottom_rl));
        RecyclerView cart = popup().findViewById(R.id.recycle_view);
        assertEquals(2, cart.getAdapter().getItemCount());
        assertTrue(visibleTexts(cart.getChildAt(0)).containsAll(List.of("草莓/6寸", "2")));
        assertTrue(visibleTexts(cart.getChildAt(1)).containsAll(List.of("草莓/8寸", "1")));
    }

    /** Opens a store page as a store list does and waits for its first goods page. */
    static StoreDetailsActivity openStore(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class).putExtra("id", id);
        StoreDetailsActivity store = start(StoreDetailsActivity.class, intent);
        RecyclerView goods = store.findViewById(R.id.rv_right);
        // All three conditions are awaited because the goods count, laid-out rows and header name
        // arrive separately.
        waitFor("store goods", () -> goods.getAdapter().getItemCount() > 0 && goods.getChildCount() > 0
                && textOf(store.findViewById(R.id.tv_name)).length() > 0);
        return store;
    }

    /** Taps 选规格 on a goods row, waits for the spec popup and chooses the options. */
    static void pickSpec(StoreDetailsActivity store, View goodsRow, String... options) {
        click(goodsRow.findViewById(R.id.tv_guige));
        // The popup is awaited because it appears only after the tap has been handled.
        waitFor("spec popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        chooseOptions(options);
    }

    static void chooseOptions(String... options) {
        // Option i is looked up in list i, so at most two options can be passed: flavour, then
        // size.
        int[] lists = {R.id.popup_guige_rv1, R.id.popup_guige_rv2};
        for (int i = 0; i < options.length; i++) {
            RecyclerView rv = popup().findViewById(lists[i]);
            // Matching is by visible text among the children currently laid out, and every
            // matching child is clicked.
            for (int c = 0; c < rv.getChildCount(); c++) {
                if (textOf(rv.getChildAt(c)).equals(options[i])) {
                    click(rv.getChildAt(c));
                }
            }
        }
    }

    static View popup() {
        // The popup's content view is read fresh on each call, since a newer popup replaces the
        // latest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and then idling makes the list bind the row, so the view holder for that
        // position exists.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void drag(View view, float dy) {
        // The touch events are stamped from uptimeMillis, which is the clock MotionEvent times
        // use.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Down, move and up at the view's centre, 50 ms apart; a negative dy moves the finger
        // upward.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
