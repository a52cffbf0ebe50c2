/*
 * Drives the address screens by clicks and typing, with the in-process backend holding the data,
 * and checks both what the screens show and the records in server.data(). Each test first logs in
 * the demo user through a direct POST. The private helpers find a stored record or a list row by
 * name, open and walk the region picker dialog, and accept a confirmation dialog. Replies arrive
 * on other threads, so every check that depends on one waits through waitFor or settle.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegou.activity.AddAddressActivity;
import com.dalrivik.kegou.activity.AddressActivity;
import com.dalrivik.kegou.activity.ChangeAddressActivity;
import com.dalrivik.kegou.activity.SureOrderActivity;
import com.dalrivik.kegou.bean.StoreGoodsListBean;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address list, adding, editing, deleting and picking an address; the form's rules. */
public class AddressTest extends AppTest {

    /** The list opened as the Mine tab opens it; a row tap there does nothing; add one through the region picker. */
    @Test
    public void addAnAddressAndSeeItInTheList() throws Exception {
        loginDemo();
        // The controller is kept rather than using start(), so the screen can be paused and
        // resumed later to show the new address.
        ActivityController<AddressActivity> screen = Robolectric.buildActivity(AddressActivity.class,
                new Intent(App.context, AddressActivity.class).putExtra("from", "0")).setup();
        AddressActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        // The rows are filled only when the backend replies, so this idles the main looper until a
        // seeded name is drawn.
        waitFor("the seeded addresses", () -> visibleTexts(rows).contains("李红"));
        click(row(rows, "王小明"));
        // Opened with from "0", a row tap must not finish the list; opened for a result by the
        // order screen, the same tap does.
        assertFalse(list.isFinishing());

        click(list.findViewById(R.id.tv_add));
        // Robolectric records the started intent but builds nothing, so next checks the intent's
        // target and builds the form.
        AddAddressActivity add = next(list, AddAddressActivity.class);
        type(add.findViewById(R.id.et_name), "张三");
        // The girl choice is stored as sex "2", asserted below.
        click(add.findViewById(R.id.tv_sex_girl));
        type(add.findViewById(R.id.et_phone), "13700001111");
        // Retries the click until the provinces have loaded into the dialog.
        ListView picker = openPicker(add.findViewById(R.id.rl_address));
        tap(picker, "浙江省");
        tap(picker, "杭州市");
        tap(picker, "西湖区");
        // Each picked name is followed by a space, hence the trailing space after the district.
        assertEquals("浙江省 杭州市 西湖区 ", textOf(add.findViewById(R.id.tv_address)));
        type(add.findViewById(R.id.et_details_address), "文三路90号");
        // Save is the title bar's right-hand text, so the tap goes through the title bar's
        // listener.
        click(add.findViewById(R.id.view_title_right));
        waitFor("the form to close", add::isFinishing);

        JSONObject saved = address("张三");
        assertEquals("13700001111", saved.getString("phone"));
        assertEquals("2", saved.getString("sex"));
        // The region parts and the street are stored as separate fields; joined without spaces
        // they match the text the list row shows.
        assertEquals("浙江省杭州市西湖区文三路90号", saved.getString("province") + saved.getString("city")
                + saved.getString("area") + saved.getString("value"));
        // Pausing and resuming the kept controller runs the list's lifecycle again, after which
        // the new address is awaited.
        screen.pause().resume();
        waitFor("the new address in the list", () -> visibleTexts(rows).contains("张三"));
        assertTrue(visibleTexts(row(rows, "张三")).contains("浙江省杭州市西湖区文三路90号"));
    }

