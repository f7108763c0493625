package com.tordarel.idoto.application;

import android.content.Context;
import android.support.v4.content.FileProvider;

import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Server;

/**
 * The app's own Application for tests and the start run: before MFKJApplication.onCreate reads the
 * "Server" setting, it points that setting at the server stand-in on 127.0.0.1, as a user of
 * ChooseServerActivity would. The port comes from -Didoto.server.port (a stand-in started by the
 * start script); without it, one stand-in is started in this JVM on a free port. The app's web
 * requests (the update page and its APK) go to the stand-in's web side as the JVM's HTTP proxy;
 * those to 127.0.0.1 go direct.
 */
public class TestMFKJApplication extends MFKJApplication {
    private static Server server;

    @Override
    public void onCreate() {
        freshProcess();
        getSharedPreferences("Server", Context.MODE_PRIVATE).edit()
                .putString("server", "127.0.0.1")
                .putInt("port", serverPort())
                .putString("server_image", "127.0.0.1")
                .putInt("port_image", serverPort())
                .commit();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(
                System.getProperty("idoto.server.port", "").isEmpty() ? server().getHttpPort() : serverPort() + 1));
        System.setProperty("http.nonProxyHosts", "127.0.0.1|localhost");
        super.onCreate();
    }

    /**
     * Robolectric calls onTerminate after every test, where MFKJApplication's ends the process
     * (System.exit), and with it the test JVM; a device never calls it.
     */
    @Override
    public void onTerminate() {
    }

    /**
     * Each test is a new process on a device, but the app's static fields live on in the test JVM:
     * let a connection an earlier test was still making end, then clear what a new process starts
     * without (connection, queues, login state, cached user, FileProvider's cached roots).
     */
    private static void freshProcess() {
        try {
            Field connecting = MinaService.class.getDeclaredField("isProgress");
            connecting.setAccessible(true);
            for (int i = 0; i < 1500 && ((AtomicBoolean) connecting.get(null)).get(); i++) {
                Thread.sleep(20);
            }
            MinaService.sendMsgHandler = null;
            MinaService.mSendSession = null;
            MinaService.mMessageHandler = null;
            msgPriorityQueue.clear();
            msgNormalQueue.clear();
            is_connected.set(false);
            is_login.set(false);
            UserId = null;
            UsrPssword = null;
            Field phone = MFKJApplication.class.getDeclaredField("mUsrPhone");
            phone.setAccessible(true);
            phone.set(null, null);
            Field login = MFKJApplication.class.getDeclaredField("loginProgess");
            login.setAccessible(true);
            ((AtomicBoolean) login.get(null)).set(false);
            MethodInterface.isProgress = false;
            OwnerInfoPreference.setmContact(null);
            OwnerInfoPreference.setAlreadyIDCard(false);
            OwnerInfoPreference.setmCardInfo(null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in the app talks to in this JVM. */
    public static synchronized Server server() {
        if (server == null) {
            server = new Server();
            try {
                server.start("127.0.0.1", 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    private static int serverPort() {
        String port = System.getProperty("idoto.server.port", "");
        return port.isEmpty() ? server().getPort() : Integer.parseInt(port);
    }
}
