package com.tordarel.idoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start run (start.sh; not part of `mvn test`, the class name matches none of surefire's
 * includes): starts the app the way Android would (MFKJApplication.onCreate, the services it
 * started, the manifest's MAIN/LAUNCHER activity and the screens it goes on to), with the runtime
 * permissions granted as a user tapping Allow would, then prints the screen it lands on and saves a
 * picture of it to target/app-start/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName() + " (package " + app.getPackageName() + ")");
        Activity activity = launch(app);
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] landed on " + activity.getClass().getName() + ", window "
                + decor.getWidth() + "x" + decor.getHeight() + " px");
        for (String text : visibleTexts(decor, new ArrayList<>())) {
            System.out.println("[start]   text " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        int[] result = {-1};
        PixelCopy.request(activity.getWindow(), bitmap, r -> result[0] = r, new Handler(Looper.getMainLooper()));
        idle();
        if (result[0] != PixelCopy.SUCCESS) {
            bitmap.eraseColor(Color.WHITE);
            decor.draw(new Canvas(bitmap));
        }
        File dir = new File(System.getProperty("appstart.dir", "target/app-start"));
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture " + png.getAbsolutePath());
    }

    /**
     * Runs the services the Application started, grants the manifest's permissions, starts the
     * launcher activity and follows the screens it starts until one stays; returns that one.
     */
    public static Activity launch(Application app) throws Exception {
        startServices(app);
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = pm.queryIntentActivities(main, 0);
        Intent intent = new Intent(main).setClassName(app.getPackageName(), launchers.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = null;
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            System.out.println("[start] activity " + cls.getName());
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Robolectric only records the services the app starts: create and start them as Android would. */
    public static void startServices(Application app) throws Exception {
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, s).create().startCommand(0, 1);
            System.out.println("[start] service " + cls.getName() + " started");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> visibleTexts(View v, List<String> out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String id = v.getId() == View.NO_ID ? "" : "@id/" + v.getResources().getResourceEntryName(v.getId()) + " ";
                out.add(id + "\"" + t + "\"");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visibleTexts(g.getChildAt(i), out);
        }
        return out;
    }
}
