// Stand-in for imagespickers' ImageSelector (com.jaiky.imagespickers, not served here): opens the
// picker; the choice comes back to the activity's onActivityResult with request code 1002 and the
// paths in the String ArrayList extra "select_result".
package com.jaiky.imagespickers;

import android.app.Activity;

public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;

    public static void open(Activity activity, ImageConfig config) {
        ImageSelectorActivity.start(activity, config, IMAGE_REQUEST_CODE);
    }
}
