package com.tordarel.idoto.activity.camera.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screens that registered themselves in onCreate and have not yet removed themselves in
 * onDestroy. finishAllActivity closes them all, e.g. on logout.
 */
public class AtyContainer {

    private static AtyContainer instance;
    private final List<Activity> activityList = new ArrayList<>();

    private AtyContainer() {
    }

    public static synchronized AtyContainer getInstance() {
        if (instance == null) {
            instance = new AtyContainer();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes and drops every registered screen whose simple class name is the given one, e.g.
     * "ContactInfoActivity".
     */
    public synchronized void removeActivityName(String simpleClassName) {
        for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next();
            if (activity.getClass().getSimpleName().equals(simpleClassName)) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * A screen's own onDestroy calls removeActivity, so the list is copied before finishing.
     */
    public synchronized void finishAllActivity() {
        List<Activity> all = new ArrayList<>(activityList);
        activityList.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
