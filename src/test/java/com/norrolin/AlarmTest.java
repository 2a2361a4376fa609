/*
 * Tests the alarm tab: counts per alarm type, narrowed by vehicle, organisation and time window,
 * and the alarm list screen with paging and refresh. Expected values are worked out from the
 * server's JSON data: alarms of a field's types, younger than the window, of matching vehicles,
 * newest first. Helpers poll through waitFor because replies arrive on worker threads and land on
 * the main looper. The MainActivity controller is kept so that a test can stop and restart that
 * screen around another one.
 */
package com.norrolin;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norrolin.bean.SGPoliceInfoBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.TreeActivity;
import com.norrolin.sagplatform.activity.WarningDetailsListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmTest extends AppTestBase {
    /** Count views of the alarm tab and the stand-in's alarm type field each shows. */
    private static final int[] COUNTS = {R.id.underVoltageCount, R.id.mainPowerCutOffCount, R.id.removeMachineCount,
            R.id.overSpeedCount, R.id.overAreaCount, R.id.change_carDisconnCount, R.id.baChuCount};
    /**
     * Same order as COUNTS: FIELDS[i] names the type list behind the view COUNTS[i].
     */
    private static final String[] FIELDS = {"p_under_voltage_count", "p_main_power_cut_off_count",
            "p_remove_machine_count", "p_over_speed_count", "p_over_area_count", "p_huanChe_count", "p_baChu_count"};
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private View view(int id) {
        return main.findViewById(id);
    }

    /**
     * Logs in and switches to tab index 2 by clicking the parent of the tab's custom view, where
     * the tab takes its clicks.
     */
    private void openAlarmTab() {
        UserInfoBean.getInstance().setUmMessage(null);
        controller = loginController();
        main = controller.get();
        ((View) ((TabLayout) view(R.id.tablayout)).getTabAt(2).getCustomView().getParent()).performClick();
    }

    /** The stand-in's alarms of a type field within the last seconds, of one vehicle (all when empty), newest first. */
    private List<JsonObject> alarms(String field, String callLetter, long seconds) {
        // An empty call letter lets every vehicle through.
        return alarms(field, seconds, car -> callLetter.isEmpty() || car.get("call_letter").getAsString().equals(callLetter));
    }

    private List<JsonObject> alarms(String field, long seconds, Predicate<JsonObject> cars) {
        // The field names an array of type codes under alarmTypes.
        JsonArray types = data().getAsJsonObject("alarmTypes").getAsJsonArray(field);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("alarms")) {
            JsonObject a = e.getAsJsonObject();
            // ago is in seconds and must be strictly below the window, so an alarm exactly 3600
            // seconds old falls outside the last hour.
            if (types.contains(a.get("type")) && a.get("ago").getAsLong() < seconds && cars.test(vehicle(a))) {
                out.add(a);
            }
        }
        // Smallest ago first, which means newest first.
        out.sort(Comparator.comparingLong(a -> a.get("ago").getAsLong()));
        return out;
    }

    private JsonObject vehicle(JsonObject alarm) {
        JsonObject car = null;
        for (JsonElement e : data().getAsJsonArray("vehicles")) {
            // The last vehicle with a matching call letter wins; the result is null when none
            // matches.
            car = e.getAsJsonObject().get("call_letter").equals(alarm.get("call_letter")) ? e.getAsJsonObject() : car;
        }
        return car;
    }

    private JsonObject agency(String key, JsonElement value) {
        JsonObject agency = null;
        for (JsonElement e : data().getAsJsonArray("agencies")) {
            // Same scan over the agencies, by any key.
            agency = e.getAsJsonObject().get(key).equals(value) ? e.getAsJsonObject() : agency;
        }
        return agency;
    }

    private void waitForCounts(String callLetter, long seconds) {
        waitForCounts(seconds, car -> callLetter.isEmpty() || car.get("call_letter").getAsString().equals(callLetter));
    }

    private void waitForCounts(long seconds, Predicate<JsonObject> cars) {
        waitFor("counts", () -> {
            for (int i = 0; i < COUNTS.length; i++) {
                // Counts are compared as text, for example "3" for three matching alarms.
                String want = "" + alarms(FIELDS[i], seconds, cars).size();
                // One mismatch makes waitFor run the looper and try again until all seven agree or
                // it times out.
                if (!want.equals(((TextView) view(COUNTS[i])).getText().toString())) {
                    return false;
                }
            }
            return true;
        });
    }

    private void search(String callLetter) {
        ((EditText) view(R.id.car_bus_id)).setText(callLetter);
        view(R.id.btn_search_warning).performClick();
    }

    /** Picks a window start some days back in the date picker popup. */
    private void pickBegin(int daysBack) {
        // Opens the date popup; Robolectric keeps the last popup window that was shown.
        view(R.id.begin_time).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar c = Calendar.getInstance();
        // Counted back from today, so 8 gives a start eight days ago.
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        // The DatePicker is this layout's first child; it is set to the date above and then saved.
        ViewGroup picker = popup.getContentView().findViewById(R.id.dateTimePicker2);
        ((DatePicker) picker.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        popup.getContentView().findViewById(R.id.saveBtn).performClick();
    }

    private static List<String> callLetters(ListView list) {
        List<String> out = new ArrayList<>();
        // Footer rows are not data items and are left out of the count.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((SGPoliceInfoBean.PoliceInfoDatas) list.getAdapter().getItem(i)).getCallLetter());
        }
        return out;
    }

    private static List<String> callLetters(List<JsonObject> alarms) {
        List<String> out = new ArrayList<>();
        for (JsonObject a : alarms) {
            out.add(a.get("call_letter").getAsString());
        }
        return out;
    }

    @Test
    public void countsForTheLastHourNarrowByVehicleAndOpenAList() {
        openAlarmTab();
        waitForCounts("", 3600);
        String car = "13800020053"; // in the last hour it has an out-of-area alarm and no power cut
        search(car);
        waitForCounts(car, 3600);

        // The test expects the no-data toast from this button for this car.
        view(R.id.car_warning).performClick();
        waitForToast("没有数据");
        view(R.id.yuejie_warning).performClick();
        // The out-of-area button opens the list screen, titled with its alarm type.
        WarningDetailsListActivity list = next(main, WarningDetailsListActivity.class);
        assertEquals("越界报警", ((TextView) list.findViewById(R.id.warning_details_list_title)).getText().toString());
        ListView rows = list.findViewById(R.id.warning_list);
        // The rows must match the car's out-of-area alarms of the hour, in the same newest-first
        // order.
        waitFor("alarm rows", () -> rows.getAdapter() != null
                && callLetters(rows).equals(callLetters(alarms("p_over_area_count", car, 3600))));
    }

    @Test
    public void anOrganisationPickedInTheTreeNarrowsTheCounts() {
        openAlarmTab();
        waitForCounts("", 3600);
        view(R.id.subsidiary_organ).performClick();
        TreeActivity tree = next(main, TreeActivity.class);
        // Takes main through pause and stop while the tree screen covers it.
        controller.pause().stop();
        ListView nodes = tree.findViewById(R.id.tree_list);
        // More than one row is needed, because the second row is the one picked.
        waitFor("tree", () -> nodes.getChildCount() > 1);
        TextView label = nodes.getChildAt(1).findViewById(R.id.id_treenode_label);
        String name = label.getText().toString();
        label.performClick();
        // Restarting and resuming main lets it show the picked organisation.
        controller.restart().resume();
        assertEquals(name, ((TextView) view(R.id.subsidiary_organ)).getText().toString());
        // attributesPath of the picked agency; agencies below it have paths that start with it.
        String path = agency("name", new JsonPrimitive(name)).get("attributesPath").getAsString();
        search("");
        // The expected counts take only cars whose agency path starts with the picked one, that
        // is, that agency and those below it.
        waitForCounts(3600, car -> agency("id", car.get("agency_id")).get("attributesPath").getAsString().startsWith(path));
    }

    @Test
    public void windowsOverSevenDaysNeedAVehicleAndThirtyIsTheLimit() {
        openAlarmTab();
        waitForCounts("", 3600);
        // Eight days back is more than seven, which the screen refuses when no vehicle is given.
        pickBegin(8);
        search("");
        waitForToast("时间不能大于7天");
        String car = "13800020053";
        search(car);
        // With a vehicle the eight-day window is accepted, counted in seconds as 8 × 86400 =
        // 691200.
        waitForCounts(car, 8 * 86400);
        pickBegin(31);
        search(car);
        // 31 days exceeds the 30-day limit for one vehicle.
        waitForToast("单台查询时间不能大于30天");
    }

    @Test
    public void alarmListShowsRowsRefreshesAndLoadsMore() throws Exception {
        // Changed under the data object's lock; the 20 copies of the first alarms take type 3 and
        // keep their vehicle and age.
        synchronized (data()) { // enough under-voltage alarms for a second page
            JsonArray all = data().getAsJsonArray("alarms");
            for (int i = 0; i < 20; i++) {
                JsonObject copy = all.get(i).getAsJsonObject().deepCopy();
                copy.addProperty("type", 3);
                all.add(copy);
            }
        }
        openAlarmTab();
        waitForCounts("", 3600);
        view(R.id.qianya_warning).performClick();
        WarningDetailsListActivity screen = next(main, WarningDetailsListActivity.class);
        assertEquals("欠压报警", ((TextView) screen.findViewById(R.id.warning_details_list_title)).getText().toString());
        ListView rows = screen.findViewById(R.id.warning_list);
        List<String> want = callLetters(alarms("p_under_voltage_count", "", 3600));
        // The first page holds the first 15 expected alarms.
        waitFor("first page", () -> rows.getAdapter() != null && callLetters(rows).equals(want.subList(0, 15)));

        // The newest under-voltage alarm is the one shown in the first row.
        JsonObject first = alarms("p_under_voltage_count", "", 3600).get(0);
        JsonObject car = vehicle(first);
        String agency = agency("id", car.get("agency_id")).get("name").getAsString();
        View row = rows.getChildAt(0);
        assertEquals("所属机构：" + agency, text(row, R.id.warning_info_organization));
        assertEquals("车牌号码：" + car.get("number_plate").getAsString(), text(row, R.id.warning_info_carNumber));
        assertEquals("车载号码：" + car.get("call_letter").getAsString(), text(row, R.id.warning_info_carVehicleNumber));
        // Only the form of the time is checked: four-digit year, then month, day, hours, minutes
        // and seconds.
        assertTrue(text(row, R.id.warning_info_time).matches("定位时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("参考位置：" + first.get("address").getAsString(), text(row, R.id.warning_info_address));

        VehicleListTest.scrollToEnd(rows); // load more asks for page 2 of 15 and appends what comes back
        // Pages hold 15, so two pages show at most 30 rows, or fewer when the data runs out.
        waitFor("next page", () -> callLetters(rows).equals(want.subList(0, Math.min(30, want.size()))));

        VehicleListTest.pull(rows); // the rows change on the main thread only, and the list is told
        // Equal counts show that the pull's change reached the list before this check.
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
        waitFor("page 1 again", () -> callLetters(rows).equals(want.subList(0, 15)));
        // A reload called directly; the loop then sleeps in 10 ms steps, up to 5 seconds, while
        // the main looper has nothing queued.
        screen.loadData();
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) { // until the reply is posted
            Thread.sleep(10);
        }
        // Checked before the posted reply runs, the two counts must still agree.
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
    }

    @Test
    public void emptyAlarmRepliesAreReported() throws Exception {
        openAlarmTab();
        waitForCounts("", 3600);
        // From here on, every request goes to a server that replies 200 with an empty body.
        AtomicInteger answered = answer(200, "");
        ShadowToast.reset();
        search("");
        // One answer means the counts search has been served.
        waitFor("empty counts reply", () -> answered.get() == 1);
        // Gives a reply handler time to post before the looper is run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast()); // an empty reply is passed over
        view(R.id.qianya_warning).performClick(); // the counts stay
        next(main, WarningDetailsListActivity.class);
        // The list screen's request also gets an empty reply, which it reports with a failure
        // toast.
        waitForToast("请求失败,请重试");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
