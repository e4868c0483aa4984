/*
 * Backs the Java resolver service entity with entity-database storage. Each property reads and
 * writes its value through the attribute id held by the schema object. The one RPC method is
 * delegated to whatever implementation the kernel resolves for this entity.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.java.protocol.JavaStacktraceResolverApiRemoteApiDescriptorImpl
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.run.StacktraceResolveLocation
import fleet.protocol.run.StacktraceResolverApi
import kotlin.coroutines.coroutineContext

class JavaStacktraceResolverServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: JavaStacktraceResolverServiceGeneratedSchema) : BaseEntity(eid, JavaStacktraceResolverService::class, initialized), JavaStacktraceResolverService {
  /**
   * Getters cast the stored value to the declared type; the attribute ids come from the schema the
   * registrar builds.
   */
  override var uid: fleet.util.UID
    get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(v) = RTset(this, entitySchema.uidAttr, v)

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(v) = RTset(this, entitySchema.apiAttr, v)

  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(v) = RTset(this, entitySchema.providerAttr, v)

  /**
   * The only nullable property here, so an unset value reads as null rather than failing the cast.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(v) = RTset(this, entitySchema.sourceOfTruthAttr, v)

  /**
   * Finds the kernel in the calling coroutine's context, resolves this entity through the Java
   * remote API descriptor, and passes both arguments through unchanged.
   */
  override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> {
    return ((this as ResolvableApiEntity).resolve(getKernel(coroutineContext), JavaStacktraceResolverApiRemoteApiDescriptorImpl) as StacktraceResolverApi).resolveLocation(context, targetLine)
  }
}
