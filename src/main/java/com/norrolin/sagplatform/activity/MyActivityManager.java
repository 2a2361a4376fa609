/*
 * Process-wide list of live activities: activities add and remove themselves, and finishApp
 * finishes whichever ones are still listed.
 */
package com.norrolin.sagplatform.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class MyActivityManager {
    private static MyActivityManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有Activity */
    public void finishApp() {
        // Loops over a copy, so removeActivity calls made while activities finish cannot change
        // the list under the loop; the clear afterwards empties it whether or not those calls have
        // run yet.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
