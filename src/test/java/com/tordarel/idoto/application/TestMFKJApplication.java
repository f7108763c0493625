package com.tordarel.idoto.application;

import android.content.Context;

import java.io.IOException;

import server.Server;

/**
 * The app's own Application for tests and the start run: before MFKJApplication.onCreate reads the
 * "Server" setting, it points that setting at the server stand-in on 127.0.0.1, as a user of
 * ChooseServerActivity would. The port comes from -Didoto.server.port (a stand-in started by the
 * start script); without it, one stand-in is started in this JVM on a free port.
 */
public class TestMFKJApplication extends MFKJApplication {
    private static Server server;

    @Override
    public void onCreate() {
        getSharedPreferences("Server", Context.MODE_PRIVATE).edit()
                .putString("server", "127.0.0.1")
                .putInt("port", serverPort())
                .putString("server_image", "127.0.0.1")
                .putInt("port_image", serverPort())
                .commit();
        super.onCreate();
    }

    /**
     * Robolectric calls onTerminate after every test, where MFKJApplication's ends the process
     * (System.exit), and with it the test JVM; a device never calls it.
     */
    @Override
    public void onTerminate() {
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
