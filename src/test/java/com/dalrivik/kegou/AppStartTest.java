/*
 * Builds MainActivity from the launcher intent, waits for the home tab's store list, then clicks
 * the other two tabs in order. For every tab the decor view is drawn into a bitmap and written as
 * a PNG, and its visible texts are printed. NATIVE graphics makes the drawing real pixels, and the
 * fixed screen qualifier gives the decor view a size to draw. The last part compares the fragments
 * in the tab container before and after returning to home.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.fragment.HomeFragment;
import com.dalrivik.kegou.fragment.MineFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, against the backend stand-in, and shows each tab: a
 * screenshot of it goes to target/screens/ and its visible texts are printed. This is the README's
 * start command. It also checks that switching tabs shows one tab's fragment and hides the others.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsTheHomeTabThenEachTab() throws Exception {
        MainActivity main = start(MainActivity.class, launcher());
        RecyclerView home = main.findViewById(R.id.rv_right);
        // More than one item in the adapter is the sign that the backend reply has been shown.
        waitFor("nearby stores on the home tab", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
        settle();
        show(main, "home");

        RadioGroup tabs = main.findViewById(R.id.activity_chooser_tabbar_group);
        String[] names = {"home", "orders", "mine"};
        // Starts at 1 because home is already showing; names follow the tabs' order in the group.
        for (int i = 1; i < 3; i++) {
            click(tabs.getChildAt(i));
            settle();
            assertTrue(((RadioButton) tabs.getChildAt(i)).isChecked());
            show(main, names[i]);
        }
        List<String> mine = visibleTexts(main.getWindow().getDecorView());
        assertTrue(mine.toString(), mine.contains("我的地址"));
        assertEquals(3, tabs.getChildCount());

        // each tab's fragment is shown and the others hidden; home comes back as the same one
        List<Fragment> tabFragments = tabFragments(main);
        assertEquals(3, tabFragments.size());
        for (Fragment fragment : tabFragments) {
            // After the loop the mine tab is current, so only its fragment is visible.
            assertEquals(fragment.toString(), fragment instanceof MineFragment, fragment.isVisible());
        }
        click(tabs.getChildAt(0));
        settle();
        // Equal lists mean the same instances in the same order, so returning to home reuses its
        // fragment.
        assertEquals(tabFragments, tabFragments(main));
        assertTrue(tabFragments.get(0) instanceof HomeFragment && tabFragments.get(0).isVisible());
        assertFalse(tabFragments.get(2).isVisible());
    }

    private static List<Fragment> tabFragments(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the tab container are kept, so no other fragment held by
            // the manager is counted.
            if (fragment.getId() == R.id.shouye_frame_layout) {
                tabs.add(fragment);
            }
        }
        return tabs;
    }

    private static void show(MainActivity main, String name) throws Exception {
        View root = main.getWindow().getDecorView();
        // Sized from the decor view, which has a size because of the fixed screen qualifier.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " tab: " + visibleTexts(root));
    }
}