    /** Each missing or wrong field stops the save with its message, in order; nothing reaches the backend. */
    @Test
    public void addressFormRejectsEachMissingField() throws Exception {
        loginDemo();
        AddAddressActivity add = start(AddAddressActivity.class, new Intent(App.context, AddAddressActivity.class));
        View save = add.findViewById(R.id.view_title_right);
        // With an empty form the name is the first field checked.
        click(save);
        assertEquals("请输入姓名", lastToast());
        type(add.findViewById(R.id.et_name), "张三");
        // This number has eleven digits but is still refused with the phone message; the 137
        // number below passes.
        type(add.findViewById(R.id.et_phone), "12700001111");
        click(save);
        assertEquals("请输入手机号码或者输入正确的手机号", lastToast());
        type(add.findViewById(R.id.et_phone), "13700001111");
        click(save);
        assertEquals("请选择省", lastToast());
        ListView picker = openPicker(add.findViewById(R.id.rl_address));
        tap(picker, "北京市");
        // A province alone gives the city message, so each picker tap sets its level at once,
        // before the dialog is finished.
        click(save);
        assertEquals("请选择市", lastToast());
        // Beijing appears at both the province and the city level.
        tap(picker, "北京市");
        click(save);
        assertEquals("请选择区", lastToast());
        tap(picker, "朝阳区");
        click(save);
        assertEquals("请输入详细地址", lastToast());
        // Lets any late reply land before checking that nothing was saved.
        settle();
        assertFalse(add.isFinishing());
        // The seeded data holds two addresses, and the failed saves added none.
        assertEquals(2, server.data().getJSONArray("addresses").size());
    }

    /** The row's edit control opens the prefilled form; a changed name is saved; another address is deleted. */
    @Test
    public void editAndDeleteAnAddress() throws Exception {
        loginDemo();
        AddressActivity list = start(AddressActivity.class, new Intent(App.context, AddressActivity.class).putExtra("from", "0"));
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        waitFor("the seeded addresses", () -> visibleTexts(rows).contains("李红"));
        // The row's edit control, not the row itself, opens the form.
        click(row(rows, "李红").findViewById(R.id.tv_edit));
        ChangeAddressActivity edit = next(list, ChangeAddressActivity.class);
        // The form is filled from a backend reply, so the test waits for the name.
        waitFor("the prefilled form", () -> "李红".equals(textOf(edit.findViewById(R.id.et_name))));
        assertEquals("13900000001", textOf(edit.findViewById(R.id.et_phone)));
        assertEquals("上海市 上海市 静安区 ", textOf(edit.findViewById(R.id.tv_address)));
        type(edit.findViewById(R.id.et_name), "李红梅");
        click(edit.findViewById(R.id.view_title_right));
        waitFor("the form to close", edit::isFinishing);
        assertEquals("南京西路1000号", address("李红梅").getString("value"));
        // The rename updates the same record: the new name keeps the old street, and no record
        // keeps the old name.
        assertNull(address("李红"));

        click(row(rows, "王小明").findViewById(R.id.tv_edit));
        ChangeAddressActivity other = next(list, ChangeAddressActivity.class);
        waitFor("the prefilled form", () -> "王小明".equals(textOf(other.findViewById(R.id.et_name))));
        click(other.findViewById(R.id.delete));
        // Deleting asks first; confirm checks the dialog's message and presses its positive
        // button.
        confirm("是否确认删除地址？");
        waitFor("the form to close", other::isFinishing);
        assertNull(address("王小明"));
        // Two seeded addresses less the deleted one leaves one.
        assertEquals(1, server.data().getJSONArray("addresses").size());
    }

    /** A save that leaves the region as it is keeps the address's stored street. */
    @Test
    public void editingTheNameKeepsTheStoredStreet() throws Exception {
        loginDemo();
        // Sets a street field on the stored record before the form opens, so the save must carry
        // over a value the form never shows.
        address("李红").put("street", "南京西路街道");
        // Id 2 is the record named 李红, as the wait below shows.
        ChangeAddressActivity edit = start(ChangeAddressActivity.class, new Intent(App.context, ChangeAddressActivity.class).putExtra("id", 2L));
        waitFor("the prefilled form", () -> "李红".equals(textOf(edit.findViewById(R.id.et_name))));
        type(edit.findViewById(R.id.et_name), "李红梅");
        click(edit.findViewById(R.id.view_title_right));
        waitFor("the form to close", edit::isFinishing);
        assertEquals("南京西路街道", address("李红梅").getString("street"));
        assertEquals("静安区", address("李红梅").getString("area"));
    }

