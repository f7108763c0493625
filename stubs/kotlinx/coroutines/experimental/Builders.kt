// Stand-in for kotlinx.coroutines.experimental (0.x API, unusable with Kotlin >= 1.3): launch,
// newFixedThreadPoolContext and CoroutineScope, handed on to kotlinx-coroutines 1.6.4.
package kotlinx.coroutines.experimental

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope

/** Starts [block] in [context] without blocking the caller; nothing owns the coroutine. */
@OptIn(DelicateCoroutinesApi::class)
fun launch(context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job =
        GlobalScope.launch(context, block = block)

/** A new pool of [nThreads] threads named after [name]; it is never closed. */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
fun newFixedThreadPoolContext(nThreads: Int, name: String): CoroutineContext =
        kotlinx.coroutines.newFixedThreadPoolContext(nThreads, name)
