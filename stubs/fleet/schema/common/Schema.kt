// A plain stand-in for the host editor's API, not the host: configuration schemas.
package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.serializer
import kotlin.reflect.KType

sealed class Schema

data class ValueSchema(val type: String) : Schema()

data class ObjectSchema(val properties: List<Property>) : Schema() {
  data class Property(val key: String, val optional: Boolean, val schema: Schema)

  class Context {
    private val properties = ArrayList<Property>()

    fun property(key: String, optional: Boolean, schema: Schema) {
      properties += Property(key, optional, schema)
    }

    fun build(): ObjectSchema = ObjectSchema(properties.toList())
  }
}

/** The schema of [type], derived from its serializer's descriptor. */
fun schemaForType(type: KType, title: String?, options: BoundedOpenMap): Schema = schemaOf(serializer(type).descriptor)

private fun schemaOf(descriptor: SerialDescriptor): Schema =
  if (descriptor.kind != StructureKind.CLASS) ValueSchema(descriptor.serialName.removeSuffix("?"))
  else ObjectSchema((0 until descriptor.elementsCount).map {
    ObjectSchema.Property(descriptor.getElementName(it), descriptor.isElementOptional(it), schemaOf(descriptor.getElementDescriptor(it)))
  })