    /** An address that no longer exists is reported on opening and again on saving; nothing is saved. */
    @Test
    public void editingAGoneAddressSaysSoAndSavesNothing() throws Exception {
        loginDemo();
        // No seeded record has id 99, so loading fails and the form stays empty.
        ChangeAddressActivity edit = start(ChangeAddressActivity.class, new Intent(App.context, ChangeAddressActivity.class).putExtra("id", 99L));
        waitFor("the failure message", () -> "获取地址信息失败".equals(lastToast()));
        type(edit.findViewById(R.id.et_name), "张三");
        type(edit.findViewById(R.id.et_phone), "13700001111");
        ListView picker = openPicker(edit.findViewById(R.id.iv_right_arrow));
        tap(picker, "浙江省");
        tap(picker, "杭州市");
        tap(picker, "西湖区");
        type(edit.findViewById(R.id.et_details_address), "文三路90号");
        // Clears the toast raised on opening, so the check below can only see a toast raised by
        // the save.
        ShadowToast.reset();
        click(edit.findViewById(R.id.view_title_right));
        settle();
        assertEquals("获取地址信息失败", lastToast());
        assertFalse(edit.isFinishing());
        // The filled form still saves nothing while the record is missing.
        assertNull(address("张三"));
    }

    /** A picker closed after a province shows only the next province's cities when opened again. */
    @Test
    public void aClosedPickerLeavesNoCitiesBehind() throws Exception {
        loginDemo();
        ChangeAddressActivity edit = start(ChangeAddressActivity.class, new Intent(App.context, ChangeAddressActivity.class).putExtra("id", 2L));
        waitFor("the prefilled form", () -> "李红".equals(textOf(edit.findViewById(R.id.et_name))));
        ListView picker = openPicker(edit.findViewById(R.id.iv_right_arrow));
        tap(picker, "浙江省");
        waitFor("the cities", () -> picker.getCount() > 0);
        // Closes the picker with Zhejiang's cities already loaded.
        ShadowDialog.getLatestDialog().dismiss();
        ListView again = openPicker(edit.findViewById(R.id.iv_right_arrow));
        tap(again, "北京市");
        waitFor("the cities", () -> again.getCount() > 0);
        // Lets any late reply for the first province arrive before counting.
        settle();
        // Beijing has one city, so a count above one would mean entries from the first province
        // were left in the list.
        assertEquals(1, again.getCount());
        tap(again, "北京市");
        tap(again, "朝阳区");
        assertEquals("北京市 北京市 朝阳区 ", textOf(edit.findViewById(R.id.tv_address)));
    }

