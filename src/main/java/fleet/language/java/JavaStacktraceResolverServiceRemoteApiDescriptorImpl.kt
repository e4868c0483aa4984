/*
 * Describes the Java resolver API for the RPC layer. On the serving side it dispatches an incoming
 * method name and argument array to an implementation. On the calling side it builds a client
 * stub. For both sides it supplies the serializers for arguments and results.
 */
package fleet.language.java

import fleet.java.protocol.JavaStacktraceResolverApi
import fleet.protocol.run.StacktraceResolveLocation
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

internal object JavaStacktraceResolverServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<JavaStacktraceResolverApi> {
  override suspend fun call(impl: JavaStacktraceResolverApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "resolveLocation" -> {
      // Arguments are cast by position, so callers must pass context first and targetLine second;
      // any other method name throws IllegalStateException.
      impl.resolveLocation(args[0] as List<String>, args[1] as String)
    }

    else -> throw IllegalStateException("fleet.language.java.JavaStacktraceResolverService does not have method $methodName")
  }

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "resolveLocation" -> {
      // Context is serialized as a list of strings and the result as a list of
      // StacktraceResolveLocation.
      val parameters = arrayOf(ParameterDescriptor("context", RemoteKind.Data(ListSerializer(String.serializer()))), ParameterDescriptor("targetLine", RemoteKind.Data(String.serializer())))
      RpcSignature("resolveLocation", parameters, RemoteKind.Data(ListSerializer(StacktraceResolveLocation.serializer())))
    }

    else -> throw IllegalStateException("fleet.language.java.JavaStacktraceResolverService does not have method $methodName")
  }

  override val apiFqn: String
    get() = "fleet.language.java.JavaStacktraceResolverService"

  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): JavaStacktraceResolverApi {
    return JavaStacktraceResolverServiceClientStub(proxy)
  }
}
