/*
 * Part of the stand-in for the app's server (see Server.java): its web side, the app update page
 * that utiils/UpdateManager and modules/settings/APPUpdateActivity fetch (/apk/update.htm on the
 * web hosts the code names) and the APK that page names. The code keeps its addresses: the start
 * run and the tests make this side the JVM's HTTP proxy (http.proxyHost / http.proxyPort), so
 * those requests reach it whatever host they name. The page offers the version of the setting
 * idoto.update.version (by default one above the app's versionCode in src/main/AndroidManifest.xml);
 * the APK is a small file written at start.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Updates {
    private final HttpServer http;
    private final Path apk;

    Updates(InetSocketAddress address) throws IOException {
        apk = Files.createTempFile("idoto-update", ".apk");
        apk.toFile().deleteOnExit();
        Files.write(apk, Server.utf8("idoTo update package"));
        http = HttpServer.create(address, 0);
        http.createContext("/apk/update.htm", this::page);
        http.createContext("/apk/update.apk", e -> answer(e, "application/vnd.android.package-archive", Files.readAllBytes(apk)));
        http.start();
    }

    int getPort() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
    }

    /** The UpdateInfo JSON; its url names the APK on the host the request named. */
    private void page(HttpExchange exchange) throws IOException {
        Matcher code = Pattern.compile("android:versionCode=\"(\\d+)\"")
                .matcher(Server.text(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml"))));
        code.find();
        int version = Integer.getInteger("idoto.update.version", Integer.parseInt(code.group(1)) + 1);
        JsonObject info = new JsonObject();
        info.addProperty("version", version);
        info.addProperty("versionName", version + ".0");
        info.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/update.apk");
        info.addProperty("updates", "idoTo " + version + ".0, served by the server stand-in");
        answer(exchange, "application/json; charset=utf-8", Server.utf8(info.toString()));
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
