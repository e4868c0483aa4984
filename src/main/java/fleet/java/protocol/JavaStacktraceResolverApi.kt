package fleet.java.protocol

import fleet.language.java.JavaStacktraceResolverServiceRemoteApiDescriptorImpl
import fleet.protocol.run.StacktraceResolverApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc

/**
 * The backend's resolver of Java stack frames to source locations.
 */
@Rpc
interface JavaStacktraceResolverApi : StacktraceResolverApi

/**
 * Calls and signatures are the service descriptor's; only the API name differs.
 */
internal object JavaStacktraceResolverApiRemoteApiDescriptorImpl :
  RemoteApiDescriptor<JavaStacktraceResolverApi> by JavaStacktraceResolverServiceRemoteApiDescriptorImpl {
  /**
   * Without this override, the delegate's own apiFqn would be reported. The string is this
   * interface's qualified name.
   */
  override val apiFqn: String
    get() = "fleet.java.protocol.JavaStacktraceResolverApi"
}
