// A plain stand-in for the host editor's API, not the host: a block that would be retried across reconnects.
package fleet.rpc.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** The stand-in's connection never drops, so the block runs once. */
suspend fun <T> durable(body: suspend CoroutineScope.() -> T): T = coroutineScope { body() }
