/*
 * Writes Logger output to logcat with a one-digit prefix on the tag, picked at random from 0 to 9
 * but never the same as the previous call's digit.
 */
package com.tordarel.idoto.utiils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.orhanobut.logger.LogStrategy;

public class LogCatStrategy implements LogStrategy {
    private int last;
    @Override
    public void log(int priority, String tag, @NonNull String message) {
        Log.println(priority, randomKey() + tag, message);
    }

    private String randomKey() {
        int random = (int) (10 * Math.random());
        // Example: if last was 9 and 9 is drawn again, it wraps to 0.
        if (random == last) {
            random = (random + 1) % 10;
        }
        last = random;
        return String.valueOf(random);
    }
}
