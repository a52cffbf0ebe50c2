package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, against the backend stand-in, and shows each tab: a
 * screenshot of it goes to target/screens/ and its visible texts are printed. This is the README's
 * start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsTheHomeTabThenEachTab() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dalrivik.kegou", MainActivity.class.getName());
        MainActivity main = start(MainActivity.class, launch);
        RecyclerView home = main.findViewById(R.id.rv_right);
        waitFor("nearby stores on the home tab", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
        settle();
        show(main, "home");

        RadioGroup tabs = main.findViewById(R.id.activity_chooser_tabbar_group);
        String[] names = {"home", "orders", "mine"};
        for (int i = 1; i < 3; i++) {
            click(tabs.getChildAt(i));
            settle();
            assertTrue(((RadioButton) tabs.getChildAt(i)).isChecked());
            show(main, names[i]);
        }
        List<String> mine = visibleTexts(main.getWindow().getDecorView());
        assertTrue(mine.toString(), mine.contains("我的地址"));
        assertEquals(3, tabs.getChildCount());
    }

    private static void show(MainActivity main, String name) throws Exception {
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " tab: " + visibleTexts(root));
    }
}
