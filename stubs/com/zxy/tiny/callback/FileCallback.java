// Stand-in for Tiny's FileCallback (com.zxy.android:tiny, not served here).
package com.zxy.tiny.callback;

public interface FileCallback {
    /** On the main thread: the compressed file, or isSuccess false with the cause. */
    void callback(boolean isSuccess, String outfile, Throwable t);
}
