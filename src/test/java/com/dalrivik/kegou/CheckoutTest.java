/*
 * Runs checkout from a logged-in demo user: goods are added on a store page opened through
 * StoreTest helpers, SureOrderActivity shows address, coupon hint and total, and tv_send creates
 * the order, which the tests then read as the last entry of server.data()'s orders. Address
 * picking starts AddressActivity from the intent-for-result that Robolectric recorded and hands
 * its result back with receiveResult, because Robolectric does not pass results between activities
 * on its own. The last test builds the cart intent by hand to show that sending without any
 * address creates no order and opens no screen.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegou.activity.AddressActivity;
import com.dalrivik.kegou.activity.OrderDetailsActivity;
import com.dalrivik.kegou.activity.StoreDetailsActivity;
import com.dalrivik.kegou.activity.SureOrderActivity;
import com.dalrivik.kegou.bean.StoreGoodsListBean;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Checkout: confirm the order from the store page's cart, create it, pay through the
 * Alipay stand-in (always unpaid) and see the new order.
 */
public class CheckoutTest extends AppTest {

    @Test
    public void checkoutCreatesTheOrderAndShowsItUnpaidAfterAlipay() throws Exception {
        loginDemo();
        StoreDetailsActivity store = StoreTest.openStore("3");
        RecyclerView goods = store.findViewById(R.id.rv_right);
        // Two of the first goods and one of the second: three items, ￥32.60 in total, and two
        // detail lines in the stored order.
        click(StoreTest.row(goods, 0).findViewById(R.id.iv_add));
        click(StoreTest.row(goods, 0).findViewById(R.id.iv_add));
        click(StoreTest.row(goods, 1).findViewById(R.id.iv_add));
        click(store.findViewById(R.id.tv_go_to_pay));
        // The pay action starts checkout after a wait, so the test waits for the recorded start
        // before next().
        waitFor("checkout opened", () -> shadowOf(store).peekNextStartedActivity() != null);
        SureOrderActivity sure = next(store, SureOrderActivity.class);
        View person = sure.findViewById(R.id.tv_person);
        waitFor("default address", () -> textOf(person).equals("王小明 13800000000"));
        assertEquals("上海市上海市黄浦区南京东路200号3楼", textOf(sure.findViewById(R.id.tv_sel_address_litter)));
        View card = sure.findViewById(R.id.tv_card);
        // The hint must be shown as well as carry the text; a hidden view with the same text would
        // not pass.
        waitFor("coupon hint", () -> card.isShown() && textOf(card).equals("本单可获得5元代金券详情"));
        assertTrue(visibleTexts(sure.getWindow().getDecorView()).contains("共计3件商品"));
        assertEquals("￥32.60", textOf(sure.findViewById(R.id.tv_total_price)));
        settle();

        click(sure.findViewById(R.id.rl_sel_address));
        // The recorded request is started by hand, since Robolectric only records
        // startActivityForResult.
        ShadowActivity.IntentForResult pick = shadowOf(sure).getNextStartedActivityForResult();
        AddressActivity addresses = start(AddressActivity.class, pick.intent);
        RecyclerView rows = addresses.findViewById(R.id.recycle_view);
        waitFor("addresses", () -> rows.getChildCount() == 2);
        // Child 1 is the second saved address, not the default shown before.
        click(rows.getChildAt(1));
        shadowOf(sure).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // Idling the main looper runs the delivered result so the person line has changed before
        // the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李红 13900000001", textOf(person));

        click(sure.findViewById(R.id.tv_send));
        // Once payment returns, checkout finishes and opens OrderDetailsActivity with the new
        // order's id in orderid.
        waitFor("payment returned and checkout closed", sure::isFinishing);
        OrderDetailsActivity details = next(sure, OrderDetailsActivity.class);
        waitFor("order status", () -> textOf(details.findViewById(R.id.pay_status)).equals("未支付"));
        JSONArray orders = server.data().getJSONArray("orders");
        // The new order is the last in the stored array; mode non-pay matches the 未支付 status
        // shown, and linkman and address come from the address picked above.
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals(order.getString("id"), details.getIntent().getStringExtra("orderid"));
        assertEquals("non-pay", order.getString("mode"));
        assertEquals("李红", order.getString("linkman"));
        assertEquals("上海市上海市静安区南京西路1000号", order.getString("address"));
        assertEquals(32.6, order.getDoubleValue("total"), 0.001);
        assertEquals(2, order.getJSONArray("details").size());
    }

