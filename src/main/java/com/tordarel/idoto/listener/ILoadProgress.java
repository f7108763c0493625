/*
 * Receives integer progress values and a failure description.
 */
package com.tordarel.idoto.listener;

public interface ILoadProgress {
    void onProgress(int p);

    void onFailed(String e);
}
