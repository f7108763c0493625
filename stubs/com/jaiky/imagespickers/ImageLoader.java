// Stand-in for imagespickers' ImageLoader (com.jaiky.imagespickers, not served here): how the
// picker shows a thumbnail, supplied by the app.
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
