// A plain stand-in for the host editor's API, not the host: a small in-memory entity store.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.Kernel
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

interface Entity {
  val eid: Int
}

interface LegacyEntity : Entity

annotation class Ident(val value: String)

/** A named attribute; interface entities read the attribute of their property's name. */
class Attribute<V>(val name: String)

class EntityBuilder internal constructor(internal val values: MutableMap<String, Any?>) {
  operator fun <V> set(attribute: Attribute<V>, value: V) {
    values[attribute.name] = value
  }
}

/** The companion of an entity type: attribute-based creation and queries. */
abstract class EntityType<E : Entity>(val entityClass: KClass<E>) : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory? = null

  fun new(init: (EntityBuilder) -> Unit): E {
    val values = HashMap<String, Any?>()
    init(EntityBuilder(values))
    return new(entityClass) { values.forEach { (k, v) -> Kernel.current.db.set(eid, k, v) } }
  }

  fun all(): List<E> = byEntityType(entityClass)
}

/** Every entity of the store lives here, its attributes by name. */
class Db {
  internal val entities = LinkedHashMap<Int, Entity>()
  internal val values = HashMap<Int, MutableMap<String, Any?>>()
  internal val factories = HashMap<KClass<*>, EntityFactory>()
  internal val attributes = ArrayList<String>()
  private var nextEid = 1

  @Synchronized
  fun <E : Entity> create(kclass: KClass<E>): E {
    val eid = nextEid++
    values[eid] = HashMap()
    val factory = factories[kclass]
    @Suppress("UNCHECKED_CAST")
    val entity = when {
      factory != null -> factory.create(eid, false)
      kclass.java.isInterface && !kclass.java.isAnnotationPresent(Ident::class.java) ->
        Proxy.newProxyInstance(kclass.java.classLoader, arrayOf(kclass.java), EntityHandler(eid, kclass))
      else -> error("No entity schema is registered for ${kclass.qualifiedName}")
    } as E
    entities[eid] = entity
    return entity
  }

  @Synchronized
  fun get(eid: Int, name: String): Any? = values[eid]?.get(name)

  @Synchronized
  fun set(eid: Int, name: String, value: Any?) {
    values[eid]?.set(name, value)
    Kernel.current.changed()
  }

  @Synchronized
  fun delete(entity: Entity) {
    check(entities.remove(entity.eid) != null) { "$entity is already deleted" }
    values.remove(entity.eid)
    Kernel.current.changed()
  }

  @Synchronized
  fun all(): List<Entity> = entities.values.toList()

  @Synchronized
  fun contains(entity: Entity): Boolean = entities[entity.eid] === entity

  @Synchronized
  fun attributeId(name: String): Int = attributes.indexOf(name).takeIf { it >= 0 } ?: attributes.run { add(name); size - 1 }

  companion object {
    /** A service entity's operations go to the backend object stored under this name. */
    const val BACKEND = "\$backend"
  }
}

internal fun accessorName(method: java.lang.reflect.Method): String? {
  val n = method.name
  return when {
    n.startsWith("get") && n.length > 3 && method.parameterCount == 0 -> n[3].lowercaseChar() + n.substring(4)
    n.startsWith("is") && n.length > 2 && method.parameterCount == 0 -> n
    n.startsWith("set") && n.length > 3 && method.parameterCount == 1 ->
      if (method.declaringClass.methods.any { it.name == "is" + n.substring(3) }) "is" + n.substring(3)
      else n[3].lowercaseChar() + n.substring(4)
    else -> null
  }
}

private class EntityHandler(val eid: Int, val type: KClass<*>) : InvocationHandler {
  override fun invoke(proxy: Any, method: java.lang.reflect.Method, args: Array<out Any?>?): Any? {
    val arguments = args ?: emptyArray()
    val db = Kernel.current.db
    return when {
      method.name == "getEid" -> eid
      method.name == "equals" && arguments.size == 1 -> proxy === arguments[0]
      method.name == "hashCode" && arguments.isEmpty() -> eid
      method.name == "toString" && arguments.isEmpty() -> "${type.simpleName}#$eid"
      method.isDefault -> try {
        InvocationHandler.invokeDefault(proxy, method, *arguments)
      } catch (e: InvocationTargetException) {
        throw e.targetException
      }
      accessorName(method) != null && method.parameterCount == 0 -> db.get(eid, accessorName(method)!!)
      accessorName(method) != null -> db.set(eid, accessorName(method)!!, arguments[0])
      else -> {
        val backend = db.get(eid, Db.BACKEND) ?: error("$type#$eid has no backend for ${method.name}")
        val target = backend.javaClass.methods.first { it.name == method.name && it.parameterCount == method.parameterCount }
        try {
          target.invoke(backend, *arguments)
        } catch (e: InvocationTargetException) {
          throw e.targetException
        }
      }
    }
  }
}

/** Creates an entity of the given type in the current store and runs [init] on it. */
fun <E : Entity> new(kclass: KClass<E>, init: E.() -> Unit = {}): E {
  val entity = Kernel.current.db.create(kclass)
  entity.init()
  Kernel.current.changed()
  return entity
}

open class ChangeScope {
  fun <E : Entity> new(kclass: KClass<E>, init: E.() -> Unit = {}): E = com.jetbrains.rhizomedb.new(kclass, init)

  fun delete(entity: Entity) = Kernel.current.db.delete(entity)
}

fun <E : Any> byEntityType(kclass: KClass<E>): List<E> = Kernel.current.db.all().filterIsInstance(kclass.java)

fun <E : Any> singleton(kclass: KClass<E>): E = byEntityType(kclass).single()

fun Entity.exists(): Boolean = Kernel.current.db.contains(this)

inline fun <reified E : Entity, V> lookup(property: KProperty1<E, V>, value: V): List<E> =
  byEntityType(E::class).filter { property.get(it) == value }

inline fun <reified E : Entity, V> lookupOne(property: KProperty1<E, V>, value: V): E? = lookup(property, value).singleOrNull()

/** The entities whose [property] holds this value. */
inline fun <reified E : Entity, V> V.lookup(property: KProperty1<E, V>): List<E>? = lookup(property, this)
