// A plain stand-in for the host editor's API, not the host: services and their providers.
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.byEntityType
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

/** The party (a backend) that provides a set of services. */
interface ServiceProviderEntity : Entity {
  var name: String
}

interface ServiceEntity2 : Entity

interface ServiceEntity<T> : LegacyEntity, DurableEntity, SharedEntity, ResolvableApiEntity {
  var api: String
  var provider: ServiceProviderEntity
  var sourceOfTruth: ServiceEntity2?
}

/** The provider's service of type [T]. */
inline fun <reified T : ServiceEntity<*>> ServiceProviderEntity.service(): T? = byEntityType(T::class).firstOrNull { it.provider == this }
