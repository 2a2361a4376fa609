/*
 * Exercises DeviceInfo's static helpers: Wi-Fi scan comparison by BSSID, number and split helpers,
 * a device id kept in shared preferences, and conversion of a location fix. The Wi-Fi lists are
 * ScanResult objects with only the BSSID set.
 */
package com.baidu.trace.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.baidu.trace.TraceLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<ScanResult> wifi(String... bssids) {
        List<ScanResult> list = new ArrayList<>();
        for (String b : bssids) {
            ScanResult r = new ScanResult();
            r.BSSID = b;
            list.add(r);
        }
        return list;
    }

    @Test
    public void sameWifiRules() {
        // up to 5 entries: every entry must match
        assertTrue(DeviceInfo.isSameWifi(wifi("a", "b"), wifi("b", "a")));
        // One differing BSSID in a short list is enough to fail.
        assertFalse(DeviceInfo.isSameWifi(wifi("a", "b"), wifi("a", "c")));
        // both over 5: more than half of all entries (6 + 6 needs 4 matches)
        assertTrue(DeviceInfo.isSameWifi(wifi("a", "b", "c", "d", "e", "f"), wifi("a", "b", "c", "d", "x", "y")));
        // Three shared BSSIDs fall short of the four needed.
        assertFalse(DeviceInfo.isSameWifi(wifi("a", "b", "c", "d", "e", "f"), wifi("a", "b", "c", "w", "x", "y")));
        // An empty scan against a scan with one entry is not the same.
        assertFalse(DeviceInfo.isSameWifi(wifi(), wifi("a")));
    }

    @Test
    public void numberAndSplitHelpers() {
        assertTrue(DeviceInfo.inRange(3, 3, 5) && DeviceInfo.inRange(5, 3, 5) && !DeviceInfo.inRange(6, 3, 5));
        // 0.0000009 counts as zero, but -0.000001 does not.
        assertTrue(DeviceInfo.isZero(0.0000009) && !DeviceInfo.isZero(-0.000001));
        assertArrayEquals(new String[] {"a", "b"}, DeviceInfo.safeSplit("a,b", ","));
        // An empty input gives null, not an empty array.
        assertNull(DeviceInfo.safeSplit("", ","));
        // "(" as separator also gives null; as a pattern for String.split it would be invalid.
        assertNull(DeviceInfo.safeSplit("a", "("));
    }

    @Test
    public void cuidIsMadeOnceAndReadBack() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        String cuid = DeviceInfo.getCuid(app);
        assertTrue(cuid, cuid.startsWith("dev1|"));
        // The device id changes but the cuid does not, so the first cuid is stored and read back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev2");
        assertEquals(cuid, DeviceInfo.getCuid(app));
        // The stored value sits under the key identity in the preferences file trace.
        assertTrue(app.getSharedPreferences("trace", Context.MODE_PRIVATE).getString("identity", "").contains("dev1"));
    }

    @Test
    public void traceLocationIsConvertedFix() {
        DeviceInfo.setLocation(39.9042, 116.4074, 50.0, 7, 12.5f, 90f);
        TraceLocation loc = DeviceInfo.getTraceLocation();
        // The fix comes back as coordinate type 2, with latitude and longitude shifted by about
        // 0.0014 and 0.0062 degrees.
        assertEquals(2, loc.coordType);
        assertEquals(39.9056, loc.latitude, 0.0005);
        assertEquals(116.4136, loc.longitude, 0.0005);
        assertEquals(7, loc.satellites);
        assertEquals(12.5f, loc.speed, 0f);
        // Only the length of the time text is checked, because its value follows the clock.
        assertEquals(19, loc.time.length());
    }

    @Test
    public void scanWifiComparesWithLastScan() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(wifi("a", "b"));
        // The first scan has no earlier scan to compare with and reports false; the same results a
        // second time give true.
        assertFalse(DeviceInfo.scanWifi(app));
        assertTrue(DeviceInfo.scanWifi(app));
        shadowOf(wm).setScanResults(wifi("c"));
        // A different list compared with the last scan gives false.
        assertFalse(DeviceInfo.scanWifi(app));
    }
}
