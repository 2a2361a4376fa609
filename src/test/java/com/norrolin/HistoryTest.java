/*
 * Robolectric tests for the history-track and hot-spot screens, each opened from a logged-in main
 * screen through PositionTest.open and checked against that vehicle's entry in data(). A history
 * point is an array with latitude at index 1 and longitude at index 2. pickBegin sets the begin
 * time in the date-time popup and then presses search. assertTrack waits for exactly three
 * overlays and reads them in a fixed order: start marker, end marker, then the polyline. The
 * hot-spot check expects one circle per spot followed by one dot per spot, both in the order of
 * the data.
 */
package com.norrolin;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.HistoryActivity;
import com.norrolin.sagplatform.activity.HotSpotActivity;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.view.MyDateTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static com.norrolin.PositionTest.map;
import static com.norrolin.PositionTest.open;
import static com.norrolin.PositionTest.vehicle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTestBase {

    @Before
    public void forgetOtherTests() { // a pending push or organisation pick would take over the screens
        UserInfoBean.getInstance().setUmMessage(null);
        MainActivity.attributespath_Car = null;
    }

    /** Picks the begin time {@code hoursAgo} before now in the date-time popup. */
    private static void pickBegin(HistoryActivity history, int hoursAgo) {
        // Opening the begin field shows a PopupWindow, and getLatestPopupWindow takes the one just
        // shown, so no other popup may open between these two lines.
        history.findViewById(R.id.begin_time).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MyDateTimePicker picker = popup.getContentView().findViewById(R.id.dateTimePicker2);
        // Calendar.MONTH is zero-based, which is what DatePicker.updateDate expects. The picker's
        // first child is cast to DatePicker and its second to TimePicker.
        Calendar c = Calendar.getInstance();
        // The subtraction rolls over day and month boundaries and keeps the current minute. For
        // example, hoursAgo 167 lands one hour short of seven days back.
        c.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        ((DatePicker) picker.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.getChildAt(1)).setHour(c.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) picker.getChildAt(1)).setMinute(c.get(Calendar.MINUTE));
        // Saving writes the picked time into the begin field, and the search that follows queries
        // from that time up to the end field.
        popup.getContentView().findViewById(R.id.saveBtn).performClick();
        history.findViewById(R.id.btn_search).performClick();
    }

    /** One red line through the points in order, the start mark on its first and the end mark on its last. */
    private static void assertTrack(Activity history, JsonArray points) {
        // The same list reference is polled by waitFor and read afterwards.
        List<OverlayOptions> overlays = map(history, R.id.mapView).getOverlays();
        // Waiting on both the overlay count and the polyline length stops the test from reading a
        // partly drawn track. The cast of index 2 assumes the line is added after both markers.
        waitFor("track", () -> overlays.size() == 3
                && ((PolylineOptions) overlays.get(2)).getPoints().size() == points.size());
        List<LatLng> line = ((PolylineOptions) overlays.get(2)).getPoints();
        for (int i = 0; i < points.size(); i++) {
            // The delta is zero, so the line must carry each fix's latitude and longitude
            // unchanged and in the order of the data.
            assertEquals(points.get(i).getAsJsonArray().get(1).getAsDouble(), line.get(i).latitude, 0);
            assertEquals(points.get(i).getAsJsonArray().get(2).getAsDouble(), line.get(i).longitude, 0);
        }
        // The start marker must sit on the first line point with icon_start, and the end marker on
        // the last point with icon_end.
        assertEquals(line.get(0), ((MarkerOptions) overlays.get(0)).getPosition());
        assertEquals(R.drawable.icon_start, ((MarkerOptions) overlays.get(0)).getIcon().getResourceId());
        assertEquals(line.get(line.size() - 1), ((MarkerOptions) overlays.get(1)).getPosition());
        assertEquals(R.drawable.icon_end, ((MarkerOptions) overlays.get(1)).getIcon().getResourceId());
    }

    @Test
    public void historyDrawsTodaysTrackAndAChosenWindow() {
        MainActivity main = login();
        // the stand-in keeps fixes under an hour old within today
        HistoryActivity today = open(main, "13800020014", R.id.bt_location_history, HistoryActivity.class);
        assertTrack(today, vehicle(data(), "13800020014").getAsJsonArray("points"));

        HistoryActivity old = open(main, "13800020313", R.id.bt_location_history, HistoryActivity.class);
        waitForToast("此辆车没数据"); // its fixes are six days old
        // 7 * 24 - 1 = 167 hours back is just inside the seven-day limit and reaches fixes that
        // are six days old, so the track is then drawn.
        pickBegin(old, 7 * 24 - 1);
        assertTrack(old, vehicle(data(), "13800020313").getAsJsonArray("points"));
    }

    @Test
    public void historyRefusesNoPointsAndOverSevenDays() {
        HistoryActivity history = open(login(), "13800020300", R.id.bt_location_history, HistoryActivity.class);
        waitForToast("此辆车没数据");
        // 7 * 24 + 1 = 169 hours back is one hour past seven days, so the search is refused with a
        // toast instead.
        pickBegin(history, 7 * 24 + 1);
        waitForToast("时间不能大于七天");
    }

    @Test
    public void emptyOrUnreadableHistoryRepliesAreReported() throws Exception {
        HistoryActivity history = open(login(), "13800020014", R.id.bt_location_history, HistoryActivity.class);
        // The first track has to appear before the reply is changed, so the opening query has
        // already finished.
        waitFor("track", () -> !map(history, R.id.mapView).getOverlays().isEmpty());
        // An empty 200 body must produce the failure toast both from the refresh layout and from
        // the search button.
        answer(200, "");
        history.findViewById(R.id.linearLayout_update_history).performClick();
        waitForToast("请求失败,请重试");
        // The toast record is cleared so that the next wait is met by a new toast and not by the
        // previous one.
        ShadowToast.reset();
        history.findViewById(R.id.btn_search).performClick();
        waitForToast("请求失败,请重试");
        // The next click needs the search button to be enabled again after the failed query.
        waitFor("search again", () -> history.findViewById(R.id.btn_search).isEnabled());
        // An HTML body that is not JSON must give the same failure toast as an empty one.
        answer(200, "<html><body>502 Bad Gateway</body></html>");
        ShadowToast.reset();
        history.findViewById(R.id.linearLayout_update_history).performClick();
        waitForToast("请求失败,请重试");
    }

    @Test
    public void hotSpotsDrawOneCircleAndDotEach() {
        MainActivity main = login();
        HotSpotActivity hot = open(main, "13800020014", R.id.bt_hotspot, HotSpotActivity.class);
        JsonArray spots = vehicle(data(), "13800020014").getAsJsonArray("hotSpots");
        List<OverlayOptions> overlays = map(hot, R.id.mapView).getOverlays();
        // With n spots the map holds 2n overlays: circles at indices 0 to n-1 and dot markers at n
        // to 2n-1.
        waitFor("hot spots", () -> overlays.size() == 2 * spots.size());
        for (int i = 0; i < spots.size(); i++) {
            JsonElement s = spots.get(i);
            CircleOptions circle = (CircleOptions) overlays.get(i);
            MarkerOptions dot = (MarkerOptions) overlays.get(spots.size() + i);
            assertEquals(s.getAsJsonObject().get("lat").getAsDouble(), circle.getCenter().latitude, 0);
            assertEquals(s.getAsJsonObject().get("lon").getAsDouble(), circle.getCenter().longitude, 0);
            // The radius is read as an int from the data and compared exactly with the circle's
            // radius.
            assertEquals(s.getAsJsonObject().get("radius").getAsInt(), circle.getRadius());
            // Each dot must be centred on its circle and use the dot drawable.
            assertEquals(circle.getCenter().latitude, dot.getPosition().latitude, 0);
            assertEquals(circle.getCenter().longitude, dot.getPosition().longitude, 0);
            assertEquals(R.drawable.dot, dot.getIcon().getResourceId());
        }

        // A vehicle without hot spots gets the no-data toast and no overlays are checked.
        open(main, "13800020066", R.id.bt_hotspot, HotSpotActivity.class);
        waitForToast("此辆车没数据");
    }
}
