// Stand-in for kotlinx.coroutines.experimental.android (0.x API): the UI context, handed on to
// kotlinx-coroutines-android 1.6.4's Dispatchers.Main.
package kotlinx.coroutines.experimental.android

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Dispatches onto the main looper. */
val UI: CoroutineDispatcher get() = Dispatchers.Main
