/*
 * Registers one activity lifecycle listener on the application that counts started activities and
 * calls the caller's callback each time that count rises from 0 to 1.
 */
package com.tordarel.idoto.utiils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front: onFront is called each time the number of started
 * activities goes from 0 to 1, the first start of the app included.
 */
public class OnFrontUtil {

    public interface OnFrontCallback {
        void onFront();
    }

    public static void listenOnFront(Application application, final OnFrontCallback callback) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Only the 0-to-1 step fires: when activity A opens B, B starts (count 2) before A
                // stops (back to 1), so moving between screens never calls onFront.
                if (startedCount == 1) {
                    callback.onFront();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The floor at 0 keeps a stop with no counted start, such as an activity started
                // before registration, from driving the count negative.
                if (startedCount > 0) {
                    startedCount--;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
