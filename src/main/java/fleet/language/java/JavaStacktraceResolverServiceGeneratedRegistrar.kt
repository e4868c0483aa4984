/*
 * Registers the entity schema for the Java resolver service. It declares the supertypes the entity
 * inherits from and links the service's own properties to attributes defined by those supertypes.
 * It then hands the resulting attribute ids to the schema object that creates entity instances.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

object JavaStacktraceResolverServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The attribute lookups below search for properties of the supertypes declared here.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, JavaStacktraceResolverService::class)
    // A lookup that returns null links no property, but the schema built at the end requires all
    // four ids and throws NullPointerException if any is missing.
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { attributeId -> RTaddPropertyToAttribute(this, attributeId, JavaStacktraceResolverService::api) }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { attributeId -> RTaddPropertyToAttribute(this, attributeId, JavaStacktraceResolverService::provider) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { attributeId -> RTaddPropertyToAttribute(this, attributeId, JavaStacktraceResolverService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { attributeId -> RTaddPropertyToAttribute(this, attributeId, JavaStacktraceResolverService::uid) }
    // Argument order must match the schema constructor: uid, api, provider, sourceOfTruth, each
    // converted with toLong.
    return JavaStacktraceResolverServiceGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(), RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(), RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