    @Test
    public void orderKeepsItsStoreWhenTheFirstCartEntryIsRemoved() throws Exception {
        loginDemo();
        StoreDetailsActivity store = StoreTest.openStore("1");
        RecyclerView goods = store.findViewById(R.id.rv_right);
        // Two cart entries of the same goods: first the 1kg spec, then 500g chosen in the same
        // popup.
        StoreTest.pickSpec(store, StoreTest.row(goods, 0), "1kg");
        click(StoreTest.popup().findViewById(R.id.popup_guige_add));
        StoreTest.chooseOptions("500g");
        click(StoreTest.popup().findViewById(R.id.popup_guige_add));
        // The spec popup is closed through the latest popup window before bottom_rl opens the cart
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(store.findViewById(R.id.bottom_rl));
        RecyclerView cart = StoreTest.popup().findViewById(R.id.recycle_view);
        assertTrue(visibleTexts(cart.getChildAt(0)).contains("1kg"));
        // The deleted 1kg entry is the cart's first row, so the order's store can no longer come
        // from that entry.
        click(cart.getChildAt(0).findViewById(R.id.iv_delete));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(StoreTest.row(goods, 1).findViewById(R.id.iv_add));
        click(store.findViewById(R.id.tv_go_to_pay));
        waitFor("checkout opened", () -> shadowOf(store).peekNextStartedActivity() != null);
        SureOrderActivity sure = next(store, SureOrderActivity.class);
        waitFor("default address", () -> textOf(sure.findViewById(R.id.tv_person)).equals("王小明 13800000000"));
        click(sure.findViewById(R.id.tv_send));
        waitFor("the order", sure::isFinishing);
        JSONArray orders = server.data().getJSONArray("orders");
        // storeId must still be 1, the store opened above.
        assertEquals(1, orders.getJSONObject(orders.size() - 1).getLongValue("storeId"));
    }

    @Test
    public void checkoutWithoutAnAddressToastsAndCreatesNoOrder() throws Exception {
        loginDemo();
        // Clearing isDefault on every address leaves checkout with no default, so it shows
        // 未选择收货地址.
        for (Object a : server.data().getJSONArray("addresses")) {
            ((JSONObject) a).put("isDefault", "0");
        }
        // The order count before sending, to prove no order is added.
        int orders = server.data().getJSONArray("orders").size();
        // A one-item cart is built directly and passed as an ArrayList in the person extra,
        // skipping the store page.
        StoreGoodsListBean item = new StoreGoodsListBean();
        item.setId(7);
        item.setStoreId(3);
        item.setTitle("抽纸3包");
        item.setPrice("9.90");
        item.setSelcount(1);
        item.setSelTitle("");
        ArrayList<StoreGoodsListBean> cart = new ArrayList<>();
        cart.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
                .putExtra("person", cart).putExtra("storename", "便民超市");
        SureOrderActivity sure = start(SureOrderActivity.class, intent);
        waitFor("no address", () -> textOf(sure.findViewById(R.id.tv_sel_address_litter)).equals("未选择收货地址"));
        click(sure.findViewById(R.id.tv_send));
        // The toast is asserted right after the click, without waiting; settle() then lets pending
        // work finish before the order count is compared.
        assertEquals("请先选择用户地址", lastToast());
        settle();
        assertEquals(orders, server.data().getJSONArray("orders").size());
        assertEquals(null, shadowOf(sure).peekNextStartedActivity());
    }
}
