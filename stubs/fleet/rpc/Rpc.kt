// A plain stand-in for the host editor's API, not the host: remote API descriptors.
package fleet.rpc

import kotlinx.serialization.KSerializer

annotation class Rpc

sealed class RemoteKind {
  data class Data(val serializer: KSerializer<*>) : RemoteKind()
}

class ParameterDescriptor(val name: String, val kind: RemoteKind)

class RpcSignature(val methodName: String, val parameters: Array<ParameterDescriptor>, val returnType: RemoteKind)

interface RemoteApiDescriptor<T : Any> {
  suspend fun call(impl: T, methodName: String, args: Array<Any?>): Any?

  fun getSignature(methodName: String): RpcSignature

  val apiFqn: String

  fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): T
}
