// Stand-in for the Alibaba Cloud push SDK's PushServiceFactory (com.alibaba.sdk.android.push; the
// service cannot be reached from here): registration fails, reported
// through CommonCallback.onFailed on a background thread; nothing is sent anywhere.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static CloudPushService service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new UnreachablePushService();
        }
    }

    /** The service made by init; null before init. */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }

    private static class UnreachablePushService implements CloudPushService {
        @Override
        public void register(Context context, final CommonCallback callback) {
            Thread thread = new Thread(() -> callback.onFailed("-1",
                    "push server unreachable: registration needs the network"), "push-register");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public String getDeviceId() {
            return null;
        }
    }
}
