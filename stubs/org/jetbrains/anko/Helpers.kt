// Stand-in for anko-commons (org.jetbrains.anko, not served here): dip/sp, toast, runOnUiThread,
// startActivity<T>, startActivityForResult<T>.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

/** Density-independent pixels to pixels, truncated. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** Scale-independent pixels to pixels, truncated. */
@Suppress("DEPRECATION")
fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

/** Shows [message] in a short toast and returns it. */
fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Runs [f] on the main thread: at once when already there, else posted to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else MainHandler.handler.post { f() }
}

/** Starts activity [T]; each pair becomes an intent extra. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Starts activity [T] for a result with [requestCode]; each pair becomes an intent extra. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)
