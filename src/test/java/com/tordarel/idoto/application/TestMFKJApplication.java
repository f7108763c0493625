package com.tordarel.idoto.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.content.FileProvider;

import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.executor.ExecutorFilter;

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
    /** The threads of the JVM before this test's process started: the others are the test's. */
    private final Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());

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
     * (System.exit), and with it the test JVM; a device never calls it. Here the test's process
     * ends without the exit: its background work stops, or it would post to the main looper while
     * Robolectric sets up the next test (a late answer, a countdown's tick, a pool's task).
     */
    @Override
    public void onTerminate() {
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!earlier.contains(thread) && thread.getClass().getName().equals("java.util.TimerThread")) {
                    cancelTimer(thread);
                }
            }
            awaitConnect();
            List<Executor> pools = new ArrayList<>(Arrays.asList(mCachedThreadPool, (Executor) field(MFKJApplication.class, "executorService").get(null)));
            Class<?> anko = Class.forName("org.jetbrains.anko.BackgroundExecutor");
            for (Method get : anko.getDeclaredMethods()) {
                if (get.getName().startsWith("getExecutor")) {
                    pools.add((Executor) get.invoke(field(anko, "INSTANCE").get(null)));
                }
            }
            IoSession session = MinaService.mSendSession;
            if (session != null) {
                // offline first, so that the connection's end starts no reconnect (checkNetwork)
                shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                ExecutorService answers = (ExecutorService) ((ExecutorFilter) session.getFilterChain().get(ExecutorFilter.class)).getExecutor();
                session.closeNow().awaitUninterruptibly();
                for (int i = 0; i < 500 && !session.getService().isDisposed(); i++) {
                    Thread.sleep(20);
                }
                answers.shutdown();
                answers.awaitTermination(30, TimeUnit.SECONDS);
            }
            for (Executor pool : pools) {
                ThreadPoolExecutor tasks = (ThreadPoolExecutor) pool;
                for (int i = 0; i < 1500 && tasks != null && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
                    Thread.sleep(20);
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As Timer.cancel does: no task runs any more and the Timer's thread ends. */
    private static void cancelTimer(Thread thread) throws ReflectiveOperationException {
        Object queue = field(thread.getClass(), "queue").get(thread);
        synchronized (queue) {
            field(thread.getClass(), "newTasksMayBeScheduled").setBoolean(thread, false);
            Method clear = queue.getClass().getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(queue);
            queue.notify();
        }
    }

    /** Lets a connect under way end (MinaService.CreateSession); gives up after 30 s. */
    private static void awaitConnect() throws ReflectiveOperationException, InterruptedException {
        AtomicBoolean connecting = (AtomicBoolean) field(MinaService.class, "isProgress").get(null);
        for (int i = 0; i < 1500 && connecting.get(); i++) {
            Thread.sleep(20);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Each test is a new process on a device, but the app's static fields live on in the test JVM
     * (the earlier test's connect ended in its onTerminate): clear what a new process starts
     * without (connection, queues, login state, cached user, FileProvider's cached roots).
     */
    private static void freshProcess() {
        try {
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
        } catch (ReflectiveOperationException e) {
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
