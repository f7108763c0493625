// Stand-in for Tiny's FileBatchCallback (com.zxy.android:tiny, not served here).
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    /** On the main thread: the compressed files in source order, or isSuccess false with the cause. */
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
