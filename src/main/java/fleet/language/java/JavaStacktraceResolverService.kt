/*
 * Declares the Java stack-trace resolver as an RPC service entity, identified in the entity store
 * by the protocol API's qualified name.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.java.protocol.JavaStacktraceResolverApi
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.java.protocol.JavaStacktraceResolverApi")
interface JavaStacktraceResolverService : JavaStacktraceResolverApi, ServiceEntity<JavaStacktraceResolverApi>
