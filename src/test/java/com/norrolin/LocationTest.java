/*
 * Tests MyLocationService on its own. Location fixes are pushed through the shadow
 * LocationManager, and each fix reaches the listener given to the constructor, either as a
 * BDLocation or as null. A usable fix is also stored in SageApplication.bdLocation, and it must be
 * the very same object the listener received.
 */
package com.norrolin;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.SageApplication;
import com.norrolin.service.MyLocationService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {

    @Before
    public void forgetOtherTests() { // a pending push would take over the login
        UserInfoBean.getInstance().setUmMessage(null);
    }

    /**
     * feed first advances the main looper past the 3 s update span, then delivers one GPS fix
     * stamped with the current elapsed-realtime clock.
     */
    private static void feed(Context context, double lat, double lon) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the helper's 3 s update span
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling runs the queued callbacks, so the listener has already been called when feed
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helperHandsItsListenerTheFixOrNull() {
        // The static field is cleared so the null case is checked from a known starting state.
        SageApplication.bdLocation = null;
        // The permission is granted before the helper is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = login();
        List<BDLocation> got = new ArrayList<>();
        // got::add records every callback in order, so index 0 is the first fed fix and index 1 is
        // the second.
        new MyLocationService(main, got::add);

        // Double.MIN_VALUE is the smallest positive double. A fix with that latitude must reach
        // the listener as null and must leave the static field unset.
        feed(main, Double.MIN_VALUE, 104.07); // no fix
        assertEquals(1, got.size());
        assertNull(got.get(0));
        assertNull(SageApplication.bdLocation);

        feed(main, 30.66, 104.07);
        assertEquals(30.66, got.get(1).getLatitude(), 0);
        assertEquals(104.07, got.get(1).getLongitude(), 0);
        // assertSame requires the stored location to be the very object handed to the listener,
        // not an equal copy.
        assertSame(got.get(1), SageApplication.bdLocation);
    }
}
