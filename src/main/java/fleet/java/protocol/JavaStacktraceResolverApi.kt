package fleet.java.protocol

import fleet.protocol.run.StacktraceResolveLocation
import fleet.protocol.run.StacktraceResolverApi
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The backend's resolver of Java stack frames to source locations.
 */
@Rpc
interface JavaStacktraceResolverApi : StacktraceResolverApi

internal object JavaStacktraceResolverApiRemoteApiDescriptorImpl : RemoteApiDescriptor<JavaStacktraceResolverApi> {
  override suspend fun call(impl: JavaStacktraceResolverApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    @Suppress("UNCHECKED_CAST")
    "resolveLocation" -> impl.resolveLocation(args[0] as List<String>, args[1] as String)
    else -> throw IllegalStateException("$apiFqn does not have method $methodName")
  }

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "resolveLocation" -> {
      // Parameters in call order: context at 0, targetLine at 1.
      val parameters = arrayOf(ParameterDescriptor("context", RemoteKind.Data(ListSerializer(String.serializer()))), ParameterDescriptor("targetLine", RemoteKind.Data(String.serializer())))
      RpcSignature("resolveLocation", parameters, RemoteKind.Data(ListSerializer(StacktraceResolveLocation.serializer())))
    }
    else -> throw IllegalStateException("$apiFqn does not have method $methodName")
  }

  override val apiFqn: String
    get() = "fleet.java.protocol.JavaStacktraceResolverApi"

  /**
   * Forwards every call as a method name plus positional arguments.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): JavaStacktraceResolverApi = object : JavaStacktraceResolverApi {
    @Suppress("UNCHECKED_CAST")
    override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> =
      proxy("resolveLocation", arrayOf(context, targetLine)) as List<StacktraceResolveLocation>
  }
}
