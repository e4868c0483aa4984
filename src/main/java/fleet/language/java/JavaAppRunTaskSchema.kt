/*
 * Builds a configuration type whose schema mirrors JpsAppRunTask, copying each property's key,
 * optionality and schema, and which never suggests a name.
 */
package fleet.language.java

import fleet.frontend.run.api.ConfigurationType
import fleet.java.protocol.JpsAppRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object JavaAppRunTaskSchema : () -> ConfigurationType {
  override fun invoke(): ConfigurationType = object : ConfigurationType {
    override fun ObjectSchema.Context.defineSchema() {
      // If the derived schema is not an ObjectSchema, the safe cast gives null and no properties
      // are defined.
      val objectSchema = schemaForType(typeOf<JpsAppRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema
      objectSchema?.properties?.forEach { property ->
        property(property.key, property.optional, property.schema)
      }
    }

    override fun suggestName(): String? {
      return null
    }
  }
}
