/*
 * Checks the 我的 tab and SettingActivity against the shop server: the login prompt before login and
 * the profile after, nickname editing, avatar upload, the read-only phone row, logout from the
 * settings dialog, and the two ways an expired token ends a login. Activity results are handed
 * over by hand: the test reads the intent the shadow recorded, starts the target itself and feeds
 * its result back with receiveResult. A login lives in App.token, App.islogin and three
 * SharedPreferences keys; storeLogin writes all of them and assertLoggedOutToTheLoginScreen checks
 * every one is emptied. Server data read through demoUser shows whether a change really reached
 * the server.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegou.activity.EditNameActivity;
import com.dalrivik.kegou.activity.SettingActivity;
import com.dalrivik.kegou.activity.login.LoginActivity;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 我的 tab and the profile screen behind it: name, nickname, avatar, phone, logout, and the
 * end of an expired login.
 */
public class MineTest extends AppTest {

    @Test
    public void mineTabAsksToLogInOrShowsTheProfile() throws Exception {
        // Started with a plain Intent so the tab shows the logged-out state.
        MainActivity main = mineTab(start(MainActivity.class, new Intent()));
        assertEquals("登录/注册", textOf(main.findViewById(R.id.user_name)));
        // Each of these rows requires a login; loginScreenOpened consumes started intents until it
        // meets LoginActivity, so one loop pass cannot see an earlier row's intent.
        for (int row : new int[]{R.id.custom_view, R.id.fankui_view, R.id.card_view, R.id.pingtai_view, R.id.set_iv}) {
            click(main.findViewById(row));
            loginScreenOpened();
        }

        loginDemo();
        // A fresh MainActivity is started so it loads the profile with the login now in place.
        MainActivity again = mineTab(start(MainActivity.class, new Intent()));
        waitFor("the profile name", () -> "可购小王".equals(textOf(again.findViewById(R.id.user_name))));
    }