    /** The order screen opens the list for a result; a tapped row comes back and is shown there. */
    @Test
    public void pickTheAddressForAnOrder() throws Exception {
        loginDemo();
        SureOrderActivity order = start(SureOrderActivity.class, orderIntent());
        // The order screen loads the default address, the seeded one under the demo phone.
        waitFor("the default address", () -> "王小明 13800000000".equals(textOf(order.findViewById(R.id.tv_person))));
        click(order.findViewById(R.id.rl_sel_address));
        AddressActivity list = next(order, AddressActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        waitFor("the addresses", () -> visibleTexts(rows).contains("李红"));
        click(row(rows, "李红"));
        assertTrue(list.isFinishing());
        // Opened for a result, a row tap finishes the list with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        // The result intent carries the address parts as extras, here the area under "getArea".
        assertEquals("静安区", picked.getStringExtra("getArea"));

        // Robolectric does not pass results between activities, so the list's result is handed to
        // the order screen together with the intent the order screen started.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        settle();
        // The order screen joins the parts and the street without spaces.
        assertEquals("上海市上海市静安区南京西路1000号", textOf(order.findViewById(R.id.tv_sel_address_litter)));
        assertEquals("李红 13900000001", textOf(order.findViewById(R.id.tv_person)));
    }

    /** The default switch (off means default) makes an address the default and clears the others; the order screen shows it. */
    @Test
    public void settingADefaultClearsTheOthers() throws Exception {
        loginDemo();
        // The controller is kept so the order screen can be paused and resumed after the default
        // changes.
        ActivityController<SureOrderActivity> screen = Robolectric.buildActivity(SureOrderActivity.class, orderIntent()).setup();
        SureOrderActivity order = screen.get();
        waitFor("the default address", () -> "王小明 13800000000".equals(textOf(order.findViewById(R.id.tv_person))));

        Intent intent = new Intent(App.context, ChangeAddressActivity.class).putExtra("id", 2L);
        ChangeAddressActivity edit = start(ChangeAddressActivity.class, intent);
        View toggle = edit.findViewById(R.id.switch_button);
        waitFor("the prefilled form", () -> "李红".equals(textOf(edit.findViewById(R.id.et_name))));
        // 李红 is not the default yet, so the switch starts checked, and one click turns it off.
        assertTrue(((Checkable) toggle).isChecked());
        click(toggle);
        click(edit.findViewById(R.id.view_title_right));
        waitFor("the form to close", edit::isFinishing);
        assertEquals("1", address("李红").getString("isDefault"));
        // isDefault is "1" for the new default and "0" for the former one.
        assertEquals("0", address("王小明").getString("isDefault"));

        screen.pause().resume();
        // The order screen shows the new default only after the pause and resume above.
        waitFor("the new default address", () -> "李红 13900000001".equals(textOf(order.findViewById(R.id.tv_person))));
        assertEquals("上海市上海市静安区南京西路1000号", textOf(order.findViewById(R.id.tv_sel_address_litter)));
    }

    /**
     * One cart line of one item; putExtra with an ArrayList resolves to the Serializable overload.
     */
    private static Intent orderIntent() {
        StoreGoodsListBean goods = new StoreGoodsListBean();
        goods.setId(1);
        goods.setTitle("红富士苹果");
        goods.setPrice("12.50");
        goods.setSelcount(1);
        ArrayList<StoreGoodsListBean> cart = new ArrayList<>();
        cart.add(goods);
        return new Intent(App.context, SureOrderActivity.class).putExtra("person", cart);
    }

    /**
     * Returns the first stored record with this name, or null, which the tests use to show that a
     * rename or delete took effect.
     */
    private JSONObject address(String name) {
        for (Object o : server.data().getJSONArray("addresses")) {
            if (name.equals(((JSONObject) o).getString("name"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    private static ViewGroup row(RecyclerView rows, String text) {
        // Only rows currently laid out are children, so the wanted row must be on screen;
        // otherwise an AssertionError names the missing text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(text)) {
                return (ViewGroup) rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Opens the region picker, again while the provinces are still on their way, as a user would. */
    private static ListView openPicker(View opener) {
        // A one-element array, because the lambda cannot assign a local variable.
        ListView[] list = new ListView[1];
        waitFor("provinces in the picker", () -> {
            click(opener);
            Dialog dialog = ShadowDialog.getLatestDialog();
            list[0] = dialog.findViewById(R.id.view_selector_list);
            if (list[0].getCount() > 0) {
                return true;
            }
            // An empty picker is closed before the next attempt, so each retry opens a fresh
            // dialog instead of piling them up.
            dialog.dismiss();
            return false;
        });
        return list[0];
    }

    /** Taps the entry with this name once the picker's current level shows it. */
    private static void tap(ListView list, String name) {
        // The -1 is never used: waitFor fails the test before the entry is found if it never
        // appears.
        int[] at = {-1};
        waitFor(name + " in the picker", () -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (name.equals(list.getItemAtPosition(i))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Clicks through the list with no row view, passing the index as both position and id.
        list.performItemClick(null, at[0], at[0]);
        // Lets the next level load, or the dialog close after the last level.
        settle();
    }

    private static void confirm(String message) {
        // The confirmation must be the latest dialog and an androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(message));
        // Presses the positive button.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
