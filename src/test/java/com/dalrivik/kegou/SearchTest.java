/*
 * Drives the store search through Robolectric, with results coming from the ShopServer kept in the
 * inherited server field. Typing a key on SearchActivity and tapping tv_cancle opens
 * SearchResultActivity for that key and stores the key as a history tag in flow_layout. The tag
 * list is read only after pause().resume(), the point at which the search screen is expected to
 * show keys stored while the result screen was on top. emptyHistory runs before every test, and
 * the exact tag lists asserted here depend on starting from an empty history.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegou.activity.SearchActivity;
import com.dalrivik.kegou.activity.SearchResultActivity;
import com.dalrivik.kegou.utils.SearchHistoryDaoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Searching stores, the search history and clearing it. */
public class SearchTest extends AppTest {

    /** The history database outlives Robolectric's per-test application, so each test starts it empty as a new install. */
    @Before
    public void emptyHistory() {
        // Leftover keys from an earlier test would break the exact lists asserted below, such as
        // the twenty-key check.
        new SearchHistoryDaoUtils(App.context).deleteAll();
    }

    /** A typed key finds stores and becomes a history tag that opens its result again; clearing the history. */
    @Test
    public void searchReopenFromHistoryThenClearIt() {
        // setup() takes the screen through create, start and resume; the controller is kept so the
        // test can pause and resume the same activity later.
        ActivityController<SearchActivity> screen = searchScreen();
        SearchActivity search = screen.get();
        View tags = search.findViewById(R.id.flow_layout);
        // An empty tag list at start confirms that the @Before cleanup worked.
        assertEquals(Arrays.asList(), visibleTexts(tags));
        search(search, "水果");
        // The result screen is the activity started from the search screen, not one built by the
        // test.
        SearchResultActivity result = next(search, SearchResultActivity.class);
        RecyclerView rows = result.findViewById(R.id.recycle_view);
        // The stores arrive asynchronously from the server, so the row text is polled until it
        // appears.
        waitFor("the stores found", () -> visibleTexts(rows).contains("鲜果时光水果店"));
        // When stores are found the no-data image stays gone; emptyResultShowsTheNoDataImage
        // covers the opposite case.
        assertEquals(View.GONE, result.findViewById(R.id.iv_nodata_view).getVisibility());

        screen.pause().resume();
        assertEquals(Arrays.asList("水果"), visibleTexts(tags));
        // "水果" is the only tag, so child 0 is that tag.
        click(((ViewGroup) tags).getChildAt(0));
        SearchResultActivity again = next(search, SearchResultActivity.class);
        // A tapped tag carries its key into the new result screen's search box, which then repeats
        // the search.
        assertEquals("水果", textOf(again.findViewById(R.id.et_search)));
        RecyclerView againRows = again.findViewById(R.id.recycle_view);
        waitFor("the stores found again", () -> visibleTexts(againRows).contains("鲜果时光水果店"));

        // The delete icon only opens a confirmation dialog; nothing is cleared until the positive
        // button is tapped.
        click(search.findViewById(R.id.iv_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("确定删除全部搜索记录？"));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The tags vanish at once, without waiting for a resume.
        assertEquals(Arrays.asList(), visibleTexts(tags));
        // A further resume reloads the tags, so an empty list here shows the stored history was
        // cleared and not only the view.
        screen.pause().resume();
        assertEquals(Arrays.asList(), visibleTexts(tags));
    }

    /** A key searched again is not stored again; the history shows the newest 20 keys, newest first. */
    @Test
    public void historyKeepsEachKeyOnceAndShowsTheNewestTwenty() {
        ActivityController<SearchActivity> screen = searchScreen();
        SearchActivity search = screen.get();
        List<String> expected = new ArrayList<>();
        // Each key is inserted at index 0, so expected runs key21, key20 … key1, newest first.
        for (int i = 1; i <= 21; i++) {
            search(search, "key" + i);
            expected.add(0, "key" + i);
        }
        // If key1 were stored again or moved to the front it would appear first; the assertion
        // below expects the list unchanged.
        search(search, "key1");
        screen.pause().resume();
        // subList(0, 20) is key21 down to key2, so the oldest key, key1, is dropped by the cap of
        // twenty.
        assertEquals(expected.subList(0, 20), visibleTexts(search.findViewById(R.id.flow_layout)));
    }

    /** A search with no stores shows the no-data image; searching again on the result screen stores the key. */
    @Test
    public void emptyResultShowsTheNoDataImage() {
        // The result screen is started directly with the "key" extra, without going through the
        // search screen.
        SearchResultActivity result = start(SearchResultActivity.class,
                new Intent(App.context, SearchResultActivity.class).putExtra("key", "水果"));
        RecyclerView rows = result.findViewById(R.id.recycle_view);
        // Waiting for the first result ensures that the no-data image below comes from the second
        // search.
        waitFor("the stores found", () -> rows.getAdapter().getItemCount() > 0);
        type(result.findViewById(R.id.et_search), "火星土豆");
        click(result.findViewById(R.id.tv_cancle));
        View noData = result.findViewById(R.id.iv_nodata_view);
        waitFor("the no-data image", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getItemCount());
        // The list's refresh layout is hidden while the no-data image shows.
        assertEquals(View.GONE, result.findViewById(R.id.smoothRefreshLayout).getVisibility());

        SearchActivity search = searchScreen().get();
        // Only the typed key appears: the "水果" key passed in through the Intent was not added to
        // the history.
        assertEquals(Arrays.asList("火星土豆"), visibleTexts(search.findViewById(R.id.flow_layout)));
    }

    /** A pull while the server is away ends with the failure toast, and the next pull searches again. */
    @Test
    public void pullWithoutServerEndsAndCanBePulledAgain() {
        // The server is stopped before the screen starts, so the first search fails.
        server.stop();
        SearchResultActivity result = start(SearchResultActivity.class,
                new Intent(App.context, SearchResultActivity.class).putExtra("key", "水果"));
        waitFor("the failure toast", () -> "搜索失败".equals(lastToast()));
        RecyclerView rows = result.findViewById(R.id.recycle_view);
        View refresh = result.findViewById(R.id.smoothRefreshLayout);
        pull(refresh, rows, false);
        // The failed pull is allowed to finish before the server comes back.
        settle();
        // The new instance is assigned back to the shared field so later code works with the
        // running server.
        server = ShopServer.start(8686);
        // This pull must start a new search, which shows that the failed refresh did not leave the
        // layout stuck.
        pull(refresh, rows, false);
        waitFor("the stores found", () -> visibleTexts(rows).contains("鲜果时光水果店"));
    }

    private static ActivityController<SearchActivity> searchScreen() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent(App.context, SearchActivity.class)).setup();
    }

    private static void search(SearchActivity search, String key) {
        type(search.findViewById(R.id.et_search), key);
        click(search.findViewById(R.id.tv_cancle));
    }
}
