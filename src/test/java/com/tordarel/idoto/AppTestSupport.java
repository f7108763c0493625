package com.tordarel.idoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.utiils.MethodInterface;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: waiting for the app's background work (answers arrive on the connection's
 * threads, and what they post runs on the main looper) and reading the login code that the server
 * stand-in prints on its console.
 */
public final class AppTestSupport {
    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (CONSOLE) {
                    CONSOLE.write(b);
                }
            }
        }, true));
    }

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Starts the app's services and logs in through MethodInterface with this phone and the code
     * the server stand-in printed (a new phone makes a new user); returns the user id.
     */
    public static String login(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.startServices(app);
        // This test's MinaService connects anew; until it has (its broadcast), requests would still
        // leave on the connection of the test before, while the answers come on the new one.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> IDTConstants.SOCKET_CONNECTED.equals(sent.getAction())));
        Result<Integer> sent = new Result<>();
        MethodInterface.getInstance().getLoginSMS(phone, sent);
        sent.await();
        Result<ArrayList<String>> in = new Result<>();
        MethodInterface.getInstance().phoneLogin(phone, smsCode(phone), in);
        in.await();
        return MFKJApplication.getUsrId();
    }

    /** A listener that keeps what a request answered; await() runs the main looper until then. */
    public static class Result<T> implements ICallbackListener<T> {
        public volatile T data;
        public volatile String failure;
        private volatile boolean done;

        @Override
        public void onRespSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onRespFailed(String reason) {
            failure = reason;
            done = true;
        }

        /** Waits for the answer; fails the test if the request failed. */
        public T await() throws Exception {
            waitFor(() -> done);
            if (failure != null) {
                throw new AssertionError("request failed: " + failure);
            }
            return data;
        }

        /** Waits for the answer and returns the failure text (null on success). */
        public String awaitFailure() throws Exception {
            waitFor(() -> done);
            return failure;
        }
    }

    /** The last login code the server stand-in printed for this phone. */
    public static String smsCode(String phone) throws Exception {
        Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
        String[] code = {null};
        waitFor(() -> {
            String text;
            synchronized (CONSOLE) {
                text = CONSOLE.toString("UTF-8");
            }
            Matcher m = p.matcher(text);
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }
}
