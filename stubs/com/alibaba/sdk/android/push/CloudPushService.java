// Stand-in for the Alibaba Cloud push SDK's CloudPushService (com.alibaba.sdk.android.push; the
// service cannot be reached from here): registration needs the push server, so register reports
// onFailed, on a background thread as the SDK does; no device id is ever assigned.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    /** The id the push server assigned at registration; null while not registered. */
    String getDeviceId();
}
