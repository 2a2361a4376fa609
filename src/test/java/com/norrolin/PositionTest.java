/*
 * Tests the vehicle position screen, and provides static helpers that HistoryTest also uses. open
 * finds the car-monitoring fragment, searches one call letter, clicks the single matching row and
 * taps a button. vehicle, map and click are lookups and taps. The tests compare the car marker,
 * status text and GPS time with data(), refresh after data() changes, and show the device's own
 * location. They also check the one-key fence dialog and its repeat and error replies, and the
 * navigation intents sent to installed map apps. The main field keeps one logged-in MainActivity
 * across the openPosition calls within a test.
 */
package com.norrolin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrolin.bean.SelectCarId;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.fragment.CarMonitoringFragment;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.EysSearchActivity;
import com.norrolin.sagplatform.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PositionTest extends AppTestBase {

    @Before
    public void forgetOtherTests() { // a pending push or organisation pick would take over the screens
        UserInfoBean.getInstance().setUmMessage(null);
        MainActivity.attributespath_Car = null;
    }

    /** On the 车辆监控 tab: searches the call letter, checks its row, taps the button and builds the screen it opens. */
    static <T extends Activity> T open(MainActivity main, String callLetter, int button, Class<T> type) {
        CarMonitoringFragment car = null;
        // The loop keeps the last CarMonitoringFragment among the main screen's fragments.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            car = f instanceof CarMonitoringFragment ? (CarMonitoringFragment) f : car;
        }
        View page = car.getView();
        ListView list = page.findViewById(R.id.list_select_carId);
        // The list must hold more than one row before the search, so the vehicle list has loaded.
        waitFor("vehicles", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        page.findViewById(R.id.searchbar_off).performClick();
        EditText search = page.findViewById(R.id.et_search);
        search.setText(callLetter);
        // The search runs when the IME search action fires on the field, after the search bar has
        // been opened.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search counts as done when the adapter holds exactly two rows and row 0 carries the
        // wanted call letter.
        waitFor("search", () -> list.getAdapter().getCount() == 2
                && callLetter.equals(((SelectCarId) list.getItemAtPosition(0)).getsIM_Id()));
        // Row 0 is clicked before the button so the button acts on that vehicle.
        list.performItemClick(null, 0, 0);
        page.findViewById(button).performClick();
        return next(main, type);
    }

    static JsonObject vehicle(JsonObject data, String callLetter) {
        for (JsonElement v : data.getAsJsonArray("vehicles")) {
            // The lookup is by call_letter, and the test fails with the call letter as the message
            // if the vehicle is not found.
            if (v.getAsJsonObject().get("call_letter").getAsString().equals(callLetter)) {
                return v.getAsJsonObject();
            }
        }
        throw new AssertionError(callLetter);
    }

    static BaiduMap map(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case,
        // and the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // a dialog's show listener runs
    }

    private MainActivity main;

    private EysSearchActivity openPosition(String callLetter) {
        // A test logs in only on its first openPosition call, and later calls reuse the same main
        // screen.
        main = main == null ? login() : main;
        // Location and phone-state permissions are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        return open(main, callLetter, R.id.bt_location, EysSearchActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The last marker's position and icon once it is at the point, with the GPS time shown for it. */
    private static void assertCarShown(EysSearchActivity eys, JsonObject v, int icon) throws Exception {
        // p is the vehicle's last fix: index 0 is how many seconds before now, index 1 is latitude
        // and index 2 is longitude.
        JsonArray p = v.getAsJsonArray("points").get(v.getAsJsonArray("points").size() - 1).getAsJsonArray();
        List<?> overlays = map(eys, R.id.bmapView).getOverlays();
        // The wait is for the last overlay to reach the point's latitude, because an earlier
        // marker may still show an older position.
        waitFor("car marker", () -> !overlays.isEmpty() && ((MarkerOptions) overlays.get(overlays.size() - 1))
                .getPosition().latitude == p.get(1).getAsDouble());
        MarkerOptions car = (MarkerOptions) overlays.get(overlays.size() - 1);
        assertEquals(p.get(2).getAsDouble(), car.getPosition().longitude, 0);
        assertEquals(icon, car.getIcon().getResourceId());
        // The status line is locstate and status joined by "、".
        assertEquals(v.get("locstate").getAsString() + "、" + v.get("status").getAsString(), text(eys, R.id.status));
        assertEquals(v.get("address").getAsString(), text(eys, R.id.location));
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(eys, R.id.gpsTime)).getTime();
        // The shown GPS time must be within 5 s of now minus p[0] seconds. For example, p[0] =
        // 7200 gives a time two hours ago.
        assertEquals(System.currentTimeMillis() - p.get(0).getAsLong() * 1000, shown, 5000);
    }

    @Test
    public void positionShowsStatusMarkerRefreshesAndOwnLocation() throws Exception {
        EysSearchActivity eys = openPosition("13800020313");
        JsonObject v = vehicle(data(), "13800020313");
        // The vehicle's initial state shows the gray car icon.
        assertCarShown(eys, v, R.drawable.line_in_car_gray);

        synchronized (data()) { // the car reports again, now running
            // The new last fix is 7200 s (two hours) old, at latitude 31.4411 and longitude
            // 104.6955.
            v.getAsJsonArray("points").add(JsonParser.parseString("[7200, 31.4411, 104.6955, 30, 90]"));
            v.addProperty("status", "车辆点火");
        }
        eys.findViewById(R.id.update_Page).performClick();
        // After the refresh the marker moves to the new fix, and the new status changes the icon
        // to line_out_car.
        assertCarShown(eys, v, R.drawable.line_out_car);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.46);
        fix.setLongitude(104.68);
        fix.setAccuracy(12);
        // A device GPS fix must appear as the map's own-location data with the same latitude and
        // longitude.
        shadowOf((LocationManager) eys.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor("location layer", () -> map(eys, R.id.bmapView).getMyLocationData() != null);
        MyLocationData mine = map(eys, R.id.bmapView).getMyLocationData();
        assertEquals(31.46, mine.latitude, 0);
        assertEquals(104.68, mine.longitude, 0);

        // An HTML reply to the refresh must give the network-error toast.
        answer(200, "<html><body>502 Bad Gateway</body></html>");
        eys.findViewById(R.id.update_Page).performClick();
        waitForToast("网络错误，请重试");
    }

    @Test
    public void oneKeyFenceChecksRadiusAndPhoneThenBindsOnce() throws Exception {
        EysSearchActivity eys = openPosition("13800020014");
        JsonObject v = vehicle(data(), "13800020014");
        // The address has to be loaded before the fence dialog opens, because the fence stores it
        // as pointRefer.
        waitFor("address", () -> text(eys, R.id.location).equals(v.get("address").getAsString()));
        click(eys, "一键围栏");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.phone_Edit);
        // Confirming without a radius is refused first, before the phone number is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("请选择围栏半径");
        dialog.findViewById(R.id.radius_200).performClick();
        // A ten-digit number is refused, while the eleven-digit one below is accepted.
        phone.setText("1380002001");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("请输入正确的紧急电话号码");
        phone.setText("13912345678");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("围栏设置成功！");
        // The vehicle's fence in data() records the radius as semiChannel "200", the phone number
        // and the address.
        JsonObject fence = v.getAsJsonObject("fence");
        assertEquals("200", fence.get("semiChannel").getAsString());
        assertEquals("13912345678", fence.get("telephone").getAsString());
        assertEquals(v.get("address").getAsString(), fence.get("pointRefer").getAsString());

        // A second fence for the same vehicle must fail, even with a valid number and the default
        // radius.
        click(eys, "一键围栏");
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.phone_Edit)).setText("13912345678");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("围栏设置失败");

        // Each entry gives a status code, a body and the toast it must cause: a 500 with an empty
        // body gives the network error, and a 200 reply with success "false" gives the fence
        // failure.
        String[][] failures = {{"500", "", "网络错误，请重试"}, {"200", "{'success':'false','returnCode':'800001'}", "围栏设置失败"}};
        for (String[] failure : failures) {
            answer(Integer.parseInt(failure[0]), failure[1]);
            ShadowToast.reset();
            click(eys, "一键围栏");
            AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) next.findViewById(R.id.phone_Edit)).setText("13912345678");
            next.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForToast(failure[2]);
        }
    }

    @Test
    public void navigationListsInstalledMapAppsAndStartsThePickedOne() {
        // Each entry holds a package name, the label listed in the sheet and the URI scheme its
        // intent must use.
        String[][] apps = {{"com.google.android.apps.maps", "谷歌地图", "google.navigation"},
                {"com.autonavi.minimap", "高德地图", "androidamap"}, {"com.tencent.map", "腾讯地图", "qqmap"}};
        for (String[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            // The packages are installed before the screen opens, so all three are listed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        EysSearchActivity eys = openPosition("13800020014");
        JsonArray points = vehicle(data(), "13800020014").getAsJsonArray("points");
        JsonArray p = points.get(points.size() - 1).getAsJsonArray();
        waitFor("position", () -> !map(eys, R.id.bmapView).getOverlays().isEmpty());
        for (int i = 0; i < apps.length; i++) {
            click(eys, "一键导航");
            Dialog sheet = ShadowDialog.getLatestDialog();
            ViewGroup items = sheet.findViewById(R.id.lLayout_content);
            // Each sheet lists all three apps in the order of the array, and tapping item i must
            // start an intent with app i's scheme.
            assertEquals(apps.length, items.getChildCount());
            assertEquals(apps[i][1], ((TextView) items.getChildAt(i)).getText().toString());
            items.getChildAt(i).performClick();
            Intent started = shadowOf(eys).getNextStartedActivity();
            assertEquals(apps[i][2], started.getData().getScheme());
            // the car's BD-09 point converted to GCJ-02 (about 0.006 south, 0.0065 west); the last two numbers
            List<Double> numbers = new ArrayList<>();
            // All decimal numbers are pulled out of the URI, and the last two are taken as the
            // destination latitude and longitude.
            Matcher m = Pattern.compile("\\d+\\.\\d+").matcher(started.getDataString());
            while (m.find()) {
                numbers.add(Double.parseDouble(m.group()));
            }
            // With a tolerance of 0.001, a car at latitude 30.666 must give about 30.660 and a
            // longitude of 104.070 must give about 104.0635.
            assertEquals(p.get(1).getAsDouble() - 0.006, numbers.get(numbers.size() - 2), 0.001);
            assertEquals(p.get(2).getAsDouble() - 0.0065, numbers.get(numbers.size() - 1), 0.001);
        }
    }

    @Test
    public void navigationWithoutMapAppsOrPosition() {
        EysSearchActivity eys = openPosition("13800020014");
        waitFor("position", () -> !map(eys, R.id.bmapView).getOverlays().isEmpty());
        // Because click idles the looper, the latest toast can be read at once. With no map apps
        // installed the tap only shows a toast.
        click(eys, "一键导航");
        assertEquals("你未安装地图软件", ShadowToast.getTextOfLatestToast());

        EysSearchActivity none = openPosition("13800020300");
        // A vehicle with no data shows the no-data toast, and navigation then refuses with a
        // different toast.
        waitForToast("此辆车没数据");
        click(none, "一键导航");
        assertEquals("没有有效数据", ShadowToast.getTextOfLatestToast());
    }
}
