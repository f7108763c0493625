// Stand-in for anko-commons (org.jetbrains.anko, not served here): doAsync / uiThread.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Holds the receiver of doAsync weakly, so a finished screen is not kept alive by its task. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Runs [f] with the receiver on the main thread: at once when already there, else posted to the
 * main looper. Returns false, running nothing, when the receiver is gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.getMainLooper().thread == Thread.currentThread()) {
        f(ref)
    } else {
        MainHandler.handler.post { f(ref) }
    }
    return true
}

/**
 * Runs [task] on the background pool. A throwable goes to [exceptionHandler] (by default its stack
 * trace is printed); it never reaches the caller.
 */
fun <T> T.doAsync(
        exceptionHandler: ((Throwable) -> Unit)? = crashLogger,
        task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            exceptionHandler?.invoke(thr)
        }
    }
}

private val crashLogger = { throwable: Throwable -> throwable.printStackTrace() }

internal object MainHandler {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}

internal object BackgroundExecutor {
    val executor: ExecutorService by lazy {
        Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors()) { r ->
            Thread(r, "anko-async").apply { isDaemon = true }
        }
    }
}
