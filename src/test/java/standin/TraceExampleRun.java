package standin;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Runs the README example under Robolectric (not a test; run it with -Dtest=TraceExampleRun). */
@RunWith(RobolectricTestRunner.class)
public class TraceExampleRun {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out; // shows the trace log
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device"); // as a device has
        TraceExample.run(app);
    }
}
