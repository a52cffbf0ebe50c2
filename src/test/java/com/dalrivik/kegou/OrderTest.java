/*
 * Drives the orders tab of MainActivity and the order screens against the shop server's seeded
 * orders 1001 to 1007, one in each of seven states. Lists are reached through page(), which
 * selects a TabLayout tab, finds that tab's fragment among OrderFragment's children by the
 * "android:switcher" tag and waits for its RecyclerView to reach a count; details() starts
 * OrderDetailsActivity for an id and waits for the status text. Tests change orders in place
 * through order() and addRefunds(), and stop or restart the server on port 8686 to reach empty and
 * failed states. The later tests host MessageFragment and MessageItemFragment in a bare
 * FragmentActivity to check their lists survive rebuilt views and recreated activities.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.ShopServer;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegou.activity.EditRefundActivity;
import com.dalrivik.kegou.activity.MyCardActivity;
import com.dalrivik.kegou.activity.OrderDetailsActivity;
import com.dalrivik.kegou.activity.SettingActivity;
import com.dalrivik.kegou.adapter.MessageItemAdapter;
import com.dalrivik.kegou.bean.OrderStatusItemBean;
import com.dalrivik.kegou.fragment.MessageItemFragment;
import com.dalrivik.kegou.fragment.MessageFragment;
import com.dalrivik.kegou.fragment.OrderFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The orders tab: lists by status with paging, an order's details, pay, cancel,
 * confirm receipt and refund, and the buttons each order state offers.
 */
public class OrderTest extends AppTest {

    @Test
    public void ordersTabListsOrdersByStatusAndARowOpensItsDetails() throws Exception {
        loginDemo();
        MainActivity main = ordersTab();
        // Tab 0 lists all seven orders.
        RecyclerView all = page(main, 0, 7);
        // A row's texts in order: shop, status, order time, item summary, total, then its buttons.
        assertEquals(Arrays.asList("鲜果时光水果店", "未支付", "下单时间2024-05-06 18:20:00", "红富士苹果等 3件商品", "￥54.8", "去付款", "取消订单"),
                rowTexts(all).get(0));
        click(all.findViewHolderForAdapterPosition(0).itemView);
        OrderDetailsActivity details = next(main, OrderDetailsActivity.class);
        waitFor("the order's details", () -> "未支付".equals(textOf(details.findViewById(R.id.pay_status))));
        assertEquals("鲜果时光水果店", textOf(details.findViewById(R.id.tv_mes)));
        assertEquals("1001", textOf(details.findViewById(R.id.tv_show_number)));
        // Item count and total are joined into one text.
        assertEquals("共3件商品 合计： 54.8", textOf(details.findViewById(R.id.tv_total_details)));
        assertEquals("王小明 13800000000", textOf(details.findViewById(R.id.tv_phone)));
        List<List<String>> items = rowTexts(details.findViewById(R.id.recycle_view));
        assertEquals(2, items.size());
        // Each item row shows name, quantity, chosen spec and price among its texts.
        assertTrue(items.get(0).toString(), items.get(0).containsAll(Arrays.asList("红富士苹果", "x 2", "已选规格：1kg", "￥23.0")));

        // Tabs 1 to 4 each list one group of states; tab 3 holds both refund states.
        assertEquals(Arrays.asList("未支付"), statuses(page(main, 1, 1)));
        assertEquals(Arrays.asList("待收货"), statuses(page(main, 2, 1)));
        assertEquals(Arrays.asList("退款中", "已退款"), statuses(page(main, 3, 2)));
        assertEquals(Arrays.asList("已完成"), statuses(page(main, 4, 1)));
    }

