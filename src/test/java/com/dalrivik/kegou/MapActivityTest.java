/*
 * Checks MapActivity's place picking around the location fix used across these tests: the centre
 * is read from the map view's status, the places from the list rows, and the result through
 * assertResult(), which requires the activity to finish with result code 1 and six string extras.
 * A tap on a row or a keyword search changes the centre and the chosen place, and 确定 returns it.
 * One test builds the activity with create() only, so 确定 can be pressed while the list is still
 * empty.
 */
package com.dalrivik.kegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.dalrivik.kegou.activity.MapActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Picking a place on the map: the fix centres the map, nearby places and keyword
 * suggestions are listed, and 确定 returns the chosen place.
 */
public class MapActivityTest extends AppTest {

    @Test
    public void theFixCentresTheMapAndSureReturnsTheTappedPlace() {
        MapActivity map = start(MapActivity.class, new Intent(App.context, MapActivity.class));
        RecyclerView list = map.findViewById(R.id.recycle_view);
        // More than two rows shows the nearby search has answered; the first two are then checked
        // in order.
        waitFor("places near the fix", () -> list.getAdapter().getItemCount() > 2);
        MapStatus centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(31.230416, centre.target.latitude, 1e-9);
        assertEquals(121.473701, centre.target.longitude, 1e-9);
        List<List<String>> rows = rowTexts(list);
        assertEquals(Arrays.asList("人民广场", "人民大道120号"), rows.get(0));
        assertEquals(Arrays.asList("上海博物馆", "人民大道201号"), rows.get(1));

        // Tapping the second place moves the centre to its coordinates; settle() lets the map
        // status update before it is read.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        settle();
        centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(31.228405, centre.target.latitude, 1e-9);
        click(map.findViewById(R.id.sure_tv));
        assertResult(map, "人民大道201号", "31.228405", "121.47549");
    }

    @Test
    public void keywordSearchMovesToTheSuggestedPlace() {
        MapActivity map = start(MapActivity.class, new Intent(App.context, MapActivity.class));
        RecyclerView list = map.findViewById(R.id.recycle_view);
        waitFor("places near the fix", () -> list.getAdapter().getItemCount() > 2);
        type(map.findViewById(R.id.et_search), "城隍庙");
        click(map.findViewById(R.id.tv_search));
        // The search replaces the nearby places with a single suggestion.
        waitFor("the suggested place", () -> list.getAdapter().getItemCount() == 1);
        settle();
        assertEquals(Arrays.asList("城隍庙", "方浜中路249号"), rowTexts(list).get(0));
        click(map.findViewById(R.id.sure_tv));
        assertResult(map, "方浜中路249号", "31.2274", "121.4922");
    }

    @Test
    public void sureBeforeAnyPlaceIsListedKeepsTheScreenOpen() {
        // Only create() runs, so the activity is neither started nor shown and its list has no
        // places yet.
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, new Intent(App.context, MapActivity.class)).create();
        MapActivity map = screen.get();
        RecyclerView list = map.findViewById(R.id.recycle_view);
        assertEquals(0, list.getAdapter().getItemCount());
        map.findViewById(R.id.sure_tv).performClick();
        // With nothing listed, 确定 leaves the screen open.
        assertFalse(map.isFinishing());
        // Places load only after start, resume and visible; 确定 with no tap then returns the first
        // listed place.
        screen.start().resume().visible();
        waitFor("places near the fix", () -> list.getAdapter().getItemCount() > 2);
        click(map.findViewById(R.id.sure_tv));
        assertResult(map, "人民大道120号", "31.230416", "121.473701");
    }

    private static void assertResult(MapActivity map, String street, String latitude, String longitude) {
        assertTrue(map.isFinishing());
        assertEquals(1, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        // The extra keys are read as the app spells them, provice and the capitalised Latitude and
        // Longitude; coordinates compare as strings, so 121.47549 must have no trailing zero.
        assertEquals(Arrays.asList("上海市", "上海市", "黄浦区", street, latitude, longitude),
                Arrays.asList(result.getStringExtra("provice"), result.getStringExtra("city"), result.getStringExtra("district"),
                        result.getStringExtra("street"), result.getStringExtra("Latitude"), result.getStringExtra("Longitude")));
    }
}
