// A plain stand-in for the host editor's API, not the host: entity schemas and attribute access.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.Kernel
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

class SchemaBuilder {
  internal val superclasses = ArrayList<KClass<*>>()
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory?
}

/** Registers the factory, if any, for the most specific type the schema names. */
fun registerSchema(registrar: SchemaRegistrar) {
  val builder = SchemaBuilder()
  val factory = with(registrar) { builder.registerSchema() } ?: return
  val type = builder.superclasses.first { t -> builder.superclasses.all { it.java.isAssignableFrom(t.java) } }
  Kernel.current.db.factories[type] = factory
}

abstract class BaseEntity(override val eid: Int, val entityType: KClass<*>, val initialized: Boolean) : Entity {
  override fun toString(): String = "${entityType.simpleName}#$eid"
}

fun RTsuperclass(builder: SchemaBuilder, kclass: KClass<*>) {
  builder.superclasses += kclass
}

fun RTfindAttribute(builder: SchemaBuilder, property: KProperty1<*, *>): Int? = Kernel.current.db.attributeId(property.name)

fun RTaddPropertyToAttribute(builder: SchemaBuilder, attributeId: Int, property: KProperty1<*, *>) {
  check(Kernel.current.db.attributes[attributeId] == property.name)
}

fun RTget(entity: Entity, attributeId: Long): Any? = Kernel.current.db.run { get(entity.eid, attributes[attributeId.toInt()]) }

fun RTset(entity: Entity, attributeId: Long, value: Any?) = Kernel.current.db.run { set(entity.eid, attributes[attributeId.toInt()], value) }
