/*
 * Robolectric tests for the main screen's vehicle tab: paging, pull to refresh, search, choosing
 * an organisation from the tree screen, the action buttons with their dialogs, the routes screen,
 * and how failed or listless replies are reported. Every test starts with openVehicleTab, which
 * logs in through the base class and opens the tab's list. Expected rows come from the JSON
 * returned by data(), built by plates() in the order the list must show: online vehicles before
 * offline ones. Tests that change that JSON do it under synchronized (data()), so the change can't
 * interleave with other code that locks the same object.
 */
package com.norrolin;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrolin.bean.SelectCarId;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.RunningTrackActivity;
import com.norrolin.sagplatform.activity.RunningTrackDetailActivity;
import com.norrolin.sagplatform.activity.TreeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleListTest extends AppTestBase {
    private ActivityController<MainActivity> main;
    /**
     * The tab's vehicle list, set by openVehicleTab; rows() and view() both depend on it.
     */
    private ListView list;

    /** Logs in, keeping the main screen's controller so the test can take it through a stop and start. */
    private void openVehicleTab() {
        // Clears static state on the user singleton and on MainActivity, so values left by an
        // earlier login don't feed this one.
        UserInfoBean.getInstance().setUmMessage(null);
        MainActivity.carDatasList = null;
        MainActivity.attributespath_Car = null;
        main = loginController();
        MainActivity activity = main.get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        list = activity.findViewById(R.id.list_select_carId);
        // Waits until the adapter is set and holds at least one data row, not just the footer.
        waitFor("first page", () -> list.getAdapter() != null && rows().size() > 0);
    }

    private View view(int id) {
        // Searches from the root view, so it also finds views outside the list, such as the search
        // bar and the action buttons.
        return list.getRootView().findViewById(id);
    }

    private List<String> rows() {
        List<String> plates = new ArrayList<>();
        // getCount includes footer rows, which are taken off and assumed to come last; with 15
        // vehicles and one footer the count is 16 and i runs from 0 to 14.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            plates.add(((SelectCarId) list.getAdapter().getItem(i)).getTv_CarId());
        }
        return plates;
    }

    /** The stand-in's vehicles under the organisation path whose plate or call letter holds the text, online first. */
    private List<String> plates(String path, String part) {
        List<String> online = new ArrayList<>(), offline = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            String agencyPath = "";
            for (JsonElement a : data().getAsJsonArray("agencies")) {
                // Finds the vehicle's agency by id; the last match wins, and with no match
                // agencyPath stays "", which startsWith accepts only for an empty path.
                if (a.getAsJsonObject().get("id").equals(v.get("agency_id"))) {
                    agencyPath = a.getAsJsonObject().get("attributesPath").getAsString();
                }
            }
            String plate = v.get("number_plate").getAsString();
            // An empty part matches every vehicle, because contains("") is true.
            if (agencyPath.startsWith(path) && (plate.contains(part) || v.get("call_letter").getAsString().contains(part))) {
                (v.get("is_online").getAsInt() == 1 ? online : offline).add(plate);
            }
        }
        // Online plates come first, then offline ones, each group keeping its order from the data.
        online.addAll(offline);
        return online;
    }

    private static void settle() {
        // Advances the paused main looper by 100 ms, so posted tasks and delays up to that long
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Drags the list down from its top, as a pull to refresh. Robolectric runs the spinner's view animation
     * without calling the view's onAnimationEnd, which is where SwipeRefreshLayout calls its listener;
     * so that end is called as a drawn frame would.
     */
    static void pull(ListView list) throws Exception {
        // SwipeRefreshLayout starts a pull only when its child can't scroll up, so the list is
        // moved back to its top first.
        list.setSelection(0);
        settle();
        ViewGroup layout = (ViewGroup) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Every event carries the same time t; the finger goes down at y 10 and then moves in
        // steps of 20 px down to 400.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The layout holds two children, the list and the spinner: with the list at index 0 this
        // picks 1, and with the list at 1 it picks 0.
        end.invoke(layout.getChildAt(1 - layout.indexOfChild(list))); // the spinner
    }

    /** Scrolls to the last row, so RefreshLayout asks for more. */
    static void scrollToEnd(ListView list) {
        // getCount includes the footer, so the selection lands on the footer row.
        list.setSelection(list.getCount() - 1);
        settle();
    }

    @Test
    public void vehicleListPagesRefreshesSearchesAndPicksOrganisation() throws Exception {
        openVehicleTab();
        // Every vehicle under the organisation path ",1,", because the empty text matches any
        // plate.
        List<String> all = plates(",1,", "");
        assertEquals(all.subList(0, 15), rows());
        // The position equals the number of data rows, so this is the footer, tapped with a null
        // view; the steps after it expect the list unchanged.
        list.performItemClick(null, rows().size(), 0); // a tap on the footer row beside its text

        // load more: scrolled to the last row, the next rows (page 2 of 15) are appended
        scrollToEnd(list);
        // Waits for exactly the matching vehicles, so the data must fit in these two pages.
        waitFor("next page", () -> rows().size() == all.size());
        assertEquals(all, rows());

        pull(list);
        // A refresh replaces the rows with page 1 instead of appending to them.
        waitFor("page 1 again", () -> rows().equals(all.subList(0, 15)));

        view(R.id.searchbar_off).performClick();
        EditText search = (EditText) view(R.id.et_search);
        for (String part : new String[]{"A1F", "20040", "川A"}) {
            search.setText(part);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            List<String> found = plates(",1,", part);
            // Search pages hold 5 rows: with 3 matches all 3 are expected, and with 12 matches
            // only the first 5.
            waitFor("search " + part, () -> rows().equals(found.subList(0, Math.min(5, found.size()))));
        }
        scrollToEnd(list); // the search's next page (page 2 of 5)
        // Needs at least 10 vehicles matching "川A", which means two full search pages.
        waitFor("search's next page", () -> rows().equals(plates(",1,", "川A").subList(0, 10)));
        view(R.id.tv_search_cancel).performClick();

        view(R.id.chose).performClick();
        TreeActivity tree = next(main.get(), TreeActivity.class);
        main.pause().stop();
        ListView nodes = tree.findViewById(R.id.tree_list);
        waitFor("tree", () -> nodes.getAdapter() != null && nodes.getChildCount() > 0);
        TextView label = nodes.getChildAt(0).findViewById(R.id.id_treenode_label);
        String name = label.getText().toString();
        // Tapping a node's label is expected to finish the tree screen straight away.
        label.performClick();
        assertTrue(tree.isFinishing());
        main.restart().start().resume();
        String path = "";
        for (JsonElement a : data().getAsJsonArray("agencies")) {
            // Finds the chosen organisation's path by its shown name; the last match wins, and
            // with no match the path stays "", which keeps every vehicle.
            if (a.getAsJsonObject().get("name").getAsString().equals(name)) {
                path = a.getAsJsonObject().get("attributesPath").getAsString();
            }
        }
        List<String> mine = plates(path, "");
        waitFor("organisation's vehicles", () -> rows().equals(mine.subList(0, Math.min(15, mine.size()))));
        // The chosen organisation's name must also show in the tab's header text.
        assertEquals(name, ((TextView) view(R.id.Text_jiankong)).getText().toString());
    }

    /** Checks a row as the user taps it; returns the stand-in's vehicle of that row. */
    private JsonObject check(int row) {
        // getChildAt takes an index among the visible children, which equals the row position only
        // while the list is scrolled to its top, as it is after openVehicleTab.
        list.performItemClick(list.getChildAt(row), row, row);
        for (JsonElement e : data().getAsJsonArray("vehicles")) {
            if (e.getAsJsonObject().get("number_plate").getAsString().equals(rows().get(row))) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no vehicle " + rows().get(row));
    }

    private static AlertDialog dialog() {
        // Casts the most recently shown dialog, so each call must come after the dialog it expects
        // has been shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void actionButtonsWithNoVehicleCheckedSayNoRecord() {
        openVehicleTab();
        for (int id : new int[]{R.id.bt_location, R.id.bt_location_history, R.id.bt_hz, R.id.bt_hotspot,
                R.id.bt_running_track, R.id.bt_yj_unbind_fence}) {
            // With nothing checked, each of the six buttons must show the same message; dismissing
            // it keeps the next click's dialog the latest.
            view(id).performClick();
            assertEquals("没有选择记录", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
            dialog().dismiss();
        }
    }

    @Test
    public void unbindFenceDropsTheStandInsFence() {
        openVehicleTab();
        JsonObject vehicle = check(0);
        synchronized (data()) {
            // Gives the checked vehicle an empty "fence" object, so that removing it after the
            // confirmation proves the unbind request reached the data.
            vehicle.add("fence", new JsonObject());
        }
        view(R.id.bt_yj_unbind_fence).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("解绑成功");
        assertFalse(vehicle.has("fence"));
    }

    @Test
    public void reportIntervalSendsSecondsAndChecksItsFields() {
        openVehicleTab();
        JsonObject vehicle = check(0);
        view(R.id.bt_hz).performClick();
        // One dialog serves all three tries, so it has to stay open after an entry is rejected.
        AlertDialog d = dialog();
        EditText[] hms = {d.findViewById(R.id.edt_hour), d.findViewById(R.id.edt_minute), d.findViewById(R.id.edt_second)};
        // The tries in order: an empty seconds field, then all zeros, then 1 h 2 min 3 s; each
        // expects the toast at the same index in toasts.
        String[][] tries = {{"1", "2", ""}, {"0", "0", "0"}, {"1", "2", "3"}};
        String[] toasts = {"请输入上报频率", "上报频率时间必须大于0", "修改成功"};
        for (int i = 0; i < tries.length; i++) {
            for (int f = 0; f < 3; f++) {
                hms[f].setText(tries[i][f]);
            }
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast(toasts[i]);
        }
        // 1 h 2 min 3 s is 3600 + 120 + 3 = 3723 seconds.
        assertEquals(3723, vehicle.get("reportInterval").getAsInt());
    }

    @Test
    public void usualRoutesListRefreshAndOpenTheirDetail() {
        openVehicleTab();
        JsonObject vehicle = check(0);
        JsonArray routes = vehicle.getAsJsonArray("routes");
        view(R.id.bt_running_track).performClick();
        RunningTrackActivity screen = next(main.get(), RunningTrackActivity.class);
        ListView rows = screen.findViewById(R.id.list_select_carId);
        // Counts child views, so every route row must fit on screen at once.
        waitFor("routes", () -> rows.getChildCount() == routes.size());

        synchronized (data()) { // a new route on the server shows after a refresh
            // deepCopy keeps the change of referencePosition from reaching the first route.
            routes.add(routes.get(0).deepCopy());
            routes.get(routes.size() - 1).getAsJsonObject().addProperty("referencePosition", "新路线");
        }
        ((ViewGroup) screen.findViewById(R.id.tv_back).getParent()).getChildAt(2).performClick();
        // The view at index 2 in the back button's row acts as the refresh; the list must grow by
        // the route added above.
        waitFor("refreshed routes", () -> rows.getChildCount() == routes.size());
        for (int i = 0; i < routes.size(); i++) {
            JsonObject route = routes.get(i).getAsJsonObject();
            // Each row shows a route's referencePosition in its carId field and its pointAmount in
            // its simId field.
            assertEquals(route.get("referencePosition").getAsString(), text(rows.getChildAt(i), R.id.carId));
            assertEquals(route.get("pointAmount").getAsString(), text(rows.getChildAt(i), R.id.simId));
        }

        int last = routes.size() - 1;
        // Taps the route added above, which is the last row.
        rows.performItemClick(rows.getChildAt(last), last, last);
        RunningTrackDetailActivity detail = next(screen, RunningTrackDetailActivity.class);
        assertEquals("新路线", text(detail.getWindow().getDecorView(), R.id.tv_reference_position));
        assertEquals(routes.get(last).getAsJsonObject().get("pointAmount").getAsString(),
                text(detail.getWindow().getDecorView(), R.id.tv_point_amount));
        assertEquals(vehicle.get("number_plate").getAsString(), text(detail.getWindow().getDecorView(), R.id.tv_number_plate));
        assertEquals(vehicle.get("call_letter").getAsString(), text(detail.getWindow().getDecorView(), R.id.tv_call_letter));
    }

    @Test
    public void failedAndListlessRepliesAreReported() throws Exception {
        openVehicleTab();
        check(0);
        // answer(500, "") sets a status of 500 with an empty body for the reply, so the interval
        // change must end with the failure toast and its progress dialog closed.
        answer(500, "");
        view(R.id.bt_hz).performClick();
        AlertDialog d = dialog();
        for (int id : new int[]{R.id.edt_hour, R.id.edt_minute, R.id.edt_second}) {
            ((EditText) d.findViewById(id)).setText("1");
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("修改失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog

        // A 200 status whose body is HTML instead of JSON must give the retry toast on the routes
        // screen.
        answer(200, "<html><body>502 Bad Gateway</body></html>");
        view(R.id.bt_running_track).performClick();
        next(main.get(), RunningTrackActivity.class);
        waitForToast("请求失败,请重试");

        // A successful reply that carries no vehicle list must give the no-vehicles toast and
        // leave the list empty.
        answer(200, "{'success':'true'}");
        view(R.id.searchbar_off).performClick();
        EditText search = (EditText) view(R.id.et_search);
        search.setText("川A");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("此机构无车辆信息");
        assertTrue(rows().isEmpty());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
