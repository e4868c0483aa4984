/*
 * Mutable property reference to provider on ServiceEntity. Both accessors cast the receiver; the
 * setter also casts the value to a non-null ServiceProviderEntity, so a null value fails.
 */
package fleet.language.java.jps

import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ServiceProviderProperty : MutablePropertyReference1Impl(
  ServiceEntity::class.java, "provider", "getProvider()Lfleet/common/topology/ServiceProviderEntity;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as ServiceEntity<*>).provider
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).provider = value as ServiceProviderEntity
  }
}
