// A plain stand-in for the host editor's API, not the host: resolving stack trace lines to source.
package fleet.protocol.run

import kotlinx.serialization.Serializable

interface StacktraceResolverApi {
  suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation>
}

/** A source file of the file service [fsId] at a 1-based [line]. */
@Serializable
data class StacktraceResolveLocation(val fsId: String, val path: String, val line: Int)
