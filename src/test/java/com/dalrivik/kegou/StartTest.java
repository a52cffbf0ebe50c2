/*
 * Launches MainActivity against ShopServer to check the version dialogs, the update download,
 * back-to-exit and what is logged at start. version() edits the server's version entry before a
 * launch, and the test then waits for the dialog the version check shows. ShadowDialog keeps every
 * dialog shown during a test, so nextDialog takes an index that counts the earlier dialogs, and
 * several launches in one test must follow each other in order. waitForReplies reaches the private
 * static client of CommonOkHttpClient by reflection, so that a missing dialog can be checked only
 * once no call is pending.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity's start: the version check with its update dialogs and the download of an update,
 * whether a first launch may greet (its welcome dialog: LoginTest), and leaving with back pressed
 * twice.
 */
public class StartTest extends AppTest {

    @Test
    public void newerVersionOffersAnUpdateWhoseUnsignedApkIsDropped() throws Exception {
        // A newer version that is not forced is offered as an optional update.
        version("1.1", false);
        File apk = new File(Environment.getExternalStorageDirectory(), "kegou.apk");
        // A stale one-byte kegou.apk is placed where the download lands, so its absence later
        // shows it was overwritten and then removed, not just never created.
        try (FileOutputStream old = new FileOutputStream(apk)) {
            old.write(1);
        }
        MainActivity main = launch(null);
        AlertDialog dialog = (AlertDialog) nextDialog(0);
        List<String> texts = visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("版本更新") && texts.contains("是否更新到最新版本?"));

        // The storage permission is granted before the tap so that the positive button can go on
        // to the download.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        waitFor("the download to end", () -> "下载失败，请检查网络或者稍后再试".equals(lastToast()));
        // the download overwrote the old copy and the signature check deleted it; no installer
        assertFalse(apk.exists());
        // Every activity the screen started is drained, and none of them may be an ACTION_VIEW
        // intent.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = launch(null);
        // The first back press only shows the warning toast and keeps the activity open.
        back(main);
        assertEquals("再按一次后退键退出程序", lastToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionRuleDecidesTheDialog() throws Exception {
        // The server's version is left untouched here, and this launch is expected to show no
        // dialog.
        launch(null);
        // The zero count is meaningful only after the version reply has been handled; otherwise no
        // dialog might simply mean no reply yet.
        waitForReplies();
        assertEquals("same version", 0, ShadowDialog.getShownDialogs().size());

        version("1.1", false);
        launch(null);
        AlertDialog optional = (AlertDialog) nextDialog(0);
        click(optional.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(optional.isShowing());

        version("1.0", true);
        launch(null);
        // Index 1, because the optional dialog from the previous launch holds index 0.
        AlertDialog forced = (AlertDialog) nextDialog(1);
        click(forced.getButton(AlertDialog.BUTTON_NEGATIVE));
        // The click's handling is allowed to finish before the test checks that a forced dialog
        // refuses to close.
        settle();
        assertTrue(forced.isShowing());
        assertEquals("此版本有重大更新，请点击确定", lastToast());

        // versions are compared part by part: 1.2.3 is newer than 1.0, and 1.10 than 1.9
        version("1.2.3", false);
        // A launch with type "first" still shows the update dialog, as index 2.
        launch("first");
        click(((AlertDialog) nextDialog(2)).getButton(AlertDialog.BUTTON_NEGATIVE));
        // The installed versionName is set to 1.9 in Robolectric's package manager, so 1.10 is
        // compared against it; compared as plain strings, "1.10" would sort before "1.9".
        shadowOf(App.context.getPackageManager()).getInternalMutablePackageInfo(App.context.getPackageName()).versionName = "1.9";
        version("1.10", false);
        launch(null);
        nextDialog(3);
    }

    @Test
    public void aSavedLoginTokenIsNotLogged() {
        // The token is saved before onCreate runs again, so the application loads it from
        // preferences.
        SharedPreferencesUtils.setParam(App.context, "token", "saved-token-42");
        ((App) App.context).onCreate();
        assertEquals("saved-token-42", App.token);
        // ShadowLog records android.util.Log output, so every message is checked for the token
        // text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.toString(), String.valueOf(item.msg).contains("saved-token-42"));
        }
    }

    @Test
    public void aSecondBackAfterTwoSecondsOnlyWarnsAgain() throws Exception {
        MainActivity main = launch(null);
        back(main);
        // 2100 ms is just past the two-second window that backTwiceWithinTwoSecondsLeaves relies
        // on.
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        // Two toasts, one for each press, and the second press does not finish the activity.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private void version(String version, boolean forced) {
        // fluentPut returns the same object so the forced flag can be chained; the edit changes
        // the live data that the next version check reads.
        server.data().getJSONObject("version").fluentPut("version", version).put("forced", forced);
    }

    private static MainActivity launch(String type) {
        Intent launch = launcher();
        // A null type adds no extra, which is the plain launch.
        if (type != null) {
            launch.putExtra("type", type);
        }
        return start(MainActivity.class, launch);
    }

    /** The dialog shown after the given number of earlier ones. */
    private static Dialog nextDialog(int earlier) {
        // The list grows by one for each dialog shown, so once its size exceeds earlier, index
        // earlier is the dialog this launch produced.
        waitFor("a dialog", () -> ShadowDialog.getShownDialogs().size() > earlier);
        Dialog dialog = ShadowDialog.getShownDialogs().get(earlier);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits until every request of the shared OkHttp client is answered and its reply handled. */
    private static void waitForReplies() throws Exception {
        Field client = CommonOkHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // Queued calls are counted along with running ones so that a request that has not started
        // yet is not missed; settle then runs the main-thread reply handlers.
        waitFor("every reply", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        settle();
    }

    private static void back(MainActivity main) {
        // Only the key-down event is sent; idling the main looper runs the toast or finish it
        // posts before the caller asserts.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
