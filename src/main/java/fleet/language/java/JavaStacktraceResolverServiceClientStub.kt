/*
 * Forwards each resolveLocation call to the injected invocation handler as a method name plus an
 * argument array in parameter order, then casts the handler's untyped result back to a list of
 * locations.
 */
package fleet.language.java

import fleet.java.protocol.JavaStacktraceResolverApi
import fleet.protocol.run.StacktraceResolveLocation

internal class JavaStacktraceResolverServiceClientStub(val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : JavaStacktraceResolverApi {
  override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> {
    return invocationHandler("resolveLocation", arrayOf(context, targetLine)) as kotlin.collections.List<fleet.protocol.run.StacktraceResolveLocation>
  }
}