    @Test
    public void logoutInSettingsEmptiesTheOrdersTab() throws Exception {
        loginDemo();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        RadioGroup tabs = main.findViewById(R.id.activity_chooser_tabbar_group);
        // Child 1 of the tab bar is the orders tab, child 2 the 我的 tab.
        click(tabs.getChildAt(1));
        // This list is kept to check later that the logout emptied it.
        RecyclerView all = page(main, 0, 7);
        click(tabs.getChildAt(2));
        click(main.findViewById(R.id.set_iv));
        // MainActivity is stopped as the settings screen covers it, so the restart below runs its
        // return path.
        controller.pause().stop();
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting.findViewById(R.id.quit));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        controller.restart().resume();
        click(tabs.getChildAt(1));
        settle();
        // The list loaded before logout must hold no rows once the tab is shown again.
        assertEquals(0, all.getChildCount());
    }

    @Test
    public void pullUpLoadsOrdersOlderThanTheLastOneAlsoOnTheRefundTab() throws Exception {
        // With the ten added refund orders there are 17 orders, 12 of them in refund.
        addRefunds();
        loginDemo();
        MainActivity main = ordersTab();
        RecyclerView all = page(main, 0, 10);
        // Pull-up loads the second page: seven more orders after the first ten.
        pull(parentOf(all), all, true);
        waitFor("the second page", () -> all.getAdapter().getItemCount() == 17);
        List<String> times = new ArrayList<>();
        for (List<String> row : rowTexts(all)) {
            // Index 2 is the order time text; its fixed prefix and date format make string order
            // the same as time order.
            times.add(row.get(2));
        }
        List<String> newestFirst = new ArrayList<>(times);
        newestFirst.sort((a, b) -> b.compareTo(a));
        assertEquals(newestFirst, times);
        // All 17 times distinct proves no order repeats across the two pages.
        assertEquals(17, times.stream().distinct().count());

        RecyclerView refunds = page(main, 3, 10);
        // Refund rows run from the two seeded ones, then the added ones dated 04-19 down to 04-10;
        // row 9 is the eighth added, dated 04-12.
        assertEquals("下单时间2024-04-12 10:00:00", rowTexts(refunds).get(9).get(2));
        pull(parentOf(refunds), refunds, true);
        waitFor("the refund tab's second page", () -> refunds.getAdapter().getItemCount() == 12);
        // The second page starts just after the last row's time, so row 10 is 04-11 and row 11 is
        // 04-10.
        assertEquals("下单时间2024-04-11 10:00:00", rowTexts(refunds).get(10).get(2));
        // Pull-down starts the refund list again from now.
        pull(parentOf(refunds), refunds, false);
        waitFor("the refund tab's first page again", () -> refunds.getAdapter().getItemCount() == 10);
        assertEquals("下单时间2024-05-01 15:45:00", rowTexts(refunds).get(0).get(2));
    }

    @Test
    public void pullUpAfterAFailedFirstPageDoesNothingAndPullDownLoadsIt() throws Exception {
        loginDemo();
        server.stop();
        MainActivity main = ordersTab();
        // The stopped server gives zero rows and a failure toast.
        RecyclerView all = page(main, 0, 0);
        assertEquals("操作失败，请检查网络稍后重试", lastToast());
        // Pull-up with no first page must not start a load; settle lets anything it posted run.
        pull(parentOf(all), all, true);
        settle();
        // A new server replaces the stopped one on the same port, and the demo user logs in again.
        server = ShopServer.start(8686);
        loginDemo();
        // Pull-down then loads the first page from scratch.
        pull(parentOf(all), all, false);
        waitFor("the first page", () -> all.getAdapter().getItemCount() == 7);
    }

    @Test
    public void payingLeavesTheOrderUnpaidAndCancelMovesItToCancelled() throws Exception {
        loginDemo();
        OrderDetailsActivity details = details("1001", "未支付");
        TextView status = details.findViewById(R.id.pay_status);
        // Clearing the status text lets the wait below see only the reload's text, not what was
        // already shown.
        status.setText("");
        click(details.findViewById(R.id.tv_pay_order));
        waitFor("the order reloaded after the payment screen", () -> "未支付".equals(textOf(status)));
        // Returning from the payment screen reloads the order, which stays "non-pay" on the
        // server.
        assertEquals("non-pay", order(1001).getString("mode"));
        assertEquals(Arrays.asList("取消订单", "去支付"), buttons(details));

        // On an unpaid order tv_cancle cancels it; a cancelled order shows no buttons.
        click(details.findViewById(R.id.tv_cancle));
        waitFor("the cancelled order", () -> "已取消".equals(textOf(status)));
        assertEquals("取消订单成功", lastToast());
        assertEquals("cancel", order(1001).getString("mode"));
        assertEquals(Arrays.asList(), buttons(details));
    }

    @Test
    public void confirmingReceiptFinishesTheWaitingOrder() throws Exception {
        loginDemo();
        MainActivity main = ordersTab();
        // Tab 2 holds the one waiting order, 1003.
        RecyclerView waiting = page(main, 2, 1);
        View row = waiting.findViewHolderForAdapterPosition(0).itemView;
        // On this row tv_cancel carries the confirm-receipt text.
        assertEquals("确认收货", textOf(row.findViewById(R.id.tv_cancel)));
        click(row.findViewById(R.id.tv_cancel));
        waitFor("the emptied 待收货 list", () -> waiting.getAdapter().getItemCount() == 0);
        assertEquals("finished", order(1003).getString("mode"));
        // Once the list is empty its parent container is hidden.
        waitFor("the no-data image", () -> parentOf(waiting).getVisibility() == View.GONE);
    }

    @Test
    public void refundRequestMovesTheOrderToRefunding() throws Exception {
        loginDemo();
        Intent intent = new Intent(App.context, OrderDetailsActivity.class).putExtra("orderid", "1003");
        // A controller lets the details screen be paused while the refund screen covers it and
        // resumed afterwards.
        ActivityController<OrderDetailsActivity> screen = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        OrderDetailsActivity details = screen.get();
        waitFor("the waiting order", () -> "待收货".equals(textOf(details.findViewById(R.id.pay_status))));
        // For a waiting order tv_cancle requests the refund.
        click(details.findViewById(R.id.tv_cancle));
        screen.pause();
        EditRefundActivity refund = next(details, EditRefundActivity.class);
        type(refund.findViewById(R.id.edit_name), "蛋糕压坏了");
        // tv_lint counts characters: "蛋糕压坏了" is five.
        assertEquals("5", textOf(refund.findViewById(R.id.tv_lint)));
        // The title's right view submits the refund.
        click(refund.findViewById(R.id.view_title_right));
        waitFor("the refund screen to close", refund::isFinishing);
        assertEquals("requesting-refund", order(1003).getString("mode"));
        assertEquals("蛋糕压坏了", order(1003).getString("refundSummary"));

        // Resuming reloads the details, now refunding and without buttons.
        screen.resume();
        waitFor("退款中 after coming back", () -> "退款中".equals(textOf(details.findViewById(R.id.pay_status))));
        assertEquals(Arrays.asList(), buttons(details));
    }

    @Test
    public void eachOrderStateOffersItsOwnButtonsAndAPaidOrderItsGiftCard() throws Exception {
        loginDemo();
        // Each entry: id, status, then the detail screen's visible buttons in the order tv_cancle,
        // tv_pay_order, tv_quit_pay.
        String[][] expected = {
                {"1001", "未支付", "取消订单", "去支付"}, {"1002", "已支付", "申请退款"}, {"1003", "待收货", "申请退款", "确认收货"},
                {"1004", "已完成"}, {"1005", "已取消"}, {"1006", "退款中"}, {"1007", "已退款"}};
        // Buttons per list row in the row's own order; for 1003 it differs from the details order.
        String[][] listButtons = {{"去付款", "取消订单"}, {"申请退款"}, {"确认收货", "申请退款"}, {}, {}, {}, {}};
        MainActivity main = ordersTab();
        List<List<String>> rows = rowTexts(page(main, 0, 7));
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][1], rows.get(i).get(1));
            // subList(5) skips the five fixed texts from shop to total.
            assertEquals(Arrays.asList(listButtons[i]), rows.get(i).subList(5, rows.get(i).size()));
            OrderDetailsActivity details = details(expected[i][0], expected[i][1]);
            assertEquals(Arrays.asList(expected[i]).subList(2, expected[i].length), buttons(details));
        }
        // The seeded paid order (22.0) earns no card; a paid order of 128.0 earns the 20-yuan one.
        OrderDetailsActivity small = details("1002", "已支付");
        // Settling gives a card block time to appear before asserting it stays hidden.
        settle();
        assertEquals(View.GONE, small.findViewById(R.id.rl_card).getVisibility());
        // Marking 1003 paid on the server makes its details the paid case with a larger total.
        order(1003).put("mode", "paid");
        OrderDetailsActivity paid = details("1003", "已支付");
        waitFor("the gift card block", () -> paid.findViewById(R.id.rl_card).getVisibility() == View.VISIBLE);
        assertEquals("恭喜获得20元代金券", textOf(paid.findViewById(R.id.card_tv)));
        assertEquals("代金券已放入我的卡券", textOf(paid.findViewById(R.id.remak_tv)));
        click(paid.findViewById(R.id.card_rl));
        next(paid, MyCardActivity.class);
    }

    @Test
    public void detailsShowMoreComesBackAfterAReloadAndThePhoneWaitsForTheDetails() throws Exception {
        // Duplicating both item lines gives four items, one more than the collapsed list shows.
        JSONArray lines = order(1001).getJSONArray("details");
        lines.add(lines.getJSONObject(0).clone());
        lines.add(lines.getJSONObject(1).clone());
        loginDemo();
        Intent intent = new Intent(App.context, OrderDetailsActivity.class).putExtra("orderid", "1001");
        ActivityController<OrderDetailsActivity> screen = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        OrderDetailsActivity details = screen.get();
        // Before the details load the phone number is unknown, so a tap must start nothing.
        click(details.findViewById(R.id.iv_phone));
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        RecyclerView items = details.findViewById(R.id.recycle_view);
        View more = details.findViewById(R.id.tv_show_more);
        waitFor("three of four items", () -> items.getAdapter().getItemCount() == 3);
        click(more);
        assertEquals(4, items.getAdapter().getItemCount());
        // Pause and resume reload the order, collapsing the list back to three and leaving "show
        // more" usable again.
        screen.pause().resume();
        waitFor("the reload back to three", () -> items.getAdapter().getItemCount() == 3);
        click(more);
        assertEquals(4, items.getAdapter().getItemCount());
        click(details.findViewById(R.id.iv_phone));
        // After loading, a tap starts an intent carrying the shop's tel: number.
        assertEquals("tel:021-63000001", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCancelTheServerRefusesIsReportedAsFailed() throws Exception {
        loginDemo();
        MainActivity main = ordersTab();
        // Tab 1 lists order 1001 unpaid.
        RecyclerView unpaid = page(main, 1, 1);
        OrderDetailsActivity details = details("1001", "未支付");
        // Paid meanwhile on another phone: the server refuses the cancel with HTTP 200.
        order(1001).put("mode", "paid");
        // tv_pay on a list row is its cancel button, as the cancel toast it produces shows.
        click(unpaid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pay));
        waitFor("the list's answer", () -> lastToast() != null);
        assertEquals("取消订单失败", lastToast());
        // Clearing toasts makes the next wait see only the details screen's answer.
        ShadowToast.reset();
        click(details.findViewById(R.id.tv_cancle));
        waitFor("the details' answer", () -> lastToast() != null);
        assertEquals("取消订单失败", lastToast());
        // Neither refused cancel changed the server's order.
        assertEquals("paid", order(1001).getString("mode"));
    }

    @Test
    public void orderPagesComeBackWhenTheHostingViewIsRebuilt() throws Exception {
        loginDemo();
        MainActivity main = ordersTab();
        page(main, 0, 7);
        // Detaching and attaching rebuilds OrderFragment's view; its pager's first page must load
        // again.
        rebuild(main, orders(main));
        firstPage(orders(main), 7);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageFragment messages = new MessageFragment();
        // MessageFragment is hosted alone at android.R.id.content in a bare activity.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        firstPage(messages, 7);
        rebuild(host.get(), messages);
        firstPage(messages, 7);
        // recreate gives a new activity; the fragment the manager restores there must list orders
        // too.
        host.recreate();
        firstPage(host.get().getSupportFragmentManager().findFragmentById(android.R.id.content), 7);
    }

    @Test
    public void orderListFragmentPaysAndCancelsWithoutDoublingAndOutlivesARecreate() throws Exception {
        loginDemo();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Status "0" lists all seven orders.
        RecyclerView list = orderList(host.get(), "0", 7);
        // tv_cancel on the unpaid first row must not add rows.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_cancel));
        settle();
        assertEquals(7, list.getAdapter().getItemCount());
        // tv_pay then cancels: the row's status changes in place and the count stays seven, with
        // no duplicate.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pay));
        waitFor("the cancel", () -> "取消订单成功".equals(lastToast()));
        settle();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("已取消", rowTexts(list).get(0).get(1));
        host.recreate();
        // A null status reads the fragment the manager restored after recreate.
        orderList(host.get(), null, 7);
    }

    @Test
    public void orderListFragmentPagesRefundsAndEndsEmptyOrFailedPulls() throws Exception {
        addRefunds();
        loginDemo();
        // Status "3" is the refund list: ten of its twelve orders on the first page.
        RecyclerView refunds = orderList(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "3", 10);
        View refresh = parentOf(refunds);
        pull(refresh, refunds, true);
        waitFor("the second page", () -> refunds.getAdapter().getItemCount() == 12);
        assertEquals("下单时间2024-04-11 10:00:00", rowTexts(refunds).get(10).get(2));
        pull(refresh, refunds, false);
        waitFor("the first page again", () -> refunds.getAdapter().getItemCount() == 10);
        assertEquals("下单时间2024-05-01 15:45:00", rowTexts(refunds).get(0).get(2));
        // With every order removed, pull-down must empty the list and leave no text shown in the
        // refresh layout.
        server.data().getJSONArray("orders").clear();
        pull(refresh, refunds, false);
        waitFor("the empty list", () -> refunds.getAdapter().getItemCount() == 0 && visibleTexts(refresh).isEmpty());
        // Pull-up on the empty list must likewise leave no text shown.
        pull(refresh, refunds, true);
        settle();
        assertEquals(Arrays.asList(), visibleTexts(refresh));
        server.stop();
        pull(refresh, refunds, false);
        // A failed refresh must end with the toast and no text left in the refresh layout.
        waitFor("the failed refresh to end", () -> lastToast() != null && visibleTexts(refresh).isEmpty());
        assertEquals("操作失败，请检查网络稍后重试", lastToast());
        server = ShopServer.start(8686);
    }

    @Test
    public void messageRowOfAnOrderWaitingForReceiptShowsItsStatusAndNoStaleButtons() {
        // A plain Activity suffices: the adapter is fed a bean directly, with no server call.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderStatusItemBean order = new OrderStatusItemBean();
        order.setMode("non-pay");
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        // With no item animator, notifyItemChanged rebinds the same row in place, so only one
        // row's views are on screen.
        rows.setItemAnimator(null);
        rows.setAdapter(new MessageItemAdapter(new ArrayList<>(Arrays.asList(order)), host));
        host.setContentView(rows);
        settle();
        assertTrue(visibleTexts(rows).contains("去付款"));
        // Rebinding the same holder as wait-receiving must hide the unpaid buttons it showed
        // before.
        order.setMode("wait-receiving");
        rows.getAdapter().notifyItemChanged(0);
        settle();
        List<String> texts = visibleTexts(rows);
        assertTrue(texts.toString(), texts.contains("待收货") && !texts.contains("去付款") && !texts.contains("取消订单"));
    }

    private MainActivity ordersTab() {
        MainActivity main = start(MainActivity.class, launcher());
        // Child 1 of the tab bar is the orders tab.
        click(((RadioGroup) main.findViewById(R.id.activity_chooser_tabbar_group)).getChildAt(1));
        return main;
    }

    /** Ten more refund orders, older than the seeded ones: 17 orders, 12 of them in refund. */
    private void addRefunds() {
        for (int i = 1; i <= 10; i++) {
            // Each clone copies the seventh seeded order; ids become 2001 to 2010, dated
            // 2024-04-19 down to 2024-04-10 since the day is 20 - i.
            JSONObject o = (JSONObject) server.data().getJSONArray("orders").getJSONObject(6).clone();
            o.put("id", 2000 + i);
            o.put("mode", "requesting-refund");
            o.put("createTime", String.format("2024-04-%02d 10:00:00", 20 - i));
            server.data().getJSONArray("orders").add(o);
        }
    }

    /** Hosts the message order list of the status (null: the one already hosted) and waits for its rows. */
    private static RecyclerView orderList(FragmentActivity host, String status, int count) {
        if (status != null) {
            // commitNow creates the fragment's view before it is looked up below.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageItemFragment(status)).commitNow();
        }
        // The host's first fragment is the one whose list is read, either just added or restored
        // after recreate.
        RecyclerView list = host.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycle_view);
        waitFor(count + " orders", () -> list.getAdapter().getItemCount() == count);
        settle();
        return list;
    }

    /** Destroys and recreates the fragment's view, as detaching and attaching it does. */
    private static void rebuild(FragmentActivity host, Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Idling runs the work the rebuilt view posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the first page inside the fragment's own pager to list the orders. */
    private static void firstPage(Fragment tabs, int count) {
        waitFor("the first page in the pager", () -> {
            // Each step is null-checked because the view, the pager or its first page may not
            // exist yet between polls.
            ViewGroup pager = tabs.getView() == null ? null : tabs.getView().findViewById(R.id.view_page);
            RecyclerView list = pager == null || pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(R.id.recycle_view);
            return list != null && list.getAdapter().getItemCount() == count;
        });
    }

    /** Shows the tab's page and waits for its list to hold the given number of orders. */
    private static RecyclerView page(MainActivity main, int tab, int count) {
        click(((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).view);
        settle();
        // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>" in
        // OrderFragment's child manager.
        View page = orders(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_page + ":" + tab).getView();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        waitFor(count + " orders on tab " + tab, () -> list.getAdapter().getItemCount() == count);
        settle();
        return list;
    }

    /** The orders tab's fragment; its pages are its own children. */
    private static Fragment orders(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                return f;
            }
        }
        // Reaching here means MainActivity holds no OrderFragment.
        throw new AssertionError("no orders tab");
    }

    private static List<String> statuses(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rowTexts(list)) {
            // Index 1 of a row is its status text.
            out.add(row.get(1));
        }
        return out;
    }

    private static View parentOf(View list) {
        // The list's parent is the refresh layout that handles pulls.
        return (View) list.getParent();
    }

    private static OrderDetailsActivity details(String id, String status) {
        OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent(App.context, OrderDetailsActivity.class).putExtra("orderid", id));
        // The status text appears only once the details have loaded.
        waitFor("order " + id + " " + status, () -> status.equals(textOf(details.findViewById(R.id.pay_status))));
        return details;
    }

    private static List<String> buttons(OrderDetailsActivity details) {
        List<String> out = new ArrayList<>();
        // Only visible buttons are collected, in this fixed order.
        for (int id : new int[]{R.id.tv_cancle, R.id.tv_pay_order, R.id.tv_quit_pay}) {
            View v = details.findViewById(id);
            if (v.getVisibility() == View.VISIBLE) {
                out.add(textOf(v));
            }
        }
        return out;
    }

    private JSONObject order(long id) {
        for (Object o : server.data().getJSONArray("orders")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                // Returns the live object from the server's data, so put() on it changes what the
                // server answers.
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + id);
    }
}