    @Test
    public void nicknameIsChanged() throws Exception {
        SettingActivity setting = settings(R.id.set_iv);
        View row = setting.findViewById(R.id.ic_name);
        assertEquals("可购小王", countOf(row));
        click(row);
        // Robolectric records the started activity without launching it, so the recorded intent is
        // used to start EditNameActivity by hand.
        IntentForResult edit = shadowOf(setting).getNextStartedActivityForResult();
        EditNameActivity editName = start(EditNameActivity.class, edit.intent);
        type(editName.findViewById(R.id.edit_name), "小王二号");
        // tv_lint shows the typed length: "小王二号" is four characters.
        assertEquals("4", textOf(editName.findViewById(R.id.tv_lint)));
        click(editName.findViewById(R.id.tv_sure));
        waitFor("the name saved", editName::isFinishing);
        // Delivers the editor's result code and intent to SettingActivity as its onActivityResult
        // would receive them.
        shadowOf(setting).receiveResult(edit.intent, shadowOf(editName).getResultCode(), shadowOf(editName).getResultIntent());

        assertEquals("小王二号", countOf(row));
        // The new name must also be stored on the server's user record.
        assertEquals("小王二号", demoUser().getString("displayName"));
        click(row);
        // The editor is now opened with the new name in its "name" extra.
        assertEquals("小王二号", shadowOf(setting).getNextStartedActivityForResult().intent.getStringExtra("name"));
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the PNG encoding and the red-pixel
     * checks rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsUploadedSavedAndShown() throws Exception {
        SettingActivity setting = settings(R.id.logo);
        // The settings screen fetches an upload token; the test waits until the server has handed
        // one out before picking a picture.
        waitFor("the upload token", () -> !server.data().getJSONArray("upTokens").isEmpty());
        settle();
        click(setting.findViewById(R.id.logo_rl));
        IntentForResult picker = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(909, picker.requestCode);

        // An 8x8 solid red PNG gives known bytes to compare with the upload and a known colour to
        // look for on screen.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        File file = new File(setting.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // Path and compressed path both name the file and compressed is set, so whichever path the
        // screen reads yields the same bytes.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setCompressed(true);
        // putIntentResult packs the media list the way the picture library returns its result.
        shadowOf(setting).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        JSONObject uploads = server.data().getJSONObject("uploads");
        // Uploads are keyed by a hash; the wait holds until exactly one upload exists and the
        // user's headPortrait ends with its key.
        waitFor("the new avatar saved", () -> uploads.size() == 1 && demoUser().getString("headPortrait").endsWith(uploads.keySet().iterator().next()));
        String hash = uploads.keySet().iterator().next();
        assertArrayEquals(picture, (byte[]) uploads.get(hash));
        // The stored avatar URL is the local server's image path followed by that hash.
        assertEquals("http://127.0.0.1:8686/img/" + hash, demoUser().getString("headPortrait"));

        MainActivity main = mineTab(start(MainActivity.class, new Intent()));
        // showsRed reads the first pixel, so a placeholder or a stale image fails the wait.
        waitFor("the new avatar on the 我的 tab", () -> showsRed(main.findViewById(R.id.logo)));
        click(main.findViewById(R.id.logo));
        SettingActivity again = next(main, SettingActivity.class);
        waitFor("the new avatar on Setting", () -> showsRed(again.findViewById(R.id.myorder_right_icon)));
    }

    @Test
    public void avatarPickerOffersPicturesOnly() throws Exception {
        SettingActivity setting = settings(R.id.logo);
        click(setting.findViewById(R.id.logo_rl));
        assertEquals(909, shadowOf(setting).getNextStartedActivityForResult().requestCode);
        // The picker's config is a shared instance; after the click its chooseMode must be the
        // image-only mode.
        assertEquals(PictureMimeType.ofImage(), PictureSelectionConfig.getInstance().chooseMode);
    }

    @Test
    public void phoneIsShownButNotEditable() throws Exception {
        SettingActivity setting = settings(R.id.set_iv);
        View row = setting.findViewById(R.id.ic_phone);
        assertEquals(DEMO_PHONE, countOf(row));
        // laid out at the row's end, apart from its label
        assertEquals(row.getWidth(), row.findViewById(R.id.view_item_count).getRight());
        click(row);
        // A tap only toasts; nothing is started for editing.
        assertEquals("手机号暂不可更改", lastToast());
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        loginDemo();
        // The controller lets the test stop and later restart MainActivity around the settings
        // screen, as when it covers MainActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = mineTab(controller.get());
        waitFor("the profile name", () -> "可购小王".equals(textOf(main.findViewById(R.id.user_name))));
        click(main.findViewById(R.id.set_iv));
        // Pausing and stopping now makes the later restart run MainActivity's return path after
        // logout.
        controller.pause().stop();
        SettingActivity setting = next(main, SettingActivity.class);

        click(setting.findViewById(R.id.quit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出？", textOf(dialog.findViewById(android.R.id.message)));
        // Confirming the dialog must finish settings and clear the stored login.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(setting.isFinishing());
        assertEquals("", SharedPreferencesUtils.getParam(App.context, "token", ""));
        assertEquals("", SharedPreferencesUtils.getParam(App.context, "userid", ""));
        assertEquals("", SharedPreferencesUtils.getParam(App.context, "login", ""));

        assertEquals("", App.islogin);

        // Restarted and resumed, then idled, the tab must fall back to the login prompt without a
        // new activity.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录/注册", textOf(main.findViewById(R.id.user_name)));
    }

    @Test
    public void anExpiredTokenEndsTheLogin() throws Exception {
        // body "401" from getUserByToken on the 我的 tab
        storeLogin("expired");
        // Opening the tab makes the profile call with the expired token, whose "401" body must log
        // the user out.
        MainActivity main = mineTab(start(MainActivity.class, new Intent()));
        assertLoggedOutToTheLoginScreen();
        assertEquals("登录/注册", textOf(main.findViewById(R.id.user_name)));

        // HTTP 401 from a user-scoped call (the nickname update)
        storeLogin("expired");
        // EditNameActivity is started directly with the current name, as the settings row would
        // pass it.
        EditNameActivity editName = start(EditNameActivity.class, new Intent().putExtra("name", "可购小王"));
        type(editName.findViewById(R.id.edit_name), "别人");
        click(editName.findViewById(R.id.tv_sure));
        assertLoggedOutToTheLoginScreen();
        // The refused update leaves the server's name unchanged.
        assertEquals("可购小王", demoUser().getString("displayName"));
    }

    /** Waits until LoginActivity has been started (skipping other started intents). */
    private static void loginScreenOpened() {
        waitFor("the login screen", () -> {
            // getNextStartedActivity removes each intent it returns, so intents before
            // LoginActivity are discarded and a later call starts after it.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Implicit intents have no component, so that is checked before the class name.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                    return true;
                }
            }
            // Returning false once the queue is empty lets waitFor poll again.
            return false;
        });
    }

    private static MainActivity mineTab(MainActivity main) {
        RadioGroup tabs = main.findViewById(R.id.activity_chooser_tabbar_group);
        // Child 2 of the tab bar is the 我的 tab.
        click(tabs.getChildAt(2));
        return main;
    }

    /** Logs the demo user in, opens the 我的 tab and from it SettingActivity by the given view. */
    private SettingActivity settings(int entry) throws Exception {
        loginDemo();
        MainActivity main = mineTab(start(MainActivity.class, new Intent()));
        // Waiting for the profile name ensures the tab has loaded before the entry is clicked.
        waitFor("the profile name", () -> "可购小王".equals(textOf(main.findViewById(R.id.user_name))));
        click(main.findViewById(entry));
        return next(main, SettingActivity.class);
    }

    private static boolean showsRed(ImageView view) {
        // The instanceof test makes other drawables count as not red; only pixel 0,0 is read.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED;
    }

    private static String countOf(View row) {
        return textOf(row.findViewById(R.id.view_item_count));
    }

    private JSONObject demoUser() {
        // The demo user is the first entry of the server's users array.
        return server.data().getJSONArray("users").getJSONObject(0);
    }

    /**
     * Marks the app logged in as user 1 with the given token, in memory and in preferences,
     * without a real login.
     */
    private static void storeLogin(String token) {
        App.token = token;
        App.islogin = "havelogin";
        SharedPreferencesUtils.setParam(App.context, "token", token);
        SharedPreferencesUtils.setParam(App.context, "userid", "1");
        SharedPreferencesUtils.setParam(App.context, "login", "havelogin");
    }

    private static void assertLoggedOutToTheLoginScreen() {
        loginScreenOpened();
        assertEquals("", App.token);
        assertEquals("", App.islogin);
        assertEquals("", SharedPreferencesUtils.getParam(App.context, "token", ""));
        assertEquals("", SharedPreferencesUtils.getParam(App.context, "login", ""));
        assertEquals("", SharedPreferencesUtils.getParam(App.context, "userid", ""));
    }
}
