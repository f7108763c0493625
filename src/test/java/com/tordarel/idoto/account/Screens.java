package com.tordarel.idoto.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * What the account tests share: a fresh start, typing as a user does, waiting as a device would,
 * the next screen, the toasts shown, pictures from the camera.
 */
final class Screens {
    private Screens() {
    }


    /** Logs this phone in, starts the app as Android would and waits until Home has loaded the data. */
    static Activity home(String phone) throws Exception {
        AppTestSupport.login(phone);
        Activity home = AppStart.launch(RuntimeEnvironment.getApplication());
        waitFor(() -> toasted("数据加载完成"));
        return home;
    }

    /** Tap into the field (it takes the focus), then type. */
    static void type(View field, String text) {
        field.requestFocus();
        // Robolectric's activity answers getCurrentFocus from its own record
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        ((EditText) field).setText(text);
    }

    /**
     * AppTestSupport.waitFor, with the main looper's clock going on as the real one does (as on a
     * device), so that what the app posts with a delay runs too.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long[] last = {System.nanoTime()};
        AppTestSupport.waitFor(() -> {
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last[0]));
            last[0] = now;
            return condition.call();
        });
    }

    /** Waits for the screen this one starts next. */
    static Intent next(Activity activity) throws Exception {
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Whether a toast with this text was shown, plain or with a view of its own. */
    static boolean toasted(String text) {
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                collect(toast.getView(), texts);
            }
        }
        return texts.contains(text);
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Acts as the camera app the screen asked for a picture: writes a JPEG into the file the
     * request names and answers RESULT_OK.
     */
    static void takePicture(Activity activity) throws Exception {
        ShadowActivity.IntentForResult request = forResult(activity);
        if (request == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            throw new AssertionError("no camera request: " + (request == null ? null : request.intent));
        }
        // ImageUtil names a new file in the app's external cache; the request's content URI ends
        // with its name (the host JVM cannot write through the provider's file descriptors)
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(activity.getExternalCacheDir(), out.getLastPathSegment());
        if (!file.exists()) {
            throw new AssertionError("no file for " + out);
        }
        try (OutputStream stream = new FileOutputStream(file)) {
            jpeg(stream);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** Taps the avatar and returns the photo dialog (camera / album) it opens. */
    static DialogFragment photoDialog(AppCompatActivity activity, int avatar) throws Exception {
        activity.findViewById(avatar).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("photo") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("photo");
    }

    /** The screen this one started for a result; it is no longer the next started screen. */
    static ShadowActivity.IntentForResult forResult(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request != null) {
            shadowOf(activity).getNextStartedActivity();
        }
        return request;
    }

    /** A small JPEG picture. */
    static File jpegFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream stream = new FileOutputStream(file)) {
            jpeg(stream);
        }
        return file;
    }

    /** A small picture. */
    static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        return bitmap;
    }

    private static void jpeg(OutputStream stream) {
        picture().compress(Bitmap.CompressFormat.JPEG, 90, stream);
    }
}
